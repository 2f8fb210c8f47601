package com.welnevo.gambit.alerts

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

            added += AlertsSession.addAlert("3199")
            assertFalse(AlertsSession.texts().contains("3199 m"))
            AlertsSession.pullDown()
            assertTrue(AlertsSession.texts().contains("3199 m"))
        } finally {
            added.forEach { AlertsSession.server("DELETE", "/rules/$it") }
        }
    }
}
