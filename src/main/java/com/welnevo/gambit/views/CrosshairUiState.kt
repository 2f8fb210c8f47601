/*
 * Immutable crosshair content: an optional domain label and a list of traces.
 */
package com.welnevo.gambit.views

data class CrosshairUiState(
    val domainLabel: String = "",
    val traces: List<CrosshairUiTrace> = emptyList(),
)
