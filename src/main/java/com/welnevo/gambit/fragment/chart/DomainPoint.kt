/*
 * Abstract chart point with a timestamp and a value.
 */
package com.welnevo.gambit.fragment.chart

abstract class DomainPoint {
    abstract val timestamp: Double
    abstract val value: Double
    fun toFixedWithBuffer(buffer: Double) = FixedDomainPoint(timestamp, value + buffer)
    /**
     * A value of exactly 0.0 counts as absent.
     */
    val hasValue: Boolean
        get() = value != 0.0
}
