package com.welnevo.gambit.alerts

import com.pason.mobileviewer.R
import com.welnevo.gambit.fragment.alerts.modify.ModifyAlertFragment
import com.welnevo.gambit.fragment.alerts.modify.ModifyAlertViewModel
import com.welnevo.gambit.fragment.alerts.modify.ModifyAlertViewModel.InputError
import com.welnevo.gambit.model.domain.alerts.Alert
import com.welnevo.gambit.model.domain.alerts.Condition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1500dp")
class AlertDeleteTest {

    private fun shown(text: String) = AlertsSession.texts().contains(text)

    @Test
    fun deleteThroughTheActionModeOrTheModifyScreenRemovesTheAlert() {
        AlertsSession.start()
        val first = AlertsSession.addAlert("2610")
        val second = AlertsSession.addAlert("2620")
        AlertsSession.click("Alerts")

        AlertsSession.longClick("2610 m")
        AlertsSession.clickView(R.id.action_delete_alert)
        assertFalse(AlertsSession.serverAlerts().containsKey(first))
        assertFalse(shown("2610 m"))

        AlertsSession.click("2620 m")
        AlertsSession.click("DELETE")
        assertFalse(AlertsSession.serverAlerts().containsKey(second))
        assertFalse(shown("2620 m"))
        assertTrue(shown("ADD ALERT"))
    }
}
