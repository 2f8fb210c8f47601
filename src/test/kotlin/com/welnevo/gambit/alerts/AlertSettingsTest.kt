package com.welnevo.gambit.alerts

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import com.pason.mobileviewer.R
import com.welnevo.gambit.testutil.TestServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1500dp")
class AlertSettingsTest {

    @Test
    fun showsTheUsersInfoTurnsNotificationsOffAndVerifiesThePhone() {
        val activity = AlertsSession.start()
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        com.welnevo.gambit.testutil.Screen.settle(1000)
        AlertsSession.clickView(R.id.link_edit_preferences)
        println("SCREEN1 " + AlertsSession.texts())
        val switch = AlertsSession.nodes().first { it.config.contains(SemanticsProperties.ToggleableState) }
        println("SWITCH " + switch.config)
        switch.config[SemanticsActions.OnClick].action!!.invoke()
        com.welnevo.gambit.testutil.Screen.settle(1000)
        println("USER " + AlertsSession.server("GET", "/userinfo"))
        AlertsSession.type("Phone number", "4035551234")
        println("SCREEN2 " + AlertsSession.texts())
        AlertsSession.click("Verify number")
        println("SCREEN3 " + AlertsSession.texts() + TestServer.server.sentSms())
        AlertsSession.type("Verification code", "000000")
        AlertsSession.click("Submit")
        println("SCREEN4 " + AlertsSession.texts())
        val code = TestServer.server.sentSms().last().takeLast(6)
        AlertsSession.type("Verification code", code)
        AlertsSession.click("Submit")
        println("SCREEN5 " + AlertsSession.texts())
        println("USER " + AlertsSession.server("GET", "/userinfo"))
    }
}
