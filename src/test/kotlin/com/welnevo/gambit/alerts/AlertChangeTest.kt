/*
 * Checks that an alert's value can be changed through both edit paths of the alert list: a tap on
 * the row, and the long-press action mode's edit item. It also checks that an edit typed before
 * the activity is stopped is the one saved after the restart. Each change is read back from the
 * server and from the screen, and the alert is deleted at the end.
 */
package com.welnevo.gambit.alerts

import com.pason.mobileviewer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import com.welnevo.gambit.testutil.Screen
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(qualifiers = "w400dp-h1500dp")
class AlertChangeTest {

    @Test
    fun editThroughARowOrTheActionModePutsTheChange() {
        AlertsSession.start()
        val id = AlertsSession.addAlert("2510")
        AlertsSession.click("Alerts")

        AlertsSession.click("2510 m")
        AlertsSession.type("Value", "2520")
        AlertsSession.click("SAVE")
        assertEquals("2520 m", AlertsSession.serverAlerts()[id])
        assertTrue(AlertsSession.shown("2520 m"))

        AlertsSession.longClick("2520 m")
        AlertsSession.clickView(R.id.action_edit_alert)
        AlertsSession.type("Value", "2530")
        AlertsSession.click("SAVE")
        assertEquals("2530 m", AlertsSession.serverAlerts()[id])
        assertTrue(AlertsSession.shown("2530 m"))

        // an edit made before the app went to the background is the one saved once it is back
        AlertsSession.click("2530 m")
        AlertsSession.type("Value", "2540")
        // The controller takes the activity through pause and stop, then restart and resume, while
        // the modify screen still holds the typed 2540.
        AlertsSession.controller.pause().stop()
        Screen.settle(500)
        AlertsSession.controller.restart().resume()
        Screen.settle(1000)
        AlertsSession.click("SAVE")
        assertEquals("2540 m", AlertsSession.serverAlerts()[id])
        assertTrue(AlertsSession.shown("2540 m"))
        AlertsSession.server("DELETE", "/rules/$id")
    }
}
