package com.welnevo.gambit.events

/**
 * Requests an update of the minimum and maximum range of the snapping Y axis constraint
 */
class SnapRangeUpdateRequestedEvent(val min: Double, val max: Double)
