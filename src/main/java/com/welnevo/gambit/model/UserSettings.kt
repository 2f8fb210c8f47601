/*
 * Builds user settings by loading default trace templates, per-template configured traces and
 * configured boxes from bundled JSON assets during construction, then holds in-memory choices such
 * as active traces, column count and a selected template id per well. Each loader parses its asset
 * with Gson, using a TypeToken to keep the generic target type. A missing or malformed asset makes
 * construction fail.
 */
package com.welnevo.gambit.model

import android.content.Context
import android.content.res.AssetManager
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import java.io.InputStreamReader

/**
 * Keys are template ids, as looked up in checkIfDefaultsModified; the linked map keeps insertion
 * order.
 */
typealias TraceTemplateConfiguredTraces = LinkedHashMap<String, List<ConfiguredTrace>>

class UserSettings(val context: Context) {

    val traceTemplates = mutableListOf<TraceTemplate>()

    val traceTemplateConfiguredTracesDefaults = TraceTemplateConfiguredTraces()

    val configuredBoxesDefaults = mutableListOf<ConfiguredBox>()

    var activeConfiguredTraces: List<ConfiguredTrace>? = null
    var columnsToDisplay: Int = NUMBER_OF_COLUMNS_DEFAULT

    init {
        initTraceTemplates()
        initConfiguredTracesDefaults()
        initConfiguredBoxesDefaults()
    }

    private fun initConfiguredBoxesDefaults() {
        val defaultConfiguredBoxesType = object : TypeToken<MutableList<ConfiguredBox>>() {}
        configuredBoxesDefaults.addAll(loadFromAssets("ConfiguredBoxes.json", defaultConfiguredBoxesType))
    }

    private fun initConfiguredTracesDefaults() {
        val defaultConfiguredTracesType = object : TypeToken<TraceTemplateConfiguredTraces>() {}
        traceTemplateConfiguredTracesDefaults.putAll(loadFromAssets("ConfiguredTraces.json", defaultConfiguredTracesType))
    }

    private fun initTraceTemplates() {
        val defaultTraceTemplatesType = object : TypeToken<MutableList<TraceTemplate>>() {}
        traceTemplates.addAll(loadFromAssets("TraceTemplates.json", defaultTraceTemplatesType))
    }

    private fun <T> loadFromAssets(file: String, typeToken: TypeToken<T>): T {
        val stream = context.resources.assets.open(file, AssetManager.ACCESS_STREAMING)
        // use closes the reader and its asset stream even when parsing throws.
        return InputStreamReader(stream).use { Gson().fromJson(it, typeToken.type) }
    }

    fun checkIfDefaultsModified(templateId: String): Boolean {
        // With no active traces this reports true; otherwise it compares the lists by equality, so
        // an id without defaults (null) also counts as modified.
        return activeConfiguredTraces?.let { it != traceTemplateConfiguredTracesDefaults[templateId] } ?: true
    }

    companion object {
        const val NUMBER_OF_COLUMNS_DEFAULT = 4
    }

    private val selectedTraceTemplates: MutableMap<String, String> = mutableMapOf()

    fun getSelectedTraceTemplateForWell(well: Well): String {
        // A well with no recorded choice falls back to template id "0".
        return selectedTraceTemplates[well.guid] ?: "0"
    }

    fun setSelectedTraceTemplateForWell(well: Well?, traceTemplateId: String?) {
        // A null well makes the call do nothing; a null template id stores "0".
        val wellGuid = well?.guid ?: return
        selectedTraceTemplates[wellGuid] = traceTemplateId ?: "0"
    }
}
