/*
 * Drives the app's Surveys tab in Robolectric tests by reading and tapping Compose nodes through
 * their semantics. open starts the test server and MainActivity, logs in, posts a well selection
 * on the app bus and taps Surveys, settling after each step so the looper can run the work the
 * next step needs. nodes, label and shown walk the shown view tree and read each Compose root's
 * semantics, and click chooses its target from nodes by label.
 */
package com.welnevo.gambit.surveys

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.welnevo.gambit.App
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.chart.ChartDriver
import com.welnevo.gambit.events.WellSelectedEvent
import com.welnevo.gambit.testutil.Login
import com.welnevo.gambit.testutil.TestServer
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Opens the Surveys tab of a well as a person would: logs jsmith in, picks the well, taps Surveys. */
object SurveysDriver {
    fun open(wellGuid: String = ChartDriver.WOLF_CREEK): MainActivity {
        TestServer.ensureStarted()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(1000)
        val account = Login.account(remember = true)
        settle(1500)
        // As WellsFragment's list click does.
        (activity.application as App).mBus!!.post(WellSelectedEvent(Login.well(account, wellGuid), true))
        settle(2000)
        click(activity.window.decorView, "Surveys")
        settle(3000)
        return activity
    }

    /** Like Screen.settle, but lets the main looper's clock run so Compose animations finish. */
    fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // Each pass moves the looper clock 50 ms but real time only about 20 ms plus the work,
            // so timed animations finish within a short wall-clock wait.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    fun nodes(root: View, merged: Boolean = true): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(v: View) {
            // A view that is not shown is skipped along with its whole subtree.
            if (!v.isShown) return
            // Merged nodes put a button's text and its click action on one node, which is what
            // click searches.
            if (v is RootForTest) out += v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = merged)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /**
     * Text and content description are joined with no space between them; a node with text "Leg:
     * 21" and no description gives "Leg: 21".
     */
    fun label(n: SemanticsNode): String =
        (n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } ?: "") +
            (n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ") ?: "")

    /** Texts of the Compose nodes laid out inside their view (a hidden bottom sheet sits below it). */
    fun shown(activity: MainActivity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is RootForTest) v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).forEach { n ->
                val b = n.boundsInRoot
                // Keeps nodes whose vertical extent overlaps the view: with a view height of 1200,
                // a node whose top is 1250 is dropped.
                if (b.top < v.height && b.bottom > 0) n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Taps the last clickable node whose texts hold [text]. */
    fun click(root: View, text: String, settle: Long = 1000) {
        // Matches a whole space-separated word or the whole label, so "75.0" finds "75.0 1.2" but
        // not "1275.0"; the last match wins.
        val node = nodes(root).lastOrNull { it.config.contains(SemanticsActions.OnClick) && label(it).split(" ").let { l -> text in l || label(it) == text } }
            ?: nodes(root).last { it.config.contains(SemanticsActions.OnClick) && label(it).contains(text) }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle(settle)
    }
}
