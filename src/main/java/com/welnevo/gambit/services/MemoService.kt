package com.welnevo.gambit.services

import android.os.Handler
import com.welnevo.gambit.App
import com.welnevo.gambit.events.MemoServiceDataEvent
import com.welnevo.gambit.events.MemoServiceResponseEvent
import com.welnevo.gambit.fragment.chart.ChartSession
import com.welnevo.gambit.helpers.GenericInterval
import com.welnevo.gambit.helpers.Log
import com.welnevo.gambit.model.Memo
import com.welnevo.gambit.model.RealTimeDrillingData
import com.welnevo.gambit.model.Well
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import java.util.Collections
import java.util.Locale
import javax.inject.Inject
import kotlin.jvm.JvmField

class MemoService {
    @Inject
    @JvmField
    var mBus: Bus? = null

    @Inject
    @JvmField
    var mDataService: DataService? = null

    @Inject
    @JvmField
    var mAuthService: AuthService? = null

    @Inject
    @JvmField
    var mDomainService: DomainService? = null

    @Inject
    @JvmField
    var mChartSession : ChartSession? = null

    private val memos = ArrayList<Memo>()
    private val intervalCache = MemoIntervalCache()

    private var wellGuid : String? = null

    private var intervalStart: Double = 0.toDouble()
    private var intervalEnd: Double = 0.toDouble()
    private var minTimestamp: Double? = null

    private var latestDomainValue: Double = 0.toDouble()
    private var requestInProgress: Boolean = false

    var lastMemoUpdate: Double = 0.toDouble()
        private set

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so this service must
     * be created on a thread that has one.
     */
    private val handler = Handler()
    private var realTimeActive = false

    /**
     * Read on every access, so the domain mode can change between requests and responses.
     */
    private val isTimeMode: Boolean
        get() {
            return mDomainService!!.isTimeMode()
        }

    private fun getMemoPosition(memo: Memo): Double {
        if (isTimeMode) {
            return memo.timestamp.toDouble()
        } else {
            // In depth mode, memos whose time has no known depth are placed at 0.0.
            return mChartSession!!.depthDataBuffer.getNearestValue(memo.timestamp.toDouble()) ?: 0.0
        }
    }

    /**
     * Reschedules itself every 10 s whatever the flag says. Memos are loaded only after a
     * RealTimeDrillingData event has set realTimeActive.
     */
    private val pollRunnable = object : Runnable {
        override fun run() {
            if (realTimeActive) {
                val account = mAuthService!!.account
                account?.let { mDataService!!.loadMemos(it, wellGuid, "time", null, null, 25, true) }
            }
            handler.postDelayed(this, 10000L)
        }
    }

    init {
        // Injection must come first, because registering needs the injected bus.
        App.inject(this)
        mBus!!.register(this)
    }

    fun deactivatePeriodicUpdates() {
        // Removing the callback stops the self-rescheduling loop. A later start polls only after a
        // new drilling-data event.
        handler.removeCallbacks(this.pollRunnable)
        realTimeActive = false
    }

    fun startPeriodicUpdates(well: Well) {
        wellGuid = well.guid
        // Clears any pending run first, so repeated calls never stack several polling loops.
        handler.removeCallbacks(this.pollRunnable)
        handler.postDelayed(this.pollRunnable, 10000L)
    }

    fun postMemo(wellGuid: String?, message: String?) {
        mAuthService!!.account?.let { mDataService!!.postMemo(it, wellGuid, message) }
    }

    /**
     * Retrieve Memos to display in real-time mode.
     * @param wellGuid
     * @param refresh  forces a refresh (without assuming last-knowns timestamp) for current memos.
     */
    fun requestLatestMemos(wellGuid: String, refresh: Boolean) {

        // block simultaneous requests
        if (requestInProgress) {
            return
        }

        // if we're initially loading memos for this well, completely clear out any old memos.
        if (this.wellGuid == null || this.wellGuid != wellGuid) {
            memos.clear()
            intervalCache.clear()
            minTimestamp = null
            this.wellGuid = wellGuid
        }

        var lastKnownMin: String? = null
        val timestamp = minTimestamp
        if (timestamp != null) {
            // Truncated to whole units and sent as the lower bound, unless refresh is set.
            lastKnownMin = java.lang.Long.toString(timestamp.toLong())
        }

        lastMemoUpdate = latestDomainValue

        val account = mAuthService!!.account
        if (account != null) {
            requestInProgress = true
            mDataService!!.loadMemos(account,
                this.wellGuid, "time",
                null,
                if (refresh) null else lastKnownMin,
                null, false)
        }
    }

    fun requestMemosForChart(wellGuid: String, start: Double, end: Double) {

        // This is logged at error level.
        Log.error("MEMO", String.format(Locale.US, "requestMemosForChart: start=%f end=%f", start, end))

        // block simultaneous requests
        if (requestInProgress) {
            return
        }

        // if we're initially loading memos for this well, completely clear out any old memos.
        if (this.wellGuid == null || this.wellGuid != wellGuid) {
            memos.clear()
            intervalCache.clear()
            this.wellGuid = wellGuid
        }

        lastMemoUpdate = latestDomainValue

        if (intervalCache.contains(start, end)) {
            // make sure we have some data sitting in the queue
            val queue: MutableList<Memo> = ArrayList()
            for (memo in memos) {
                val position = getMemoPosition(memo)
                if (start <= position && position <= end) {
                    queue.add(memo)
                }
            }
            if (queue.size > 0) {
                // ok to post data
                requestInProgress = false
                val event = MemoServiceDataEvent(queue)
                mBus!!.post(event)
            }

        } else {

            // widen the requested interval by half on each side
            val startP = start + start * -0.5
            // Scales each bound by its own value, e.g. start=1000, end=2000 gives 500..3000.
            var endP = end + end * 0.5

            // if we're in realtime mode then make sure that the end-time isn't more than a day in the future
            if (isTimeMode && endP > System.currentTimeMillis()) {
                // 1000*60*60*24 = 86,400,000, one day in milliseconds.
                endP = (System.currentTimeMillis() + (1000 * 60 * 60 * 24)).toDouble()
            }

            intervalStart = start
            intervalEnd = end

            // Set only when a request is sent, so its response or interruptRequest clears it.
            val account = mAuthService!!.account
            if (account != null) {
                if (isTimeMode) {
                    requestInProgress = true
                    intervalCache.add(startP, endP)
                    mDataService!!.loadMemos(account, wellGuid, "time",
                        startP.toLong().toString(),
                        endP.toLong().toString(), null, true)
                } else {

                    val interval = mChartSession!!.depthDataBuffer.findBracketingDepths(startP, endP) as GenericInterval<Double?>
                    // The !! throws if either bound is null. A reversed interval sends no request
                    // and adds nothing to the cache.
                    if (interval.start!! <= interval.end!!) {
                        requestInProgress = true
                        intervalCache.add(startP, endP)
                        mDataService!!.loadMemos(account, wellGuid, "time",
                            interval.start?.toLong().toString(),
                            interval.end?.toLong().toString(), null, true)
                    }
                }
            }
        }
    }

    /**
     * Besides a response event, this is how callers set or clear the flag that blocks new
     * requests.
     */
    fun interruptRequest(requestInProgress: Boolean) {
        this.requestInProgress = requestInProgress
    }

    fun onDestroy() {
        mBus!!.unregister(this)
    }

    @Subscribe
    fun onEvent(event: MemoServiceResponseEvent) {

        Log.error("MEMO", String.format(Locale.US, "memoResponseEvent: count=%d", event.memoList.size))

        // Cleared before the empty check, so an empty response still unblocks later requests.
        requestInProgress = false

        val memoList = event.memoList
        val queue = ArrayList<Memo>()

        if (memoList.isEmpty()) {
            return
        }

        // sort from oldest memos to newest.
        Collections.sort(memoList) { lhs, rhs ->
            lhs.timestamp.compareTo(rhs.timestamp)
        }

        var newMinTimestamp : Double = Double.MAX_VALUE

        for (memo in memoList) {

            val position = getMemoPosition(memo)
            val timestamp = memo.timestamp.toDouble()

            // add new memos into our primary data set.
            if (!memos.contains(memo)) {
                memos.add(memo)
            }

            // keep track of the oldest (lowest timestamp) memo we have loaded
            if (timestamp < newMinTimestamp) {
                newMinTimestamp = timestamp
            }

            // add visible memos into the temporary buffer
            if (event.isForChart) {
                // Keeps a 20% margin scaled by each bound's value, e.g. 1000..2000 accepts
                // 800..2400.
                if (position >= intervalStart + intervalStart * -0.2 && position <= intervalEnd + intervalEnd * 0.2) {
                    queue.add(memo)
                }
            } else {
                queue.add(memo)
            }
        }

        // update the interval cache with the time interval of the returned memos.
        if (queue.isNotEmpty()) {
            intervalCache.add(getMemoPosition(queue[0]),
                    getMemoPosition(queue[queue.size - 1]))
        }

        // only update the minimum timestamp when we're NOT fetching memos for a specific interval.
        if (!event.isForChart) {
            // Only latest-memo responses move the lower bound used by requestLatestMemos.
            minTimestamp = newMinTimestamp
        }

        // Posted even when the queue is empty, e.g. when no interval memo fell inside the margin.
        val dataEvent = MemoServiceDataEvent(queue)
        mBus!!.post(dataEvent)
    }

    @Subscribe
    fun onEvent(event: RealTimeDrillingData) {
        realTimeActive = true
        // The fractional part is dropped.
        latestDomainValue = event.domainValue.toLong().toDouble()
    }

    companion object
}
