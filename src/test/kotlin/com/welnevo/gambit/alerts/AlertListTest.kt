/*
 * Checks the selected well's alert list against the server. The alerts of AlertListViewModel must
 * follow the server's rule ids sorted as strings, and each must show its first condition's value
 * and unit. An alert added after the list has loaded stays hidden until a pull to refresh, whose
 * indicator must be drawn over the rows. Every added alert is deleted in finally.
 */
package com.welnevo.gambit.alerts

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.welnevo.gambit.fragment.alerts.list.AlertListFragment
import com.welnevo.gambit.fragment.alerts.list.AlertListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class AlertListTest {

    @Test
    fun theWellsAlertsAreSortedByRuleIdAndPullToRefreshReloadsThem() {
        val activity = AlertsSession.start()
        // ten more alerts, so the rule ids run past 9 and the server's order is not the app's
        val added = (0 until 10).map { AlertsSession.addAlert("${3100 + it}") }.toMutableList()
        try {
            AlertsSession.click("Alerts")
            val shown = AlertsSession.viewModel<AlertListFragment, AlertListViewModel>(activity).uiState.value!!.alerts
            val server = AlertsSession.serverAlerts()
            assertEquals(server.keys.sorted(), shown.map { it.alertId })
            assertEquals(shown.map { server[it.alertId] }, shown.map { it.conditions[0].let { c -> c.value + " " + c.units } })
            assertTrue(AlertsSession.texts().containsAll(listOf("Hole Depth", "3100 m", "3109 m")))

            // Added straight on the server, so the open list does not know of it yet.
            added += AlertsSession.addAlert("3199")
            assertFalse(AlertsSession.texts().contains("3199 m"))
            // the pulled indicator is drawn over the alerts, not under them
            var indicator = 0
            // pullDown drags from y 20 to 820 in twenty moves of 40 pixels and runs this lambda
            // before lifting.
            AlertsSession.pullDown { list ->
                val bitmap = Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)
                list.draw(Canvas(bitmap))
                // the top half: the alerts, above the orange add button
                val pixels = IntArray(list.width * list.height / 2).also { bitmap.getPixels(it, 0, list.width, 0, 0, list.width, list.height / 2) }
                // A pixel counts when red exceeds blue by more than 100: red 255 with blue 40
                // counts, red 200 with blue 150 does not.
                indicator = pixels.count { Color.red(it) - Color.blue(it) > 100 } // the orange arrow
            }
            assertTrue("$indicator", indicator > 60)
            assertTrue(AlertsSession.texts().contains("3199 m"))
        } finally {
            added.forEach { AlertsSession.server("DELETE", "/rules/$it") }
        }
    }
}
