/*
 * Logs a user into the app Robolectric built and turns its bus- and callback-based APIs into
 * blocking calls for tests. The constructor starts the shared test server and takes DataService,
 * AuthService and the bus from the app. It registers a Recorder on the bus, logs in, saves the
 * account and makes it current. It then waits for the well list reload that follows. await removes
 * recorded events by type, while result and callback wrap single callbacks. Both wait through
 * until, which keeps the main looper running so posted work and callbacks can complete.
 */
package com.welnevo.gambit.server

import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import com.welnevo.gambit.App
import com.welnevo.gambit.events.ConfiguredBoxesEvent
import com.welnevo.gambit.events.ConfiguredTracesEvent
import com.welnevo.gambit.events.FeedbackResponseEvent
import com.welnevo.gambit.events.MemoCreatedEvent
import com.welnevo.gambit.events.MemoServiceResponseEvent
import com.welnevo.gambit.events.NewAppVersionAvailableEvent
import com.welnevo.gambit.events.AppVersionNotSupportedEvent
import com.welnevo.gambit.events.ReportDownloadedEvent
import com.welnevo.gambit.events.RetrofitError
import com.welnevo.gambit.events.TraceListEvent
import com.welnevo.gambit.events.UnitListEvent
import com.welnevo.gambit.events.WellChangedEvent
import com.welnevo.gambit.events.WellListRequestedEvent
import com.welnevo.gambit.events.WellListRequestedEvent.AutoType
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.DepthRangeResponse
import com.welnevo.gambit.model.LoginResponse
import com.welnevo.gambit.model.RealTimeDrillingData
import com.welnevo.gambit.model.Site
import com.welnevo.gambit.model.TimeRangeResponse
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.model.WellListResponse
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DataService
import com.welnevo.gambit.testutil.Screen
import com.welnevo.gambit.testutil.TestServer
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Collections

/** App's own objects from its Dagger graph, with a user logged in through DataService.login as LoginViewModel does. */
class ServerSession(user: String = "jsmith", password: String = "drill123") {
    val server = TestServer.ensureStarted()
    val app = RuntimeEnvironment.getApplication() as App
    val data: DataService = App.objectGraph!!.get(DataService::class.java)
    val auth: AuthService = App.objectGraph!!.get(AuthService::class.java)
    val bus: Bus = app.mBus!!
    /**
     * The first site of the first saved environment; with no environment or no site, construction
     * fails.
     */
    val site: Site = app.databaseService!!.getAllEnvironments()!![0].sites.first()
    /**
     * Registered before login, so the well list posted once the account is set is not missed.
     */
    val events = Recorder().also { bus.register(it) }
    val account: Account

    init {
        val (a, r) = login(user, password)
        // The server's message is the failure text; a transport error yields a null status, which
        // fails against 200.
        assertEquals(r?.message, 200, r?.status)
        // Saved to the database and then made current in AuthService.
        app.databaseService!!.saveAccount(a!!)
        auth.setAccount(a)
        account = a
        await<WellListResponse>() // the list WellListService reloads for the new account
    }

    /** The account and LoginResponse DataService.login hands to LoginViewModel (nulls on a transport error). */
    fun login(user: String, password: String): Pair<Account?, LoginResponse?> = result { done ->
        data.login(user, password, site, false, object : DataService.LoginCallBack {
            override fun onSuccess(account: Account, loginResponse: LoginResponse) = done(account to loginResponse)
            // Both values null tell the caller the request never got a response.
            override fun onError(retrofitError: RetrofitError) = done(null to null)
        })
    }

    /** The wells WellListService asks for with WellListRequestedEvent. */
    fun wells(auto: AutoType, query: String? = null): List<Well> {
        // The reply is taken as the oldest recorded WellListResponse, so one left unconsumed
        // earlier would be returned instead.
        bus.post(WellListRequestedEvent(account, 25, 0, auto, query, null))
        return await<WellListResponse>().wellList
    }

    /**
     * Throws NoSuchElementException when the ALL list lacks the GUID.
     */
    fun well(guid: String): Well = wells(AutoType.ALL).first { it.guid == guid }

    /**
     * Waits up to millis for an event of type T, then removes and returns the oldest one; if none
     * came, first throws NoSuchElementException. Both steps lock the list because iterating with
     * any and first is not covered by the synchronized list's own locking.
     */
    inline fun <reified T> await(millis: Long = 10000): T {
        until(millis) { synchronized(events.got) { events.got.any { it is T } } }
        return synchronized(events.got) { events.got.first { it is T }.also { events.got.remove(it) } } as T
    }

    /** Bus events of the kinds the services post, in arrival order. */
    class Recorder {
        /**
         * Receives events from the bus and is read by await, hence a synchronized list.
         */
        val got: MutableList<Any> = Collections.synchronizedList(mutableListOf())
        @Subscribe fun on(e: WellListResponse) { got += e }
        @Subscribe fun on(e: WellChangedEvent) { got += e }
        @Subscribe fun on(e: RetrofitError) { got += e }
        @Subscribe fun on(e: TimeRangeResponse) { got += e }
        @Subscribe fun on(e: DepthRangeResponse) { got += e }
        @Subscribe fun on(e: TraceListEvent) { got += e }
        @Subscribe fun on(e: UnitListEvent) { got += e }
        @Subscribe fun on(e: ConfiguredBoxesEvent) { got += e }
        @Subscribe fun on(e: ConfiguredTracesEvent) { got += e }
        @Subscribe fun on(e: MemoCreatedEvent) { got += e }
        @Subscribe fun on(e: MemoServiceResponseEvent) { got += e }
        @Subscribe fun on(e: ReportDownloadedEvent) { got += e }
        @Subscribe fun on(e: FeedbackResponseEvent) { got += e }
        @Subscribe fun on(e: RealTimeDrillingData) { got += e }
        @Subscribe fun on(e: NewAppVersionAvailableEvent) { got += e }
        @Subscribe fun on(e: AppVersionNotSupportedEvent) { got += e }
    }
}

/** Runs the main looper (and the background HTTP it waits on) until done() or the time is up. */
fun until(millis: Long = 10000, done: () -> Boolean): Boolean {
    // Polls in 50 ms steps of Screen.settle.
    val end = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < end) Screen.settle(50)
    // done is evaluated once more, so the result reflects the final state even when the time ran
    // out.
    return done()
}

/** Starts an asynchronous call and waits for the value its callback hands to done. */
fun <T> result(millis: Long = 10000, start: ((T) -> Unit) -> Unit): T {
    // A list rather than a nullable var, so a null value can be told from no value.
    val box = mutableListOf<T>()
    start { synchronized(box) { box += it } }
    until(millis) { synchronized(box) { box.isNotEmpty() } }
    // single throws if nothing arrived in time or if the callback ran more than once.
    return synchronized(box) { box.single() }
}

/** A Retrofit callback handing on the response (a transport failure fails the test). */
fun <T> callback(done: (Response<T>) -> Unit) = object : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) = done(response)
    // Throws AssertionError wrapping the cause instead of handing on a value.
    override fun onFailure(call: Call<T>, t: Throwable) = throw AssertionError(t)
}
