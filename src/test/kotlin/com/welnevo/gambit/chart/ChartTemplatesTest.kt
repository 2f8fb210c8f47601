/*
 * Drives the chart screen's trace template dialog against the test server and checks each step in
 * the user settings the server stores. The test opens the dialog from the pager's menu item, then
 * presses add, rename and delete and picks a list row, in that order. After each step it settles
 * the scheduler so the server round trip finishes before the next assertion. The steps share one
 * value, the id of the added template, which two regexes pull from the raw template JSON.
 */
package com.welnevo.gambit.chart

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import com.pason.mobileviewer.R
import com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment
import com.welnevo.gambit.testutil.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(HostRunner::class)
class ChartTemplatesTest {

    /**
     * Falls back to an empty string when the server has no such setting, so the contains checks
     * read false instead of failing on null.
     */
    private fun templates() = ChartDriver.userObject("android.userSettings.traceTemplates") ?: ""

    private fun confirm() {
        // Presses the positive button of the newest dialog, which may be an AppCompat or a
        // platform AlertDialog. A dialog of any other class is left open.
        val dialog = ShadowDialog.getLatestDialog()
        when (dialog) {
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The settle gives the confirmed change time to reach the server before the caller reads
        // the settings back.
        Screen.settle(1500)
    }

    /** The template dialog starts at the defaults, then adds, renames, deletes and selects templates on the server. */
    @Test
    fun templatesReachTheServer() {
        val activity = ChartDriver.open()
        ChartDriver.pager(activity)!!.onOptionsItemSelected(RoboMenuItem(R.id.action_trace_templates))
        Screen.settle(1000)
        val dialog = ChartDriver.find<TraceTemplateSelectorDialogFragment>(activity)
        val view = (dialog as DialogFragment).dialog!!.window!!.decorView
        // nothing changed yet: the server's default tracks are the app's defaults
        assertFalse(view.findViewById<android.view.View>(R.id.resetTemplateButton)!!.isEnabled)

        view.findViewById<android.view.View>(R.id.addTemplateButton)!!.performClick()
        Screen.settle(2000)
        // The new template's name is taken as the first quoted JSON string ending in "-1".
        val added = Regex("\"([^\"]*-1)\"").find(templates())!!.groupValues[1]
        // The id may come before or after the name within one object, quoted or not. Each
        // alternative fills its own group, so the first non-empty group is the id.
        val newId = Regex("\"templateId\":\"?(\\d+)\"?[^}]*\"$added\"|\"$added\"[^}]*\"templateId\":\"?(\\d+)").find(templates())!!.groupValues.drop(1).first { it.isNotEmpty() }
        // Adding a template also creates a traces setting keyed by its id.
        assertNotNull(ChartDriver.userObject("android.userSettings.configuredTraces_$newId"))

        view.findViewById<android.view.View>(R.id.editTemplateButton)!!.performClick()
        Screen.settle(500)
        val rename = ShadowDialog.getLatestDialog()
        // A depth-first search that returns the first EditText in the rename dialog's view tree.
        fun edit(v: android.view.View): EditText? = if (v is EditText) v else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(rename.window!!.decorView)!!.setText("Night shift")
        confirm()
        assertTrue(templates(), templates().contains("Night shift"))

        view.findViewById<android.view.View>(R.id.deleteTemplateButton)!!.performClick()
        Screen.settle(500)
        confirm()
        assertFalse(templates().contains("Night shift"))
        // Deleting the template also removes its per-id traces setting.
        assertNull(ChartDriver.userObject("android.userSettings.configuredTraces_$newId"))

        val list = view.findViewById<ListView>(R.id.list)!!
        // Clicks position 1 with id 1, the second row, which the assertions below expect to be
        // template "1".
        list.performItemClick(list, 1, 1)
        Screen.settle(3000)
        // selecting the second template stores it and reloads the well with it
        assertEquals("{\"traceTemplateId\":\"1\"}", ChartDriver.userObject("android.userSettings.selectedTraceTemplate"))
        assertEquals("1", ChartDriver.session().selectedTraceTemplateId)
    }
}
