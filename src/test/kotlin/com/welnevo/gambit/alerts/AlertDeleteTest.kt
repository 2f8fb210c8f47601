/*
 * Adds two alerts on the server. One is removed through the list's long-press action mode and the
 * other through the DELETE button of its modify screen, and each must be gone from both the server
 * and the screen.
 */
package com.welnevo.gambit.alerts

import com.pason.mobileviewer.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(qualifiers = "w400dp-h1500dp")
class AlertDeleteTest {

    @Test
    fun deleteThroughTheActionModeOrTheModifyScreenRemovesTheAlert() {
        AlertsSession.start()
        val first = AlertsSession.addAlert("2610")
        val second = AlertsSession.addAlert("2620")
        AlertsSession.click("Alerts")

        AlertsSession.longClick("2610 m")
        AlertsSession.clickView(R.id.action_delete_alert)
        assertFalse(AlertsSession.serverAlerts().containsKey(first))
        assertFalse(AlertsSession.shown("2610 m"))

        AlertsSession.click("2620 m")
        AlertsSession.click("DELETE")
        assertFalse(AlertsSession.serverAlerts().containsKey(second))
        assertFalse(AlertsSession.shown("2620 m"))
        // After the modify screen's delete, the list screen with its ADD ALERT button is shown
        // again.
        assertTrue(AlertsSession.shown("ADD ALERT"))
    }
}
