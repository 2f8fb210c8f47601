/*
 * Keeps historical chart data loaded for the current well by turning range events into interval
 * requests, queueing them, fetching them on a background thread and posting the results on the
 * Otto bus. Visible-range, depth-range and time-range events are split into chunks by
 * requestIntervals and handed to an IntervalCache. HistoricalDataRequestedEvent instances that
 * arrive with state NEW go into workQueue, ordered by closeness to the requested span's center.
 * QueueThread takes them and fetches time or depth data depending on DomainService mode, and a 5 s
 * main-thread watchdog retries any request still REQUESTED. Time responses also trigger backfill
 * requests and, when TVD is subscribed, periodic leg fetches that turn depth into TVD series.
 */
package com.welnevo.gambit.services

import android.os.Handler
import android.os.Looper
import android.os.Process

import com.welnevo.gambit.App
import com.welnevo.gambit.events.DepthRangeUpdatedEvent
import com.welnevo.gambit.events.HistoricalDataRequestedEvent
import com.welnevo.gambit.events.RequestTimeRangeEvent
import com.welnevo.gambit.events.ResolutionChangedEvent
import com.welnevo.gambit.events.RetrofitError
import com.welnevo.gambit.events.VisibleDomainRangeUpdatedEvent
import com.welnevo.gambit.helpers.DateHelper
import com.welnevo.gambit.helpers.Log
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.DepthDataResponse
import com.welnevo.gambit.model.DepthValue
import com.welnevo.gambit.model.RealTimeDrillingData
import com.welnevo.gambit.model.TimeDataResponse
import com.welnevo.gambit.model.TvdTimeDataResponse
import com.welnevo.gambit.model.api.depthdata.response.DepthDataResponseV2
import com.welnevo.gambit.model.api.timedata.response.TimeDataResponseV2
import com.welnevo.gambit.services.tvd.ChannelData
import com.welnevo.gambit.services.tvd.DomainUnit
import com.welnevo.gambit.services.tvd.Legs
import com.welnevo.gambit.services.tvd.ResolutionRange
import com.welnevo.gambit.services.tvd.TvdStatus
import com.squareup.otto.Subscribe
import com.squareup.otto.Bus

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.Collections
import java.util.Comparator
import java.util.Locale
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HistoricalDataService {

    companion object {
        /**
         * Passed to Process.setThreadPriority for the queue thread; on Android a negative value is
         * a higher priority than the default of 0.
         */
        private const val THREAD_PRIORITY_MAGNITUDE = -8
    }

    /**
     * Subscription for the periodic TVD leg fetch; it is replaced when polling starts and disposed
     * in onDestroy.
     */
    var disposable: Disposable? = null

    /**
     * The injected fields are set by App.inject in init, and from then on the code dereferences
     * most of them with !!.
     */
    @Inject
    @JvmField
    var mBus: Bus? = null
    @Inject
    @JvmField
    var mDataService: DataService? = null
    @Inject
    @JvmField
    var mRealTimeDataService: RealTimeDataService? = null
    @Inject
    @JvmField
    var mAuthService: AuthService? = null
    @Inject
    @JvmField
    var mSubscriptionService: SubscriptionService? = null
    @Inject
    @JvmField
    var mDomainService: DomainService? = null

    /**
     * The last converted time response accepted while its request was still REQUESTED, including
     * empty ones.
     */
    var mLatestTimeDataResponse: TimeDataResponse? = null
    /**
     * Legs from the first successful leg fetch, reused to convert later depth series without
     * fetching again.
     */
    var collectedLegs: Legs? = null
    var tvdChannelData : ChannelData? = null
    /**
     * Replaced on a resolution change and in reset; the resolution-change path cancels the old
     * cache's requests first.
     */
    private var intervalCache: IntervalCache? = null
    /**
     * Range of domain values seen in live data; MAX_VALUE and MIN_VALUE mean nothing has been seen
     * yet and are restored by resetRealtimeDates and on a resolution change.
     */
    private var realtimeRangeStart = Double.MAX_VALUE
    private var realtimeRangeEnd = Double.MIN_VALUE
    /**
     * Span last asked for by requestVisibleRange. The comparator centers on it, and queued or
     * watchdog-checked requests that don't overlap it are dropped as INCOMPLETE.
     */
    private var requestedStart = Double.MIN_VALUE
    private var requestedEnd = Double.MAX_VALUE
    private var queueThread: QueueThread? = null
    /**
     * Furthest depth already requested through DepthRangeUpdatedEvent or seen as the last point of
     * a depth response; MIN_VALUE means none yet.
     */
    private var depthRangeMax = Double.MIN_VALUE
    var latestDepthValue : DepthValue? = null
    var account: Account? = null
    /**
     * Polling interval for TVD legs, which init sets to 10 minutes.
     */
    var unit: TimeUnit? = null
    var period: Long? = null

    /**
     * Moves from NOT_STARTED to PENDING when polling starts, then to SUCCESSFUL or FAILED from the
     * leg fetch callbacks.
     */
    var tvdCallMade : TvdStatus = TvdStatus.NOT_STARTED

    /**
     * Main-looper handler that runs the 5 s request watchdog.
     */
    private val mainHandler: Handler

    /**
     * Declared before init, so it already exists when init starts the queue thread. Its own
     * monitor guards every access and is also what the queue thread waits on. The capacity of 10
     * is only the starting size, since PriorityQueue grows as needed.
     */
    val workQueue = PriorityQueue(10,
            object : Comparator<HistoricalDataRequestedEvent> {
                // Example: a requested span of 0..100 has its center at 50, so an event for 40..60
                // scores 0 and one for 0..20 scores 40, and the first is polled first.
                // requestedStart and requestedEnd change later, so the order of entries already in
                // the heap can go stale.
                private fun distanceFromVisibleCenter(lhs: HistoricalDataRequestedEvent): Double {
                    return Math.abs((requestedEnd + requestedStart) / 2.0 - (lhs.requestEnd + lhs.requestStart) / 2.0)
                }

                // Null entries sort after non-null ones.
                override fun compare(lhs: HistoricalDataRequestedEvent?, rhs: HistoricalDataRequestedEvent?): Int {
                    if (lhs == null && rhs == null) {
                        return 0
                    } else if (lhs == null) {
                        return 1
                    } else if (rhs == null) {
                        return -1
                    }

                    val lhsDist = distanceFromVisibleCenter(lhs)
                    val rhsDist = distanceFromVisibleCenter(rhs)
                    System.err.println("NAS lhs = " + lhsDist + " rhs = " + rhsDist)
                    return lhsDist.compareTo(rhsDist)
                }
            })

    /**
     * Widens the realtime range to include the live value, then logs the calling method from the
     * stack frame one level above this one.
     */
    private fun updateRealtimeRange(domainValue: Long) {
        val domainValueD = domainValue.toDouble()
        if (domainValueD < realtimeRangeStart) {
            realtimeRangeStart = domainValueD
        }
        if (domainValueD > realtimeRangeEnd) {
            realtimeRangeEnd = domainValueD
        }
        val callerInfo = Exception().stackTrace[1]
        Log.verbose("Historical", "Update Realtime Range: " + realtimeRangeStart + " -> " + realtimeRangeEnd
                + ": " + callerInfo.className
                + ":" + callerInfo.methodName
                + ":" + callerInfo.lineNumber)
    }

    private fun cancelOutstandingRequests() {
        // Throws if the cache is null; init creates one before anything else runs.
        intervalCache!!.cancelAllRequests()
    }

    private fun createIntervalCache(resolution: Double) {
        intervalCache = IntervalCache(resolution)
    }

    /**
     * Picks the interval cache resolution from the width of the visible window, so a wider window
     * gets a coarser step. Example in time mode (ms): a 2 h window is 7,200 s, which fails the 3 h
     * test but passes the 1 h test, giving 20,000. In depth mode, a 500-unit window passes the 300
     * test and gives 1.0.
     */
    private fun computeResolution(start: Double, end: Double): Double {
        if (start > end) {
            throw IllegalArgumentException("Expected start before end.")
        }
        val resolutionRev: Double

        if (mDomainService!!.isTimeMode()) {
            //assume ms decrease resolution to make queries managable
            val diff_time = ((end - start) / 1000)
            if (diff_time >= (24 * 60 * 60)) {
                resolutionRev = (60 * 1000 * 2).toDouble() // 2 min
            } else if (diff_time > (12 * 60 * 60)) {
                // 60 * 1000 * 1.5 is 90,000 ms.
                resolutionRev = (60 * 1000 * 1.5).toDouble()  // step up to 1.5m
            } else if (diff_time > (6 * 60 * 60)) {
                resolutionRev = (60 * 1000).toDouble()  // step up to 1m
            } else if (diff_time >= (3 * 60 * 60)) {
                resolutionRev = (30 * 1000).toDouble() // 30s
            } else if (diff_time >= (1 * 60 * 60)) {
                resolutionRev = (20 * 1000).toDouble() // 20s
            } else if (diff_time > (6 * 60)) {
                resolutionRev = (10 * 1000).toDouble() // 10s
            } else {
                resolutionRev = 1000.0
            }
        } else {
            val diff = end - start
            if (diff >= 1000) {
                resolutionRev = 5.0
            } else if (diff >= 300) {
                resolutionRev = 1.0
            } else if (diff >= 100) {
                resolutionRev = 0.5
            } else {
                resolutionRev = 1.0 / 5.0
            }
        }

        return resolutionRev
    }

    /**
     * Converts a TVD-adjusted channel through its V2 historical form into the response type posted
     * on the bus.
     */
    private fun toTvdTimeDataResponse2(channelData: ChannelData) : TvdTimeDataResponse? {
        val response = channelData.toHistoricalResponseV2().toTvdTimeDataResponse()
        return response
    }

    /**
     * Only the first section is read; with no sections the response keeps DepthDataResponse's
     * default fields. Channel values are keyed by channelId.
     */
    private fun toDepthDataResponse(depthDataResponseV2: DepthDataResponseV2?): DepthDataResponse {
        val response = DepthDataResponse()
        if (depthDataResponseV2?.sections?.size ?: 0 > 0) {
            response.depthPoints = depthDataResponseV2?.sections?.get(0)?.domainValues?.values
            response.timePoints = depthDataResponseV2?.sections?.get(0)?.timePoints?.values

            response.traces = depthDataResponseV2?.sections?.get(0)?.channels?.associate {
                Pair(it.channelId, it.values)
            }.orEmpty()
        }
        return response
    }

    private fun toTimeDataResponse(timeDataResponseV2: TimeDataResponseV2): TimeDataResponse {
        val response = TimeDataResponse()
        // Needs a first section with timestamps; otherwise it returns empty timestamps and traces,
        // so callers can test size instead of null.
        if (timeDataResponseV2.sections.size > 0 && timeDataResponseV2.sections[0].timePoints?.values != null) {
            response.timestamps = timeDataResponseV2.sections[0].timePoints?.values ?: arrayOf()

            response.traces = timeDataResponseV2.sections[0].channels.associate {
                Pair(it.channelId, it.values)
            }
        } else {
            response.timestamps = arrayOf()
            response.traces = mapOf()
        }

        return response
    }

    /**
     * Intervals are closed, so touching ends count: 0..10 and 10..20 overlap.
     */
    private fun overlaps(requestStart: Double, requestEnd: Double, part2Start: Double, part2End: Double): Boolean {
        if (requestStart <= part2End && requestEnd >= part2Start) {
            return true
        }

        return false
    }

    /**
     * Runs on the queue thread with the event already REQUESTED. Its callbacks settle the
     * request's state, and the watchdog later reads that state.
     */
    private fun performDepthDataRequest(event: HistoricalDataRequestedEvent) {
        val wellGuid = mSubscriptionService!!.well!!.guid
        mDataService!!.requestDepthData(wellGuid, mSubscriptionService!!.subscribedToVarPaths, event, object : Callback<DepthDataResponseV2> {
            override fun onResponse(call: Call<DepthDataResponseV2>, response: Response<DepthDataResponseV2>) {
                // A null body leaves the state REQUESTED for the watchdog to retry.
                val depthDataResponseV2 = response.body() ?: return

                // If the watchdog has already moved the request on, to NEW for a retry or to
                // INCOMPLETE, this late response is dropped.
                if (event.intervalRequest.state != IntervalRequest.State.REQUESTED) {
                    return
                }

                val depthDataResponse : DepthDataResponse = toDepthDataResponse(depthDataResponseV2)

                if (depthDataResponse.depthPoints != null && depthDataResponse!!.depthPoints.size == 0) {
                    Log.verbose("Historical", "Marking empty response as incomplete.")
                    //empty response, mark as incomplete so we don't repeat
                    event.intervalRequest.state = IntervalRequest.State.INCOMPLETE
                    return
                } else {
                    event.intervalRequest.state = IntervalRequest.State.FULFILLED
                }

                // Records the deepest last point, so DepthRangeUpdatedEvent only asks for depth
                // beyond it.
                if (depthDataResponse.depthPoints != null && depthDataResponse!!.depthPoints.size > 0) {
                    val depth = depthDataResponse.depthPoints[depthDataResponse!!.depthPoints.size - 1]!!
                    if (depth > depthRangeMax) {
                        depthRangeMax = depth
                    }
                }

                // Posted both for a non-empty response and for one whose depthPoints is null.
                mBus!!.post(depthDataResponse)
            }

            override fun onFailure(call: Call<DepthDataResponseV2>, t: Throwable) {
                // INCOMPLETE tells the watchdog the request is settled, so the watchdog does not
                // retry a failure.
                event.intervalRequest.state = IntervalRequest.State.INCOMPLETE
                Log.verbose("Historical", "Error while downloading interval.")
                mBus!!.post(RetrofitError(null, t))
            }
        })
    }

    /**
     * Restores the sentinels that mean no live data has been seen.
     */
    private fun resetRealtimeDates() {
        realtimeRangeStart = Double.MAX_VALUE
        realtimeRangeEnd = Double.MIN_VALUE
    }

    /**
     * Starts the single background consumer of workQueue; onDestroy interrupts it.
     */
    private fun startQueueTask() {
        queueThread = QueueThread()
        queueThread!!.name = "HistoricalData Queue Thread"
        queueThread!!.start()
    }

    /**
     * Splits start..end into requests no wider than maxResolution. Callers pass the span as
     * resolution, so chunking only happens when the span exceeds maxResolution. Example:
     * 0..36,000,000 ms with 14,400,000-wide chunks gives 0..14.4M and 14.4M..28.8M inside the
     * loop, and 28.8M..36M after it. A span at or below maxResolution becomes one request from
     * start to end.
     */
    private fun requestIntervals(start: Double, end: Double, resolution: Double, maxResolution: Double, force: Boolean) {
        var actualStart = start
        val maxCount = resolution / maxResolution
        if (maxCount > 1) {
            //request data in chunks
            var actualEnd = actualStart + maxResolution
            do {
                if (actualEnd > end) {
                    actualEnd = end
                }
                intervalCache!!.requestInterval(actualStart, actualEnd, force)
                actualStart = actualEnd
                actualEnd += maxResolution
            } while (actualEnd < end)
        }

        // request whatever is left up to the end
        if (actualStart < end) {
            // This request covers both the unchunked case and the tail the loop stops short of.
            intervalCache!!.requestInterval(actualStart, end, force)
        }
    }

    /**
     * start..end is the full span to load; visibleStart..visibleEnd only decide the resolution.
     */
    private fun requestVisibleRange(start: Double, end: Double, visibleStart: Double, visibleEnd: Double) {
        Log.verbose("Historical", "Request visible time range " + start + " " + end)

        if (start > end) {
            throw IllegalArgumentException("Expected start before end.")
        }
        val computedResolution = computeResolution(visibleStart, visibleEnd)
        val resDiff = end - start

        //queued requests outside of this range get discarded
        requestedStart = start
        requestedEnd = end

        // A new resolution makes all cached and queued work obsolete: the old cache's requests are
        // cancelled, listeners are told, the live range is forgotten and the queue is emptied
        // under its monitor.
        if (computedResolution != intervalCache!!.resolution) {
            cancelOutstandingRequests()
            createIntervalCache(computedResolution)
            mBus!!.post(ResolutionChangedEvent(computedResolution))
            //We'll need to refresh all of the realtime data and invalidate realtime range.
            realtimeRangeStart = Double.MAX_VALUE
            realtimeRangeEnd = Double.MIN_VALUE

            synchronized(workQueue) {
                workQueue.clear()
            }
        }

        var actualStart = start
        var actualEnd = end
        // When live data has been seen, the end is capped at the start of the live range. Example:
        // start 100, end 500 and a live range starting at 400 give a request for 100..400.
        if (realtimeRangeStart != Double.MAX_VALUE && realtimeRangeEnd != Double.MIN_VALUE) {
            actualStart = Math.min(realtimeRangeStart, actualStart)
            actualEnd = Math.min(realtimeRangeStart, actualEnd)
            /* Don't subtract from actualStart so that we get 1 unit of overlap. */
        }

        //this is with invalid range specified
        if (actualStart == Double.MAX_VALUE || actualEnd == Double.MIN_VALUE) {
            // Sentinel bounds mean there is no usable range to request.
            return
        }

        // A zero-width span has nothing to load.
        if (resDiff == 0.0) {
            return
        }

        // Chunks are 4 hours wide in time mode (ms) and 1500 depth units otherwise, and force is
        // false.
        if (mDomainService!!.isTimeMode()) {
            requestIntervals(actualStart, actualEnd, resDiff, (4 * 60 * 60 * 1000).toDouble(), false)
        } else {
            requestIntervals(actualStart, actualEnd, resDiff, 1500.toDouble(), false)
        }
    }

    /**
     * Scans the non-null timestamps for the smallest and largest; the minimum only serves the
     * emptiness check.
     */
    private fun performBackfill(event: HistoricalDataRequestedEvent, timeDataResponse: TimeDataResponse) {
        val timestamps = timeDataResponse.timestamps

        var minTimestamp = Long.MAX_VALUE
        var maxTimestamp = Long.MIN_VALUE

        for (timestamp in timestamps) {
            if (timestamp != null) {
                if (timestamp < minTimestamp) {
                    minTimestamp = timestamp
                }
                if (timestamp > maxTimestamp) {
                    maxTimestamp = timestamp
                }
            }
        }

        //no data, so we'd don't want to perform backfill.
        if (minTimestamp == Long.MAX_VALUE || maxTimestamp == Long.MIN_VALUE) {
            return
        }

        // Example: with resolution 20,000, requestEnd 1,000,000 and a last timestamp of 950,000,
        // the 50,000 gap exceeds the 20,000 threshold, so backfill starts at 950,000. A gap under
        // 10,000 never triggers backfill.
        val threshold = Math.max(event.resolution, 10000.0) //10 seconds is the min time resolution

        if (event.requestEnd - maxTimestamp.toDouble() > threshold) {
            Log.info("Historical", String.format(Locale.US, "Backfill request started. %f, minResolution = %f",
                    Math.abs(event.requestEnd - maxTimestamp.toDouble()),
                    threshold))

            //If the last element of the response doesn't go all the way to the request end, then we have to backfill.
            val well = mSubscriptionService!!.well
            // Without a well nothing is requested; the account and session use !! and throw if
            // either is missing.
            if (well != null) {
                Log.info("Historical", "Requesting backfill starting at " + DateHelper.formatTime(well, maxTimestamp))
                val account = mAuthService!!.account!!
                val session = mRealTimeDataService!!.getSession(account)!!
                val wellGuid = well.guid
                mRealTimeDataService!!.requestBackfill(session, maxTimestamp, wellGuid, mSubscriptionService!!.subscribedToVarPaths)
            }
        } else {
            Log.info("Historical", "Backfill not required. End is close enough.")
        }
    }

    /**
     * Consumer loop: it waits while the queue is empty, takes the request closest to the center,
     * filters it, dispatches it and schedules a watchdog. An interrupt during wait or sleep ends
     * the loop.
     */
    private inner class QueueThread : Thread() {
        override fun run() {
            Log.verbose("Historical", "Start Queue Task")
            Process.setThreadPriority(THREAD_PRIORITY_MAGNITUDE)
            while (!isInterrupted) {
                try {
                    Log.verbose("Historical", "Waiting to Take from the queue.")

                    val taken: HistoricalDataRequestedEvent?
                    synchronized(workQueue) {
                        // This is an if, not a while, so a wake-up with the queue still empty
                        // gives a null poll, which is logged and skipped below.
                        if (workQueue.isEmpty()) {
                            Log.verbose("Historical", "Waiting on empty queue.")
                            (workQueue as java.lang.Object).wait()
                        }
                        taken = workQueue.poll()
                    }

                    if (taken == null) {
                        Log.error("Historical", "Took no event.")
                        continue
                    }

                    Log.verbose("Historical", "Taking from the queue.")

                    // Only QUEUED events are fetched; any other state was set while the event
                    // waited in the queue.
                    if (taken.intervalRequest?.state != IntervalRequest.State.QUEUED) {
                        Log.verbose("Historical", "Skipping Queued Request")
                        continue
                    }
                    // Requests that no longer overlap the requested span are dropped. With no well
                    // yet, the request goes back into the queue after 500 ms and keeps its QUEUED
                    // state.
                    if (!overlaps(requestedStart, requestedEnd, taken.requestStart, taken.requestEnd)) {
                        taken.intervalRequest?.state = IntervalRequest.State.INCOMPLETE
                        Log.error("Historical", "Discarding a request as INCOMPLETE.")
                        continue
                    } else if (mSubscriptionService!!.well == null) {
                        Thread.sleep(500)
                        synchronized(workQueue) {
                            workQueue.add(taken)
                        }
                        Log.verbose("Historical", "Well is null, re-adding to queue")
                        continue
                    }

                    // Set before dispatch, so both the response callbacks and the watchdog accept
                    // the request.
                    taken.intervalRequest?.state = IntervalRequest.State.REQUESTED

                    Log.verbose("Historical", "Requesting: " + taken.requestStart + " -> " + taken.requestEnd + " res=" + taken.resolution)

                    if (mSubscriptionService!!.subscribedToVarPaths.isEmpty()) {
                        Log.error("Historical", "NO SUBSCRIPTION! RACE!")
                    }
                    Log.info("NAS", "Getting Time Data: " + mSubscriptionService!!.subscribedToVarPaths)

                    if (mDomainService!!.isTimeMode()) {
                        performTimeDataRequestWithTvd(taken)
                    } else {
                        performDepthDataRequest(taken)
                    }
                    // Watchdog that runs 5 s later on the main thread. A request still REQUESTED
                    // (a null body or no answer yet) is dropped if it is out of range. Otherwise
                    // it goes back through onEvent as NEW while retryCount is below 5, and after
                    // that it is marked INCOMPLETE with the counter reset. Example: starting from
                    // 0, counts 0 through 4 are retried, so the sixth stalled attempt ends it.
                    mainHandler.postDelayed({ ->
                        if (taken.intervalRequest.state == IntervalRequest.State.REQUESTED) {
                            if (!overlaps(requestedStart, requestedEnd, taken.requestStart, taken.requestEnd)) {
                                taken.intervalRequest.state = IntervalRequest.State.INCOMPLETE
                                Log.warn("Historical", "Discarding a request as INCOMPLETE.")
                            } else if (taken.retryCount < 5) {
                                Log.warn("Historical", "Request being retried: " + taken.retryCount + " State: " + taken.intervalRequest.state!!.name)
                                taken.retryCount++

                                taken.intervalRequest.state = IntervalRequest.State.NEW
                                onEvent(taken)
                            } else {
                                taken.retryCount = 0
                                taken.intervalRequest.state = IntervalRequest.State.INCOMPLETE
                                Log.warn("Historical", "Retry count exceeded, marking as INCOMPLETE.")
                            }
                        } else {
                            Log.warn("Historical", "Request completed: " + taken.intervalRequest.state!!.name)
                        }
                    }, 5000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    break
                }
            }
        }
    }

    /**
     * Starts over with no live range and no latest depth, using a fresh cache at 10,000 in time
     * mode or 0.2 otherwise.
     */
    fun reset() {
        resetRealtimeDates()
        createIntervalCache(if (mDomainService!!.isTimeMode()) 10000.0 else 1.0 / 5)
        val callerInfo = Exception().stackTrace[1]
        latestDepthValue = null
        Log.verbose("Historical", "Reset: "
                + callerInfo.className
                + ":" + callerInfo.methodName
                + ":" + callerInfo.lineNumber)
    }

    /**
     * Returns early when no account was found in init. On success it posts the response, checks
     * whether backfill is needed and rebuilds the Drilling.Depth trace as a ChannelData in seconds
     * for TVD conversion.
     */
    fun performTimeDataRequestWithTvd(event: HistoricalDataRequestedEvent) {
        if (account == null) {
            return
        }

        val dataService = mDataService ?: return
        val wellGuid: String = mSubscriptionService?.well?.guid ?: ""
        val subscribedVarPaths = mSubscriptionService?.subscribedToVarPaths ?: emptyList()

        dataService.requestTimeData(wellGuid, subscribedVarPaths,
                event, object : Callback<TimeDataResponseV2> {
            override fun onResponse(call: Call<TimeDataResponseV2>, response: Response<TimeDataResponseV2>) {
                // The body is converted before the state check, but only a request still REQUESTED
                // updates mLatestTimeDataResponse or posts anything.
                val timeDataResponseV2 = response.body() ?: return

                val timeDataResponse: TimeDataResponse = toTimeDataResponse(timeDataResponseV2)

                if (event.intervalRequest.state != IntervalRequest.State.REQUESTED) {
                    Log.verbose("Historical", "Ignoring data")
                    return
                }

                mLatestTimeDataResponse = timeDataResponse

                // An empty time response still counts as FULFILLED. It then asks live data to
                // backfill from the request start, provided an account, a realtime service and a
                // session are all available.
                if (timeDataResponse.timestamps.size == 0) {
                    Log.verbose("Historical", "Marking empty response as fulfilled and requesting backfill.")
                    event.intervalRequest.state = IntervalRequest.State.FULFILLED

                    var paths = mSubscriptionService?.subscribedToVarPaths?.toMutableList() ?: mutableListOf<String>()
                    //the interpolated TVD path is left out of the backfill request
                    paths.remove("Drilling.Interpolated.TVD")
                    val account = mAuthService?.account
                    if (account != null) {
                        val realTime = mRealTimeDataService
                        if (realTime != null) {
                            val session = realTime.getSession(account)
                            if (session != null) {
                                val requestStart = event.requestStart.toLong()
                                val wellGuid = mSubscriptionService!!.well!!.guid
                                realTime.requestBackfill(session, requestStart,
                                        wellGuid, paths)

                            }
                        }
                    }
                    return
                }

                mBus?.post(timeDataResponse)

                if (timeDataResponse.timestamps.isNotEmpty()) {
                    performBackfill(event, timeDataResponse)
                }

                event.intervalRequest?.state = IntervalRequest.State.FULFILLED

                // Throws if the response has no Drilling.Depth trace.
                val depthData = timeDataResponse.getTraces("Drilling.Depth")!!.toList()

                // Converts milliseconds to seconds by division, so 12,345,678 becomes 12,345.
                val timeArray = timeDataResponse.timestamps.map {
                    it / 1000
                }
                val rangeArray = ArrayList<ResolutionRange>()
                // The default range is the requested span in seconds at a step of 0.2, narrowed to
                // the first and last returned timestamps when there are any.
                val resolutionRange = ResolutionRange(requestedStart.toLong() / 1000, requestedEnd.toLong() / 1000, 1.0 / 5)

                if(!timeArray.isEmpty()) {
                    resolutionRange.range.start = timeArray.first()
                    resolutionRange.range.end = timeArray.last()
                }

                rangeArray.add(resolutionRange)

                val channelData = ChannelData("Drilling.Depth", DomainUnit.METERS.systemUnit())

                channelData.updateSeries(timeArray, ArrayList(), depthData, rangeArray)

                // Legs are only used when the ITVD path is subscribed. Cached legs convert this
                // series straight away, and the first response instead starts polling. While the
                // status is PENDING or FAILED, nothing new starts.
                if (mSubscriptionService?.containsITVDVarPath() == true) {

                    if (tvdCallMade == TvdStatus.SUCCESSFUL && collectedLegs != null) {
                        tvdChannelData = collectedLegs?.applyLegs(channelData)
                        val tvdTimeDataResponse = tvdChannelData?.let {
                            toTvdTimeDataResponse2(channelData=it)
                        }
                        if (tvdTimeDataResponse != null && mBus != null) {
                            mBus?.post(tvdTimeDataResponse)
                        }
                    } else if (tvdCallMade == TvdStatus.NOT_STARTED) {
                        tvdCallMade = TvdStatus.PENDING
                        if (disposable != null && disposable?.isDisposed == false) {
                            disposable?.dispose()
                        }

                        // startWith(0L) makes the first leg fetch happen at once, then once per
                        // period. Each successful fetch converts the channelData captured from the
                        // response that started polling, not later ones. A failure sets FAILED,
                        // but the interval keeps ticking.
                        disposable =
                                Observable.interval(period!!, unit)
                                        .startWith(0L).doOnNext({
                                    // A tick with no well skips the fetch.
                                    val well = mSubscriptionService!!.well ?: return@doOnNext
                                    mDataService!!.fetchWell(account!!, well!!, object : Callback<Legs> {
                                        override fun onFailure(call: Call<Legs>, t: Throwable) {
                                            tvdCallMade = TvdStatus.FAILED
                                            Log.verbose("Historical", "Error while downloading interval.")
                                            if (mBus != null) {
                                                mBus?.post(RetrofitError(null, t))
                                            }
                                        }

                                        override fun onResponse(call: Call<Legs>, response: Response<Legs>) {
                                            if (response.isSuccessful) {
                                                val legs = response.body()

                                                tvdCallMade = TvdStatus.SUCCESSFUL
                                                collectedLegs = legs
                                                tvdChannelData = legs!!.applyLegs(channelData)
                                                val tvdResponseV2 = tvdChannelData!!
                                                val tvdTimeDataResponse = toTvdTimeDataResponse2(channelData=tvdResponseV2)
                                                if (tvdTimeDataResponse != null) {
                                                    mBus!!.post(tvdTimeDataResponse)
                                                }
                                            }
                                        }
                                    })
                                })
                                        .subscribe()
                    }
                }
            }

            // A failure settles the request as INCOMPLETE and reports the error on the bus.
            override fun onFailure(call: Call<TimeDataResponseV2>, t: Throwable) {
                event.intervalRequest.state = IntervalRequest.State.INCOMPLETE
                Log.verbose("Historical", "Error while downloading interval.")
                if (mBus != null) {
                    mBus?.post(RetrofitError(null, t))
                }
            }
        })
    }

    /**
     * Stops the queue thread, bus delivery and TVD polling; queueThread and mBus use !!, so this
     * relies on init having completed.
     */
    fun onDestroy() {
        queueThread!!.interrupt()
        mBus!!.unregister(this)
        if (disposable != null) {
            if (disposable?.isDisposed == false) {
                disposable?.dispose()
            }
        }
        latestDepthValue = null
    }

    @Subscribe
    fun onEvent(event: VisibleDomainRangeUpdatedEvent) {
        // Loads everything from the most historical to the most recent domain value, while the
        // resolution follows only the visible window.
        requestVisibleRange(event.mostHistoricalDomainValue, event.mostRecentDomainValue, event.visibleStart, event.visibleEnd)
    }

    @Subscribe
    fun onEvent(event: DepthRangeUpdatedEvent) {
        // The first depth range requests everything, and an end below depthRangeMax re-requests
        // the whole range. Otherwise only the depth beyond depthRangeMax is requested. Example:
        // with a max of 2000, an event for 0..2300 asks for 2000..2300 in one request and moves
        // the max to 2300. All of these requests are forced.
        if (depthRangeMax == Double.MIN_VALUE) {
            depthRangeMax = event.end
            requestIntervals(event.start, event.end, event.end - event.start, 1500.toDouble(), true)
        } else if (depthRangeMax > event.end) {
            requestIntervals(event.start, event.end, event.end - event.start, 1500.toDouble(), true)
        } else {
            requestIntervals(depthRangeMax, event.end, event.end - depthRangeMax, 1500.toDouble(), true)
            depthRangeMax = event.end
        }
    }

    @Subscribe
    fun onEvent(event: RequestTimeRangeEvent) {
        // A forced request in 4-hour chunks, independent of the visible range.
        requestIntervals(event.start, event.end, event.end - event.start, (4 * 60 * 60 * 1000).toDouble(), true)
    }

    @Subscribe
    fun onEvent(event: HistoricalDataRequestedEvent) {
        // Only NEW events enter the queue; events in any other state are logged and ignored, so
        // posting a queued event again adds nothing.
        if (event.intervalRequest.state == IntervalRequest.State.NEW) {
            Log.verbose("Historical", "Putting into the queue.")
            synchronized(workQueue) {
                // take everything out and put it back so the queue is re-sorted against the current range
                val heap = arrayOfNulls<HistoricalDataRequestedEvent>(workQueue.size)
                workQueue.toArray(heap)
                for (elem in heap) {
                    workQueue.remove(elem)
                }

                Collections.addAll<HistoricalDataRequestedEvent>(workQueue, *heap)

                // notifyAll wakes the queue thread, which waits on the same monitor.
                if (workQueue.add(event)) {
                    event.intervalRequest.state = IntervalRequest.State.QUEUED
                    (workQueue as java.lang.Object).notifyAll()
                } else {
                    Log.error("Historical", "Work queue full.")
                }
            }

        } else {
            Log.verbose("Historical", "State == " + event.intervalRequest.state)
        }
    }

    @Subscribe
    fun onEvent(event: RealTimeDrillingData) {
        // Each live sample widens the realtime range that caps historical requests.
        val domainValue = event.domainValue
        updateRealtimeRange(domainValue.toLong())
    }

    /**
     * Order matters here. The cache exists before any event can arrive, and App.inject must fill
     * the injected fields before mBus and mAuthService are dereferenced. Bus registration comes
     * after injection.
     */
    init {
        Log.verbose("Historical", "Creating Historical Data Service.")
        createIntervalCache(1000.0)
        App.inject(this)
        mBus!!.register(this)
        startQueueTask()
        account = mAuthService!!.account
        unit = TimeUnit.MINUTES
        period = 10L
        mainHandler = Handler(Looper.getMainLooper())
    }
}
