package com.welnevo.gambit.events

/**
 * The padded range to hold data for (most historical to most recent) and the range the axis
 * shows. A data class, so equal ranges compare equal (the tick service drops repeats).
 */
data class VisibleDomainRangeUpdatedEvent(
    val mostHistoricalDomainValue: Double,
    val mostRecentDomainValue: Double,
    val visibleStart: Double,
    val visibleEnd: Double
)
