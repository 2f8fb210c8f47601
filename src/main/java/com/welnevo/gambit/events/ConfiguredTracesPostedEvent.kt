/*
 * Pairs a selected trace template ID with a list of ConfiguredTrace values.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.model.ConfiguredTrace

class ConfiguredTracesPostedEvent(
    val selectedTraceTemplateId: String,
    val configuredTraces: List<ConfiguredTrace>
)
