/*
 * Event class holding a time range as mutable start and end values.
 */
package com.welnevo.gambit.events

class RequestTimeRangeEvent(var start: Double, var end: Double)
