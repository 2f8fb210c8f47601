package com.welnevo.gambit.events

/**
 * The padded range to hold data for (most historical to most recent) and the range the axis
 * shows.
 */
class VisibleDomainRangeUpdatedEvent(
    val mostHistoricalDomainValue: Double,
    val mostRecentDomainValue: Double,
    val visibleStart: Double,
    val visibleEnd: Double
)
