/*
 * Runs single sign-on from end to end against the local test server. Entering the e-mail opens a
 * web view. The test acts for its sign-in page by posting the login form with a client that does
 * not follow redirects, then gives the cookie and redirect target back to the web view. A wrong
 * password must show the 403 message, and the right one must store both linked accounts with one
 * shared session. The test then switches account, re-saves a parcelled copy, refreshes the
 * identity with an extra server-side account and logs out.
 */
package com.welnevo.gambit.wells

import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pason.mobileviewer.R
import com.welnevo.gambit.App
import com.welnevo.gambit.accounts.AccountsFragment
import com.welnevo.gambit.login.LoginFragment
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.testutil.TestServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
class SsoTest {
    /**
     * Redirects are not followed, so the sign-in response's Location and Set-Cookie headers can be
     * read and handed on by hand.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()

    private fun Ui.webView(): WebView? {
        // Depth-first search of the view tree; the first WebView found is returned, or null when
        // there is none.
        fun walk(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        return walk(root)
    }
    private fun Ui.stored() = app.databaseService!!.getAllAccounts()!!.filter { it.userEmail == EMAIL }

    /** Stands in for the sign-in page: posts the form the page shows, then finishes loading where it is sent. */
    private fun Ui.signIn(password: String) {
        assertTrue(waitFor { webView() != null })
        val web = webView()!!
        val page = shadowOf(web).lastLoadedUrl
        assertTrue(page, page.contains("/datahub-web-login/sso?isMobile=true&userEmail=$EMAIL"))
        val base = page.substring(0, page.indexOf('/', 8))
        val r = http.newCall(Request.Builder().url("$base/clientapps/datahub-web-login/sso/login")
            .post(FormBody.Builder().add("email", EMAIL).add("password", password).build()).build()).execute()
        // The Location header is appended to the base, so it must be a path on the same host.
        val target = base + r.header("Location")
        // Only the name=value part of the cookie is stored; its attributes are dropped.
        r.header("Set-Cookie")?.let { CookieManager.getInstance().setCookie(target, it.substringBefore(";")) }
        // Calling the web view client's onPageFinished with the redirect target makes the app
        // react as if the page had arrived there.
        shadowOf(web).webViewClient.onPageFinished(web, target)
        settle()
    }

    private fun identityAccounts(): JsonArray {
        val data = Ui.serverData()
        // ssoIdentity is private, so it is reached by reflection. The test adds to and removes
        // from the returned array and expects the server's later answers to follow.
        val m = data.javaClass.getDeclaredMethod("ssoIdentity", String::class.java).apply { isAccessible = true }
        return (m.invoke(data, EMAIL) as JsonObject).getAsJsonArray("accounts")
    }

    /** For SSO: error page, sign-in merging accounts, switch, refresh, SSO logout. */
    @Test
    fun ssoLoginSwitchRefreshAndLogout() {
        val ui = Ui.start()
        ui.type(EMAIL)
        ui.tap(ui.activity.getString(R.string.action_continue))
        ui.signIn("wrong")
        ui.waitForText(ui.activity.getString(R.string.sso_403))

        // After the 403 page the flow starts again from the e-mail field.
        ui.type(EMAIL)
        ui.tap(ui.activity.getString(R.string.action_continue))
        ui.signIn("sso-pass")
        assertTrue(ui.waitFor { ui.screen() is AccountsFragment })
        // Sorting by name keeps the check independent of the order in which the accounts are
        // stored.
        assertEquals(listOf("jsmith" to "NORTHOPS", "mlee" to "SOUTHOPS"), ui.stored().map { it.name to it.groupName }.sortedBy { it.first })
        val firstSession = ui.stored()[0].sessionId
        assertTrue(ui.texts().toString(), ui.texts().containsAll(listOf(EMAIL, "jsmith", "mlee")))

        ui.tap("mlee")
        assertTrue(ui.waitFor { ui.screen() is WellsFragment })
        val auth = App.objectGraph!!.get(AuthService::class.java)
        assertEquals("mlee", auth.account!!.name)
        // Switching to mlee gets a new session id, which every stored account of this e-mail then
        // shares.
        assertNotEquals(firstSession, auth.account!!.sessionId)
        assertTrue(ui.stored().all { it.sessionId == auth.account!!.sessionId })
        // The account, saved again after it was parcelled (as a killed activity's state restores it), keeps its row
        val parcel = Parcel.obtain()
        auth.account!!.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        ui.app.databaseService!!.saveAccount(Account.CREATOR.createFromParcel(parcel) as Account)
        parcel.recycle()
        // Still two rows: the restored copy replaced mlee's row instead of adding a third.
        assertEquals(2, ui.stored().size)

        ui.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(ui.waitFor { ui.screen() is AccountsFragment })
        // The finally block takes the added account off again even if the wait fails, so the
        // shared server data is left as it was found.
        identityAccounts().add(1003)
        try {
            ui.tap(EMAIL) // refresh the group
            ui.waitForText("pending")
        } finally {
            identityAccounts().remove(identityAccounts().size() - 1)
        }

        ui.tap("jsmith")
        assertTrue(ui.waitFor { ui.screen() is WellsFragment })
        val session = auth.account!!.sessionId
        shadowOf(ui.activity).clickMenuItem(R.id.action_logout)
        ui.answer()
        assertTrue(ui.waitFor { ui.screen() is AccountsFragment })
        // Logging out clears the session of every account under this e-mail, not only jsmith's.
        assertTrue(ui.stored().all { it.sessionId == null })
        val base = TestServer.server.baseUrl().trimEnd('/')
        // Polled until the old session cookie gets 401 from the account list, which allows for the
        // logout reaching the server after the screen has changed.
        assertTrue(ui.waitFor {
            http.newCall(Request.Builder().url("$base/mobile_api/sso/account/list").header("Cookie", "datahub_SID=$session").build())
                .execute().use { it.code } == 401
        })

        ui.tap("mlee") // no session any more: back to login for this e-mail
        assertEquals(ui.activity.getString(R.string.sso_session_error), ShadowToast.getTextOfLatestToast())
        assertTrue(ui.waitFor { ui.screen() is LoginFragment })
    }

    companion object {
        const val EMAIL = "ops@example.com"
    }
}
