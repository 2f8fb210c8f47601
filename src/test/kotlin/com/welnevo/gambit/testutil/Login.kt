package com.welnevo.gambit.testutil

import com.squareup.otto.Subscribe
import com.welnevo.gambit.App
import com.welnevo.gambit.events.RetrofitError
import com.welnevo.gambit.events.WellListRequestedEvent
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.LoginResponse
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.model.WellListResponse
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DataService
import org.robolectric.RuntimeEnvironment

/** Logs a user in through DataService as LoginViewModel does, and finds a well as WellsFragment's list does. */
object Login {

    /** The account the stand-in server gives [user], saved and made current as after a login. */
    fun account(user: String = "jsmith", password: String = "drill123", remember: Boolean = false): Account {
        TestServer.ensureStarted()
        val app = RuntimeEnvironment.getApplication() as App
        val site = app.databaseService!!.getAllEnvironments()!!.first().sites.first()
        var account: Account? = null
        App.objectGraph!!.get(DataService::class.java).login(user, password, site, remember, object : DataService.LoginCallBack {
            override fun onSuccess(a: Account, loginResponse: LoginResponse) {
                app.databaseService!!.saveAccount(a)
                App.objectGraph!!.get(AuthService::class.java).setAccount(a)
                account = a
            }
            override fun onError(error: RetrofitError) {}
        })
        until { account != null }
        return account ?: throw AssertionError("$user did not log in")
    }

    /** The well with [guid] in the list that WellListService hands out for [account]. */
    fun well(account: Account, guid: String): Well {
        val bus = (RuntimeEnvironment.getApplication() as App).mBus!!
        var wells: List<Well>? = null
        val listener = object {
            @Subscribe fun onWells(e: WellListResponse) { wells = e.wellList }
        }
        bus.register(listener)
        bus.post(WellListRequestedEvent(account, 25, 0, WellListRequestedEvent.AutoType.ALL, null, null))
        until { wells != null }
        bus.unregister(listener)
        return wells!!.first { it.guid == guid }
    }

    /** Settles the screen until [done] or the time is up; whether it is done. */
    fun until(millis: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) Screen.settle(100)
        return done()
    }
}
