package com.welnevo.gambit.events

import com.welnevo.gambit.fragment.chart.TrackFragment

/**
 * An event which signals that a trace editor has been opened.
 */
class TraceEditorPanelOpenedEvent(
    val fragment: TrackFragment,
    val yAxisMin: Double,
    val yAxisMax: Double
)
