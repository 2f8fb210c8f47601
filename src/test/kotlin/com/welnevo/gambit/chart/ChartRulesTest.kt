/*
 * Checks three chart helpers on their own: DomainAxis formatting of negated domain values,
 * IntervalTree overlap search, and IntervalCache requesting only uncovered ranges. Only the
 * formatting test opens the chart through ChartDriver; the others build their objects directly and
 * assert on the results.
 */
package com.welnevo.gambit.chart

import com.squareup.otto.Subscribe
import com.welnevo.gambit.events.HistoricalDataRequestedEvent
import com.welnevo.gambit.fragment.chart.DomainAxis
import com.welnevo.gambit.misc.Interval
import com.welnevo.gambit.misc.IntervalTree
import com.welnevo.gambit.services.IntervalCache
import com.welnevo.gambit.testutil.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import java.util.TimeZone

@RunWith(HostRunner::class)
class ChartRulesTest {

    /** The axis shows negated domain values: times in the well's zone, depths as positive numbers. */
    @Test
    fun domainAxisFormatsNegatedValues() {
        ChartDriver.open()
        val zone = TimeZone.getTimeZone("America/Edmonton")
        val time = DomainAxis(DomainAxis.Domain.TIME, zone)
        // 2024-01-02 03:04:05 MST = 10:04:05 UTC
        assertEquals("03:04:05", time.formatTimeValue(-1704189845000.0, false))
        // Depth is negated back the same way and shown without a sign.
        assertEquals("2262.5", DomainAxis(DomainAxis.Domain.DEPTH, zone).formatDepthValue(-2262.5, false))
    }

    /** search returns every stored interval overlapping the query, touching ends included. */
    @Test
    fun intervalTreeFindsOverlaps() {
        val tree = IntervalTree<String>()
        tree.insert(Interval(0.0, 10.0, "a"))
        tree.insert(Interval(20.0, 30.0, "b"))
        tree.insert(Interval(5.0, 25.0, "c"))
        // 8..12 overlaps a over 8..10 and lies inside c, but ends before b starts at 20.
        assertEquals(setOf("a", "c"), tree.search(8.0, 12.0).map { it.value }.toSet())
        // 25 touches c's end and still counts, while 25..40 overlaps b.
        assertEquals(setOf("b", "c"), tree.search(25.0, 40.0).map { it.value }.toSet())
        assertEquals(emptySet<String>(), tree.search(31.0, 40.0).map { it.value }.toSet())
    }

    /** Only the gaps left by earlier requests are fetched; a forced request fetches all again. */
    @Test
    fun intervalCacheRequestsOnlyGaps() {
        val asked = mutableListOf<Pair<Double, Double>>()
        val listener = object {
            @Subscribe fun on(e: HistoricalDataRequestedEvent) { asked += e.requestStart to e.requestEnd }
        }
        val cache = IntervalCache(1000.0)
        cache.mBus!!.register(listener)
        // 0..10 and 20..30 are fetched whole; 5..40 then asks only for 10..20 and 30..40; 0..40 is
        // fully covered and asks nothing; the forced 0..5 is asked again.
        cache.requestInterval(0.0, 10.0, false)
        cache.requestInterval(20.0, 30.0, false)
        cache.requestInterval(5.0, 40.0, false)
        cache.requestInterval(0.0, 40.0, false)
        cache.requestInterval(0.0, 5.0, true)
        Screen.settle(200)
        assertEquals(listOf(0.0 to 10.0, 20.0 to 30.0, 10.0 to 20.0, 30.0 to 40.0, 0.0 to 5.0), asked)
    }
}
