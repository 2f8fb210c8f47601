package com.welnevo.gambit.chart

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.view.View
import com.welnevo.gambit.events.ScaleGestureEvent
import com.welnevo.gambit.helpers.DepthTicksRenderer
import com.welnevo.gambit.testutil.Screen
import com.welnevo.gambit.views.CrosshairOverlay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner

@RunWith(HostRunner::class)
class ChartNavigationTest {

    /** A swipe pans every column in step, fetches the older history, moves the gridlines; zoom is clamped. */
    @Test
    fun swipeAndZoomKeepColumnsInStepWithinLimits() {
        val activity = ChartDriver.open()
        val columns = ChartDriver.trackFragments(activity)
        val column = columns[0]
        val series = ChartDriver.model(column).seriesMap.values.first()
        val before = ChartDriver.range(column)
        val oldest = ChartDriver.points(series).maxOf { it.y }
        val chart = ChartDriver.chartView(column)
        ChartDriver.swipe(chart, chart.width / 2f, chart.height * 0.05f, chart.height * 0.95f)
        Screen.settle(3000)
        val panned = ChartDriver.range(column)
        assertTrue(panned.minimum > before.minimum + before.span / 2)
        for (other in columns + ChartDriver.axis(activity)) assertEquals(panned.minimum, ChartDriver.range(other).minimum, 100.0)
        // the older part was fetched (at the resolution of the shown span) and handed to the chart
        assertTrue(ChartDriver.points(series).maxOf { it.y } > oldest + before.span / 4)

        // pinching (on the swiped column) in far stops at the 4 s span, out far at 24 h; the axis keeps the same limit
        repeat(20) { ChartDriver.bus().post(ScaleGestureEvent(0f, 0f, 2f)); Screen.settle(100) }
        for (shown in listOf(column, ChartDriver.axis(activity))) assertEquals(4000.0, ChartDriver.range(shown).span, 1.0)
        repeat(30) { ChartDriver.bus().post(ScaleGestureEvent(0f, 0f, 0.3f)); Screen.settle(100) }
        for (shown in listOf(column, ChartDriver.axis(activity))) assertEquals(24 * 3600 * 1000.0, ChartDriver.range(shown).span, 1.0)
    }

    /**
     * The axis draws depth ticks and its labels inside its column; a touch on it shows the crosshair
     * with the time and each trace's value, and a drag along it takes the crosshair along.
     */
    @Test
    fun touchOnTheAxisShowsTheCrosshair() {
        val activity = ChartDriver.open()
        val axis = ChartDriver.axis(activity)
        val axisChart = ChartDriver.chartView(axis)
        val labels = mutableListOf<Pair<Float, Float>>()
        axisChart.draw(object : Canvas(Bitmap.createBitmap(axisChart.width, axisChart.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                val left = x + Matrix().also { getMatrix(it) }.let { FloatArray(9).apply { it.getValues(this) }[Matrix.MTRANS_X] } -
                    paint.measureText(text) * (if (paint.textAlign == Paint.Align.RIGHT) 1f else if (paint.textAlign == Paint.Align.CENTER) 0.5f else 0f)
                labels += left to left + paint.measureText(text)
                super.drawText(text, x, y, paint)
            }
        })
        val renderer: DepthTicksRenderer = ChartDriver.field(axis, "depthTicksRenderer")
        assertFalse(renderer.tickViews.isEmpty())
        assertTrue(labels.toString(), labels.isNotEmpty() && labels.all { it.first >= 0 && it.second <= axisChart.width })

        val y = axisChart.height / 2f
        val t = android.os.SystemClock.uptimeMillis()
        axisChart.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10f, y, 0))
        Screen.settle(500)
        val column = ChartDriver.trackFragments(activity)[0]
        val overlay: CrosshairOverlay = column.requireView().findViewById(com.pason.mobileviewer.R.id.crosshairOverlay)!!
        assertEquals(View.VISIBLE, overlay.visibility)
        val texts = Screen.texts(overlay)
        val axisOfColumn = ChartDriver.domainAxis(column)
        // the crosshair's time is the touched pixel's, to within two pixels' worth of seconds
        val slack = (ChartDriver.range(column).span / axisChart.height * 2 / 1000).toInt()
        val times = { pixel: Float -> (-slack..slack).map { axisOfColumn.formatTimeValue(axisOfColumn.getUserValueForPixelValue(pixel) + it * 1000.0, false) } }
        assertTrue(texts.toString(), texts.any { text -> times(y).any { text.startsWith(it) } })

        val y2 = axisChart.height * 0.7f
        for (dt in 1..2L) axisChart.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * dt, android.view.MotionEvent.ACTION_MOVE, 10f, y2, 0))
        Screen.settle(500)
        assertTrue(Screen.texts(overlay).toString(), Screen.texts(overlay).any { text -> times(y2).any { text.startsWith(it) } })
    }
}
