package com.welnevo.gambit.chart

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pason.mobileviewer.R
import com.welnevo.gambit.testutil.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner

@RunWith(HostRunner::class)
class ChartLiveTest {

    /** Streamed DrillingData extends the series, the legend and the labels (shown whole); follow mode and its button. */
    @Test
    fun liveDataUpdatesSeriesLegendLabelsAndFollows() {
        val activity = ChartDriver.open()
        val root = ChartDriver.pager(activity)!!.requireView()
        val column = ChartDriver.trackFragments(activity)[0]
        val series = ChartDriver.model(column).seriesMap.values.first()
        val newest = ChartDriver.points(series).maxOf { -it.y }
        val rigTime = root.findViewById<TextView>(R.id.rig_time)!!.text.toString()
        val legend = Screen.texts(column.requireView())
        // the first live point lies past the server's range end: the follow button takes the view along
        val follow = root.findViewById<View>(R.id.follow_mode_button)!!
        follow.performClick()
        Screen.settle(12000)

        assertTrue(ChartDriver.points(series).maxOf { -it.y } > newest)
        assertNotEquals(rigTime, root.findViewById<TextView>(R.id.rig_time)!!.text.toString())
        assertNotEquals(legend, Screen.texts(column.requireView()))
        val hole = root.findViewById<TextView>(R.id.hole_depth_label)!!.text.toString()
        val depth = ChartDriver.session().depthDataBuffer.getNearestValue(ChartDriver.session().mostRecentDomainValue)
        assertEquals(hole, depth!!, hole.substringAfterLast(' ').toDouble(), 0.5)
        // the value shows too, wrapped under the name and unit
        root.findViewById<TextView>(R.id.hole_depth_label)!!.let { v ->
            assertTrue(hole, (0 until v.layout.lineCount).all { v.layout.getLineWidth(it) <= v.width - v.totalPaddingLeft - v.totalPaddingRight } &&
                v.layout.height <= v.height - v.totalPaddingTop - v.totalPaddingBottom)
        }
        // follow mode: the newest point stays in view
        val shown = ChartDriver.range(column)
        val latest = ChartDriver.points(series).maxOf { -it.y }
        assertTrue(-shown.minimum >= latest && -shown.maximum < latest)

        // scrolled back, the follow button shows and brings the newest point back
        val chart = ChartDriver.chartView(column)
        ChartDriver.swipe(chart, chart.width / 2f, chart.height * 0.1f, chart.height * 0.9f)
        assertTrue(ChartDriver.range(column).minimum > shown.minimum)
        Screen.settle(6000)
        assertEquals(View.VISIBLE, follow.visibility)
        follow.performClick()
        Screen.settle(1500)
        val back = ChartDriver.range(column)
        assertTrue(-back.minimum >= ChartDriver.points(series).maxOf { -it.y })
    }

    /** Three taps on the hole depth label hide the well and rig names, three more show them again. */
    @Test
    fun tripleTapOnHoleDepthTogglesTheAnonymiser() {
        val activity = ChartDriver.open()
        val bar = (activity as AppCompatActivity).supportActionBar!!
        val title = bar.title.toString() to bar.subtitle.toString()
        val label = ChartDriver.pager(activity)!!.requireView().findViewById<View>(R.id.hole_depth_label)!!
        repeat(3) { label.performClick() }
        Screen.settle(300)
        assertEquals(activity.getString(R.string.anonymous_well_name) to activity.getString(R.string.anonymous_rig_name), bar.title.toString() to bar.subtitle.toString())
        repeat(3) { label.performClick() }
        Screen.settle(300)
        assertEquals(title, bar.title.toString() to bar.subtitle.toString())
    }
}
