/*
 * Drives the app under test from launch to an open chart and gives tests handles into its
 * internals. open builds MainActivity, logs in, waits for the default settings to be restored over
 * the bus, completes login, then posts a WellSelectedEvent and polls until the track columns and
 * session tracks exist. open sets account, activity and controller, which bus, dataService, well,
 * userObject and get all read, so those accessors need open to have run first. Reflection helpers
 * read private fields anywhere up the class chain and a hidden adapter snapshot, while the finders
 * walk the whole fragment tree.
 */
package com.welnevo.gambit.chart

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import com.welnevo.gambit.App
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.events.WellSelectedEvent
import com.welnevo.gambit.fragment.TrackPagerFragment
import com.welnevo.gambit.fragment.chart.AxisFragment
import com.welnevo.gambit.fragment.chart.ChartSession
import com.welnevo.gambit.fragment.chart.TrackFragment
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.services.DataService
import com.welnevo.gambit.testutil.Login
import com.welnevo.gambit.testutil.Screen
import com.welnevo.gambit.testutil.TestServer
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Logs a user in through DataService as LoginViewModel does, then taps a well as WellsFragment does. */
object ChartDriver {
    /**
     * Guid of the well open selects unless a caller passes another; tests also build server paths
     * for that well from it.
     */
    const val WOLF_CREEK = "a1f3c2e0-7b1d-4c55-9e2a-3f0c7d220722"

    /**
     * Set only by open; reading it, or calling an accessor that uses it, before open throws for an
     * uninitialised lateinit.
     */
    lateinit var account: Account
    lateinit var activity: MainActivity
    lateinit var controller: ActivityController<MainActivity>

    fun open(user: String = "jsmith", password: String = "drill123", guid: String = WOLF_CREEK,
             before: (MainActivity) -> Unit = {}): MainActivity {
        TestServer.ensureStarted()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        this.activity = activity
        Screen.settle(300)
        account = Login.account(user, password)
        var restored = false
        // Registered before getRestoreDefaultSettings runs, so a restore event posted during that
        // call is still caught, and unregistered once seen so it does not outlive this open.
        val restoreListener = object {
            @Subscribe fun on(e: com.welnevo.gambit.events.DefaultSettingsRestoredEvent) { restored = true }
        }
        bus().register(restoreListener)
        dataService().getRestoreDefaultSettings()
        // Polls for up to 5000 ms, the default of until.
        until { restored }
        bus().unregister(restoreListener)
        activity.onLoginComplete()
        Screen.settle(300)
        // Runs after login but before the well is selected, so settings it writes are in place
        // when the well opens.
        before(activity)
        bus().post(WellSelectedEvent(well(guid), true))
        // Waits up to 10 s for at least one TrackFragment and for the session to hold its tracks.
        until(10000) { trackFragments(activity).isNotEmpty() && session().tracks != null }
        Screen.settle(1500)
        return activity
    }

    fun well(guid: String): Well = Login.well(account, guid)

    /** A private field of the app's own classes, read as the screen would show it. */
    @Suppress("UNCHECKED_CAST")
    fun <T> field(o: Any, name: String): T {
        // Tries the runtime class, then each superclass, so a field declared on a base class is
        // found; NoSuchFieldException with that name is thrown once the chain runs out.
        var c: Class<*>? = o.javaClass
        while (c != null) {
            try { return c.getDeclaredField(name).apply { isAccessible = true }.get(o) as T } catch (e: NoSuchFieldException) { c = c.superclass }
        }
        throw NoSuchFieldException(name)
    }

    /** The points the chart was handed by a series' adapter. */
    @Suppress("UNCHECKED_CAST")
    fun points(series: Any): List<com.rentavan.charts.DataPoint<Double, Double>> {
        val adapter = (series as com.rentavan.charts.Series<*>).dataAdapter
        // snapshot is not public, so it is looked up on DataAdapter and made accessible before
        // being invoked on this series' adapter.
        val m = com.rentavan.charts.DataAdapter::class.java.getDeclaredMethod("snapshot").apply { isAccessible = true }
        return m.invoke(adapter) as List<com.rentavan.charts.DataPoint<Double, Double>>
    }

    /** An object the server keeps for the logged-in user (null when it answers 404). */
    fun userObject(type: String): String? =
        TestServer.call(account.sessionId, "GET", "/objectstore/UserObjects?payloadType=" + type).let { (code, body) -> if (code == 200) body else null }

    /** A GET to the stand-in server as the logged-in user. */
    fun get(path: String): com.google.gson.JsonObject =
        com.google.gson.JsonParser.parseString(TestServer.call(account.sessionId, "GET", path).second).asJsonObject

    fun domainAxis(f: Any): com.welnevo.gambit.fragment.chart.DomainAxis = field(f, "domainAxis")
    fun range(f: Any): com.rentavan.charts.NumberRange = domainAxis(f).currentDisplayedRange as com.rentavan.charts.NumberRange
    fun model(f: Any): com.welnevo.gambit.fragment.chart.ChartModel = field(f, "chartModel")

    /** Drags a finger over a chart view from (x, y0) to (x, y1), as a swipe. */
    fun swipe(view: android.view.View, x: Float, y0: Float, y1: Float) {
        val t = android.os.SystemClock.uptimeMillis()
        // All events share downTime t; each is dispatched straight to the view and then recycled.
        fun ev(action: Int, y: Float, dt: Long) = android.view.MotionEvent.obtain(t, t + dt, action, x, y, 0).also { view.dispatchTouchEvent(it); it.recycle() }
        ev(android.view.MotionEvent.ACTION_DOWN, y0, 0)
        // Ten moves at 10 ms steps split the drag evenly: for y0 = 100 and y1 = 900, move 3 lands
        // at 340 after 30 ms and move 10 at 900, with the up at 120 ms.
        for (i in 1..10) ev(android.view.MotionEvent.ACTION_MOVE, y0 + (y1 - y0) * i / 10, 10L * i)
        ev(android.view.MotionEvent.ACTION_UP, y1, 120)
        Screen.settle(1500)
    }

    fun chartView(f: Any): android.view.View = field(f, "chart")

    fun bus(): Bus = activity.mBus
    fun dataService(): DataService = activity.mDataService!!
    fun session(): ChartSession = App.mainModule.provideChartSession()

    fun until(millis: Long = 5000, done: () -> Boolean) = Login.until(millis, done)

    /**
     * Depth-first: each fragment comes before the fragments of its child manager, so nested
     * fragments are included.
     */
    fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /**
     * first() throws NoSuchElementException when no fragment of type T exists, whereas pager
     * returns null instead.
     */
    inline fun <reified T> find(activity: MainActivity): T = all(activity.supportFragmentManager).filterIsInstance<T>().first()

    fun pager(activity: MainActivity): TrackPagerFragment? =
        all(activity.supportFragmentManager).filterIsInstance<TrackPagerFragment>().firstOrNull()

    fun trackFragments(activity: MainActivity): List<TrackFragment> =
        all(activity.supportFragmentManager).filterIsInstance<TrackFragment>()

    fun axis(activity: MainActivity): AxisFragment =
        all(activity.supportFragmentManager).filterIsInstance<AxisFragment>().first()
}
