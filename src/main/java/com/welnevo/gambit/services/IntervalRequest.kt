/*
 * Describes a requested time range [start, end] whose lifecycle state starts as NEW. compareTo
 * orders requests by start, then by end, and throws IllegalArgumentException for any argument that
 * is not an IntervalRequest.
 */
package com.welnevo.gambit.services

class IntervalRequest(val start: Double, val end: Double): Comparable<Any> {
    enum class State {
        QUEUED, REQUESTED, FULFILLED, INCOMPLETE, CANCELLED, NEW
    }

    enum class TVD_State {
        NEW, REQUESTED, FULFILLED, FAILED
    }

    /**
     * IntervalCache sets this to CANCELLED, and resets INCOMPLETE to NEW so the range is requested
     * again.
     */
    public var state: State? = State.NEW

    override fun compareTo(other: Any): Int {
        if (other is IntervalRequest) {
            if (this.start < other!!.start) {
                return -1
            } else if (this.start > other!!.start) {
                return 1
            } else {
                if (this.end < other!!.end) {
                    return -1
                } else if (this.end > other!!.end) {
                    return 1
                } else {
                    return 0
                }
            }
        } else {
            throw IllegalArgumentException("Unable to compare objects.")
        }
    }
}
