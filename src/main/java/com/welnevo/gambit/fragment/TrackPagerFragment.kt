/*
 * Hosts a horizontally paged set of well chart columns and the shared header around them: the
 * depth axis, the bit and hole depth labels, the rig time, and the follow button. Chart fragments
 * are built lazily by a FragmentPagerAdapter and cached in fragmentsByPosition, which the page
 * listener and saved-state code also use. Coordination runs through the Otto bus. The fragment
 * registers in onResume and unregisters in onPause, and in between it reacts to range, data,
 * editing and save events from the charts and data services. Several timers on Handlers drive
 * subscription refresh and depth-mode polling while resumed, and onPause cancels all of them.
 */
package com.welnevo.gambit.fragment

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager

import com.pason.mobileviewer.R
import com.welnevo.gambit.App
import com.welnevo.gambit.actionmode.TrackEditingActionModeCallback
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.databinding.FragmentTrackPagerBinding
import com.welnevo.gambit.events.AnonymizerToggleEvent
import com.welnevo.gambit.events.ChartAxisDomainRangeChangedEvent
import com.welnevo.gambit.events.ChartInteractionEvent
import com.welnevo.gambit.events.ChartVisibilityEvent
import com.welnevo.gambit.events.ClearLastViewedPagePreferencesEvent
import com.welnevo.gambit.events.ConfiguredTraceValidationFailedEvent
import com.welnevo.gambit.events.DepthModeUpdateRequestedEvent
import com.welnevo.gambit.events.DepthRangeUpdatedEvent
import com.welnevo.gambit.events.DomainAxisMotionStoppedEvent
import com.welnevo.gambit.events.DomainRangeRestoredEvent
import com.welnevo.gambit.events.DomainRangeUpdatedEvent
import com.welnevo.gambit.events.EditingTracesEvent
import com.welnevo.gambit.events.FollowModeButtonPressedEvent
import com.welnevo.gambit.events.HideCrosshairEvent
import com.welnevo.gambit.events.HideLoadingDialogEvent
import com.welnevo.gambit.events.JumpToMemoEvent
import com.welnevo.gambit.events.JumpToTimeEvent
import com.welnevo.gambit.events.RequestDomainAxisRangeEvent
import com.welnevo.gambit.events.RequestTimeRangeEvent
import com.welnevo.gambit.events.SaveConfiguredTracesEvent
import com.welnevo.gambit.events.SaveConfiguredTracesToServerEvent
import com.welnevo.gambit.events.SaveCustomConfiguredTracesToServerEvent
import com.welnevo.gambit.events.ScaleGestureEvent
import com.welnevo.gambit.events.SettingsUpdatedEvent
import com.welnevo.gambit.events.SnapRangeUpdateRequestedEvent
import com.welnevo.gambit.events.TraceEditorOpeningEvent
import com.welnevo.gambit.events.TraceEditorPanelOpenedEvent
import com.welnevo.gambit.events.TraceTemplateSelectedEvent
import com.welnevo.gambit.events.TrackFragmentSetupCompleteEvent
import com.welnevo.gambit.events.UpdateAnnotationsEvent
import com.welnevo.gambit.events.UpdateFollowButtonVisibility
import com.welnevo.gambit.exts.isTablet
import com.welnevo.gambit.fragment.chart.AxisFragment
import com.welnevo.gambit.fragment.chart.ChartSession
import com.welnevo.gambit.fragment.chart.DepthDataBuffer
import com.welnevo.gambit.fragment.chart.TrackFragment
import com.welnevo.gambit.helpers.DateHelper
import com.welnevo.gambit.helpers.FormatHelper
import com.welnevo.gambit.helpers.MagicNumberHelper
import com.welnevo.gambit.helpers.SizeAwareTextView
import com.welnevo.gambit.model.ConfiguredTrace
import com.welnevo.gambit.model.DepthDataResponse
import com.welnevo.gambit.model.DepthRangeResponse
import com.welnevo.gambit.model.DepthValue
import com.welnevo.gambit.model.RealTimeDrillingData
import com.welnevo.gambit.model.SelectedTraceTemplateResponse
import com.welnevo.gambit.model.TimeDataResponse
import com.welnevo.gambit.model.TimeRangeResponse
import com.welnevo.gambit.model.Trace
import com.welnevo.gambit.model.Track
import com.welnevo.gambit.model.UserSettings
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DataService
import com.welnevo.gambit.services.DefaultPreferencesService
import com.welnevo.gambit.services.DomainService
import com.welnevo.gambit.services.HistoricalDataService
import com.welnevo.gambit.services.MemoService
import com.welnevo.gambit.services.SubscriptionService
import com.welnevo.gambit.views.TrackPageIndicator
import com.rentavan.charts.Axis
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

import java.util.concurrent.CountDownLatch

import javax.inject.Inject

import kotlin.math.min

import org.apache.commons.lang3.text.WordUtils

import timber.log.Timber

/**
 * Subscriber state lives in plain fields that are read and written from bus callbacks and handler
 * runnables, so every event handler assumes it runs on the thread that posts to the bus and owns
 * these handlers.
 */
class TrackPagerFragment : Fragment() {
    @Inject lateinit var mBus: Bus
    @Inject lateinit var mUserSettings: UserSettings
    @Inject lateinit var mHistoricalDataService: HistoricalDataService
    @Inject lateinit var mSubscriptionService: SubscriptionService
    @Inject lateinit var mPreferences: DefaultPreferencesService
    @Inject lateinit var mDataService: DataService
    @Inject lateinit var mAuthService: AuthService
    @Inject lateinit var mDepthDataBuffer: DepthDataBuffer
    @Inject lateinit var mMemoService: MemoService
    @Inject lateinit var mChartSession: ChartSession
    @Inject lateinit var mDomainService: DomainService

    private lateinit var binding: FragmentTrackPagerBinding
    /**
     * Cache of chart fragments keyed by pager position; filled by the adapter on first getItem,
     * refilled from saved state in onCreateView, and read by onPageSelected to find the charts on
     * screen.
     */
    private val fragmentsByPosition = HashMap<Int, Fragment>()
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * these runnables run there.
     */
    private val autoRefreshHandler = Handler()
    private val depthModeHandler = Handler()
    /**
     * Fallback scheduled on the root view in onViewCreated and removed from the view in onPause,
     * so the loading dialog is hidden even if no chart reports in.
     */
    private val hideLoadingRunnable = Runnable { mBus.post(HideLoadingDialogEvent()) }
    /**
     * Reschedules itself every five minutes (5 * 60 * 1000 ms) until onPause removes it; each run
     * posts a request that onEvent(DepthModeUpdateRequestedEvent) turns into a depth range load.
     */
    private val depthModeRunnable = object : Runnable {
        override fun run() {
            mBus.post(DepthModeUpdateRequestedEvent())
            depthModeHandler.postDelayed(this, 5 * 60 * 1000)
        }
    }

    private val args: TrackPagerFragmentArgs by navArgs()

    /**
     * Each run re-reads the auto_refresh preference; when it is off the runnable returns without
     * rescheduling, which ends the chain until RealTimeDrillingData posts it again.
     */
    private val autoRefreshRunnable = object : Runnable {
        override fun run() {
            if (!mPreferences.getBoolean("auto_refresh", true)) {
                return
            }

            mSubscriptionService.startSubscription()
            // 60 * 1000 / 2 gives a 30 000 ms, thirty-second, repeat.
            autoRefreshHandler.postDelayed(this, (60 * 1000 / 2).toLong())
        }
    }

    private var well: Well? = null
    /**
     * Non-null in practice only when the navigation args carry tracks; the many tracks!! reads
     * below rely on that.
     */
    private var tracks: List<Track>? = emptyList()
    private var currentChartFragment: Fragment? = null
    private var rigTimeText: String? = null
    private var traceTemplateId: String? = null

    /**
     * Cached copy of the auto_refresh preference so onEvent(SettingsUpdatedEvent) can detect a
     * change and start or stop the subscription only on a real transition.
     */
    private var autoRefreshEnabled: Boolean = false
    private var editActionMode: ActionMode? = null
    /**
     * Counts down once per displayed column as each chart reports its save result; created by
     * SaveConfiguredTracesEvent, which must arrive before any SaveConfiguredTracesToServerEvent.
     */
    private var saveLatch: CountDownLatch? = null
    private var drillingActive = false
    /**
     * Follow button visibility from before editing began, restored when editingCount drops back to
     * zero.
     */
    private var savedFollowButtonVisibility: Int = 0
    /**
     * Nesting depth of EditingTracesEvent start/stop pairs, so overlapping edits hide and restore
     * the follow button only once.
     */
    private var editingCount: Long = 0
    /**
     * Set in onViewCreated and cleared by the first time or depth range response, so onResume
     * reloads the range until one has arrived.
     */
    private var needsRangeRestore = false
    private var tripleTapCount = 0
    /**
     * Deepest hole depth seen so far; updateDepthTraces uses it to decide whether a new sample
     * changes the labels.
     */
    private var maxHoleDepth = 0.0
    /**
     * Marks that the next DepthRangeResponse answers a periodic depth-mode poll rather than the
     * initial range restore.
     */
    private var depthRangeRequested = false
    private var hasEdits = false
    /**
     * NaN means nothing to restore; onPause writes a wall-clock time and domain value here, and
     * onResume uses them only when not NaN.
     */
    private var lastSavedTimeMillis = Double.NaN
    private var lastSavedDomainValue = Double.NaN
    /**
     * Incremented once per TrackFragmentSetupCompleteEvent; the pending jump is posted when it
     * equals columnsToDisplay.
     */
    private var setupCompleteCount = 0
    /**
     * Number of legend rows per column, used to size the legend box and depth labels.
     */
    private var numberOfTraces = 0

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val traceTemplatesItem = menu.findItem(R.id.action_trace_templates)
        traceTemplatesItem?.isVisible = true

        // In landscape the rig time moves from its view into an always-shown menu item with id 2;
        // invalidateOptionsMenu in the RealTimeDrillingData handler rebuilds the menu so the title
        // follows the latest rigTimeText.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val title = rigTimeText
            menu.add(Menu.NONE, 2, Menu.NONE, title)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            binding.rigTime.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.inject(this)
        Timber.d("TrackPagerFragment onCreate")
        val args = args
        well = args.well
        traceTemplateId = args.selectedTraceTemplateId
        // Tracks stay as the initial empty list when the args carry none, in which case the pager
        // has no pages.
        if (args.tracks != null) tracks = args.tracks!!.toList()

        // A memo passed in navigation args is stored on the shared session and consumed once all
        // charts finish setup.
        args.selectedMemo?.let { mChartSession.setRedirectMemo(it) }

        // The buffer is shared and injected, so it is cleared under its own lock before new charts
        // start filling it.
        synchronized(mDepthDataBuffer) {
            mDepthDataBuffer.reset()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Rebuilds the position cache from fragments the child FragmentManager restored, so the
        // adapter reuses them instead of creating duplicates; slots with no saved fragment are
        // left for getItem to create.
        if (savedInstanceState != null) {
            Timber.d("onCreateView TrackPagerFragment savedInstanceState is NOT null")
            for (i in 0 until mUserSettings.columnsToDisplay) {
                val page = savedInstanceState.getInt("key_$i")
                val fragment = childFragmentManager.getFragment(savedInstanceState, "fragment_$i")
                if (fragment != null) {
                    Timber.d("Reusing old child fragment.")
                    fragmentsByPosition[page] = fragment
                } else {
                    Timber.d("No fragment found with tag fragment_$i")
                }
            }
        } else {
            Timber.d("onCreateView TrackPagerFragment savedInstanceState is null")
        }
        binding = FragmentTrackPagerBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Falls through to super when not added, so the back action is not swallowed.
                if (isAdded) {
                    findNavController().popBackStack()
                    return true
                }
            }
            R.id.action_trace_templates -> {
                val dialog = TraceTemplateSelectorDialogFragment.newInstance(traceTemplateId)
                dialog.show(parentFragmentManager, "select_trace_template_fragment")
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        Timber.d("onPause TrackPagerFragment")
        // The runnable was posted on the root view, so it is removed from the view here, not from
        // a Handler.
        view?.removeCallbacks(hideLoadingRunnable)
        mBus.unregister(this)

        // domain values for range restoration are only saved in time mode
        if (mDomainService.isTimeMode()) {
            // Double.MIN_VALUE acts as the session's marker for no recorded domain value; in that
            // case the saved pair is reset to NaN so onResume skips the range request.
            if (mChartSession.mostRecentDomainValue != Double.MIN_VALUE) {
                lastSavedTimeMillis = System.currentTimeMillis().toDouble()
                lastSavedDomainValue = mChartSession.mostRecentDomainValue
            } else {
                lastSavedTimeMillis = Double.NaN
                lastSavedDomainValue = Double.NaN
            }
        }

        // Stops every timer and service started in onResume, so nothing posts to the bus after
        // unregistering.
        autoRefreshHandler.removeCallbacks(autoRefreshRunnable)
        mSubscriptionService.stopSubscription()
        mMemoService.deactivatePeriodicUpdates()
        depthModeHandler.removeCallbacks(depthModeRunnable)
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume TrackPagerFragment")
        val activity = requireActivity() as MainActivity
        activity.showTracesActionBar()
        activity.selectMenuItemByTag("track_pager")

        // Without a well nothing is registered or started; onPause still unregisters, so this
        // early return leaves the bus calls unbalanced only if the well is missing.
        val well = this.well ?: return

        // Registration happens before the range requests below so responses posted back on the bus
        // reach this fragment.
        mBus.register(this)
        mSubscriptionService.well = well
        mSubscriptionService.configuredTracks = ArrayList(tracks!!)
        if (autoRefreshEnabled) {
            mSubscriptionService.startSubscription()
        }

        // request a time range based on where we left off before
        if (mDomainService.isTimeMode() && !lastSavedTimeMillis.isNaN()) {
            val nowMillis = System.currentTimeMillis().toDouble()
            // we scale the last saved domain against the elapsed time
            val xmax = lastSavedDomainValue * nowMillis / lastSavedTimeMillis
            mBus.post(RequestTimeRangeEvent(lastSavedDomainValue, xmax))
        }

        if (this.well != null) {
            mMemoService.startPeriodicUpdates(well)
        }

        // True from onViewCreated until a TimeRangeResponse or a non-polling DepthRangeResponse
        // arrives; the response handlers then set the default zoom window.
        if (needsRangeRestore) {
            if (mDomainService.isTimeMode()) {
                mDataService.loadTimeRange(well)
            } else {
                mDataService.loadDepthRange(well)
            }
        }

        // post runs the first depth poll right away, and the runnable then repeats it every five
        // minutes.
        if (mDomainService.isDepthMode()) {
            depthModeHandler.post(depthModeRunnable)
        }

        // Replays the last stored depth sample with force, so the labels show values after
        // returning to this screen even if no new data has come in.
        refreshDepthValues()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            val fragmentManager = childFragmentManager
            // Each entry stores its position under key_<position>; only fragments still held by
            // the child FragmentManager are saved, because putFragment requires that, and the
            // IllegalStateException it can raise is swallowed.
            for ((key, value) in fragmentsByPosition) {
                outState.putInt("key_$key", key)
                if (fragmentManager.fragments.contains(value)) {
                    fragmentManager.putFragment(outState, "fragment_$key", value!!)
                }
            }
        } catch (e: IllegalStateException) {
            // ignored
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = activity as? MainActivity
        activity?.showTracesActionBar()

        // Seeds the cached flag compared by the SettingsUpdatedEvent handler.
        autoRefreshEnabled = mPreferences.getBoolean("auto_refresh", true)

        var pageWidthDivisor = 1 // either 1 or fragmentsPerScreen
        var fragmentsPerScreen = 1

        // Only phones in portrait swipe one column at a time; tablets and landscape show
        // columnsToDisplay columns side by side with swiping off, so each page is 1 /
        // columnsToDisplay of the width.
        if (!requireContext().isTablet() && resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            binding.pager.setPagingEnabled(true)
            pageWidthDivisor = 1
            fragmentsPerScreen = 1
        } else {
            binding.pager.setPagingEnabled(false)
            pageWidthDivisor = mUserSettings.columnsToDisplay
            fragmentsPerScreen = mUserSettings.columnsToDisplay
        }

        val adapter = object : FragmentPagerAdapter(childFragmentManager) {

            override fun getItem(position: Int): Fragment {
                val well = this@TrackPagerFragment.well
                // Example with fragmentsPerScreen 3: positions 2, 5 and 8 get the x axis, because
                // (position + 1) % 3 == 0 there; with one column per screen every fragment shows
                // it.
                if (!fragmentsByPosition.containsKey(position) && well != null) {
                    // create the fragment, and show the x axis on the last column of each screen
                    val fragment = TrackFragment.newInstance(
                        tracks!![position],
                        well,
                        fragmentsPerScreen <= 1 || (position + 1) % fragmentsPerScreen == 0
                    )
                    fragmentsByPosition[position] = fragment
                }
                // Returns the cached instance for restored or previously built positions; without
                // a well and with no cache entry this throws.
                return fragmentsByPosition[position]!!
            }

            override fun getCount(): Int {
                return tracks!!.size
            }

            // Makes several columns fit one screen width, e.g. 0.333 of the width each for three
            // columns.
            override fun getPageWidth(position: Int): Float {
                return 1f / fragmentsPerScreen
            }
        }

        val columnsToDisplay = mUserSettings.columnsToDisplay
        binding.pager.adapter = adapter
        // Keeps columnsToDisplay pages on each side alive, so charts scrolled off screen keep
        // their state.
        binding.pager.setOffscreenPageLimit(columnsToDisplay)

        // Shared with the page indicator; onPageScrolled pushes the leftmost visible position into
        // it.
        val currentPageLiveData = MutableLiveData(0)
        TrackPageIndicator.setContent(
            binding.indicator,
            columnsToDisplay,
            pageWidthDivisor,
            currentPageLiveData
        )
        // Until a chart reports a ChartInteractionEvent, the first visible page counts as the
        // active chart for follow and scale events.
        currentChartFragment = adapter.getItem(binding.pager.currentItem)
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // collect the charts on screen starting at the selected page
                val fragmentsOnScreen = ArrayList<Fragment>()
                // Example with position 2 and pageWidthDivisor 3: positions 2, 3 and 4 are
                // gathered, skipping any index not below the cache size.
                for (i in position until position + pageWidthDivisor) {
                    if (i < fragmentsByPosition.size) {
                        val fragment = adapter.getItem(i)
                        fragmentsOnScreen.add(fragment)
                    }
                }
                mBus.post(ChartVisibilityEvent(fragmentsOnScreen))
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Clamped so the indicator never moves past the last full screen; with three
                // columns and divisor 1, position 4 shows as 2, and with divisor 3 it always shows
                // 0.
                val leftPosition = min(position, columnsToDisplay - pageWidthDivisor)
                currentPageLiveData.postValue(leftPosition)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // set up the yaxis container
        val well = this.well
        if (well != null) {
            val transaction = childFragmentManager.beginTransaction()
            // The shared axis is built from the first track, so at least one track must exist when
            // a well is present.
            val yaxisFragment = AxisFragment.newInstance(tracks!![0], well)
            transaction.replace(R.id.axis_container, yaxisFragment)
            transaction.commit()
        }

        // Defaults to three legend rows when the preference was never written.
        numberOfTraces = mPreferences.getInt("NUMBER_OF_TRACES", 3)

        val layoutParams = binding.boxes.layoutParams
        val bitLayoutParams = binding.bitDepthLabel.layoutParams
        val holeLayoutParams = binding.holeDepthLabel.layoutParams
        if (context != null && layoutParams != null) {
            val id = R.dimen.legend_height
            // Example: three traces at a 40 px legend_height give a 120 px box, and each of the
            // two depth labels gets half, 60 px.
            val legendHeight: Int = numberOfTraces * requireContext().resources.getDimensionPixelSize(
                id
            )
            val height = legendHeight / 2
            layoutParams.height = legendHeight
            if (bitLayoutParams != null) bitLayoutParams.height = height
            if (holeLayoutParams != null) holeLayoutParams.height = height
        }

        binding.boxes.layoutParams = layoutParams
        binding.holeDepthLabel.layoutParams = holeLayoutParams
        binding.bitDepthLabel.layoutParams = bitLayoutParams

        binding.followModeButton.setOnClickListener { mBus.post(FollowModeButtonPressedEvent(currentChartFragment)) }
        binding.followModeButton.visibility = View.INVISIBLE

        mSubscriptionService.updateSubscriptionsFromTracks(ArrayList(tracks!!))
        mSubscriptionService.well = this.well

        // Forces onResume, which runs after this, to load the current time or depth range.
        needsRangeRestore = true

        if (this.well != null) {
            val rigTime = getString(R.string.rig_time_pattern)
            rigTimeText = String.format(rigTime, getString(R.string.offline))
            binding.rigTime.text = rigTimeText
        }

        // Anonymizer - Easter Egg
        val tripleTapCanceller = Runnable { tripleTapCount = 0 }
        // Counts taps that come within 500 ms of each other; the third toggles anonymization and
        // resets the count, and any pause longer than that lets the canceller reset it to zero.
        binding.holeDepthLabel.setOnClickListener {
            tripleTapCount++
            if (tripleTapCount == 3) {
                toggleAnonymous()
                binding.holeDepthLabel.removeCallbacks(tripleTapCanceller)
                tripleTapCount = 0
            } else {
                binding.holeDepthLabel.removeCallbacks(tripleTapCanceller)
                binding.holeDepthLabel.postDelayed(tripleTapCanceller, 500)
            }
        }

        restoreLastViewedPageState()

        // fallback: hide the loading dialog after a delay
        binding.root.postDelayed(hideLoadingRunnable, 3000)

        // Runs last, once the labels have their final layout params.
        handleTextSizing()
    }

    private fun handleTextSizing() {
        // Both labels need to ideally be the same size. We observe the sizes and if they're different,
        // apply the changed text size to the other label.
        val allTextViews = listOf(binding.holeDepthLabel, binding.bitDepthLabel)
        // Applies the new size in pixels as the only preset for the other label, so auto-size
        // cannot pick a different one and the two stay matched.
        val listener = object : SizeAwareTextView.OnTextSizeChangedListener {
            override fun onTextSizeChanged(view: SizeAwareTextView, textSize: Float) {
                allTextViews.forEach { textView ->
                    if (textView != view && textView.textSize != view.textSize) {
                        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(
                            textView, intArrayOf(textSize.toInt()), TypedValue.COMPLEX_UNIT_PX
                        )
                    }
                }
            }
        }
        allTextViews.forEach { it.onTextSizeChangedListener = listener }
    }

    private fun refreshDepthValues() {
        // Holds the last sample stored by updateDepthTraces and can be null before any depth data
        // has arrived.
        val latestDepthValue = mHistoricalDataService.latestDepthValue
        if (latestDepthValue != null) {
            updateDepthTraces(latestDepthValue.lastIndex, latestDepthValue.traces, true)
        }
    }

    private fun clearLastViewedPagePreferences() {
        mPreferences.remove("last_viewed_page_index")
        mPreferences.remove("last_viewed_chart_range_min")
        mPreferences.remove("last_viewed_chart_range_max")
        mPreferences.remove("last_viewed_chart_depth_range_min")
        mPreferences.remove("last_viewed_chart_depth_range_max")
    }

    @Subscribe
    fun onEvent(event: ClearLastViewedPagePreferencesEvent?) {
        clearLastViewedPagePreferences()
    }

    /**
     * Values are read into locals first because the preferences are cleared before the delayed
     * post runs.
     */
    private fun restoreLastViewedPageState() {
        // these need to be at top-level so we can still access them after clearing the shared preferences
        val min: Double
        val max: Double

        // restore last viewed page and range (if range exists for that page)
        val page = mPreferences.getInt("last_viewed_page_index", -1)
        // -1 marks no saved page.
        if (page != -1) {
            binding.pager.setCurrentItem(page)
        }

        if (mDomainService.isTimeMode()) {
            min = mPreferences.getDouble("last_viewed_chart_range_min", -1.0)
            max = mPreferences.getDouble("last_viewed_chart_range_max", -1.0)
        } else {
            min = mPreferences.getDouble("last_viewed_chart_depth_range_min", -1.0)
            max = mPreferences.getDouble("last_viewed_chart_depth_range_max", -1.0)
        }

        // Posted one second later so the charts have time to exist and register on the bus before
        // the restored range reaches them.
        if (min != -1.0 && max != -1.0) {
            Handler().postDelayed({
                mBus.post(DomainRangeRestoredEvent(min, max))
            }, 1000)
        }

        // clear so that we don't restore on rotation or anything
        clearLastViewedPagePreferences()
    }

    /**
     * Called together with saveDomainRangePreferences when the trace editor opens, so
     * restoreLastViewedPageState can return to the same page and range.
     */
    private fun saveActivePage() {
        mPreferences.putInteger("last_viewed_page_index", binding.pager.currentItem)
    }

    /**
     * Time and depth ranges use separate keys, and restore reads whichever pair matches the
     * current domain mode.
     */
    private fun saveDomainRangePreferences(min: Double, max: Double) {
        if (mDomainService.isTimeMode()) {
            mPreferences.putDouble("last_viewed_chart_range_min", min)
            mPreferences.putDouble("last_viewed_chart_range_max", max)
        } else {
            mPreferences.putDouble("last_viewed_chart_depth_range_min", min)
            mPreferences.putDouble("last_viewed_chart_depth_range_max", max)
        }
    }

    private fun toggleAnonymous() {
        mBus.post(AnonymizerToggleEvent())
    }

    @Subscribe
    fun onEvent(event: HideLoadingDialogEvent?) {
    }

    @Subscribe
    fun onEvent(event: ChartInteractionEvent) {
        currentChartFragment = event.fragment
    }

    @Subscribe
    fun onEvent(event: DomainAxisMotionStoppedEvent) {
        // Only the chart the user last touched drives annotations and snapping, so the other
        // columns do not echo the same motion.
        if (currentChartFragment != event.fragment) {
            return
        }

        mBus.post(UpdateAnnotationsEvent(event.fragment, event.max, event.min))

        // Only a fully stopped axis updates the snap range and the stored default zoom width, not
        // every intermediate frame.
        if (event.motionState == Axis.MotionState.STOPPED) {
            requestSnapRange(event.max, event.min)
            val isTimeMode = mDomainService.isTimeMode()
            Timber.i("Updating default: ${if (isTimeMode) "time" else "depth"}")

            // The stored width is event.min minus event.max; the range response handlers later
            // subtract it from the range end to get the opening window.
            mPreferences.putDouble(
                if (isTimeMode) "pref_default_time_zoom_range" else "pref_default_depth_zoom_range",
                event.min - event.max
            )
        }
    }

    @Subscribe
    fun onEvent(event: TimeRangeResponse) {
        needsRangeRestore = false
        // Falls back to 20 * 60 * 1000, i.e. 1 200 000 domain units, when no zoom width has been
        // stored.
        val defaultRange = mPreferences.getDouble("pref_default_time_zoom_range", 20 * 60 * 1000.0)
        val xmax = event.end
        val xmin = event.end - defaultRange

        mHistoricalDataService.reset()
        requestSnapRange(xmin, xmax)
        // request the range, then notify that the range has updated via the bus
        mBus.post(
            DomainRangeUpdatedEvent(
                null, xmax, xmin, true
            )
        )
    }

    @Subscribe
    fun onEvent(event: DepthRangeResponse) {
        // A polling response only relays the new depth bounds and keeps the historical data; an
        // unrequested one is the initial restore and resets it.
        val isDepthRangeRequest = depthRangeRequested
        if (isDepthRangeRequest) {
            depthRangeRequested = false
            mBus.post(DepthRangeUpdatedEvent(event.start, event.end))
        } else {
            needsRangeRestore = false
            mHistoricalDataService.reset()
        }

        // Example: with no stored width, a range ending at 2500 opens on 2400 to 2500.
        val defaultRange = mPreferences.getDouble("pref_default_depth_zoom_range", 100.0)
        val xmax = event.end
        val xmin = event.end - defaultRange

        requestSnapRange(xmin, xmax)
        // request the range, then notify that the range has updated via the bus
        mBus.post(DomainRangeUpdatedEvent(null, xmax, xmin, true))
    }

    @Subscribe
    fun onEvent(event: DepthModeUpdateRequestedEvent?) {
        // The five-minute runnable can still fire once after a switch to time mode; this check
        // stops it from loading a depth range.
        if (!mDomainService.isDepthMode()) {
            return
        }

        depthRangeRequested = true
        val well = this.well
        if (well != null) {
            mDataService.loadDepthRange(well)
        }
    }

    @Subscribe
    fun onEvent(event: EditingTracesEvent) {
        // Paging is off whenever an editing session is active, and the crosshair is hidden at its
        // start.
        binding.pager.setPagingEnabled(!event.isEditing())
        if (event.isEditing()) {
            mBus.post(HideCrosshairEvent())
            // Only the outermost start saves the button state, so nested starts do not overwrite
            // it with the hidden state.
            if (editingCount == 0L) {
                savedFollowButtonVisibility = binding.followModeButton.visibility
                setFollowButtonVisibility(View.INVISIBLE)
            }
            editingCount++
        } else {
            editActionMode = null
            // Each stop ends the action mode reference and lowers the count; the saved visibility
            // returns only when the last nested session ends.
            editingCount--
            if (editingCount == 0L) {
                setFollowButtonVisibility(savedFollowButtonVisibility)
            }
        }
    }

    @Subscribe
    fun onEvent(event: TraceTemplateSelectedEvent) {
        // The template choice is saved locally and sent to the server only when an account is
        // signed in; otherwise it is dropped.
        val selectedTraceTemplateResponse = SelectedTraceTemplateResponse()
        selectedTraceTemplateResponse.setTraceTemplateId(event.traceTemplate.templateId)

        val account = mAuthService.account
        if (account != null) {
            mUserSettings.setSelectedTraceTemplateForWell(
                well,
                event.traceTemplate.templateId
            )
            mDataService.postSelectedTraceTemplate(account, selectedTraceTemplateResponse)
        }
    }

    private fun requestSnapRange(min: Double, max: Double) {
        // Skips posting once the fragment is detached, since no chart can take the snap range
        // then.
        if (isDetached) return

        mBus.post(SnapRangeUpdateRequestedEvent(min, max))
    }

    @Subscribe
    fun onEvent(event: SaveConfiguredTracesEvent?) {
        // One count per visible column; each chart answers with a
        // SaveConfiguredTracesToServerEvent.
        saveLatch = CountDownLatch(mUserSettings.columnsToDisplay)
        hasEdits = false
    }

    @Subscribe
    fun onEvent(event: SaveConfiguredTracesToServerEvent) {
        // Throws if no SaveConfiguredTracesEvent has created the latch yet.
        saveLatch!!.countDown()
        if (event.isEditsFound) {
            hasEdits = true
        }

        // Once every column has answered, any edit posts all traces that have a traceVarPath
        // across every track; with no edits, the action mode just closes.
        if (saveLatch!!.count == 0L && hasEdits) {
            val customTracesForPost = ArrayList<ConfiguredTrace>()
            for (track in tracks!!) {
                for (trace in track.traces!!) {
                    if (trace.traceVarPath != null) {
                        customTracesForPost.add(trace)
                    }
                }
            }

            mDataService.postConfiguredTraces(traceTemplateId, customTracesForPost, true)
        } else if (saveLatch!!.count == 0L && editActionMode != null) {
            editActionMode!!.finish()
            editActionMode = null
        }
    }

    @Subscribe
    fun onEvent(event: SaveCustomConfiguredTracesToServerEvent) {
        // Collects the same traces as a normal save, but sends them with the chosen template
        // instead of the current template id.
        val customTracesForPost = ArrayList<ConfiguredTrace>()
        for (track in tracks!!) {
            for (trace in track.traces!!) {
                if (trace.traceVarPath != null) {
                    customTracesForPost.add(trace)
                }
            }
        }

        mDataService.postTraceTemplateSelection(event.traceTemplate, customTracesForPost)
    }

    @Subscribe
    fun onEvent(event: ConfiguredTraceValidationFailedEvent) {
        val errorTraceVarPath = event.legendHolder.configuredTrace.traceVarPath
        val trace = mChartSession.varPathTraceMap[errorTraceVarPath]

        val traceShortName = WordUtils.capitalizeFully(trace?.shortName)

        val errorMessageTemplate: String
        val errorMessage: String

        // Only the MIN_GREATER_THAN_MAX code has its own message; every other code uses the
        // generic one. Both fill in the trace short name, which is null when the trace is missing
        // from the session map.
        if (event.validationError == "MIN_GREATER_THAN_MAX") {
            errorMessageTemplate = getString(R.string.error_trace_validation_min_greater)
            errorMessage = String.format(errorMessageTemplate, traceShortName)
        } else {
            errorMessageTemplate = getString(R.string.error_trace_validation)
            errorMessage = String.format(errorMessageTemplate, traceShortName)
        }

        val toast = Toast.makeText(
            requireActivity().applicationContext, errorMessage,
            Toast.LENGTH_LONG
        )
        toast.show()
        // A fresh latch lets the user retry the save with all columns counted again.
        saveLatch = CountDownLatch(mUserSettings.columnsToDisplay)
    }

    @Subscribe
    fun onEvent(event: SettingsUpdatedEvent?) {
        // The subscription is touched only when the preference actually changed, so repeated
        // settings events do not restart it.
        val wasAutoRefreshEnabled = autoRefreshEnabled
        autoRefreshEnabled = mPreferences.getBoolean("auto_refresh", true)
        if (wasAutoRefreshEnabled != autoRefreshEnabled) {
            if (autoRefreshEnabled) {
                mSubscriptionService.startSubscription()
            } else {
                mSubscriptionService.stopSubscription()
            }
        }

        // The follow button stays hidden while auto refresh is off, whatever its state was before.
        if (!autoRefreshEnabled) {
            binding.followModeButton.visibility = View.INVISIBLE
        }
    }

    @Subscribe
    fun onEvent(event: RealTimeDrillingData) {
        drillingActive = true
        // Each live sample cancels any pending refresh and schedules the next one 60 * 1000 / 12 =
        // 5000 ms later, so at most one refresh is pending and it fires only after data stops for
        // five seconds.
        autoRefreshHandler.removeCallbacks(autoRefreshRunnable)
        autoRefreshHandler.postDelayed(autoRefreshRunnable, (60 * 1000 / 12).toLong())

        // Only the bit location and hole depth traces affect this screen; other provided traces
        // are ignored.
        for (trace in event.providedTraces!!) {
            val value = trace.value
            when (trace.id) {
                "Drilling.BitLocation" -> updateBitDepthLabel(value)
                "Drilling.Depth" -> updateHoleDepthLabel(value)
            }
        }

        if (well != null) {
            try {
                // requireActivity throws IllegalStateException when the fragment is detached,
                // which the catch below turns into a log line.
                val rigTime = requireActivity().applicationContext.getString(R.string.rig_time_pattern)
                rigTimeText = String.format(rigTime, DateHelper.formatTime(well!!,
                    event.domainValue.toLong()))
                binding.rigTime.text = rigTimeText
                requireActivity().invalidateOptionsMenu()
            } catch (e: IllegalStateException) {
                Timber.d("Fragment not attached to activity")
            }
        }
    }

    @Subscribe
    fun onEvent(event: TrackFragmentSetupCompleteEvent) {
        // Fires once, when the count equals the column count; further setup events push it past
        // that and post nothing. The memo takes priority over a requested range, and the range
        // over a display time.
        setupCompleteCount++
        if (setupCompleteCount == mUserSettings.columnsToDisplay) {
            // do we have a requested range to jump to? Post that if we do
            if (mChartSession.redirectMemo != null) {
                // The memo is cleared after use so a later setup does not jump again.
                mBus.post(JumpToMemoEvent(mChartSession.redirectMemo!!))
                mChartSession.setRedirectMemo(null)
            } else if (mChartSession.requestedRange != null) {
                mBus.post(RequestDomainAxisRangeEvent(mChartSession.requestedRange!!, false))
            } else if (mChartSession.requestedDisplayTime != null) {
                mBus.post(JumpToTimeEvent(mChartSession.requestedDisplayTime!!.toDouble()))
            }
        }
    }

    private fun setFollowButtonVisibility(visibility: Int) {
        // Writes only on change, so restoring an unchanged state triggers no relayout.
        if (binding.followModeButton.visibility != visibility) {
            binding.followModeButton.visibility = visibility
        }
    }

    private fun convertDepthValue(depthTrace: Trace, value: Double): Double {
        val unit = getDepthUnit(depthTrace)
        // Values come in the base unit and are converted for display; with no known unit they are
        // shown unchanged.
        return if (unit != null) unit.convertFromBaseUnit(value) else value
    }

    // look up the unit by the trace's default display unit first and then system unit as the last result
    private fun getDepthUnit(depthTrace: Trace?): com.welnevo.gambit.model.Unit? {
        var depthUnit: com.welnevo.gambit.model.Unit? = null
        if (depthTrace != null) {
            // Returns null for a null trace, or when neither unit key is in the session's unit
            // map.
            depthUnit = mChartSession.unitMap[depthTrace.defaultDisplayUnit]
            if (depthUnit == null) {
                depthUnit = mChartSession.unitMap[depthTrace.systemUnit]
            }
        }
        return depthUnit
    }

    private fun setDepthLabel(depthValue: Double, varPath: String, depthLabel: TextView?) {
        val holeDepthTrace = mChartSession.varPathTraceMap[varPath]

        // Nothing is drawn if the trace is missing from the session map, so the label keeps its
        // previous text.
        depthLabel ?: return
        if (holeDepthTrace != null) {
            // map to bad-data or undefined, or show real depth value
            val magicDepthValue = MagicNumberHelper.toMagicNumber(depthValue)

            // Ordinary values are converted and shown with one decimal; values MagicNumberHelper
            // recognises are replaced by its description for the current activity.
            val depthValueString =
                if (magicDepthValue == MagicNumberHelper.MagicNumber.NOT_A_MAGIC_NUMBER) {
                    FormatHelper.formatOneDecimal(convertDepthValue(holeDepthTrace, depthValue))
                } else {
                    MagicNumberHelper.describe(requireActivity(), magicDepthValue)!!
                }

            // guard against a NullPointerException from missing traces or units
            var unitPrefix = ""
            // The prefix is the capitalised short name and unit with a non-breaking space between
            // them; if any part throws, the prefix stays empty and the catch logs which part was
            // null.
            try {
                val depthUnit = getDepthUnit(holeDepthTrace)
                if (depthUnit != null) {
                    unitPrefix = String.format(
                        "%s\u00a0(%s) ",
                        WordUtils.capitalizeFully(holeDepthTrace.shortName),
                        depthUnit.getShortDisplayName(depthLabel.context)
                    )
                }
            } catch (e: NullPointerException) {
                // log which part is missing
                if (holeDepthTrace.shortName == null) {
                    Timber.d("trace.getShortName() == null")
                }

                if (getDepthUnit(holeDepthTrace) == null) {
                    Timber.d("getDepthUnit(trace) == null")
                } else if (depthLabel.context == null) {
                    Timber.d("depthLabel.getContext() == null")
                } else {
                    val depthUnit = getDepthUnit(holeDepthTrace)
                    if (depthUnit != null && depthUnit.getShortDisplayName(depthLabel.context) == null) {
                        Timber.d("getDepthUnit(trace).getShortDisplayName(depthLabel.getContext() == null")
                    }
                }
            }

            // Only the number is bold; it is appended after the plain prefix, so the span covers
            // just the value part of the final text.
            var depthValueSpannable: Spannable = SpannableStringBuilder(depthValueString)
            depthValueSpannable.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                depthValueSpannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            depthValueSpannable = SpannableStringBuilder()
                .append(unitPrefix)
                .append(depthValueSpannable)

            depthLabel.text = depthValueSpannable
        }
    }

    private fun updateBitDepthLabel(bitDepthValue: Double) {
        val bitDepthVarPath = "Drilling.BitLocation"
        setDepthLabel(bitDepthValue, bitDepthVarPath, binding.bitDepthLabel)
    }

    private fun updateHoleDepthLabel(holeDepthValue: Double) {
        val holeDepthVarPath = "Drilling.Depth"
        setDepthLabel(holeDepthValue, holeDepthVarPath, binding.holeDepthLabel)
    }

    @Subscribe
    fun onEvent(event: TimeDataResponse) {
        val lastIndex: Int = event.timestamps.size - 1
        val traces: Map<String, Array<Double>> = event.traces

        updateDepthTraces(lastIndex, traces, false)
    }

    private fun updateDepthTraces(
        lastIndex: Int,
        traces: Map<String, Array<Double>>,
        forceUpdate: Boolean,
    ) {
        // Both traces must exist and the series must be non-empty, since lastIndex -1 comes from
        // zero timestamps; otherwise nothing changes.
        val depth = traces["Drilling.Depth"]
        val bitLocation = traces["Drilling.BitLocation"]
        if (lastIndex == -1 || bitLocation == null || depth == null) {
            return
        }

        val bitDepth = bitLocation[lastIndex]
        val newHoleDepth = depth[lastIndex]

        // Example: with maxHoleDepth 1000, a sample of 1005 updates the labels and raises the max,
        // while a later 1003 is skipped once live drilling has started, unless forced.
        val maxDepthUpdated: Boolean = if (newHoleDepth > maxHoleDepth) {
            maxHoleDepth = newHoleDepth
            true
        } else {
            false
        }

        // Before any live sample arrives, every historical sample updates the labels; after that,
        // only deeper holes or a forced refresh do.
        if (!drillingActive || maxDepthUpdated || forceUpdate) {
            updateHoleDepthLabel(newHoleDepth)
            updateBitDepthLabel(bitDepth)
            drillingActive = true
            // Stored so refreshDepthValues can replay this sample with force after the screen
            // returns.
            mHistoricalDataService.latestDepthValue = DepthValue(
                    lastIndex, traces
                )
        }
    }

    @Subscribe
    fun onEvent(event: DepthDataResponse) {
        // Empty or missing points or traces are ignored, so lastIndex below is never -1 here.
        if (event.depthPoints == null || event.depthPoints!!.isEmpty()) {
            return
        }

        if (event.traces == null || event.traces!!.isEmpty()) {
            return
        }

        // The last depth point is taken as the newest sample.
        val lastIndex: Int = event.depthPoints!!.size - 1
        val traces: Map<String, Array<Double>> = event.traces!!
        updateDepthTraces(lastIndex, traces, false)
    }

    @Subscribe
    fun onEvent(event: TraceEditorOpeningEvent) {
        // disallow paging in edit mode
        binding.pager.setPagingEnabled(!event.isOpening && editActionMode == null)
    }

    @Subscribe
    fun onEvent(event: TraceEditorPanelOpenedEvent) {
        // start the editing action mode and remember the active page and range
        if (editActionMode == null) {
            // Only the first panel opening starts the action mode; while it exists, later openings
            // neither restart it nor overwrite the saved page and range.
            val activity = requireActivity() as AppCompatActivity
            editActionMode = activity.startSupportActionMode(TrackEditingActionModeCallback())
            editActionMode?.setTitle(R.string.trace_editing_title)

            saveActivePage()
            saveDomainRangePreferences(event.yAxisMin, event.yAxisMax)
        }
    }

    @Subscribe
    fun onEvent(event: UpdateFollowButtonVisibility) {
        // Hidden uses GONE here, unlike the INVISIBLE used elsewhere, so the button's space is
        // freed too.
        binding.followModeButton.visibility = if(event.isVisible)
            View.VISIBLE else View.GONE
    }

    @Subscribe
    fun onEvent(event: ChartAxisDomainRangeChangedEvent) {
        // Only the chart the user last touched broadcasts its range, without the last flag that
        // the response handlers pass as true.
        if (currentChartFragment != event.fragment) {
            // this is not the active fragment - ignore
            return
        }

        mBus.post(
            DomainRangeUpdatedEvent(
                event.fragment,
                event.maximum,
                event.minimum
            )
        )
    }

    @Subscribe
    fun onEvent(event: ScaleGestureEvent) {
        val fragment = currentChartFragment
        if (fragment != null) {
            // Any non-null current chart is assumed to be a TrackFragment; currentChartFragment
            // comes from the adapter or ChartInteractionEvent.
            val trackFragment = fragment as TrackFragment
            trackFragment.onScaleGesture(event)
        }
    }

    companion object
}
