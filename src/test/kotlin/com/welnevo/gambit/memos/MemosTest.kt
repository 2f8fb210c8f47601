/*
 * Tests the Memos tab and the chart's memo overlays against the test server, using MemosSession to
 * log in, select a well, tap, drag and move the clock. Each test starts a new session on one well
 * and usually opens the list first. It then drives the screen through views, Compose semantics
 * nodes, or private fields read by reflection, and compares what is shown with what the server
 * holds. Robolectric's clock moves only when advanced, so tests that wait on delayed work call
 * advance before polling with Login.until.
 */
package com.welnevo.gambit.memos

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.pason.mobileviewer.R
import com.welnevo.gambit.App
import com.welnevo.gambit.chart.ChartDriver
import com.welnevo.gambit.events.WellSelectedEvent
import com.welnevo.gambit.fragment.TrackPagerFragment
import com.welnevo.gambit.fragment.chart.TrackFragment
import com.welnevo.gambit.memos.MemosSession.activity
import com.welnevo.gambit.memos.MemosSession.shownMemos
import com.rentavan.charts.Axis
import com.rentavan.charts.NumberRange
import com.rentavan.charts.ShinobiChart
import com.welnevo.gambit.testutil.Login
import com.welnevo.gambit.testutil.Screen
import com.welnevo.gambit.views.MemoOverlay
import com.welnevo.gambit.views.MemosListOverlay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.TimeZone

@RunWith(HostRunner::class)
class MemosTest {
    /**
     * GUID of the second well used here, whose day headers are checked against America/Chicago
     * below.
     */
    private val redHill = "5c2e7f14-93ab-4d0e-b6f1-8e4a2b1d1185"

    /**
     * Looks a view up in the activity by id and throws at once if it is missing.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!

    @Test
    fun listsNewestFirstUnderDaysOfTheWellsZonePagesOlderOnScrollAndRefreshes() {
        // The session must start before serverPost, since posting uses the logged-in account's
        // session.
        MemosSession.start(redHill)
        // A full first page (the server's 50) of newer memos, so the seeded ones come only with the next page.
        repeat(50) { MemosSession.serverPost(redHill, "Flow check $it") }
        MemosSession.openMemos()
        val first = shownMemos()
        // 50 is one full server page, so the seeded memos cannot appear yet.
        assertEquals(50, first.size)
        assertEquals(first.sortedByDescending { it.timestamp }, first)
        assertFalse(first.any { it.message == "Tripped in, washing to bottom." })

        val list = view<ListView>(android.R.id.list)
        // Scrolling to the last row makes the list request the next page. The poll waits for a
        // seeded memo from that page.
        list.setSelection(first.size - 1)
        Login.until { shownMemos().any { it.message == "Tripped in, washing to bottom." } }
        val all = shownMemos()
        assertEquals(all.sortedByDescending { it.timestamp }, all)
        // Comparing with the size of a set checks that loading the second page added no memo
        // twice.
        assertEquals(all.size, all.toSet().size)
        assertTrue(all.map { it.message }.containsAll(listOf("Pump #2 liner change planned at 1450 m.", "Tripped in, washing to bottom.")))

        // Days and times in the well's zone (America/Chicago), not the device's.
        val day = SimpleDateFormat("yyyy-MM-dd").apply { timeZone = TimeZone.getTimeZone("America/Chicago") }
        val time = SimpleDateFormat("HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("America/Chicago") }
        val adapter = MemosSession.memos().listAdapter as com.welnevo.gambit.adapters.MemoSectionsAdapter
        // The adapter's sections must be the distinct days of the memos, in list order.
        assertEquals(all.map { day.format(it.timestamp) }.distinct(), adapter.sections.toList())
        list.setSelection(0)
        // The wait is needed because setSelection lays out the rows later.
        Login.until { list.firstVisiblePosition == 0 }
        val row = list.getChildAt(0)
        assertEquals(day.format(all[0].timestamp), row.findViewById<TextView>(R.id.header_text)!!.text.toString())
        // The first row carries the day header as well as its time.
        assertEquals(time.format(all[0].timestamp), row.findViewById<TextView>(R.id.text2)!!.text.toString())

        MemosSession.serverPost(redHill, "Refreshed memo")
        // A memo posted after the list loaded appears only once the refresh button is pressed.
        view<View>(R.id.memo_refresh).performClick()
        Login.until { shownMemos().firstOrNull()?.message == "Refreshed memo" }
        assertEquals("Refreshed memo", shownMemos().first().message)
    }

    @Test
    fun searchNeedsEveryTermIgnoringCaseAndKeepsTheLastFiveOnTheAccount() {
        MemosSession.start()
        MemosSession.openMemos()
        val search = view<AutoCompleteTextView>(R.id.memoSearch)
        // Robolectric leaves the activity window GONE, so it is marked visible before the search
        // box is driven.
        MemosSession.windowShown()
        // Sets the box text, fires the IME search action, settles, and returns the messages now
        // listed.
        fun find(text: String): List<String?> {
            search.requestFocus()
            search.setText(text)
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            Screen.settle(1000)
            return shownMemos().map { it.message }
        }
        // Each term must match in any order and any case.
        assertEquals(listOf("Start of shift. Drilling ahead at 2140 m."), find("ahead DRILLING"))
        assertEquals(listOf("Connection at stand 74, slight overpull."), find("Overpull"))
        find("mud"); find("survey")
        // An empty search shows as many memos as the server holds for the well.
        assertEquals(MemosSession.serverMemos(ChartDriver.WOLF_CREEK).size, find("").size)
        // The two terms come from different memos, so no memo holds both.
        assertEquals(emptyList<String>(), find("drilling overpull"))

        // Six searches were made and five are kept, newest first. The oldest, "ahead DRILLING", is
        // still kept, so the empty search was not recorded.
        val expected = listOf("drilling overpull", "survey", "mud", "Overpull", "ahead DRILLING")
        assertEquals(expected, activity.mAuthService.account!!.prevMemoSearches)
        // The history must also be saved on the stored jsmith account, not only on the in-memory
        // one.
        val saved = (activity.application as App).databaseService!!.getAllAccounts()!!.single { it.name == "jsmith" }
        assertEquals(expected, saved.prevMemoSearches)

        // The emptied box offers them again.
        search.clearFocus()
        // Refocusing the emptied box fills its suggestion adapter with the saved history.
        search.requestFocus()
        Screen.settle(500)
        assertEquals(expected, (0 until search.adapter.count).map { search.adapter.getItem(it) })
    }

    @Test
    fun createPostsTheMessageShowsTheToastAndTheMemoAfterTheRefresh() {
        MemosSession.start(redHill)
        MemosSession.openMemos()
        val before = MemosSession.serverMemos(redHill).size

        // An empty message is not sent; the dialog closes.
        view<View>(R.id.create_push_memo_btn).performClick()
        // Tapping send with no text must close the dialog, post nothing and show no toast.
        Screen.settle(500)
        MemosSession.tap(activity.getString(R.string.send))
        assertFalse(MemosSession.texts().contains(activity.getString(R.string.send)))
        assertEquals(before, MemosSession.serverMemos(redHill).size)
        assertEquals(0, ShadowToast.shownToastCount())

        view<View>(R.id.create_push_memo_btn).performClick()
        Screen.settle(500)
        // The Compose text field is found by its SetText semantics action and filled through that
        // action.
        MemosSession.nodes().first { it.config.contains(SemanticsActions.SetText) }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Bit trip at 1500 m"))
        MemosSession.tap(activity.getString(R.string.send))
        Login.until { ShadowToast.shownToastCount() > 0 }
        assertEquals(activity.getString(R.string.push_memo_success), ShadowToast.getTextOfLatestToast())
        assertEquals("Bit trip at 1500 m", MemosSession.serverMemos(redHill).first())

        // Advancing the clock 70 s lets the list's delayed work run. No refresh tap is made.
        MemosSession.advance(70_000)
        Login.until { shownMemos().firstOrNull()?.message == "Bit trip at 1500 m" }
        assertEquals("Bit trip at 1500 m", shownMemos().first().message)
    }

    @Test
    fun jumpOpensTheTracesCentredOnTheMemo() {
        MemosSession.start()
        MemosSession.openMemos()
        val list = view<ListView>(android.R.id.list)
        // The memo and row at index 1 are used together, so the list's adapter order and its child
        // views must line up.
        val memo = shownMemos()[1]
        val row = list.getChildAt(1)
        val jump = row.findViewById<View>(R.id.jump_button)!!
        assertEquals(View.GONE, jump.visibility)
        // Tapping a row reveals its jump button.
        row.performClick()
        assertEquals(View.VISIBLE, jump.visibility)
        jump.performClick()

        // The longer wait covers the switch to the trace pager and the creation of its first
        // track.
        Login.until(10000) { MemosSession.all().any { it is TrackPagerFragment } && MemosSession.all().any { it is TrackFragment } }
        Screen.settle(3000)
        val track = MemosSession.all().filterIsInstance<TrackFragment>().first()
        val range = (MemosSession.field(track, "domainAxis") as Axis<*, *>).currentDisplayedRange as NumberRange
        // The centre is negated to compare it with the timestamp, with a tolerance of 5% of the
        // displayed width.
        val centre = -(range.minimum + range.maximum) / 2
        assertEquals(memo.timestamp.toDouble(), centre, (range.maximum - range.minimum) * 0.05)
        // once the move has stopped (200 ms), the chart's memos come and the memo is highlighted, with no touch
        MemosSession.advance(300)
        val overlay = MemosSession.field(track, "memosListOverlay") as MemosListOverlay
        assertTrue(Login.until { overlay.isVisible })
        assertTrue((MemosSession.field(track, "chart") as ShinobiChart).annotationsManager.annotations.isNotEmpty())
        assertTrue(Screen.texts(overlay).contains(memo.message))
    }

    @Test
    fun aTapMovesTheHighlightToTheTappedMemo() {
        MemosSession.start()
        MemosSession.openMemos()
        val list = view<ListView>(android.R.id.list)
        val first = list.getChildAt(1)
        val second = list.getChildAt(2)
        first.performClick()
        second.performClick()
        assertEquals(View.GONE, first.findViewById<View>(R.id.jump_button)!!.visibility)
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.jump_button)!!.visibility)
    }

    @Test
    fun whenTheChartStopsItsMemosShowAsCountingBubblesThatListThemOnATap() {
        // These memos are posted after login but before the well opens, so the chart loads them
        // with its first data.
        MemosSession.serverPostLater = listOf("Pumps off for connection", "Pumps back on")
        MemosSession.start()
        val track = MemosSession.all().filterIsInstance<TrackFragment>().first()
        val chart = MemosSession.field(track, "chart") as ShinobiChart

        // A short vertical drag pans the chart; the bubbles come once the axis has stopped (200 ms).
        MemosSession.drag(chart as View, 100f, 120f, 100f)
        MemosSession.advance(300)
        Login.until { chart.annotationsManager.annotations.isNotEmpty() }
        val range = (MemosSession.field(track, "domainAxis") as Axis<*, *>).currentDisplayedRange as NumberRange
        val bubble = chart.annotationsManager.annotations.first { (it.view as MemoOverlay).memoList.any { m -> m.message == "Pumps back on" } }
        val overlay = bubble.view as MemoOverlay
        // Both memos share one bubble. They are sorted because the test does not check their order
        // within it.
        assertEquals(listOf("Pumps back on", "Pumps off for connection"), overlay.memoList.map { it.message }.sortedBy { it })
        // The bubble's text1 shows how many memos it groups.
        assertEquals("2", overlay.findViewById<TextView>(R.id.text1)!!.text.toString())
        // The bubble must sit inside the axis range now shown.
        assertTrue((bubble.yValue as Double) in range.minimum..range.maximum)

        // The tap lands at the centre of the bubble, taken from its translation and size.
        MemosSession.tapAt(chart, overlay.translationX + overlay.width / 2f, overlay.translationY + overlay.height / 2f)
        val list = MemosSession.field(track, "memosListOverlay") as MemosListOverlay
        assertTrue(list.isVisible)
        assertTrue(Screen.texts(list).containsAll(listOf("Pumps off for connection", "Pumps back on")))

        // A second pan brings the same memos again: each group still has a single bubble.
        MemosSession.drag(chart as View, 100f, 110f, 100f)
        MemosSession.advance(300)
        // Equal y values would mean the second pan added a duplicate bubble.
        val places = chart.annotationsManager.annotations.map { it.yValue }
        assertEquals(places.distinct(), places)
    }

    @Test
    fun anOfflineWellOffersNoNewMemoAndAWellGoneOfflineShowsTheServersRefusal() {
        MemosSession.start(MemosSession.STONY_PLAIN)
        MemosSession.tap(activity.getString(R.string.title_memos))
        // The offline well's Memos tab shows no button for a new memo.
        assertEquals(View.GONE, view<View>(R.id.create_push_memo_btn).visibility)

        MemosSession.bus().post(WellSelectedEvent(MemosSession.well(ChartDriver.WOLF_CREEK), true))
        Screen.settle(3000)
        MemosSession.openMemos()
        // The server's copy of the well goes offline after the tab has loaded, so the button is
        // still shown and the server's refusal is what gets tested.
        MemosSession.setOnline(ChartDriver.WOLF_CREEK, false)
        try {
            view<View>(R.id.create_push_memo_btn).performClick()
            Screen.settle(500)
            MemosSession.nodes().first { it.config.contains(SemanticsActions.SetText) }
                .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Rig released"))
            MemosSession.tap(activity.getString(R.string.send))
            Login.until { ShadowToast.showedToast(activity.getString(R.string.current_well_error)) }
            assertTrue(ShadowToast.showedToast(activity.getString(R.string.current_well_error)))
            // The refused memo must not be on the server.
            assertFalse(MemosSession.serverMemos(ChartDriver.WOLF_CREEK).contains("Rig released"))
        } finally {
            // Restored in finally so the shared server keeps this well online for later tests.
            MemosSession.setOnline(ChartDriver.WOLF_CREEK, true)
        }
    }
}
