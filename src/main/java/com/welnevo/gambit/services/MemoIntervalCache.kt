package com.welnevo.gambit.services

import com.welnevo.gambit.helpers.GenericInterval
import java.util.Collections

/**
 * A sorted set of intervals that merges overlapping additions.
 */
class MemoIntervalCache {
    /**
     * The intervals.
     */
    private val intervals = ArrayList<GenericInterval<Double>>()

    /**
     * Determines if an interval overlaps with the set.
     * @param t1 The first interval endpoint.
     * @param t2 The second interval endpoint.
     */
    private fun overlaps(t1: Double, t2: Double): Boolean {
        // Early rejection
        // TODO: Consider calculating this once, and recalculating on changes to `intervals`.
        val length = intervals.size
        // An empty set never overlaps, so add stores the interval unchanged.
        if (length == 0) {
            return false
        }

        var min = Double.MAX_VALUE
        var max = Double.MIN_VALUE

        // Endpoints are inclusive: [1,3] and [3,5] overlap, so touching intervals get merged.
        for (interval: GenericInterval<Double> in intervals) {
            // Expanding early rejection
            if (interval.start < min) {
                min = interval.start
            }
            if (interval.end > max) {
                max = interval.end
            }

            // Match 1
            if (t1 >= interval.start && t1 <= interval.end) {
                return true
            }
            // Match 2
            if (t2 >= interval.start && t2 <= interval.end) {
                return true
            }
            // Shadowing interval
            if (interval.start >= t1 && interval.end <= t2) {
                return true
            }
        }

        // The new interval spans the whole set
        if (t1 <= min && t2 >= max) {
            return true
        }

        return false
    }

    /**
     * Sort the intervals in place.
     */
    private fun sort() {
        val compare = object : Comparator<GenericInterval<Double>> {
            override fun compare(lhs: GenericInterval<Double>, rhs: GenericInterval<Double>): Int {
                if (lhs.start < rhs.start) {
                    return -1
                } else if (lhs.start > rhs.start) {
                    return  1
                } else {
                    if (lhs.end < rhs.end) {
                        return -1
                    } else if (lhs.end > rhs.end) {
                        return 1
                    } else {
                        return 0
                    }
                }
            }
        }

        Collections.sort(intervals, compare)
    }

    /**
     * Add an interval to the set.
     * @param t1 The first interval endpoint.
     * @param t2 The second interval endpoint.
     */
    public fun add(t1: Double, t2: Double) {
        // Reject degenerate intervals
        if (t1 == t2) { return }

        // Before we add, let's see if we'll make a gap here
        var interval: GenericInterval<Double>?

        if (this.overlaps(t1, t2)) {
            // Merge intervals
            // Widen the x interval to be the lowest start, and the y interval to be the highest end
            var n1: Double = t1
            var n2: Double = t2
            // Check to see if the outer bounds match endpoints of an interval
            var match1: Boolean = false
            var match2: Boolean = false

            // n1 takes the start of the first interval holding t1, and n2 the end of the first
            // interval holding t2. For example, with [0,2],[5,8], adding (1,6) gives n1 0 and n2
            // 8.
            for (interval in intervals) {
                if (t1 >= interval.start && t1 <= interval.end && match1 == false) {
                    n1 = interval.start
                    match1 = true
                }

                if (t2 >= interval.start && t2 <= interval.end && match2 == false) {
                    n2 = interval.end
                    match2 = true
                }
            }

            // Build up a list of futile intervals
            val dropIntervals = ArrayList<GenericInterval<Double>>()

            // Every stored interval touching or inside [n1,n2] is removed, and the merged interval
            // replaces them. In the example above, both are dropped and [0,8] is stored.
            for (interval in intervals) {
                if (n1 >= interval.start && n1 <= interval.end) {
                    dropIntervals.add(interval)
                } else if (n2 >= interval.start && n2 <= interval.end) {
                    dropIntervals.add(interval)
                } else if (interval.start >= n1 && interval.end <= n2){
                    dropIntervals.add(interval)
                }
            }

            intervals.removeAll(dropIntervals)

            // Make sure to add the new interval
            interval = GenericInterval<Double>(n1, n2)
        } else {
            // Make a normal interval
            interval = GenericInterval<Double>(t1, t2)
        }

        intervals.add(interval)

        // Does this break the heuristic? Should we only sort when we do a merge?
        this.sort()
    }

    /**
     * Empty the structure.
     */
    public fun clear() {
        intervals.clear()
    }

    /**
     * Check to see if an interval exists in the cache.
     * @param t1 The first interval endpoint.
     * @param t2 The second interval endpoint.
     */
    public fun contains(t1: Double, t2: Double) : Boolean {
        for (interval in intervals) {
            // TODO: Sure would be awesome if this were a tree, and this could be sped up.
            if (t1 >= interval.start && t2 <= interval.end) {
                return true
            }
        }

        return false
    }

    /**
     * Get the highest value in the cached intervals.
     */
    public fun getMax() : Double? {
        // Returns null when empty. Otherwise it relies on the sorted order.
        return if (intervals.size == 0) null else intervals[intervals.size-1].end
    }

    /**
     * Get the lowest value in the cached intervals.
     */
    public fun getMin(): Double? {
        return if (intervals.size == 0) null else intervals[0].start
    }

    /**
     * Get the size of the cache.
     */
    public fun getSize(): Int {
        return intervals.size
    }

    /**
     * Prints each interval as "(start-end)" with no separator, for example "(0.0-2.0)(5.0-8.0)".
     */
    override fun toString(): String {
        val sb: StringBuilder = StringBuilder()

        for (interval in intervals) {
            sb.append("(")
            sb.append(interval.start)
            sb.append("-")
            sb.append(interval.end)
            sb.append(")")
        }

        return sb.toString()
    }

}
