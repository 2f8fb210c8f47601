package com.welnevo.gambit.chart

import android.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.pason.mobileviewer.R
import com.squareup.otto.Subscribe
import com.welnevo.gambit.events.DepthDataUpdatedEvent
import com.welnevo.gambit.model.TimeDataResponse
import com.welnevo.gambit.testutil.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner

@RunWith(HostRunner::class)
class ChartSessionTest {

    /** Session loads (with 404 fallbacks), one column per track, server time range, history, TVD. */
    @Test
    fun tappedWellOpensColumnsAtTheServerTimeRangeWithHistory() {
        val activity = ChartDriver.open()
        val session = ChartDriver.session()
        val columns = ChartDriver.trackFragments(activity)
        val pager = ChartDriver.pager(activity)!!.requireView().findViewById<ViewPager>(R.id.pager)!!
        assertEquals(session.tracks.size, pager.adapter!!.count)
        assertEquals(session.tracks.size, columns.size)
        assertTrue(session.unitList.isNotEmpty() && session.configuredBoxes.isNotEmpty())
        // nothing stored for the user: the defaults were loaded from the data hub and stored back
        assertNotNull(ChartDriver.userObject("android.userSettings.selectedTraceTemplate"))
        assertNotNull(ChartDriver.userObject("android.userSettings.configuredBoxes"))
        // each column's legend names its traces
        val texts = Screen.texts(activity.window.decorView)
        for (track in session.tracks) for (trace in track.traces.filter { it.traceVarPath != null }) {
            assertTrue(texts.toString(), texts.any { it.equals(session.varPathTraceMap[trace.traceVarPath]!!.longName, true) })
        }

        val end = ChartDriver.get("/mobile_api/v1/time_range/" + ChartDriver.WOLF_CREEK)["end"].asDouble
        for (column in columns.filter { ChartDriver.model(it).seriesMap.keys.first().traceVarPath != null }) {
            val range = ChartDriver.range(column)
            assertEquals(20 * 60 * 1000.0, range.span, 1.0)
            assertEquals(end, -range.minimum, 30000.0)
            // history filled the first trace's series, inside the shown range
            val points = ChartDriver.points(ChartDriver.model(column).seriesMap.values.first())
            assertTrue(points.size > 50)
        }
        // jsmith has the interpolateTVD flag: the synthetic TVD trace is offered
        assertTrue(session.traceList.any { it.varPath == "Drilling.Interpolated.TVD" })

        // A response whose depth trace is shorter than its timestamps is still taken in by every column
        var updated = 0
        ChartDriver.bus().register(object { @Subscribe fun on(e: DepthDataUpdatedEvent) { updated++ } })
        ChartDriver.bus().post(TimeDataResponse().apply {
            timestamps = arrayOf(end.toLong() - 1000, end.toLong())
            traces = mapOf("Drilling.Depth" to arrayOf<Double?>(2262.5))
        })
        assertTrue(ChartDriver.until { updated == columns.size })
    }

    /** Back on Traces from the Boxes tab, the well reloads and its columns fill with no touch. */
    @Test
    fun tracesTabAfterBoxesReloadsTheWell() {
        val activity = ChartDriver.open()
        val first = ChartDriver.session()
        Screen.tap(activity.getString(R.string.title_boxes))
        Screen.settle(2000)
        Screen.tap(activity.getString(R.string.title_traces))
        ChartDriver.until(10000) { ChartDriver.session() !== first && ChartDriver.trackFragments(activity).isNotEmpty() }
        Screen.settle(3000)
        for (column in ChartDriver.trackFragments(activity)) {
            assertTrue(ChartDriver.model(column).seriesMap.values.sumOf { ChartDriver.points(it).size } > 0)
        }
    }

    /** In depth mode: the range comes from the server's depth range and depth data fills the series. */
    @Test
    fun depthModeOpensAtTheServerDepthRange() {
        val activity = ChartDriver.open(before = {
            PreferenceManager.getDefaultSharedPreferences(it).edit().putString("view_mode", "depth").commit()
        })
        val end = ChartDriver.get("/mobile_api/v1/depth_range/" + ChartDriver.WOLF_CREEK)["end"].asDouble
        for (column in ChartDriver.trackFragments(activity)) {
            val range = ChartDriver.range(column)
            assertEquals(100.0, range.span, 0.01)
            assertEquals(end, -range.minimum, 1.0)
        }
        val points = ChartDriver.points(ChartDriver.model(ChartDriver.trackFragments(activity)[0]).seriesMap.values.first())
        assertTrue(points.size > 50)
        assertFalse(ChartDriver.session().traceList.isEmpty())
    }

    /** With the interpolateTVD flag, a track showing Interpolated TVD gets a TVD series worked out from the survey legs. */
    @Test
    fun interpolatedTvdIsWorkedOutFromTheSurveyLegs() {
        val tvd = mutableListOf<com.welnevo.gambit.model.TvdTimeDataResponse>()
        val activity = ChartDriver.open(guid = "5c2e7f14-93ab-4d0e-b6f1-8e4a2b1d1185", before = {
            val json = """[{"id":"1","trackId":"0","tracePos":"0","traceVarPath":"Drilling.Interpolated.TVD","unitId":"m","color":"green","autoscale":"1","minimum":"0","maximum":"3000"}]"""
            val traces = com.google.gson.Gson().fromJson(json, Array<com.welnevo.gambit.model.ConfiguredTrace>::class.java).toList()
            ChartDriver.dataService().postConfiguredTraces("0", traces, false)
            Screen.settle(1000)
            ChartDriver.bus().register(object {
                @com.squareup.otto.Subscribe fun on(e: com.welnevo.gambit.model.TvdTimeDataResponse) { tvd += e }
            })
        })
        Screen.settle(3000)
        val column = ChartDriver.trackFragments(activity)[0]
        assertEquals("Drilling.Interpolated.TVD", ChartDriver.model(column).seriesMap.keys.first().traceVarPath)
        assertTrue(tvd.isNotEmpty())
        for (response in tvd) assertEquals(response.timestamps.size, response.traces!!["Drilling.Interpolated.TVD"]!!.size)
        // surveys lag the bit: only the older history lies inside a leg, and zooming out gives TVD values there
        repeat(4) { ChartDriver.bus().post(com.welnevo.gambit.events.ScaleGestureEvent(0f, 0f, 0.3f)); Screen.settle(500) }
        Screen.settle(3000)
        val values = tvd.flatMap { it.traces!!["Drilling.Interpolated.TVD"]!!.toList() }.filter { it.isFinite() }
        assertTrue(values.isNotEmpty())
        // between the TVDs of the last two accepted stations (1280 and 1440 m measured depth: 1220.0 and 1351.1 m)
        assertTrue(values.toString(), values.all { it in 1220.0..1351.1 })
        assertTrue(ChartDriver.points(ChartDriver.model(column).seriesMap.values.first()).any { it.x.isFinite() })
    }
}
