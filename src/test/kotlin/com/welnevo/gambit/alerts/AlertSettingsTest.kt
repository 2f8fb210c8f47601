/*
 * Drives the alert settings screen, reached through the Alerts tab's settings menu and the
 * edit-preferences link. The screen shows the user's details from the server, and its switch turns
 * notifications off on the server. A phone number is verified through an SMS code that the test
 * server records: a wrong code is refused first, then the right one verifies. The finally block
 * PATCHes the number and the notification setting back for later tests.
 */
package com.welnevo.gambit.alerts

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import com.google.gson.JsonParser
import com.pason.mobileviewer.R
import com.welnevo.gambit.testutil.Screen
import com.welnevo.gambit.testutil.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(qualifiers = "w400dp-h1500dp")
class AlertSettingsTest {

    /**
     * Reads the user as the server holds it, through the session's own call rather than the app.
     */
    private fun user() = JsonParser.parseString(AlertsSession.server("GET", "/userinfo")).asJsonObject
    /**
     * single() fails unless exactly one node on screen has a toggle state.
     */
    private fun notificationsSwitch() = AlertsSession.nodes().single { it.config.contains(SemanticsProperties.ToggleableState) }

    @Test
    fun showsTheUsersInfoTurnsNotificationsOffAndVerifiesThePhoneNumber() {
        val activity = AlertsSession.start()
        try {
            AlertsSession.click("Alerts")
            shadowOf(activity).clickMenuItem(R.id.action_settings)
            Screen.settle(1000)
            AlertsSession.clickView(R.id.link_edit_preferences)
            assertTrue(AlertsSession.texts().containsAll(listOf("jsmith@example.com", "+1 (403) 555-0123")))

            assertEquals(ToggleableState.On, notificationsSwitch().config[SemanticsProperties.ToggleableState])
            notificationsSwitch().config[SemanticsActions.OnClick].action!!.invoke()
            Screen.settle(1000)
            assertEquals(ToggleableState.Off, notificationsSwitch().config[SemanticsProperties.ToggleableState])
            assertTrue(user()["notificationsDisabled"].asBoolean)

            AlertsSession.type(activity.getString(R.string.phone_number), "4035551234")
            AlertsSession.click(activity.getString(R.string.verify_number))
            val sms = TestServer.server.sentSms().last()
            // The recorded SMS begins with the number the server was given, here the ten typed
            // digits with a leading 1, then a colon.
            assertTrue(sms, sms.startsWith("14035551234:"))

            // The verification code is the last six characters of the message.
            val code = sms.takeLast(6)
            // Picks a code that must differ from the real one: 000001 if the real one is 000000,
            // else 000000.
            AlertsSession.type(activity.getString(R.string.verification_code), if (code == "000000") "000001" else "000000")
            AlertsSession.click(activity.getString(R.string.submit))
            assertTrue(AlertsSession.texts().contains(activity.getString(R.string.error_sms_code_invalid)))
            assertFalse(user()["hasVerifiedMobileNumber"].asBoolean)

            AlertsSession.type(activity.getString(R.string.verification_code), code)
            AlertsSession.click(activity.getString(R.string.submit))
            assertTrue(user()["hasVerifiedMobileNumber"].asBoolean)
            val shown = AlertsSession.texts()
            assertTrue(shown.toString(), shown.containsAll(listOf("+1 (403) 555-1234", activity.getString(R.string.verified))))
            assertFalse(shown.contains(activity.getString(R.string.error_sms_code_invalid)))

            // the verified number typed again with its country digit 1 keeps its ten digits and shows as verified
            AlertsSession.type(activity.getString(R.string.phone_number), "14035551234")
            // Typing the number with its leading 1 must not change the shown number or drop the
            // verified mark.
            assertTrue(AlertsSession.texts().containsAll(listOf("+1 (403) 555-1234", activity.getString(R.string.verified))))
        } finally {
            AlertsSession.server("PATCH", "/userinfo",
                """{"requestType":["sms","disableNotification"],"sms":"4035550123","disableNotification":false}""")
        }
    }
}
