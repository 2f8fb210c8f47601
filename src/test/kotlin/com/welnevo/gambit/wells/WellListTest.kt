/*
 * Tests the well list after a password login: time filters, text search, paging, pinning, pull to
 * refresh and opening a well. Names are read from the list adapter, so checks see every loaded
 * row, not only the rows drawn on screen. row() searches only the rows that currently have a view.
 * Some steps add wells to the server's wells map through reflection and remove them again in
 * finally blocks.
 */
package com.welnevo.gambit.wells

import android.widget.ListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonParser
import com.pason.mobileviewer.R
import com.welnevo.gambit.fragment.TrackPagerFragment
import com.welnevo.gambit.model.Well
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner

@RunWith(HostRunner::class)
class WellListTest {

    private fun Ui.list() = find<ListView>(R.id.drawer_list_view)
    private fun Ui.names() = list().let { l -> (0 until l.adapter.count).map { (l.adapter.getItem(it) as Well).name } }
    private fun Ui.filter(id: Int, vararg expected: String) {
        find<android.view.View>(id).performClick()
        // Waits until the names equal the expected ones in the same order, then asserts with the
        // current names as the message.
        val ok = waitFor { names() == expected.toList() }
        assertTrue(names().toString(), ok)
    }
    /**
     * Searches only the list's child views, which are the rows laid out on screen, so a row
     * scrolled out of view makes first() throw.
     */
    private fun Ui.row(name: String) = list().let { l -> (0 until l.childCount).map { l.getChildAt(it) }
        .first { it.findViewById<android.widget.TextView>(R.id.textViewWellName)!!.text == name } }

    /** A finished pull: the layout calls its refresh listener (Robolectric does not run the spinner's animation). */
    private fun Ui.pull() {
        val v = find<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(v) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
    }

    /** Filters, search, pin/unpin, pull to refresh, tap a well -> Traces. */
    @Test
    fun filtersSearchPinRefreshAndOpenAWell() {
        val ui = Ui.start()
        ui.passwordLogin("jsmith", "drill123")
        ui.waitForText("jsmith")
        ui.tap("jsmith")
        assertTrue(ui.waitFor { ui.names() == listOf("Wolf Creek 7-22", "Red Hill 11-85") }) // Active is the default
        ui.filter(R.id.button_3d, "Wolf Creek 7-22", "Red Hill 11-85", "Stony Plain 2-07")
        ui.filter(R.id.button_1m, "Wolf Creek 7-22", "Red Hill 11-85", "Stony Plain 2-07", "Bear Lake 19-19")
        ui.filter(R.id.button_6m, "Wolf Creek 7-22", "Red Hill 11-85", "Stony Plain 2-07", "Bear Lake 19-19")
        // After button_6m the saved index is 4; getInt returns its fallback of 1 only when nothing
        // is saved.
        assertEquals(4, ui.prefs.getInt("selected_well_list_index", 1))

        ui.find<android.widget.EditText>(R.id.filter_text).setText("bear")
        assertTrue(ui.waitFor { ui.names() == listOf("Bear Lake 19-19") })
        ui.find<android.widget.EditText>(R.id.filter_text).setText("")
        assertTrue(ui.waitFor { ui.names().size == 4 })

        @Suppress("UNCHECKED_CAST") val wells = Ui.serverData("wells") as MutableMap<String, Any>
        // New server wells are built with the same constructor as an existing entry, from JSON and
        // a null second argument.
        val make = wells.values.first().javaClass.getDeclaredConstructors()[0].apply { isAccessible = true }
        val extra = (1..26).map { JsonParser.parseString("{guid:'g$it',name:'Filler $it',num:'$it',rigPrefix:'X',rigNo:'$it'," +
            "timezone:'UTC',depthUnit:'m',groups:[501],online:false,depth:$it,heartbeatHoursAgo:$it}") }
        try {
            // Each filler is keyed "g" plus its num, and the finally block removes it by that same
            // key.
            extra.forEach { wells["g" + it.asJsonObject["num"].asString] = make.newInstance(it, null) }
            // Only 25 names show at first, the two active wells and Filler 1 to 23, so the first
            // loaded page ends after Filler 23.
            ui.filter(R.id.button_3d, *(listOf("Wolf Creek 7-22", "Red Hill 11-85") + (1..23).map { "Filler $it" }).toTypedArray())
            ui.list().setSelection(24) // scroll to the end: the next page follows
            // 29 is the first 25, plus Filler 24 to 26, plus Stony Plain 2-07, which must come
            // last.
            assertTrue(ui.waitFor { ui.names().size == 29 && ui.names().last() == "Stony Plain 2-07" })
        } finally {
            extra.forEach { wells.remove("g" + it.asJsonObject["num"].asString) }
        }

        ui.filter(R.id.button_pinned, "Wolf Creek 7-22")
        ui.row("Wolf Creek 7-22").findViewById<android.view.View>(R.id.pinned_toggle_button)!!.performClick() // unpin
        // Unpinning keeps the row in the list; the test waits until the first item reports it is
        // no longer pinned.
        assertTrue(ui.waitFor { ui.list().adapter.getItem(0).let { !(it as Well).isPinned } })
        ui.pull()
        assertTrue(ui.waitFor { ui.names().isEmpty() }) // the server's list, without it
        ui.filter(R.id.button_active, "Wolf Creek 7-22", "Red Hill 11-85")
        ui.row("Red Hill 11-85").findViewById<android.view.View>(R.id.pinned_toggle_button)!!.performClick() // pin
        ui.settle()
        ui.filter(R.id.button_pinned, "Red Hill 11-85")

        // The only row left under the pinned filter is Red Hill 11-85, clicked at position 0.
        ui.list().let { it.performItemClick(it.getChildAt(0), 0, 0) }
        // The well screen gets a longer wait than the usual 8 seconds.
        assertTrue(ui.waitFor(15000) { ui.screen() is TrackPagerFragment })
        ui.waitForText(ui.activity.getString(R.string.title_traces))
        assertTrue(ui.texts().toString(), ui.texts().contains(ui.activity.getString(R.string.title_alerts)))
    }
}
