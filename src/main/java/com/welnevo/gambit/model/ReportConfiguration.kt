/*
 * Wraps a report response to derive its download label, its file title and the query parameters
 * used to request it. Template choices come from the picklist of the "pdf_shift" dependency under
 * the "fmt" parameter. The title appends the label of the template whose value matches that
 * parameter's current value. Property initializers run in declaration order before the init block,
 * so these values are read before report.init() is called.
 */
package com.welnevo.gambit.model

class ReportConfiguration(val report: ReportResponse) {

    private val formatParam =  report.params?.firstOrNull { it.paramString == "fmt" }
    private val templateParam = formatParam?.dependencies?.firstOrNull { it.param?.paramString == "pdf_shift" }?.param
    /**
     * Each picklist entry becomes a Template, and there is an empty list when either parameter is
     * missing.
     */
    private val templatesAvailable = templateParam?.picklist?.takeIf { templateParam != null }?.map {
        Template(label = it.displayValue, value = it.value)
    } ?: listOf()

    val downloadLabel: String? = report.params?.firstOrNull { it.paramString == "fn" }?.getCurrentValue()
    val reportUrl: String? = report.baseUrl

    init {
        report.init()
    }

    private fun getTemplate() = templatesAvailable.firstOrNull {
        it.value == templateParam?.value
    }

    private fun addReportUrlQueryMap(param: ReportResponse.Param?, map: HashMap<String, String>) {
        val paramString = param?.paramString
        // A null value falls back to defaultValue, so a param with value null and default "pdf" is
        // sent as "pdf".
        val value = param?.value.takeIf { param != null && param.value != null } ?: param?.defaultValue
        putIfNotNull(map, paramString, value)
        // Dependencies are written after their parent, so a dependency with the same paramString
        // overwrites the parent's entry.
        param?.dependencies?.forEach { addReportUrlQueryMap(it.param, map) }
    }

    private fun putIfNotNull(map: HashMap<String, String>, key: String?, value: String?) {
        if (key != null && value != null) {
            putIfNotNull(map, Pair(key, value))
        }
    }

    private fun putIfNotNull(map: HashMap<String, String>, pair: Pair<String, String>?) {
        if (pair != null) {
            map[pair.first] = pair.second
        }
    }

    /**
     * For example, display name "Daily" with template label "Landscape" gives "Daily - Landscape",
     * and if neither exists the result is an empty string.
     */
    fun getReportFileTitle() = buildString {
        if (report.reportDisplayName != null) {
            append(report.reportDisplayName)
        }
        getTemplate()?.label?.let {
            append(" - ")
            append(it)
        }
    }

    fun getReportUrlQueryMap(): Map<String, String> {
        val map = HashMap<String, String>()
        report.params?.forEach { param ->
            addReportUrlQueryMap(param, map)
        }
        return map
    }

    override fun toString() = report.reportDisplayName ?: ""

    data class Template(val label: String?, val value: String?) {
        override fun toString() = label ?: ""
    }

}
