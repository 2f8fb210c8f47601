package com.welnevo.gambit.wells

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.navigation.fragment.NavHostFragment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.shadows.ShadowDialog
import com.welnevo.gambit.App
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.testutil.Login
import com.welnevo.gambit.testutil.Screen
import com.welnevo.gambit.testutil.TestServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric

/** Drives MainActivity as a person would: Compose nodes by their text, taps, typing. */
class Ui(val controller: ActivityController<MainActivity>) {
    val activity: MainActivity get() = controller.get()
    val root: View get() = activity.window.decorView
    val app get() = activity.application as App
    val prefs get() = activity.mPreferences!!

    /** Compose nodes with the view that hosts them. */
    fun hosted(): List<Pair<View, SemanticsNode>> {
        val out = mutableListOf<Pair<View, SemanticsNode>>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is RootForTest) out += v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).map { v to it }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun nodes() = hosted().map { it.second }

    fun texts() = Screen.texts(root)
    /** The fragment the navigation host shows. */
    fun screen() = (activity.supportFragmentManager.findFragmentById(com.pason.mobileviewer.R.id.container) as NavHostFragment)
        .childFragmentManager.fragments.last()
    fun <T : View> find(id: Int): T = activity.findViewById<T>(id)!!

    private fun SemanticsNode.says(text: String) =
        config.getOrNull(SemanticsProperties.Text)?.any { it.text.equals(text, ignoreCase = true) } == true ||
            config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true

    /** Taps the first node showing [text] (or the nearest clickable node around it). */
    fun tap(text: String) {
        val n = nodes().firstOrNull { it.says(text) }
        assertTrue("no '$text' in ${texts()}", n != null)
        Screen.click(n!!)
        settle()
    }

    /** Swipes the row showing [text] from end to start, then taps the button it uncovers. */
    fun swipeAndTapHiddenButton(text: String) {
        val (host, n) = hosted().first { it.second.says(text) }
        val b = n.boundsInRoot
        val t = SystemClock.uptimeMillis()
        fun ev(a: Int, x: Float) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), a, x, b.center.y, 0)
            .also { host.dispatchTouchEvent(it); Screen.settle(20) }
        ev(MotionEvent.ACTION_DOWN, b.right - 5)
        for (dx in 10..300 step 10) ev(MotionEvent.ACTION_MOVE, b.right - 5 - dx)
        ev(MotionEvent.ACTION_UP, b.right - 305)
        settle()
        val button = nodes().first {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.boundsInRoot.center.y in b.top..b.bottom
        }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Answers the latest dialog. */
    fun answer(which: Int = DialogInterface.BUTTON_POSITIVE) {
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
        settle()
    }

    fun dialogText() = Screen.dialogText()

    /** Types into the [index]-th text field that takes input (negative: from the end). */
    fun type(text: String, index: Int = 0) {
        val f = nodes().filter { it.config.contains(SemanticsActions.SetText) }
        f[if (index < 0) f.size + index else index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle(300)
    }

    fun settle(millis: Long = 1000) = Screen.settle(millis)

    /** Leaves the app: the activity goes through pause, stop and destroy. */
    fun close() {
        controller.pause().stop().destroy()
        settle(300)
    }

    fun waitFor(millis: Long = 8000, done: () -> Boolean) = Login.until(millis, done)

    fun waitForText(text: String, millis: Long = 8000) =
        assertTrue("no '$text' in ${texts()}", waitFor(millis) { texts().any { it.contains(text, ignoreCase = true) } })

    /** Logs in through the login screen (user name, Continue, password, Log in). */
    fun passwordLogin(user: String, password: String, cta: Int = com.pason.mobileviewer.R.string.action_continue) {
        type(user)
        tap(activity.getString(cta))
        type(password, -1)
        tap(activity.getString(com.pason.mobileviewer.R.string.action_login))
    }

    companion object {
        /** The stand-in server's state (stubs/server/ServerData), for a test that changes what the server holds. */
        fun serverData(): Any = TestServer.server.javaClass.getDeclaredField("data").apply { isAccessible = true }.get(TestServer.server)
        fun serverData(field: String): Any = serverData().let { it.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(it) }

        /** Starts MainActivity (with [intent], if given) and lets the version check 500 ms later run. */
        fun start(intent: Intent? = null): Ui {
            TestServer.ensureStarted()
            val ui = Ui(Robolectric.buildActivity(MainActivity::class.java, intent).setup())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            ui.settle()
            return ui
        }
    }
}
