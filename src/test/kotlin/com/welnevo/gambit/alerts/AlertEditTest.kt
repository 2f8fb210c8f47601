/*
 * Tests creating alerts in two ways. Through the UI, the modify screen offers only the Hole Depth
 * trace with the units m and ft, refuses to save without a value, and then posts the alert.
 * Directly on ModifyAlertViewModel, a condition with no type, value or unit yields all three input
 * errors. In both cases the server's alerts are compared before and after, so a refused save is
 * shown to post nothing.
 */
package com.welnevo.gambit.alerts

import com.pason.mobileviewer.R
import com.welnevo.gambit.fragment.alerts.modify.ModifyAlertFragment
import com.welnevo.gambit.fragment.alerts.modify.ModifyAlertViewModel
import com.welnevo.gambit.fragment.alerts.modify.ModifyAlertViewModel.InputError
import com.welnevo.gambit.model.domain.alerts.Alert
import com.welnevo.gambit.model.domain.alerts.Condition
import com.welnevo.gambit.testutil.Login
import com.welnevo.gambit.testutil.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(qualifiers = "w400dp-h1500dp")
class AlertEditTest {

    @Test
    fun createOffersTheDepthTracesWithTheirUnitsAndPostsTheAlert() {
        val activity = AlertsSession.start()
        AlertsSession.click("Alerts")
        val before = AlertsSession.serverAlerts()
        AlertsSession.click("ADD ALERT")

        // The state is read from the view model owned by the shown ModifyAlertFragment, not from
        // the screen.
        val state = AlertsSession.viewModel<ModifyAlertFragment, ModifyAlertViewModel>(activity).uiState.value!!
        assertEquals(listOf("Hole Depth"), state.traces.map { it.longName })
        AlertsSession.click("Unit")
        assertTrue(AlertsSession.texts().containsAll(listOf("m", "ft")))
        assertFalse(AlertsSession.shown("m/h"))
        AlertsSession.click("ft")

        AlertsSession.click("SAVE")
        assertTrue(AlertsSession.shown(activity.getString(R.string.error_alert_needs_value)))
        assertEquals(before, AlertsSession.serverAlerts())

        AlertsSession.type("Value", "2450")
        AlertsSession.click("SAVE")
        // Subtracting the earlier keys leaves only the new alert, e.g. one entry mapping its rule
        // id to "2450 ft"; single() then fails if more than one was added.
        val added = AlertsSession.serverAlerts() - before.keys
        assertEquals(listOf("2450 ft"), added.values.toList())
        assertTrue(AlertsSession.shown("2450 ft"))
        AlertsSession.server("DELETE", "/rules/${added.keys.single()}")
    }

    @Test
    fun aConditionWithoutTypeValueOrUnitIsRefused() {
        AlertsSession.start()
        val before = AlertsSession.serverAlerts()
        val model = ModifyAlertViewModel()
        model.initialize(com.welnevo.gambit.fragment.alerts.modify.ModifyAlertMode.CREATE,
            Alert(false, true, conditions = listOf(Condition("", "", ""))), AlertsSession.well!!)
        // Waits until initialize has filled the conditions, so the confirm runs on the initialized
        // state.
        Login.until { model.uiState.value!!.conditions.isNotEmpty() }
        model.onConfirmClick()
        Screen.settle(1000)
        // Index 0 is the error of the first and only condition.
        assertEquals(InputError(R.string.error_alert_needs_type, R.string.error_alert_needs_value, R.string.error_alert_needs_unit),
            model.uiState.value!!.inputErrors[0])
        assertEquals(before, AlertsSession.serverAlerts())
    }
}
