/*
 * Logs in as jsmith, opens that account's well list, then posts error events straight onto the
 * app's event bus instead of making real requests fail. The same host-lookup failure is posted
 * twice and must give two different toasts, because before the second post the shadowed telephony
 * service is set to report roaming. The session is then ended on the server's side, so the next
 * well-list refresh gets a 401, which must lead back to login with the session-error toast.
 */
package com.welnevo.gambit.wells

import android.telephony.TelephonyManager
import com.pason.mobileviewer.R
import com.welnevo.gambit.App
import com.welnevo.gambit.events.RefreshWellListEvent
import com.welnevo.gambit.events.RetrofitError
import com.welnevo.gambit.login.LoginFragment
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.testutil.TestServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.UnknownHostException

@RunWith(HostRunner::class)
class SessionErrorsTest {

    /** Host-lookup and roaming errors toast; a session the server has ended (401) logs out to login. */
    @Test
    fun networkErrorsToastAndA401LogsOut() {
        val ui = Ui.start()
        ui.passwordLogin("jsmith", "drill123")
        ui.waitForText("jsmith")
        ui.tap("jsmith")
        ui.waitFor { ui.screen() is WellsFragment }
        val bus = ui.app.mBus!!

        bus.post(RetrofitError(null, UnknownHostException("datahub.example.com")))
        assertEquals(ui.activity.getString(R.string.error_host_lookup_failed), ShadowToast.getTextOfLatestToast())
        shadowOf(ui.activity.getSystemService(TelephonyManager::class.java)).setIsNetworkRoaming(true)
        bus.post(RetrofitError(null, UnknownHostException("datahub.example.com")))
        assertEquals(ui.activity.getString(R.string.network_error_roaming), ShadowToast.getTextOfLatestToast())

        // A separate client sends the app's own current session id as the cookie, so the logout
        // ends exactly the session the app holds.
        val session = App.objectGraph!!.get(AuthService::class.java).account!!.sessionId
        OkHttpClient().newCall(Request.Builder().url(TestServer.server.baseUrl().trimEnd('/') + "/v1/logout")
            .header("Cookie", "datahub_SID=$session").build()).execute().close() // the server ends the session
        bus.post(RefreshWellListEvent())
        assertTrue(ui.waitFor { ui.screen() is LoginFragment })
        assertEquals(ui.activity.getString(R.string.sso_session_error), ShadowToast.getTextOfLatestToast())
        // single() also checks that exactly one account is stored, and that account's session id
        // must be cleared.
        assertNull(ui.app.databaseService!!.getAllAccounts()!!.single().sessionId)
    }
}
