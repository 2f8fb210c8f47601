package com.welnevo.gambit.model

class ReportResponse(val reportDisplayName: String? = null,
                     val httpRequestType: String? = null,
                     val reportType: String? = null,
                     val baseUrl: String? = null,
                     val params: List<Param>? = null) {
    companion object {
        const val SUPPORTED_FORMAT = "pdf"
        val formatParamStrings = listOf("fmt", "pdf_pkg_fmt")
    }

    /**
     * Resolves every parameter's value, including parameters nested under dependencies, so later
     * reads see format parameters fixed to PDF.
     */
    fun init() {
        init(params)
    }

    private fun init(params: List<Param>? = null) {
        (params ?: listOf()).forEach {
            it.value = it.getCurrentValue()
            // Recurses into every dependency's parameter, not only the displayable ones;
            // dependencies without a parameter are dropped.
            init(it.dependencies?.mapNotNull { it.param })
        }
    }

    fun getDisplayableParams(): List<Param> {
        val displayableParams = mutableListOf<Param>()
        (params ?: listOf()).forEach { displayableParams.addAll(getDisplayableParams(it)) }
        return displayableParams
    }

    /**
     * Depth-first: a parameter comes before the displayable parameters beneath it, and only
     * dependencies on the PDF value are followed. A hidden parameter can still contribute visible
     * dependents.
     */
    private fun getDisplayableParams(param: Param): List<Param> {
        val displayableParams = mutableListOf<Param>()
        if (param.isDisplayable()) {
            displayableParams.add(param)
        }
        param.dependencies?.filter { it.isDisplayable() }?.mapNotNull { it.param }?.forEach {
            displayableParams.addAll(getDisplayableParams(it))
        }
        return displayableParams
    }

    class Param(val displayName: String? = null,
                val defaultValue: String? = null,
                var value: String? = null,
                val picklist: List<PickListItem>? = null,
                val dependencies: List<Dependency>? = null,
                val type: Any? = null,
                val paramString: String? = null) {
        companion object {
            const val DATE_TYPE = "date"
            const val BOOL_TYPE = "bool"
            const val PICKLIST_TYPE = "picklist"
        }

        /**
         * The only display format supported is PDF, so format parameters always report it.
         * All parameters that are not display related use their value or their default.
         */
        fun getCurrentValue() = if (formatParamStrings.contains(paramString)) {
            SUPPORTED_FORMAT
        } else {
            // An explicit value wins over the default; if both are null the result is null.
            value ?: defaultValue
        }

        /**
         * The only display format supported is PDF, so format parameters are never displayed.
         * All named parameters that are not display related are displayed.
         */
        fun isDisplayable(): Boolean {
            // Parameters without a display name are hidden as well.
            return displayName != null && !formatParamStrings.contains(paramString)
        }

        class PickListItem(val displayValue: String? = null,
                           val value: String? = null)

        class Dependency(val value: String? = null,
                         val param: Param? = null) {
            /**
             * Only dependencies of the supported format (PDF) are displayed.
             */
            fun isDisplayable() = value == ReportResponse.SUPPORTED_FORMAT
        }
    }
}
