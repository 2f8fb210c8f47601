package com.welnevo.gambit.boxes

import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.pason.mobileviewer.R
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.chart.ChartDriver
import com.welnevo.gambit.fragment.BoxesFragment
import com.welnevo.gambit.testutil.Screen

/** Opens a tapped well's Boxes tab as the well navigation menu does, and reads its rows as shown. */
object BoxesSession {
    lateinit var activity: MainActivity

    fun open(): BoxesFragment {
        activity = ChartDriver.open()
        tap(activity.getString(R.string.title_boxes))
        ChartDriver.until { boxes() != null && list().count > 0 }
        Screen.settle(500)
        return boxes()!!
    }

    fun boxes(): BoxesFragment? = ChartDriver.all(activity.supportFragmentManager).filterIsInstance<BoxesFragment>().firstOrNull()

    fun list(): AbsListView = boxes()!!.requireView().findViewById<AbsListView>(R.id.boxes_list)!!

    /** Each row as its texts: label, value, unit. */
    fun rows(): List<List<String>> {
        val l = list()
        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        l.layout(0, 0, 1080, 4000)
        return (0 until l.adapter.count).map { i ->
            val v = l.adapter.getView(i, null, l as ViewGroup)
            listOf(R.id.label, R.id.value, R.id.textUnits).map { v.findViewById<android.widget.TextView>(it)!!.text.toString() }
        }
    }

    fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is RootForTest) out += v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Taps the nearest clickable Compose node that shows [label]. */
    fun tap(label: String) {
        var n: SemanticsNode? = nodes().first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true }
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        Screen.settle(1000)
    }
}
