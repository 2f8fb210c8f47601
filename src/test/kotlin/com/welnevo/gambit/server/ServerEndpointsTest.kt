/*
 * Exercises the server's endpoints end to end through the app's real services and checks what each
 * call returns. Each test builds a ServerSession, which logs in and records bus events, then
 * either posts a bus event or calls a DataService method. It then takes the matching reply with
 * await, or wraps a callback-style call in result to get its value as a blocking call. Suspending
 * services (alerts, user info, surveys) run inside runBlocking. Where a test changes state the
 * server keeps, it either undoes it, clears it first, or compares against a count or value read at
 * the start.
 */
package com.welnevo.gambit.server

import com.welnevo.gambit.App
import com.welnevo.gambit.chart.ChartDriver
import com.welnevo.gambit.events.AppVersionNotSupportedEvent
import com.welnevo.gambit.events.ConfiguredBoxesEvent
import com.welnevo.gambit.events.ConfiguredTracesEvent
import com.welnevo.gambit.events.FeedbackResponseEvent
import com.welnevo.gambit.events.HistoricalDataRequestedEvent
import com.welnevo.gambit.events.MemoCreatedEvent
import com.welnevo.gambit.events.MemoServiceResponseEvent
import com.welnevo.gambit.events.NewAppVersionAvailableEvent
import com.welnevo.gambit.events.ReportDownloadedEvent
import com.welnevo.gambit.events.RetrofitError
import com.welnevo.gambit.events.TogglePinnedRequest
import com.welnevo.gambit.events.TraceListEvent
import com.welnevo.gambit.events.UnitListEvent
import com.welnevo.gambit.events.WellChangedEvent
import com.welnevo.gambit.events.WellListRequestedEvent
import com.welnevo.gambit.events.WellListRequestedEvent.AutoType
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.DepthRangeResponse
import com.welnevo.gambit.model.FeedbackType
import com.welnevo.gambit.model.RealTimeDrillingData
import com.welnevo.gambit.model.ReportConfiguration
import com.welnevo.gambit.model.TimeRangeResponse
import com.welnevo.gambit.model.api.analytics.feedback.Data
import com.welnevo.gambit.model.api.analytics.feedback.FeedbackRequest
import com.welnevo.gambit.model.api.analytics.feedback.Property
import com.welnevo.gambit.model.api.auth.LoginErrorType
import com.welnevo.gambit.model.api.auth.SSOLoginResponse
import com.welnevo.gambit.model.api.depthdata.response.DepthDataResponseV2
import com.welnevo.gambit.model.api.timedata.response.TimeDataResponseV2
import com.welnevo.gambit.model.domain.alerts.Alert
import com.welnevo.gambit.model.domain.alerts.Condition
import com.welnevo.gambit.services.AlertsService
import com.welnevo.gambit.services.CurrentVersionProvider
import com.welnevo.gambit.services.DataService
import com.welnevo.gambit.services.ForceUpdateService
import com.welnevo.gambit.services.IntervalRequest
import com.welnevo.gambit.services.UnauthorizedException
import com.welnevo.gambit.services.UserInfoService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner

/** Each endpoint group of the stand-in server, called through the app's own services as App's graph builds them. */
@RunWith(HostRunner::class)
class ServerEndpointsTest {
    /**
     * Well GUID used wherever a test needs trace lists, time or depth data, surveys, reports or
     * live data.
     */
    private val wolf = ChartDriver.WOLF_CREEK
    /**
     * Well GUID on which a memo post is expected to succeed.
     */
    private val red = "5c2e7f14-93ab-4d0e-b6f1-8e4a2b1d1185"
    /**
     * Well GUID on which the server refuses a memo post with 422.
     */
    private val stony = "d7b84c31-2e5f-4a96-8c0d-6b1e9f3a2207"

    /**
     * Typed Any because the answer is either the SSOLoginResponse or the LoginErrorType, whichever
     * callback fires; result blocks until one of them does.
     */
    private fun sso(s: ServerSession, sid: String?): Any = result { done ->
        s.data.getSsoAccounts(s.site, sid, object : DataService.SSOLoginCallBack {
            override fun onSuccess(ssoLoginResponse: SSOLoginResponse) = done(ssoLoginResponse)
            override fun onError(loginErrorType: LoginErrorType) = done(loginErrorType)
        })
    }

    /**
     * A good password yields a non-empty session id, a wrong one 401, the pending user 403; SSO
     * lookup with a live session lists the user, and with an unknown session id yields
     * SessionExpired.
     */
    @Test
    fun loginGivesASessionElseTheServersRefusal() {
        val s = ServerSession()
        assertTrue(s.account.sessionId.isNotEmpty())
        // .second is the LoginResponse; after a transport error it is null and the !! fails the
        // test.
        assertEquals(401, s.login("jsmith", "wrong").second!!.status)
        assertEquals(403, s.login("pending", "pending789").second!!.status)
        assertEquals(listOf("jsmith"), (sso(s, s.account.sessionId) as SSOLoginResponse).accounts.map { it.userName })
        assertEquals(LoginErrorType.SessionExpired, sso(s, "expired"))
    }

    @Test
    fun wellListFiltersSearchesPinsAndRefusesAnUnknownSession() {
        val s = ServerSession()
        val all = s.wells(AutoType.ALL)
        val names = all.map { it.name }
        // The whole list goes into the failure message; containsAll keeps the check independent of
        // other wells, while Dry Fork must not appear at all.
        assertTrue(names.toString(), names.containsAll(listOf("Wolf Creek 7-22", "Stony Plain 2-07")) && "Dry Fork 33-3" !in names)
        // The lowercase query still matches "Red Hill 11-85", and nothing else.
        assertEquals(listOf("Red Hill 11-85"), s.wells(AutoType.ALL, "red hill").map { it.name })
        val active = s.wells(AutoType.ACTIVE).map { it.name }
        assertTrue(active.toString(), "Wolf Creek 7-22" in active && "Stony Plain 2-07" !in active)

        // Shadows the class-level GUID: here red is the Well object taken from the ALL list.
        val red = all.first { it.name == "Red Hill 11-85" }
        // Pin state is read rather than assumed, and the two toggles below leave it as it was
        // found.
        val wasPinned = red.isPinned
        s.bus.post(TogglePinnedRequest(red))
        // The toggle is answered with WellChangedEvent carrying the updated well, and the PINNED
        // list must agree with it.
        assertEquals(!wasPinned, s.await<WellChangedEvent>().well.isPinned)
        assertEquals(!wasPinned, s.wells(AutoType.PINNED).any { it.guid == red.guid })
        s.bus.post(TogglePinnedRequest(red))
        assertEquals(wasPinned, s.await<WellChangedEvent>().well.isPinned)

        // A session the server no longer knows: 401, which the app turns into UnauthorizedException (then logs out).
        s.auth.setAccount(Account("jsmith", null, s.site, "expired", null, ArrayList()))
        s.bus.post(WellListRequestedEvent(s.account, 25, 0, AutoType.ALL, null, null))
        assertTrue(s.await<RetrofitError>().t is UnauthorizedException)
    }

    /**
     * Loads the trace and unit lists, then the time and depth ranges, and requests data inside
     * each range to check its shape and bounds.
     */
    @Test
    fun timeAndDepthDataOfARecordingWell() {
        val s = ServerSession()
        val well = s.well(wolf)
        // loadTraceList answers on the bus; await removes the event, so a later await sees a fresh
        // one.
        s.data.loadTraceList(s.account, well)
        assertTrue(s.await<TraceListEvent>().traceList!!.any { it.varPath == "Drilling.Depth" })
        // jsmith's interpolateTVD flag, read from the feature-flag proxy, adds the TVD trace
        assertTrue(until { s.data.loadTraceList(s.account, well); s.await<TraceListEvent>().traceList!!.any { it.varPath == "Drilling.Interpolated.TVD" } })
        s.data.loadUnitList(s.account, well)
        assertTrue(s.await<UnitListEvent>().unitList.any { it.unitId == "m" })

        s.data.loadTimeRange(well)
        val range = s.await<TimeRangeResponse>()
        assertTrue(range.start < range.end)
        // The window ends at the range end and starts 3600000 before it; the same bounds go into
        // IntervalRequest, and every returned time point must fall inside them.
        val asked = HistoricalDataRequestedEvent(range.end - 3600000, range.end, 60000.0, IntervalRequest(range.end - 3600000, range.end))
        // result plus callback turn the enqueued Retrofit call into a blocking one; a transport
        // failure makes onFailure throw AssertionError.
        val time = result<retrofit2.Response<TimeDataResponseV2>> { s.data.requestTimeData(wolf, listOf("Drilling.Depth"), asked, callback(it)) }
        val section = time.body()!!.sections.single()
        assertEquals("Drilling.Depth", section.channels.single().channelId)
        assertTrue(section.timePoints!!.values.size > 30)
        assertTrue(section.timePoints!!.values.all { it >= asked.requestStart && it <= asked.requestEnd })
        // Each channel value pairs with one time point, so the two counts must match.
        assertEquals(section.timePoints!!.values.size, section.channels[0].values.size)

        s.data.loadDepthRange(well)
        val depths = s.await<DepthRangeResponse>()
        // Asks for the whole reported depth range, with 1.0 as the third argument.
        val byDepth = HistoricalDataRequestedEvent(depths.start, depths.end, 1.0, IntervalRequest(depths.start, depths.end))
        val depth = result<retrofit2.Response<DepthDataResponseV2>> { s.data.requestDepthData(wolf, listOf("Drilling.Depth"), byDepth, callback(it)) }
        val dv = depth.body()!!.sections.single().domainValues.values.toList()
        // More than 10 depths, strictly increasing, and the last at most one past the reported
        // range end.
        assertTrue(dv.size > 10 && dv.zipWithNext().all { (a, b) -> a < b } && dv.last() <= depths.end + 1)
    }

    /**
     * With both user objects deleted the account store answers 404. Opening a chart session must
     * then post the data hub's boxes and write them back to the store.
     */
    @Test
    fun userObjectsFallBackToTheDataHubOn404AndAreThenStored() {
        val s = ServerSession()
        val well = s.well(wolf)
        val sid = s.account.sessionId
        val store = s.data.getAccountService(s.account)
        // Deleting first makes the 404 fallback run whatever earlier tests stored.
        for (type in listOf("configuredBoxes", "selectedTraceTemplate")) store.deleteUserObject(sid, "android.userSettings.$type").execute()
        assertEquals(404, store.getUserConfiguredBoxes(sid).execute().code())

        App.mainModule.createChartSession(well) // as MainActivity does for WellSelectedEvent
        val hubBoxes = s.data.getDataHubService(s.account).getConfiguredBoxes().execute().body()!!
        assertEquals(hubBoxes.map { it.traceVarPath }, s.await<ConfiguredBoxesEvent>().configuredBoxes.map { it.traceVarPath })
        assertTrue(s.await<ConfiguredTracesEvent>().configuredTraces.isNotEmpty())
        // The write-back is asynchronous, so poll until the store answers 200.
        assertTrue(until { store.getUserConfiguredBoxes(sid).execute().code() == 200 })
        assertEquals(hubBoxes.size, store.getUserConfiguredBoxes(sid).execute().body()!!.size)
        assertEquals(200, store.getUserSelectedTraceTemplate(sid).execute().code())
        // Pairs with createChartSession above.
        App.mainModule.destroyChartSession()
    }

    @Test
    fun memosArePostedAndListedNewestFirstOnlyOnActiveWells() {
        val s = ServerSession()
        // nanoTime makes the message unique, so first() can only match this post.
        val text = "Circulating bottoms up " + System.nanoTime()
        s.data.postMemo(s.account, red, text)
        s.await<MemoCreatedEvent>()
        // Sorted by "time", with the newest first, so the memo just posted must head the list.
        s.data.loadMemos(s.account, red, "time", null, null, 25, false)
        assertEquals(text, s.await<MemoServiceResponseEvent>().memoList.first().message)

        s.data.postMemo(s.account, stony, "Rig released")
        // The refusal arrives as RetrofitError carrying the HTTP response.
        assertEquals(422, s.await<RetrofitError>().response!!.code)
    }

    /**
     * createAlert and updateAlert return the stored alert or null. deleteAlert returns whether it
     * worked, and getAlerts reflects each change.
     */
    @Test
    fun alertsAreCreatedListedUpdatedAndDeleted() = runBlocking {
        val s = ServerSession()
        val well = s.well(wolf)
        val alerts = App.objectGraph!!.get(AlertsService::class.java)
        // The !! fails the test if creation returns null.
        val created = alerts.createAlert(Alert(true, false, conditions = listOf(Condition("Drilling.Depth", "2500", "m"))), well)!!
        assertTrue(alerts.getAlerts(well).any { it.alertId == created.alertId })
        val updated = alerts.updateAlert(created.copy(conditions = listOf(Condition("Drilling.Depth", "2600", "m"))))!!
        assertEquals("2600", updated.conditions.single().value)
        assertTrue(alerts.deleteAlert(created))
        assertFalse(alerts.getAlerts(well).any { it.alertId == created.alertId })
        // A non-numeric threshold is refused with null rather than an exception.
        assertNull(alerts.createAlert(Alert(true, false, conditions = listOf(Condition("Drilling.Depth", "deep", "m"))), well))
    }

    /**
     * The phone only counts as verified after the code the server sent is submitted. A wrong code
     * leaves it unverified.
     */
    @Test
    fun userInfoPhoneIsVerifiedOnlyWithTheSentCode() = runBlocking {
        val s = ServerSession("mlee", "rig456")
        val info = App.objectGraph!!.get(UserInfoService::class.java)
        assertEquals("mlee@example.com", info.getUserInfo()!!.email)
        assertTrue(info.updatePhoneNumber("7135550188"))
        val uuid = info.requestSmsVerificationCode()!!
        // The server records every SMS it sends; the code is the last six characters of the latest
        // one sent to this number.
        val code = s.server.sentSms().last { it.startsWith("7135550188") }.takeLast(6)
        // The submitted code always differs from the real one: 000000, or 111111 when the real
        // code is 000000.
        assertFalse(info.submitSmsVerificationCode(uuid, if (code == "000000") "111111" else "000000"))
        assertFalse(info.getUserInfo()!!.hasVerifiedMobileNumber)
        assertTrue(info.submitSmsVerificationCode(uuid, code))
        assertTrue(info.getUserInfo()!!.hasVerifiedMobileNumber)
        assertTrue(info.updateNotificationsEnabled(true))
        assertTrue(info.getUserInfo()!!.notificationsEnabled)
        // mlee's data as it was
        assertTrue(info.updateNotificationsEnabled(false) && info.updatePhoneNumber(""))
    }

    /**
     * Each survey leg must carry at least one station, ordered by strictly increasing depth.
     */
    @Test
    fun surveyLegsArriveWithTheirStations() = runBlocking {
        val s = ServerSession()
        val legs = App.mainModule.provideSurveysService().fetchSurveys(s.well(wolf))
        assertTrue(legs.isNotEmpty())
        assertTrue(legs.all { leg -> leg.survey.isNotEmpty() && leg.survey.zipWithNext().all { (a, b) -> a.depth < b.depth } })
    }

    /**
     * Lists the well's reports from the data hub, builds a ReportConfiguration from the first one
     * and downloads it as a PDF.
     */
    @Test
    fun reportsAreListedForTheWellAndDownloadAsPdf() {
        val s = ServerSession()
        val well = s.well(wolf)
        val reports = s.data.getDataHubService(s.account).getReportUrlData(well.num).execute().body()!!
        // The report query must name the well's num under well_dossier.
        val config = ReportConfiguration(reports.first())
        assertEquals(well.num, config.getReportUrlQueryMap()["well_dossier"])
        s.data.downloadReport(config)
        // ISO_8859_1 maps each byte to one char, so the binary PDF converts without loss and the
        // header and well name can be matched as text.
        val pdf = String(s.await<ReportDownloadedEvent>().response!!.bytes(), Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF") && pdf.contains(well.name))
    }

    /**
     * Runs ForceUpdateService's version check for an installed version slightly behind and one
     * further behind the server's versions.
     */
    @Test
    fun versionsDecideBetweenOptionalAndForcedUpdate() {
        val s = ServerSession()
        val prefs = s.app.mPreferences!!
        // Builds a service whose version provider reports the given installed version and runs its
        // check at once. With the server's version data, 1.12.0 gets an optional update to 1.13.0
        // and 1.11.0 is refused as unsupported.
        fun check(installed: String): ForceUpdateService = ForceUpdateService(s.bus, s.data, prefs,
            object : CurrentVersionProvider(s.app) { override fun getCurrentVersionStr() = installed }).also { it.checkSupportedVersions() }
        val optional = check("1.12.0")
        s.await<NewAppVersionAvailableEvent>()
        assertEquals("1.13.0", optional.latestAppVersion.version)
        check("1.11.0")
        s.await<AppVersionNotSupportedEvent>()
    }

    @Test
    fun feedbackReachesTheAnalyticsServer() {
        val s = ServerSession()
        // Count taken first, so only feedback arriving during this test is examined.
        val before = s.server.receivedFeedback().size
        val now = System.currentTimeMillis()
        s.data.sendFeedback(s.account, FeedbackType("1", "Bug", ""),
            FeedbackRequest(now, listOf(Data(listOf(Property("comment", "Gauge froze")), now))))
        s.await<FeedbackResponseEvent>()
        // Exactly one new upload must have arrived.
        val got = s.server.receivedFeedback().drop(before).single()
        // The body doubles as the failure message; it must contain the comment and 1001.
        assertTrue(got, got.contains("Gauge froze") && got.contains("1001"))
    }

    /**
     * Starts the chart session's websocket subscription for the well and waits for a live frame.
     */
    @Test
    fun websocketSubscriptionDeliversDrillingData() {
        val s = ServerSession()
        val well = s.well(wolf)
        val subscriptions = App.mainModule.createChartSession(well).subscriptionService
        subscriptions.well = well // as TrackPagerFragment does once the tracks are built
        // An empty track list is enough for a frame to arrive with Drilling.Depth among its
        // provided traces.
        subscriptions.configuredTracks = ArrayList()
        subscriptions.startSubscription()
        // Allows 20000 ms for the first frame instead of await's default 10000.
        val live = s.await<RealTimeDrillingData>(20000)
        assertEquals(wolf, live.wellGuid)
        assertTrue(live.providedTraces.any { it.id == "Drilling.Depth" && it.value!! > 0 })
        App.mainModule.destroyChartSession()
    }
}
