package com.welnevo.gambit.memos

import android.view.View
import androidx.compose.ui.semantics.SemanticsNode
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.squareup.otto.Bus
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.chart.ChartDriver
import com.welnevo.gambit.events.WellSelectedEvent
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.testutil.Login
import com.welnevo.gambit.testutil.Screen
import com.welnevo.gambit.testutil.TestServer
import android.os.SystemClock
import android.view.MotionEvent
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pason.mobileviewer.R
import com.welnevo.gambit.fragment.MemosFragment
import com.welnevo.gambit.model.Memo
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Logs jsmith in through DataService as LoginViewModel does, selects a well as WellsFragment does. */
object MemosSession {
    const val STONY_PLAIN = "d7b84c31-2e5f-4a96-8c0d-6b1e9f3a2207"

    lateinit var activity: MainActivity
    lateinit var account: Account

    /** Memos another user sends once jsmith is logged in, before the well is opened. */
    var serverPostLater: List<String> = emptyList()

    fun start(guid: String = ChartDriver.WOLF_CREEK): MainActivity {
        TestServer.ensureStarted()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle(300)
        account = Login.account()
        activity.onLoginComplete()
        Screen.settle(300)
        serverPostLater.forEach { serverPost(guid, it) }
        serverPostLater = emptyList()
        bus().post(WellSelectedEvent(well(guid), true))
        Screen.settle(2000)
        return activity
    }

    fun well(guid: String): Well = Login.well(account, guid)

    fun bus(): Bus = activity.mBus

    /** A private field of the app's own classes. */
    fun field(o: Any, name: String): Any? {
        var c: Class<*>? = o.javaClass
        while (c != null) {
            try { return c.getDeclaredField(name).apply { isAccessible = true }.get(o) } catch (e: NoSuchFieldException) { c = c.superclass }
        }
        throw NoSuchFieldException(name)
    }

    /** Opens the Memos tab as the well navigation menu does and waits for its first list. */
    fun openMemos(): MemosFragment {
        tap(activity.getString(R.string.title_memos))
        Login.until { memos().listAdapter?.count ?: 0 > 0 }
        return memos()
    }

    fun memos(): MemosFragment = all().filterIsInstance<MemosFragment>().single()

    fun shownMemos(): List<Memo> = memos().listAdapter!!.let { a -> (0 until a.count).map { a.getItem(it) as Memo } }

    /** Memos as the server holds them for [guid] (newest first), read as the logged-in user. */
    fun serverMemos(guid: String): List<String> = http("GET", "/memoservice/v1/memo/$guid?basis=time&limit=0").let { body ->
        JsonParser.parseString(body).asJsonObject.getAsJsonArray("memos").map { it.asJsonObject["message"].asString }
    }

    /** A memo another user sends to the server. */
    fun serverPost(guid: String, message: String) {
        http("POST", "/memoservice/v1/memo/$guid", "{\"message\":\"$message\"}")
    }

    private fun http(method: String, path: String, json: String? = null): String = TestServer.call(account.sessionId, method, path, json).second

    /** Robolectric leaves the activity's window at visibility GONE; a shown window is VISIBLE. */
    fun windowShown() {
        val attachInfo = field(activity.window.decorView, "mAttachInfo")!!
        attachInfo.javaClass.getDeclaredField("mWindowVisibility").apply { isAccessible = true }.setInt(attachInfo, View.VISIBLE)
    }

    /** Marks a well of the server's data as recording or not. */
    fun setOnline(guid: String, online: Boolean) {
        val data = field(TestServer.server, "data")!!
        val well = (field(data, "wells") as Map<*, *>)[guid]!!
        (field(well, "json") as JsonObject).addProperty("online", online)
    }

    private fun touch(v: View, action: Int, x: Float, y: Float, down: Long) {
        val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        v.dispatchTouchEvent(e)
        e.recycle()
    }

    /** A finger put down at (x, y1), moved to (x, y2) and lifted. */
    fun drag(v: View, x: Float, y1: Float, y2: Float) {
        val down = SystemClock.uptimeMillis()
        touch(v, MotionEvent.ACTION_DOWN, x, y1, down)
        touch(v, MotionEvent.ACTION_MOVE, x, (y1 + y2) / 2, down)
        touch(v, MotionEvent.ACTION_MOVE, x, y2, down)
        touch(v, MotionEvent.ACTION_UP, x, y2, down)
    }

    fun tapAt(v: View, x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        touch(v, MotionEvent.ACTION_DOWN, x, y, down)
        touch(v, MotionEvent.ACTION_UP, x, y, down)
        Screen.settle(500)
    }

    /** Lets the app's delayed work run: Robolectric's clock moves only when told. */
    fun advance(millis: Long) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)
        Screen.settle(500)
    }

    fun all(fm: FragmentManager = activity.supportFragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    fun nodes(): List<SemanticsNode> = Screen.nodes()

    /** Every window's root view (the activity's, dialogs', popups'). */
    fun roots(): List<View> = Screen.windows()

    fun texts(): List<String> = roots().filter { it.isShown }.flatMap { Screen.texts(it) }

    /** Taps the nearest clickable Compose node that shows [label]. */
    fun tap(label: String) {
        Screen.tap(label)
        Screen.settle(1000)
    }
}
