package com.welnevo.gambit.alerts

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getAllSemanticsNodes
import com.welnevo.gambit.App
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.chart.ChartDriver
import com.welnevo.gambit.events.WellSelectedEvent
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.testutil.Login
import com.welnevo.gambit.testutil.Screen
import com.welnevo.gambit.testutil.TestServer
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.pason.mobileviewer.R
import org.robolectric.shadows.ShadowLooper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.text.AnnotatedString
import com.google.gson.JsonParser

/** Logs jsmith in through DataService as LoginViewModel does, selects a well as WellsFragment does. */
object AlertsSession {
    lateinit var controller: ActivityController<MainActivity>

    fun start(): MainActivity {
        TestServer.ensureStarted()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        Screen.settle(500)
        val app = activity.application as App
        val account = Login.account()
        activity.onLoginComplete()
        // the Alerts tab is shown once the server's notification-ui flag has arrived
        Login.until { activity.mFeatureFlagService.isNotificationUiEnabled() }

        well = Login.well(account, ChartDriver.WOLF_CREEK)
        app.mBus!!.post(WellSelectedEvent(well!!, true))
        Login.until(15000) { texts().contains("Alerts") }
        sessionId = account.sessionId
        return activity
    }

    private var sessionId = ""
    var well: Well? = null

    /** A call straight to the stand-in server as jsmith (not through the app). */
    fun server(method: String, path: String, body: String? = null): String = TestServer.call(sessionId, method, path, body).second

    /** The well's alerts as the server holds them: ruleId -> "value units". */
    fun serverAlerts(): Map<String, String> =
        JsonParser.parseString(server("GET", "/rules/wellGuid/${ChartDriver.WOLF_CREEK}")).asJsonArray.associate {
            val c = it.asJsonObject["conditions"].asJsonArray[0].asJsonObject
            it.asJsonObject["ruleId"].asString to c["value"].asString + " " + c["units"].asString
        }

    /** Adds an alert on the server directly; returns its rule id. */
    fun addAlert(value: String): String = JsonParser.parseString(server("POST", "/rules/wellGuid/${ChartDriver.WOLF_CREEK}",
        """{"useSms":false,"useEmail":true,"conditions":[{"metric":"Hole Depth","value":"$value","units":"m"}]}"""))
        .asJsonObject["ruleId"].asString

    /** The view model of the shown fragment of type [F]. */
    inline fun <reified F : Fragment, reified VM : ViewModel> viewModel(activity: MainActivity): VM {
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        return ViewModelProvider(host.childFragmentManager.fragments.first { it is F })[VM::class.java]
    }

    /** Clicks the view with [id] in any window (e.g. an action mode's menu item). */
    fun clickView(id: Int) {
        roots().flatMap { all(it) }.first { it.id == id && it.isShown }.performClick()
        Screen.settle(1000)
    }

    /** Every window's root view (the activity's, dialogs', popups'). */
    fun roots(): List<View> = Screen.windows()

    /** Lays out every Compose root, as a frame would (Robolectric draws no frames). */
    fun layout() = roots().flatMap { all(it) }.filterIsInstance<RootForTest>().forEach { it.measureAndLayoutForTest() }

    /** Compose nodes of every window. */
    fun nodes(): List<SemanticsNode> = Screen.nodes()

    /** Texts of every window. */
    fun texts(): List<String> = layout().let { roots() }.filter { it.isShown }.flatMap { Screen.texts(it) }

    /** Whether any window shows [text]. */
    fun shown(text: String) = texts().contains(text)

    /** The nearest node around the one showing [label] that has [action]. */
    fun <T> nodeWith(label: String, action: SemanticsPropertyKey<T>): SemanticsNode {
        var n: SemanticsNode? = nodes().firstOrNull { Screen.text(it) == label } ?: throw AssertionError("no \"$label\" in " + texts())
        while (n != null && !n.config.contains(action)) n = n.parent
        return n!!
    }

    fun click(label: String) {
        nodeWith(label, SemanticsActions.OnClick).config[SemanticsActions.OnClick].action!!.invoke()
        Screen.settle(1000)
    }

    fun longClick(label: String) {
        nodeWith(label, SemanticsActions.OnLongClick).config[SemanticsActions.OnLongClick].action!!.invoke()
        Screen.settle(500)
    }

    /** Types [text] into the field labelled [label]. */
    fun type(label: String, text: String) {
        nodeWith(label, SemanticsActions.SetText).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        Screen.settle(500)
    }

    /** Drags the alert list down and lets go, as a pull to refresh; [held] runs before the finger lifts, with the list's view. */
    fun pullDown(held: (View) -> Unit = {}) {
        val compose = roots().flatMap { all(it) }.first {
            it is RootForTest && it.semanticsOwner.getAllSemanticsNodes(false).any { n -> Screen.text(n) == "ADD ALERT" }
        }
        val x = compose.width / 2f
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float, t: Long) {
            val e = MotionEvent.obtain(start, start + t, action, x, y, 0)
            compose.dispatchTouchEvent(e)
            e.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 20f, 0)
        for (i in 1..20) { send(MotionEvent.ACTION_MOVE, 20f + i * 40f, i * 16L); ShadowLooper.idleMainLooper() }
        held(compose)
        send(MotionEvent.ACTION_UP, 820f, 21 * 16L)
        Screen.settle(1500)
    }

    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
}
