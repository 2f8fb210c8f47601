/*
 * Computes major and minor tick positions for a chart axis on a background thread and posts them
 * on the Otto bus. Axis range events widen or narrow a padded domain window, and snap range events
 * set the grid spacing. Each change ends in calculateTicks, which pushes a range notice through a
 * debounced subject and signals ModelGenerationThread. That thread reads the shared bounds and
 * snap range, builds a TickMarkModel, stores it for the @Produce method and posts it. onCreate
 * must run before any event arrives, and onDestroy stops the thread and the subscription.
 */
package com.welnevo.gambit.services

import android.os.Process
import com.welnevo.gambit.App
import com.welnevo.gambit.events.ChartAxisDomainRangeChangedEvent
import com.welnevo.gambit.events.SnapRangeUpdateRequestedEvent
import com.welnevo.gambit.events.TrackFragmentSetupCompleteEvent
import com.welnevo.gambit.events.VisibleDomainRangeUpdatedEvent
import com.welnevo.gambit.fragment.chart.ChartRangeSnapper
import com.welnevo.gambit.helpers.DomainHelper
import com.welnevo.gambit.helpers.Log
import com.squareup.otto.Bus
import com.squareup.otto.Produce
import com.squareup.otto.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Service that handles the calculation of Major and Minor tick marks off
 * the provided domain boundaries.
 */
class TickService(mWellTimeZone: TimeZone) {
    @Inject @JvmField var mBus : Bus? = null
    @Inject @JvmField var mDomainService : DomainService? = null

    var rangeUpdateSubscriber: Disposable? = null
        private set

    // Local copies of the minimum and maximum.
    private val timeZone: TimeZone
    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative one, and here it
     * marks a bound as not yet set. visibleMin and visibleMax hold the padded edges, while axisMin
     * and axisMax keep the axis bounds as received.
     */
    private var visibleMin: Double = java.lang.Double.MIN_VALUE
    private var visibleMax: Double = java.lang.Double.MIN_VALUE
    private var historicalEdge = java.lang.Double.MIN_VALUE
    private var recentEdge = java.lang.Double.MIN_VALUE
    private var axisMin: Double = java.lang.Double.MIN_VALUE
    private var axisMax: Double = java.lang.Double.MIN_VALUE
    private var snapRange: ChartRangeSnapper.SnapRange? = null

    /**
     * Written by the model thread and returned by produceTickMarkModel. It stays null until the
     * first model is built.
     */
    private var tickMarkModel: TickMarkModel? = null
    private var isStopped: Boolean = false
    val rangeUpdated: BehaviorSubject<VisibleDomainRangeUpdatedEvent> = BehaviorSubject.create()
    private var modelThread: ModelGenerationThread? = null

    inner class TickMarkModel(val majorTicks: MutableList<Double>, val minorTicks: MutableList<Double>, val snapRange: ChartRangeSnapper.SnapRange?) {
        /**
         * Keeps every other tick starting from index 0, but the index + 1 bound also drops a final
         * even-indexed tick. Five ticks a..e become [a, c], four also become [a, c], and a single
         * tick becomes an empty list.
         */
        fun decimateByHalf() {
            val decimatedMajorTicks = mutableListOf<Double>()
            val decimatedMinorTicks = mutableListOf<Double>()

            var index = 0
            while (index + 1 < majorTicks.size) {
                decimatedMajorTicks.add(majorTicks[index])
                index += 2
            }

            index = 0
            while (index + 1 < minorTicks.size) {
                decimatedMinorTicks.add(minorTicks[index])
                index += 2
            }

            majorTicks.clear()
            majorTicks.addAll(decimatedMajorTicks)

            minorTicks.clear()
            minorTicks.addAll(decimatedMinorTicks)
        }
    }

    companion object {
        const val MAX_SUBDIVISIONS = 8
    }

    init {
        this.timeZone = mWellTimeZone
    }

    fun onCreate() {
        App.inject(this)
        Log.error("NAS", "TickService onCreate: " + this)
        modelThread = ModelGenerationThread()
        modelThread!!.start()

        // debounce emits only after 500 ms pass without a new range. distinct drops any value
        // equal to one emitted earlier, not just the most recent one.
        val rangeUpdatedEmitter = rangeUpdated
                .debounce(500L, TimeUnit.MILLISECONDS)
                .distinct()
                .observeOn(AndroidSchedulers.mainThread())

        // Subscribe to range update notifications.
        rangeUpdateSubscriber = rangeUpdatedEmitter.subscribe {
            // Posts a new event built from the fields at that moment, not the emitted item, so the
            // debounced post carries the latest bounds.
            mBus!!.post(VisibleDomainRangeUpdatedEvent(visibleMin, visibleMax, axisMin, axisMax))
        }

        mBus!!.register(this)
    }

    fun onDestroy() {
        Log.error("NAS", "TickService onDestroy: " + this)
        // isStopped is set before the interrupt, so a model finished during shutdown is not
        // posted. interrupt wakes the thread blocked in take and ends its loop.
        isStopped = true
        mBus!!.unregister(this)

        rangeUpdateSubscriber!!.dispose()
        modelThread!!.interrupt()
    }

    @Subscribe
    fun onEvent(event: ChartAxisDomainRangeChangedEvent) {
        val minBounds = event.minimum
        val maxBounds = event.maximum
        // Example: starting from unset edges, an axis of 1000..1100 gives a range of 100. The
        // historical shrink check moves historicalEdge to 800, and the recent expand check sets
        // recentEdge to 1400. A following 1050..1150 trips none of the four checks, so small pans
        // reuse the padded window without recalculating.
        val visibleRange = maxBounds - minBounds

        axisMin = minBounds
        axisMax = maxBounds

        var updated = false

        // Both historical checks compare against the edge as it was before this event.
        val previousHistoricalEdge = historicalEdge

        // Expand range to 3x when double range is at domain edges.
        if (minBounds - visibleRange * 2 < previousHistoricalEdge) {
            historicalEdge = event.minimum - visibleRange * 3
            updated = true
            Log.verbose("TickService", "Expand historical.")
        }

        // Shrink range to 2x when more than 4x distance away.
        if (minBounds > previousHistoricalEdge + visibleRange * 4) {
            historicalEdge = event.minimum - visibleRange * 2
            updated = true
            Log.verbose("TickService", "Shrink historical.")
        }

        // Both recent checks compare against the edge as it was before this event.
        val previousRecentEdge = recentEdge

        // Expand recent range for 3x when double range is at domain edges.
        if (maxBounds + visibleRange * 2 > previousRecentEdge) {
            recentEdge = event.maximum + visibleRange * 3
            updated = true
            Log.verbose("TickService", "Expand recent.")
        }

        // Shrink range to 2x when more than 4x from edge.
        if (maxBounds < previousRecentEdge - visibleRange * 4) {
            recentEdge = event.maximum + visibleRange * 2
            updated = true
            Log.verbose("TickService", "Shrink recent.")
        }

        if (updated) {
            visibleMin = historicalEdge
            visibleMax = recentEdge
            calculateTicks()
        }
    }

    @Produce
    fun produceTickMarkModel(): TickMarkModel? {
        // Otto calls this when a subscriber for TickMarkModel registers and hands it the latest
        // model. The model thread may replace that model at any time.
        return this.tickMarkModel
    }

    @Subscribe
    fun onEvent(event: SnapRangeUpdateRequestedEvent) {
        val minBounds = event.min
        val maxBounds = event.max
        val isTimeMode = mDomainService!!.isTimeMode()
        val snapRange = ChartRangeSnapper.snapRange(minBounds, maxBounds, isTimeMode)

        // Only a change in major spacing counts. A new range with the same major spacing but
        // different minor spacing or bounds is ignored.
        if (this.snapRange != null && this.snapRange!!.majorGridLineSpacing == snapRange.majorGridLineSpacing) {
            return
        }

        // We have a beautiful snap range. Yay.
        this.snapRange = snapRange
        handleSnapRangeChanged()
    }

    private fun handleSnapRangeChanged() {
        if (snapRange == null) {
            return
        }

        // Fills a still-unset minimum and maximum from the snap range so ticks can be computed
        // before any axis event.
        if (visibleMax == java.lang.Double.MIN_VALUE) {
            visibleMax = snapRange!!.max
        }

        if (visibleMin == java.lang.Double.MIN_VALUE) {
            visibleMin = snapRange!!.min
        }

        calculateTicks()
    }

    // region Subscribing Classes

    @Subscribe
    fun onEvent(event: TrackFragmentSetupCompleteEvent) {
        // Recomputes from the current state and posts a fresh model. It does nothing until bounds
        // and a snap range exist.
        calculateTicks()
    }
    // endregion

    private fun calculateTicks() {
        if (visibleMin == java.lang.Double.MIN_VALUE || visibleMax == java.lang.Double.MIN_VALUE) {
            return
        }

        if (snapRange == null) {
            return
        }

        rangeUpdated.onNext(VisibleDomainRangeUpdatedEvent(visibleMin, visibleMax, axisMin, axisMax))
        modelThread!!.performCalculation()
    }

    private fun negate(x: Double): Double {
        // Every tick is stored with its sign flipped, so 1400 becomes -1400.
        return x * -1
    }

    private inner class ModelGenerationThread : Thread() {
        /**
         * Capacity one merges requests: while a signal waits, further offers fail, and the thread
         * builds one model from whatever field values are current when it takes the signal.
         */
        private val signalQueue: ArrayBlockingQueue<Any> = ArrayBlockingQueue<Any>(1)

        init {
            setName("ModelGenerationThread")
            priority = Thread.MIN_PRIORITY
        }

        fun performCalculation() {
            // Queue up the emission.
            if (!signalQueue.offer(Any()) || isInterrupted || !isAlive) {
                Log.error("TickService", "Offering to Model Generation queue unnecessary.")
                if (isInterrupted || !isAlive) {
                    Log.error("TickService", "Model Generation Thread is not alive.")
                }
            }
        }

        override fun run() {
            super.run()
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            Log.error("TickService", "Model Generation Thread Started.")
            try {
                while (!isInterrupted) {
                    // Blocks until a signal arrives. An interrupt here throws
                    // InterruptedException, which the catch below turns into a normal exit.
                    signalQueue.take()

                    val model = createTickMarkModel()

                    if (!isStopped) {
                        val size = model.majorTicks.size
                        // More than 100 major ticks are halved once, minor ticks included. The
                        // logged size is the count before halving.
                        if (size > 100) {
                            Log.verbose("TickService", "Not displaying ticks. " + size + " are too many.")
                            model.decimateByHalf()
                        }

                        Log.error("TickService", "Calculated ticks: " + size)
                        tickMarkModel = model
                        mBus!!.post(model)
                    }
                }
            } catch (e: Throwable) {
                // Interruption or any failure ends the thread.
            }

            Log.error("TickService", "Model Generation Thread Stopped.")
        }
    }

    private fun getDomainValueAnchorPoint(): Double {
        // In time mode the anchor is midnight of visibleMax's date in the well's time zone, in
        // epoch milliseconds, so the ticks line up with day boundaries. In every other mode the
        // anchor is visibleMax itself.
        if (mDomainService!!.isTimeMode()) {
            val localCalendar = Calendar.getInstance()
            localCalendar.setTimeZone(timeZone)
            localCalendar.time = DomainHelper.toDate(visibleMax)
            localCalendar.set(localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH), localCalendar.get(Calendar.DATE), 0, 0, 0)
            localCalendar.set(Calendar.MILLISECOND, 0)
            return localCalendar.timeInMillis.toDouble()
        }

        return visibleMax
    }

    /**
     * Creates a tick mark model using the calculated ticks.
     */
    private fun createTickMarkModel(): TickMarkModel {
        val model = TickMarkModel(mutableListOf(), mutableListOf(), snapRange)

        var value = getDomainValueAnchorPoint()
        var majorGridLineSpacing = snapRange!!.majorGridLineSpacing
        var minorGridLineSpacing = snapRange!!.minorGridLineSpacing

        if (mDomainService!!.isDepthMode()) {
            if (mDomainService!!.isImperialUnits()) {
                majorGridLineSpacing /= 3.28084
                minorGridLineSpacing /= 3.28084
            }
        }

        // Steps up from the anchor to the first whole major step at or above visibleMax. The
        // spacing must be positive for this loop and the loops below to end.
        while (value < visibleMax) {
            value += majorGridLineSpacing
        }

        val majorTicks = model.majorTicks
        majorTicks.add(negate(value))

        var majorValue = value
        // Example: depth mode, metric units, window 800..1400, major spacing 100 and minor spacing
        // 20. The anchor 1400 stays 1400, the majors run from -1400 to -800 in seven ticks, and
        // the minors cover the same span in 31 ticks. The last tick added is the first one at or
        // below visibleMin.
        while (majorValue > visibleMin) {
            majorValue -= majorGridLineSpacing
            majorTicks.add(negate(majorValue))
        }

        // Calculate the minor axis gridlines.
        val minorTicks = model.minorTicks
        // Minor ticks start from the same top value, so they include every major position whenever
        // the minor spacing divides the major spacing evenly.
        minorTicks.add(negate(value))

        while (value > visibleMin) {
            value -= minorGridLineSpacing
            minorTicks.add(negate(value))
        }

        return model
    }
}
