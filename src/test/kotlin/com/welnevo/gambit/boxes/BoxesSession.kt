package com.welnevo.gambit.boxes

import android.view.View
import android.widget.AbsListView
import com.pason.mobileviewer.R
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.chart.ChartDriver
import com.welnevo.gambit.fragment.BoxesFragment
import com.welnevo.gambit.testutil.Screen

/** Opens a tapped well's Boxes tab as the well navigation menu does, and reads its rows as shown. */
object BoxesSession {
    lateinit var activity: MainActivity

    /** Opens the tab; [first] sees the rows as the fragment first shows them, before any live update. */
    fun open(first: (List<List<String>>) -> Unit = {}): BoxesFragment {
        activity = ChartDriver.open()
        Screen.tap(activity.getString(R.string.title_boxes), listOf(activity.window.decorView))
        // only the navigation, before queued live messages run
        (activity.supportFragmentManager.findFragmentById(R.id.container) as androidx.navigation.fragment.NavHostFragment).childFragmentManager.executePendingTransactions()
        first(rows())
        ChartDriver.until { boxes() != null && list().count > 0 }
        Screen.settle(500)
        return boxes()!!
    }

    /** Taps the options menu item [id] of the action bar, which must be shown. */
    fun menu(id: Int) {
        val menu = androidx.appcompat.view.menu.MenuBuilder(activity)
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu)
        val item = menu.findItem(id)
        org.junit.Assert.assertTrue(item.isVisible)
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item)
        Screen.settle(500)
    }

    /** The selector dialog now shown. */
    fun selector(): androidx.appcompat.app.AlertDialog = ChartDriver.all(activity.supportFragmentManager)
        .filterIsInstance<com.welnevo.gambit.fragment.TraceAndUnitSelectorDialogFragment>().first().dialog as androidx.appcompat.app.AlertDialog

    /** The traces the selector lists. */
    fun traces(d: androidx.appcompat.app.AlertDialog): List<String> = d.findViewById<android.widget.ListView>(R.id.trace_list)!!.adapter.let { a -> (0 until a.count).map { a.getItem(it).toString() } }

    /** Taps the selector's trace [name], picks [unit] (a long name) if given, then Done. */
    fun choose(d: androidx.appcompat.app.AlertDialog, name: String?, unit: String? = null) {
        val l = d.findViewById<android.widget.ListView>(R.id.trace_list)!!
        if (name != null) {
            val i = traces(d).indexOf(name)
            l.performItemClick(l.adapter.getView(i, null, l), i, 0)
        }
        if (unit != null) {
            val s = d.findViewById<android.widget.AutoCompleteTextView>(R.id.units_spinner)!!
            val i = (0 until s.adapter.count).first { s.adapter.getItem(it).toString() == unit }
            s.onItemClickListener.onItemClick(null, null, i, i.toLong())
        }
        val count = list().adapter.count
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // the Done message alone, so the rows are read at their first display
        val looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
        repeat(20) { if (list().adapter.count == count) looper.runOneTask() }
    }

    /** Boxes the server keeps for the user, as "varPath unit". */
    fun saved(): List<String> = com.google.gson.JsonParser.parseString(ChartDriver.userObject("android.userSettings.configuredBoxes")!!)
        .asJsonArray.map { it.asJsonObject.let { b -> b["traceVarPath"].asString + " " + (b["unitId"]?.asString ?: "") } }

    fun boxes(): BoxesFragment? = ChartDriver.all(activity.supportFragmentManager).filterIsInstance<BoxesFragment>().firstOrNull()

    fun list(): AbsListView = boxes()!!.requireView().findViewById<AbsListView>(R.id.boxes_list)!!

    /** Each row as its texts: label, value, unit. */
    fun rows(): List<List<String>> {
        val l = list()
        if (l.childCount != l.adapter.count || l.isLayoutRequested) {
            l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            l.layout(0, 0, 1080, 4000)
        }
        return (0 until l.childCount).map { i ->
            val v = l.getChildAt(i)
            listOf(R.id.label, R.id.value, R.id.textUnits).map { v.findViewById<android.widget.TextView>(it)!!.text.toString() }
        }
    }
}
