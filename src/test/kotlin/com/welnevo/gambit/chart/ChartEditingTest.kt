package com.welnevo.gambit.chart

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import com.google.gson.JsonParser
import com.pason.mobileviewer.R
import com.welnevo.gambit.fragment.TraceSelectorDialogFragment
import com.welnevo.gambit.fragment.TraceTemplateSelectorDialogFragment
import com.welnevo.gambit.fragment.chart.LegendHolder
import com.welnevo.gambit.helpers.ColorHelper
import com.welnevo.gambit.model.Trace
import com.welnevo.gambit.testutil.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(HostRunner::class)
class ChartEditingTest {

    /** The traces the server keeps for the default template, by "track.position". */
    private fun stored() = JsonParser.parseString(ChartDriver.userObject("android.userSettings.configuredTraces_0")!!)
        .asJsonArray.map { it.asJsonObject }.associateBy { it["trackId"].asString + "." + it["tracePos"].asString }

    private fun click(n: SemanticsNode) {
        Screen.click(n)
        Screen.settle(500)
    }

    private fun save() {
        Screen.windows().flatMap { all(it) }.first { it.id == R.id.action_save && it.isShown }.performClick()
        Screen.settle(3000)
    }

    private fun all(v: View): List<View> = listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /**
     * A legend's trace gets a new type, unit, colour, band and manual scale; a minimum
     * above the maximum is refused with the code's message; saving PUTs the traces and the well reloads with them;
     * the default template's reset puts the defaults back.
     */
    @Test
    fun trackEditsAreSavedAndTheDefaultTemplateResetsThem() {
        val activity = ChartDriver.open()
        val column = ChartDriver.trackFragments(activity).first { ChartDriver.model(it).seriesMap.keys.any { k -> k.traceVarPath == "Drilling.ROP" } }
        assertEquals("Drilling.ROP", stored()["0.0"]!!["traceVarPath"].asString)

        // a tap on the legend opens the editors and the editing action mode
        column.requireView().findViewById<View>(R.id.legend_scroller_layout)!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the sheet's slide, on the looper's clock
        Screen.settle(2000)
        val pager = ChartDriver.pager(activity)!!
        assertTrue(ChartDriver.field<Any?>(pager, "editActionMode") != null)
        val holder = ChartDriver.field<Map<*, LegendHolder>>(ChartDriver.model(column), "legendMap").values.first { it.configuredTrace.traceVarPath == "Drilling.ROP" }
        val root: View = ChartDriver.field(holder, "root")

        // a manual scale with the minimum above the maximum is refused
        root.findViewById<View>(R.id.editor_autoscale_row)!!.performClick()
        root.findViewById<EditText>(R.id.editor_manual_scale_min)!!.setText("500")
        root.findViewById<EditText>(R.id.editor_manual_scale_max)!!.setText("100")
        save()
        assertEquals(activity.getString(R.string.error_trace_validation_min_greater, "Rop"), ShadowToast.getTextOfLatestToast())
        assertEquals("Drilling.ROP", stored()["0.0"]!!["traceVarPath"].asString)

        // type: Hook Load, from the trace selector
        root.findViewById<View>(R.id.editor_type_row)!!.performClick()
        Screen.settle(1000)
        val selector = ChartDriver.find<TraceSelectorDialogFragment>(activity)
        val list = selector.dialog!!.findViewById<ListView>(R.id.list)!!
        val pos = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Trace).varPath == "Drilling.HookLoad" }
        list.performItemClick(list, pos, pos.toLong())
        (selector.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screen.settle(1000)

        // unit: klb, from the unit dropdown's menu
        val unitView = root.findViewById<View>(R.id.unitDropdown)!!
        click(Screen.nodes(listOf(unitView)).first { it.config.contains(SemanticsActions.OnClick) })
        click(Screen.nodes().last { Screen.text(it) == "klb" })
        // colour: the third dot of the palette that the header opens
        val colourView = root.findViewById<View>(R.id.colorDropdown)!!
        click(Screen.nodes(listOf(colourView)).first { Screen.text(it) == activity.getString(R.string.legend_editor_color) })
        click(Screen.nodes(listOf(colourView)).filter { it.config.contains(SemanticsActions.OnClick) }.drop(1)[2])
        val colour = ColorHelper.findColorName(ColorHelper.getSelectableColors(false)[2])
        // band and a manual scale
        root.findViewById<View>(R.id.editor_fat_trace_row)!!.performClick()
        root.findViewById<EditText>(R.id.editor_manual_scale_min)!!.setText("100")
        root.findViewById<EditText>(R.id.editor_manual_scale_max)!!.setText("500")
        save()
        val trace = stored()["0.0"]!!
        assertEquals("Drilling.HookLoad", trace["traceVarPath"].asString)
        assertEquals("klb", trace["unitId"].asString)
        assertEquals(colour, trace["color"].asString)
        assertEquals("Drilling.HookLoad.Min", trace["associatedTraceVarPath"].asString)
        assertEquals("0", trace["autoscale"].asString)
        assertEquals("100" to "500", trace["minimum"].asString to trace["maximum"].asString)
        // the action mode closed and the well reloaded with the saved trace
        assertNull(ChartDriver.field<Any?>(pager, "editActionMode"))
        assertTrue(ChartDriver.until(10000) { ChartDriver.trackFragments(activity).any { f -> ChartDriver.model(f).seriesMap.keys.any { it.traceVarPath == "Drilling.HookLoad" && it.unitId == "klb" } } })

        // the default template now differs from its defaults: its reset puts them back on the server
        pager.onOptionsItemSelected(RoboMenuItem(R.id.action_trace_templates))
        Screen.settle(1000)
        val dialog = ChartDriver.find<TraceTemplateSelectorDialogFragment>(activity).dialog!!
        val reset = dialog.findViewById<View>(R.id.resetTemplateButton)!!
        assertTrue(reset.isEnabled)
        reset.performClick()
        Screen.settle(500)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screen.settle(3000)
        assertEquals("Drilling.ROP", stored()["0.0"]!!["traceVarPath"].asString)
        assertFalse(stored()["0.0"]!!.toString().contains("klb"))
    }

    /** Closing the editors without a save leaves the trace's manual scale as it was. */
    @Test
    fun closingTheEditorsDiscardsATypedScale() {
        val activity = ChartDriver.open()
        val column = ChartDriver.trackFragments(activity).first { ChartDriver.model(it).seriesMap.keys.any { k -> k.traceVarPath == "Drilling.ROP" } }
        column.requireView().findViewById<View>(R.id.legend_scroller_layout)!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        Screen.settle(2000)
        val holder = ChartDriver.field<Map<*, LegendHolder>>(ChartDriver.model(column), "legendMap").values.first { it.configuredTrace.traceVarPath == "Drilling.ROP" }
        val minimum = holder.configuredTrace.minimum
        val root: View = ChartDriver.field(holder, "root")
        root.findViewById<View>(R.id.editor_autoscale_row)!!.performClick()
        root.findViewById<EditText>(R.id.editor_manual_scale_min)!!.setText("123")
        ChartDriver.field<androidx.appcompat.view.ActionMode>(ChartDriver.pager(activity)!!, "editActionMode").finish()
        Screen.settle(1000)
        assertEquals(minimum, holder.configuredTrace.minimum)
    }
}
