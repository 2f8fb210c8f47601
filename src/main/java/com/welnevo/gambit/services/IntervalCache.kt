/*
 * Tracks which time ranges have been requested at one resolution, and posts a
 * HistoricalDataRequestedEvent on the bus for each new sub-range. requestInterval checks the
 * range, then either requests it whole (the cache is empty, or force is set) or asks the interval
 * tree for earlier overlapping requests and lets generateRequests work out the gaps. Each new
 * request goes into both the list and the tree, so later calls treat it as covered.
 * requestInterval dereferences mBus with !!, so injection in init must have set it.
 */
package com.welnevo.gambit.services

import com.welnevo.gambit.App
import com.welnevo.gambit.events.HistoricalDataRequestedEvent
import com.welnevo.gambit.helpers.Log
import com.welnevo.gambit.misc.Interval
import com.welnevo.gambit.misc.IntervalTree
import com.squareup.otto.Bus
import java.util.Collections
import java.util.Locale
import javax.inject.Inject
import kotlin.jvm.JvmField

class IntervalCache(public val resolution: Double) {
    @Inject @JvmField var mBus: Bus? = null

    private val intervalTree = IntervalTree<IntervalRequest>()
    private val requests = ArrayList<IntervalRequest>()

    init {
        App.inject(this)
    }


    // Builds requests for the parts of [lower, upper] that the overlapping requests do not cover.
    private fun generateRequests(lower: Double, upper: Double, overlapping: MutableList<IntervalRequest>): List<IntervalRequest> {
        val requests_: MutableList<IntervalRequest> = ArrayList<IntervalRequest>()

        // Orders by start only; Collections.sort is stable, so requests with equal starts keep
        // their tree order.
        val compare = object : Comparator<IntervalRequest> {
            override fun compare(lhs: IntervalRequest, rhs: IntervalRequest): Int {
                if (lhs.start < rhs.start) {
                    return -1
                } else if (lhs.start > rhs.start) {
                    return  1
                } else {
                    return 0
                }
            }
        }

        Collections.sort(overlapping, compare)
        // last is the end of the coverage found so far. Example: lower 0, upper 10, overlaps [2,4]
        // and [3,6] give the gap [0,2], then last 4, then last 6, and finally the gap [6,10].
        var last: Double = lower

        for (request: IntervalRequest in overlapping) {
            // An INCOMPLETE overlap is reset to NEW and returned for posting again, but it still
            // counts as coverage for the gap computation below.
            if (request.state == IntervalRequest.State.INCOMPLETE) {
                request.state = IntervalRequest.State.NEW
                requests_.add(request)
            }

            if (request.start <= last) {
                last = maxOf(last, request.end)
            } else if (request.start > last) {
                requests_.add(IntervalRequest(last, request.start))
                last = request.end
            }

            // Stop once coverage reaches upper, because later overlaps cannot open a gap inside
            // the range.
            if (last >= upper) {
                break
            }
        }

        // Fill in the end of the interval if nothing overlaps farther.
        if (last < upper) {
            requests_.add(IntervalRequest(last, upper))
        }

        return requests_
    }

    /**
     * Requests are only marked and never removed, so they stay in the tree and still count as
     * coverage in generateRequests.
     */
    fun cancelAllRequests() {
        for (request in requests) {
            request.state = IntervalRequest.State.CANCELLED
        }
    }

    fun requestInterval(t1: Double, t2: Double, force: Boolean) {
        // A reversed range throws. An empty range (t1 == t2) posts nothing.
        if (t2 - t1 < 0) {
            throw IllegalArgumentException(
                    String.format(Locale.US, "t1 >= t2, (t1 - t2)=%f t1=%f t2=%f", t1 - t2, t1, t2))
        } else if (t1 - t2 == 0.0) {
            return
        }

        val intervalsToFill: MutableList<IntervalRequest> = mutableListOf()

        Log.verbose("IntervalCache", "Finding matching intervals...")

        if (requests.isEmpty()) {
            // If there are none in the set, go ahead and add it
            Log.verbose("IntervalCache", "No intervals in set.")
            intervalsToFill.add(IntervalRequest(t1, t2))
        } else if (force) {
            intervalsToFill.add(IntervalRequest(t1, t2))
        } else {
            val overlaps = intervalTree.search(t1, t2)
            intervalsToFill.addAll(generateRequests(t1, t2, overlaps.map { it.value }.toMutableList()))
        }

        if (intervalsToFill.size > 0) {
            for (request: IntervalRequest in intervalsToFill) {
                val t1_: Double = request.start
                val t2_: Double = request.end

                // Both structures must stay in step: the tree drives overlap search, and the list
                // drives cancelAllRequests.
                requests.add(request)
                intervalTree.insert(Interval(t1_, t2_, request))

                Log.verbose("IntervalCache", "Making request for range $t1_ to $t2_")
                // The event carries the request object itself, along with its range and this
                // cache's resolution.
                mBus!!.post(HistoricalDataRequestedEvent(t1_, t2_!!, resolution, request))
            }
        }
    }

    companion object

}
