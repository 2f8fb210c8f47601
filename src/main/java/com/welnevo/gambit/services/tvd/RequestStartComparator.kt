/*
 * Orders IntervalRequest objects by ascending start, and requests with equal starts compare as 0,
 * so a stable sort keeps their original order.
 */
package com.welnevo.gambit.services.tvd

import com.welnevo.gambit.services.IntervalRequest

/**
 * Orders interval requests by their start
 */
internal object RequestStartComparator : Comparator<IntervalRequest> {

    override fun compare(lhs: IntervalRequest, rhs: IntervalRequest): Int = when {
        lhs.start < rhs.start -> -1
        lhs.start > rhs.start -> 1
        else -> 0
    }

}
