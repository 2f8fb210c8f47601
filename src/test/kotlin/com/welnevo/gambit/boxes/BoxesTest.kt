/*
 * Tests the Boxes tab of a well opened through ChartDriver and BoxesSession. Rows first show
 * recent historical values and then live ones, keep updating after the app returns from the
 * background, and turn enumerated and special values into text. Boxes are also added, edited,
 * deleted and restored through the trace selector, the action mode and the options menu. Each step
 * checks the rows shown and the boxes the server keeps for the user.
 */
package com.welnevo.gambit.boxes

import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.menu.MenuBuilder
import com.google.gson.Gson
import com.pason.mobileviewer.R
import com.welnevo.gambit.chart.ChartDriver
import com.welnevo.gambit.model.EnumeratedTraceDetail
import com.welnevo.gambit.model.RealTimeDrillingData
import com.welnevo.gambit.testutil.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

@RunWith(HostRunner::class)
class BoxesTest {
    /**
     * The four boxes the user has on the server before each test, in saved() form and in row
     * order.
     */
    private val server = listOf("Drilling.Depth m", "Drilling.BitLocation m", "Drilling.ROP m/h", "Drilling.WOB kdaN")

    /** Rows of the configured boxes, first with recent historical values, then live: number in unit, enum text, magic-number text. */
    @Test
    fun rowsShowHistoricalThenLiveValues() {
        var first: List<List<String>> = emptyList()
        var hist: Map<String, Double> = emptyMap()
        // The rows and a copy of the historical values are taken in the same callback, before any
        // live update, so both describe the first display.
        BoxesSession.open { first = it; hist = HashMap(ChartDriver.session().recentHistoricalValues) }
        // One decimal with a US locale, so the separator is a point: 12.345 gives "12.3".
        fun f(v: Double?) = String.format(Locale.US, "%.1f", v)
        assertEquals(listOf(listOf("Hole Depth", f(hist["Drilling.Depth"]), "Metres"), listOf("Bit Depth", f(hist["Drilling.BitLocation"]), "Metres"),
            listOf("Rate of Penetration", f(hist["Drilling.ROP"]), "Metres per hour"), listOf("Weight on Bit", f(hist["Drilling.WOB"]), "Kilodecanewtons")), first)
        Screen.settle(8000)
        val live = BoxesSession.rows()
        // After eight seconds of live data, the value column as a whole must differ from the first
        // one, while labels and units stay the same.
        assertNotEquals(first.map { it[1] }, live.map { it[1] })
        assertEquals(first.map { it[0] to it[2] }, live.map { it[0] to it[2] })

        // a subscription message with an enumerated value and a magic number, as RealTimeDataService reads it
        ChartDriver.session().varPathTraceMap["Drilling.ROP"]!!.enums.add(EnumeratedTraceDetail(7.0, "Sliding"))
        // The domain value is 1000 past the session's most recent one, so the message is newer
        // than the data already shown.
        ChartDriver.bus().post(Gson().fromJson("""{"messageType":"DrillingData","domainType":"Drilling.Time","domainValue":"${ChartDriver.session().mostRecentDomainValue.toLong() + 1000}","wellGuid":"${ChartDriver.WOLF_CREEK}","providedTraces":
            [{"id":"Drilling.ROP","value":7.0},{"id":"Drilling.WOB","value":-4100000},{"id":"Drilling.Depth","value":-2097152}]}""", RealTimeDrillingData::class.java))
        val rows = BoxesSession.rows()
        assertEquals(listOf("Sliding", "Metres per hour"), rows[2].drop(1))
        // The two negative values show as text with no unit: WOB reads Fault and depth reads No
        // reading.
        assertEquals(listOf("Fault", ""), rows[3].drop(1))
        assertEquals(listOf("No reading", ""), rows[0].drop(1))
        // The message carries no Drilling.BitLocation, so its row stays as it was.
        assertEquals(live[1], rows[1])
    }

    /** Live values go on once the app comes back from the background. */
    @Test
    fun liveValuesGoOnAfterTheAppReturns() {
        BoxesSession.open()
        ChartDriver.controller.pause().stop()
        Screen.settle(1000)
        ChartDriver.controller.restart().resume()
        Screen.settle(1000)
        val back = BoxesSession.rows()
        Screen.settle(8000)
        assertNotEquals(back.map { it[1] }, BoxesSession.rows().map { it[1] })
    }

    /** The button and the menu item open the selector, the filter narrows it; a new row waits for its subscription; the boxes are PUT. */
    @Test
    fun addBoxThroughSelector() {
        val f = BoxesSession.open()
        BoxesSession.menu(R.id.action_add_box)
        Screen.settle(500)
        // The options menu opens the selector titled Add box; its negative button closes it before
        // the button path is tried.
        var d = BoxesSession.selector()
        assertTrue(Screen.texts(d.window!!.decorView).contains("Add box"))
        d.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        Screen.settle(500)

        f.requireView().findViewById<View>(R.id.button_add_box)!!.performClick()
        Screen.settle(500)
        d = BoxesSession.selector()
        // Unfiltered, the selector lists eight traces; the filter "rot" then leaves only Rotary
        // Speed, so the match ignores case.
        assertEquals(8, BoxesSession.traces(d).size)
        d.findViewById<android.widget.EditText>(R.id.filter_text)!!.setText("rot")
        Screen.settle(300)
        assertEquals(listOf("Rotary Speed"), BoxesSession.traces(d))
        Screen.settle(300)
        BoxesSession.choose(d, "Rotary Speed")
        // The new box is appended as the fifth row and shows Waiting for data… with no value until
        // its subscription delivers.
        assertEquals(listOf("Rotary Speed", "", "Waiting for data…"), BoxesSession.rows()[4])
        Screen.settle(6000)
        assertEquals(server + "Drilling.RPM rpm", BoxesSession.saved())
        val row = BoxesSession.rows()[4]
        assertEquals("Revolutions per minute", row[2])
        assertTrue(row[1], row[1].toDouble() > 100)
    }

    /** Tapping a row edits it (here its unit), the long-press action mode deletes one; each change is saved. */
    @Test
    fun editAndDeleteBoxes() {
        val f = BoxesSession.open()
        val list = BoxesSession.list()
        val metres = BoxesSession.rows()[0][1].toDouble()
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        Screen.settle(500)
        val d = BoxesSession.selector()
        assertTrue(Screen.texts(d.window!!.decorView).containsAll(listOf("Edit box", "Metres")))
        // A null name keeps the row's trace, so only the unit changes, to Feet.
        BoxesSession.choose(d, null, "Feet")
        Screen.settle(3000)
        assertEquals(listOf("Drilling.Depth ft") + server.drop(1), BoxesSession.saved())
        val feet = BoxesSession.rows()[0]
        assertEquals("Feet", feet[2])
        // The converted value must lie within 2 of metres times 3.28084; e.g. 1000 m gives about
        // 3280.8.
        assertEquals(metres * 3.28084, feet[1].toDouble(), 2.0)

        // A long press on row 2, Rate of Penetration, starts the fragment's action mode, read from
        // its actionMode field.
        list.onItemLongClickListener.onItemLongClick(list, list.adapter.getView(2, null, list), 2, 2)
        val mode = ChartDriver.field<ActionMode>(f, "actionMode")
        assertEquals("Rate of Penetration", mode.title)
        val menu = mode.menu as MenuBuilder
        menu.performItemAction(menu.findItem(R.id.action_delete_box), 0)
        Screen.settle(3000)
        // Only the ROP box is gone; the depth box keeps the feet unit it was given above.
        assertEquals(listOf("Drilling.Depth ft", "Drilling.BitLocation m", "Drilling.WOB kdaN"), BoxesSession.saved())
        assertEquals(listOf("Hole Depth", "Bit Depth", "Weight on Bit"), BoxesSession.rows().map { it[0] })
    }

    /** Restore defaults (confirmed) puts back the ConfiguredBoxes.json asset's boxes. */
    @Test
    fun restoreDefaultsFromAsset() {
        BoxesSession.open()
        BoxesSession.menu(R.id.action_restore_boxes_defaults)
        Screen.settle(300)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Screen.settle(4000)
        // Six defaults replace the edited list, and the rows follow the same order.
        assertEquals(listOf("Drilling.Depth m", "Drilling.BitLocation m", "Drilling.Interpolated.TVD m", "Drilling.ROP m/h", "Drilling.WOB kdaN", "Drilling.HookLoad kdaN"), BoxesSession.saved())
        assertEquals(listOf("Hole Depth", "Bit Depth", "Interpolated TVD", "Rate of Penetration", "Weight on Bit", "Hook Load"), BoxesSession.rows().map { it[0] })
    }
}
