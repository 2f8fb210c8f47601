/*
 * Carries a start and an end Double as read-only constructor properties.
 */
package com.welnevo.gambit.events

class DepthRangeUpdatedEvent(val start: Double, val end: Double)
