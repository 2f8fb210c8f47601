/*
 * Tests opening a well from a view link: the tabs it lands on, which tabs appear for a user
 * without the alerts flag, and the error shown for a well GUID the server has no well for.
 */
package com.welnevo.gambit.wells

import android.content.Intent
import android.net.Uri
import com.pason.mobileviewer.R
import com.welnevo.gambit.fragment.MemosFragment
import com.welnevo.gambit.fragment.TrackPagerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner

@RunWith(HostRunner::class)
class DeepLinkTest {
    /**
     * The well GUID goes in the wellGuid query parameter of a VIEW intent.
     */
    private fun link(guid: String) = Ui.start(Intent(Intent.ACTION_VIEW, Uri.parse("https://datahub.example.com/well?wellGuid=$guid")))

    /** A well link opens the well on Traces, the tab bar without Alerts for a user whose flag is off. */
    @Test
    fun wellLinksAndTheTabBar() {
        // A first start logs in and picks the account, so the start by link below begins with that
        // account saved.
        val first = Ui.start()
        first.passwordLogin("mlee", "rig456")
        first.waitForText("mlee")
        first.tap("mlee")
        first.waitFor { first.screen() is WellsFragment }
        first.close()

        val ui = link("9f1c5b72-6d3e-4e21-b8a4-7d2f0e5c3333") // Dry Fork: not in the Active list
        // Opening by link is given up to 15000 ms to reach the well's pager.
        assertTrue(ui.waitFor(15000) { ui.screen() is TrackPagerFragment })
        ui.waitForText(ui.activity.getString(R.string.title_traces))
        val tabs = listOf(R.string.title_traces, R.string.title_boxes, R.string.title_memos, R.string.title_reports, R.string.title_surveys)
            .map { ui.activity.getString(it) }
        assertTrue(ui.texts().toString(), ui.texts().containsAll(tabs))
        assertFalse(ui.texts().contains(ui.activity.getString(R.string.title_alerts)))
        ui.tap(ui.activity.getString(R.string.title_memos))
        assertTrue(ui.waitFor { ui.screen() is MemosFragment })

        ui.close()
        // The error dialog is expected for this GUID, and the wells list should stay on screen
        // behind it.
        val unknown = link("00000000-0000-0000-0000-000000000000")
        assertTrue(unknown.waitFor(15000) { unknown.dialogText() == unknown.activity.getString(R.string.no_deeplink_well_error) })
        assertEquals(true, unknown.screen() is WellsFragment)
    }
}
