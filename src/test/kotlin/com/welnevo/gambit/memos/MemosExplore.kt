package com.welnevo.gambit.memos

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.welnevo.gambit.fragment.chart.TrackFragment
import com.welnevo.gambit.testutil.Screen
import com.rentavan.charts.ShinobiChart
import com.welnevo.gambit.views.MemoOverlay
import com.welnevo.gambit.views.MemosListOverlay
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MemosExploreTest {
    fun field(o: Any, name: String): Any? {
        var c: Class<*>? = o.javaClass
        while (c != null) {
            try { return c.getDeclaredField(name).apply { isAccessible = true }.get(o) } catch (e: NoSuchFieldException) { c = c.superclass }
        }
        throw NoSuchFieldException(name)
    }
    fun touch(v: View, action: Int, x: Float, y: Float, t0: Long, dt: Long) {
        val e = MotionEvent.obtain(t0, t0 + dt, action, x, y, 0)
        v.dispatchTouchEvent(e); e.recycle()
    }
    fun dump() {
        for (f in MemosSession.all().filterIsInstance<TrackFragment>()) {
            val chart = field(f, "chart") as ShinobiChart
            println("TRACK memosVisible=" + field(f, "memosVisible") + " h=" + (chart as View).height + " range=" + field(f, "domainAxis")!!.let { (it as com.rentavan.charts.Axis<*,*>).currentDisplayedRange } + " ann=" + chart.annotationsManager.annotations.map { (it.view as MemoOverlay).memoList.map { m -> m.message + "@" + m.timestamp } + " y=" + it.yValue + " vis=" + it.view.visibility + " ty=" + it.view.translationY })
        }
    }
    @Test
    fun explore() {
        MemosSession.start()
        Screen.settle(3000)
        dump()
        val f = MemosSession.all().filterIsInstance<TrackFragment>().first()
        val chart = field(f, "chart") as View
        val t0 = SystemClock.uptimeMillis()
        touch(chart, MotionEvent.ACTION_DOWN, 100f, 200f, t0, 0)
        touch(chart, MotionEvent.ACTION_MOVE, 100f, 230f, t0, 20)
        touch(chart, MotionEvent.ACTION_MOVE, 100f, 260f, t0, 40)
        touch(chart, MotionEvent.ACTION_UP, 100f, 260f, t0, 60)
        Screen.settle(3000)
        dump()
        val ann = (field(f, "chart") as ShinobiChart).annotationsManager.annotations.firstOrNull()
        if (ann != null) {
            val v = ann.view
            val t1 = SystemClock.uptimeMillis()
            touch(chart, MotionEvent.ACTION_DOWN, v.translationX + v.width / 2f, v.translationY + v.height / 2f, t1, 0)
            touch(chart, MotionEvent.ACTION_UP, v.translationX + v.width / 2f, v.translationY + v.height / 2f, t1, 30)
            Screen.settle(500)
            val o = field(f, "memosListOverlay") as MemosListOverlay
            println("OVERLAY vis=" + o.isVisible + " texts=" + Screen.texts(o))
        }
    }
}
