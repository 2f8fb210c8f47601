/*
 * Tests that accounts can be added, chosen, logged out of and deleted, checking each step both on
 * screen and in the accounts stored in the app's database.
 */
package com.welnevo.gambit.wells

import com.pason.mobileviewer.R
import com.welnevo.gambit.accounts.AccountsFragment
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
class AccountsTest {

    /**
     * Maps each stored account's name to its session id; if two accounts share a name, associate
     * keeps the later one.
     */
    private fun Ui.stored() = app.databaseService!!.getAllAccounts()!!.associate { it.name to it.sessionId }

    /** Add account, select one, log out back to accounts, restart on accounts, swipe to delete. */
    @Test
    fun addSelectLogoutAndDeleteStandardAccounts() {
        val ui = Ui.start()
        ui.passwordLogin("jsmith", "drill123")
        ui.waitFor { ui.screen() is AccountsFragment }
        ui.tap(ui.activity.getString(R.string.add_account))
        ui.passwordLogin("mlee", "rig456", R.string.action_add_account)
        assertTrue(ui.waitFor { ui.screen() is AccountsFragment && ui.texts().contains("mlee") })
        // filter keeps screen order, so this also checks that the first account is listed above
        // the second.
        assertEquals(listOf("jsmith", "mlee"), ui.texts().filter { it == "jsmith" || it == "mlee" })

        ui.tap("mlee")
        assertTrue(ui.waitFor { ui.screen() is WellsFragment })
        assertEquals("mlee", App.objectGraph!!.get(AuthService::class.java).account!!.name)

        shadowOf(ui.activity).clickMenuItem(R.id.action_logout)
        assertEquals(ui.activity.getString(R.string.logout_prompt), ui.dialogText())
        ui.answer()
        assertTrue(ui.waitFor { ui.screen() is AccountsFragment })
        assertEquals(ui.activity.getString(R.string.logged_out), ShadowToast.getTextOfLatestToast())
        // After logout the chosen account has no session id here, whether its row was removed or
        // its id cleared, while the other account keeps one.
        assertNull(ui.stored()["mlee"])
        assertTrue(ui.stored()["jsmith"] != null)

        ui.close()
        val again = Ui.start()
        assertTrue(again.screen() is AccountsFragment)
        again.swipeAndTapHiddenButton("jsmith")
        assertEquals(again.activity.getString(R.string.account_deleted), ShadowToast.getTextOfLatestToast())
        // Only the logged-out account's row is left, so logging out kept its row.
        assertEquals(setOf("mlee"), again.stored().keys)
        assertTrue(again.waitFor { !again.texts().contains("jsmith") })
    }
}
