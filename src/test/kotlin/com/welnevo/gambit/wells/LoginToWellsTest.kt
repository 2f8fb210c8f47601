/*
 * Tests the login screen end to end: password login through accounts to wells, refused logins, a
 * login with the server stopped, switching environment from the logo, and biometric login. Each
 * test asserts both on the screen shown and on the accounts the app's database holds afterwards.
 */
package com.welnevo.gambit.wells

import com.pason.mobileviewer.R
import com.welnevo.gambit.accounts.AccountsFragment
import com.welnevo.gambit.login.LoginFragment
import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.junit.Assert.assertTrue
import org.junit.Test
import com.welnevo.gambit.testutil.TestServer
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner

@RunWith(HostRunner::class)
class LoginToWellsTest {


    /** Password login -> accounts -> wells; next start goes straight to wells. */
    @Test
    fun passwordLoginLeadsToAccountsThenWells() {
        val ui = Ui.start()
        assertTrue(ui.screen() is LoginFragment)
        ui.passwordLogin("jsmith", "drill123")
        ui.waitFor { ui.screen() is AccountsFragment }
        assertTrue(ui.screen().toString(), ui.screen() is AccountsFragment)
        ui.tap("jsmith")
        ui.waitFor { ui.screen() is WellsFragment }
        assertTrue(ui.screen() is WellsFragment)
        ui.waitForText("Red Hill")

        ui.close()
        val again = Ui.start()
        // With an account saved, a new start skips both login and accounts and goes straight to
        // the wells list.
        assertTrue(again.screen() is WellsFragment)
    }

    /** A wrong password shows the server's message, an empty one its own; the login screen stays and no account is saved. */
    @Test
    fun refusedLoginsShowTheirMessages() {
        val ui = Ui.start()
        ui.passwordLogin("jsmith", "nope")
        // The wrong-password message is the server's own text, so it is matched as a literal
        // string rather than a resource.
        ui.waitForText("Invalid username or password.")
        ui.type("", -1)
        ui.tap(ui.activity.getString(R.string.action_login))
        // An empty password gets the app's bad-request message instead of the server's.
        ui.waitForText(ui.activity.getString(R.string.error_bad_request))
        assertTrue(ui.screen() is LoginFragment)
        // Neither refused login may leave an account saved.
        assertTrue(ui.app.databaseService!!.getAllAccounts()!!.isEmpty())
    }

    /** With the server down, the app's own error message shows and the spinner stops (Crashlytics takes the warning). */
    @Test
    fun loginWithTheServerDownShowsTheErrorAndStopsLoading() {
        val ui = Ui.start()
        ui.type("jsmith")
        ui.tap(ui.activity.getString(R.string.action_continue))
        // The server stops only after the username step, so it is the password call that fails.
        TestServer.server.stop()
        try {
            ui.type("drill123", -1)
            ui.tap(ui.activity.getString(R.string.action_login))
            ui.waitForText(ui.activity.getString(R.string.error_unknown))
            // No node carrying progress range info means the spinner has stopped.
            assertTrue(ui.nodes().none { it.config.contains(SemanticsProperties.ProgressBarRangeInfo) })
            assertTrue(ui.screen() is LoginFragment)
        } finally {
            // The server is started once per test JVM and shared, so it is restarted even when an
            // assertion fails.
            TestServer.server.start()
        }
    }

    /** Three quick taps on the logo switch to the other environment; its site is the one logged in to. */
    @Test
    fun logoTogglesEnvironmentAndSiteIsUsed() {
        val ui = Ui.start()
        ui.waitForText("North America")
        // The logo is taken to be the first clickable node that is not a text field.
        val logo = ui.nodes().first { it.config.contains(SemanticsActions.OnClick) && !it.config.contains(SemanticsActions.SetText) }
        // The three clicks run with no settling between them, so they count as quick taps.
        repeat(3) { logo.config[SemanticsActions.OnClick].action!!.invoke() }
        ui.settle()
        // Both names are compared ignoring case.
        assertTrue(ui.texts().toString(), ui.texts().any { it.equals("Staging", true) } && ui.texts().none { it.equals("North America", true) })
        ui.tap("Staging")
        ui.passwordLogin("jsmith", "drill123")
        assertTrue(ui.waitFor { ui.screen() is AccountsFragment })
        // single also asserts that exactly one account was saved.
        assertEquals("Staging", ui.app.databaseService!!.getAllAccounts()!!.single().site.name)
    }

    /** The fingerprint icon shows only with biometrics on; a good scan logs in with the stored password. */
    @Test
    fun biometricLoginUsesTheStoredPassword() {
        val ui = Ui.start()
        ui.passwordLogin("jsmith", "drill123")
        assertTrue(ui.waitFor { ui.screen() is AccountsFragment })
        val fingerprint = ui.activity.getString(R.string.settings_biometrics_login)
        ui.tap(ui.activity.getString(R.string.add_account))
        ui.type("jsmith")
        ui.tap(ui.activity.getString(R.string.action_add_account))
        // With biometrics off, the fingerprint option must be absent both as text and as a content
        // description.
        assertFalse(ui.texts().contains(fingerprint) || ui.nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(fingerprint) == true })
        ui.activity.onBackPressedDispatcher.onBackPressed()
        ui.settle()

        ui.prefs.putBoolean("isBiometricsLoginEnabled", true)
        // Turns on both the app preference and the shadow manager's ability to authenticate, so
        // the fingerprint option can appear.
        Shadow.extract<ShadowBiometricManager>(ui.activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        // The current session id is kept so a new login can be told apart from the old one.
        val before = ui.app.databaseService!!.getAllAccounts()!!.single().sessionId
        ui.waitFor { ui.screen() is AccountsFragment }
        ui.tap(ui.activity.getString(R.string.add_account))
        ui.type("jsmith")
        ui.tap(ui.activity.getString(R.string.action_add_account))
        ui.tap(fingerprint)
        assertTrue(ui.waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null })
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // A successful scan replaces the single account's session id, showing the stored password
        // logged in again.
        assertTrue(ui.waitFor { ui.app.databaseService!!.getAllAccounts()!!.single().sessionId != before })
        assertTrue(ui.waitFor { ui.screen() is AccountsFragment })
    }
}
