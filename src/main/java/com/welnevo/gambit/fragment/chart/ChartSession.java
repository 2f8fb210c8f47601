/*
 * Holds the chart state for one account and well and drives its loading over the event bus.
 * onCreate injects dependencies, registers for events and asks the data service for the template
 * selection, trace list, unit list and configured boxes. The trace list, unit list and boxes
 * handlers each count down a latch of three. The template response requests the configured traces,
 * whose event starts a task that waits on the latch, then builds tracks, configures the
 * subscription service and posts ChartSessionLoadedEvent. Other handlers record the requested
 * range, latest real-time domain value and recent historical values, and reloadWellData posts
 * WellSelectedEvent.
 */
package com.welnevo.gambit.fragment.chart;

import android.os.AsyncTask;
import android.util.Range;

import androidx.annotation.NonNull;

import com.welnevo.gambit.App;
import com.welnevo.gambit.events.ChartSessionLoadedEvent;
import com.welnevo.gambit.events.ConfiguredBoxesEvent;
import com.welnevo.gambit.events.ConfiguredTracesEvent;
import com.welnevo.gambit.events.ConfiguredTracesPostedEvent;
import com.welnevo.gambit.events.DomainAxisMotionStoppedEvent;
import com.welnevo.gambit.events.RealTimeUpdatedEvent;
import com.welnevo.gambit.events.RecentHistoricalValueEvent;
import com.welnevo.gambit.events.TraceListEvent;
import com.welnevo.gambit.events.TraceTemplateUpdatedEvent;
import com.welnevo.gambit.events.TrackFragmentSetupCompleteEvent;
import com.welnevo.gambit.events.UnitListEvent;
import com.welnevo.gambit.events.WellSelectedEvent;
import com.welnevo.gambit.helpers.AsyncTaskHelper;
import com.welnevo.gambit.model.Account;
import com.welnevo.gambit.model.ConfiguredBox;
import com.welnevo.gambit.model.ConfiguredTrace;
import com.welnevo.gambit.model.Memo;
import com.welnevo.gambit.model.SelectedTraceTemplateResponse;
import com.welnevo.gambit.model.Trace;
import com.welnevo.gambit.model.Track;
import com.welnevo.gambit.model.Unit;
import com.welnevo.gambit.model.UserSettings;
import com.welnevo.gambit.model.Well;
import com.welnevo.gambit.services.DataService;
import com.welnevo.gambit.services.FeatureFlagService;
import com.welnevo.gambit.services.HistoricalDataService;
import com.welnevo.gambit.services.MemoService;
import com.welnevo.gambit.services.RealTimeDataService;
import com.welnevo.gambit.services.SubscriptionService;
import com.welnevo.gambit.services.TickService;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

public class ChartSession {

    private final Account account;
    private final Well well;
    private final TickService tickService;
    @Inject Bus mBus;
    @Inject DataService mDataService;
    @Inject UserSettings mUserSettings;
    @Inject FeatureFlagService mFeatureFlagService;
    private RealTimeDataService realTimeDataService;
    private HistoricalDataService historicalDataService;
    private MemoService memoService;
    private String defaultTemplateId = "0";
    private List traceList;
    private List unitList;
    private SubscriptionService subscriptionService;
    private DepthDataBuffer depthDataBuffer;
    private Range requestedRange;
    private Double requestedDisplayTime;
    private Memo redirectMemo;
    /**
     * Starts at zero so that await returns at once; onCreate replaces it with a count of three
     * before any load is requested.
     */
    private CountDownLatch loadLatch = new CountDownLatch(0);
    private List configuredBoxes;
    private ArrayList tracks;
    private String selectedTraceTemplateId;
    /**
     * varPathTraceMap and unitMap are cleared and refilled in place rather than replaced, so the
     * maps returned by the getters stay current.
     */
    private final HashMap varPathTraceMap = new HashMap();
    private final HashMap tvdPathTraceMap = new HashMap();
    private final HashMap unitMap = new HashMap();
    private final HashMap recentHistoricalValues = new HashMap();
    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative, so a zero or
     * negative domain value never replaces it.
     */
    private double mostRecentDomainValue = Double.MIN_VALUE;
    private boolean needsRefresh = false;
    private boolean setupComplete = false;

    public ChartSession(Account acct, Well w) {
        account = acct;
        well = w;
        // The tick service uses the well's time zone; TimeZone.getTimeZone falls back to GMT for
        // an ID it does not recognise.
        tickService = new TickService(TimeZone.getTimeZone(w.getTimezone()));
    }

    public void setDepthDataBuffer(DepthDataBuffer buffer) {
        depthDataBuffer = buffer;
    }

    public void setHistoricalDataService(HistoricalDataService service) {
        historicalDataService = service;
    }

    public void setMemoService(MemoService service) {
        memoService = service;
    }

    public void setNeedsRefresh(boolean refresh) {
        needsRefresh = refresh;
    }

    public void setRealTimeDataService(RealTimeDataService service) {
        realTimeDataService = service;
    }

    public Account getAccount() {
        return account;
    }

    public List<ConfiguredBox> getConfiguredBoxes() {
        return configuredBoxes;
    }

    public DepthDataBuffer getDepthDataBuffer() {
        return this.depthDataBuffer;
    }

    public HistoricalDataService getHistoricalDataService() {
        return this.historicalDataService;
    }

    public MemoService getMemoService() {
        return this.memoService;
    }

    public double getMostRecentDomainValue() {
        return mostRecentDomainValue;
    }

    public boolean getNeedsRefresh() {
        return needsRefresh;
    }

    public RealTimeDataService getRealTimeDataService() {
        return realTimeDataService;
    }

    @NonNull
    public HashMap<String, Double> getRecentHistoricalValues() {
        // Returns the live map, so later RecentHistoricalValueEvent updates show through it and
        // callers' changes reach the session.
        return recentHistoricalValues;
    }

    public Memo getRedirectMemo() {
        return redirectMemo;
    }

    public Double getRequestedDisplayTime() {
        return requestedDisplayTime;
    }

    public Range<Double> getRequestedRange() {
        return requestedRange;
    }

    public String getSelectedTraceTemplateId() {
        return selectedTraceTemplateId;
    }

    public SubscriptionService getSubscriptionService() {
        return subscriptionService;
    }

    @NonNull
    public HashMap<String, Trace> getTVDPathTraceMap() {
        return tvdPathTraceMap;
    }

    public List<Trace> getTraceList() {
        return traceList;
    }

    public ArrayList<Track> getTracks() {
        return tracks;
    }

    public List<Unit> getUnitList() {
        return unitList;
    }

    @NonNull
    public HashMap<String, Unit> getUnitMap() {
        return unitMap;
    }

    @NonNull
    public HashMap<String, Trace> getVarPathTraceMap() {
        return varPathTraceMap;
    }

    public Well getWell() {
        return well;
    }

    public void setRedirectMemo(Memo memo) {
        redirectMemo = memo;
    }

    public void setRequestedDisplayTime(Double displayTime) {
        this.requestedDisplayTime = displayTime;
    }

    public void setRequestedRange(Range range) {
        this.requestedRange = range;
    }

    public void setSubscriptionService(SubscriptionService service) {
        this.subscriptionService = service;
    }

    public void onCreate() {
        App.inject(this);
        // Registration comes before the load calls so that their result events reach this
        // session's handlers.
        mBus.register(this);

        // The three counts match the trace list, unit list and configured boxes handlers. The
        // template selection is not counted, since its response leads to the configured traces
        // event whose task waits on this latch.
        loadLatch = new CountDownLatch(3);

        // Launch concurrent load tasks
        mDataService.loadTraceTemplateSelection(account, well);
        mDataService.loadTraceList(account, well);
        mDataService.loadUnitList(account, well);
        mDataService.loadConfiguredBoxesList(account);

        // Initialize services that need it
        tickService.onCreate();
    }

    /**
     * Each of the four services supplied through setters, plus the tick service, is dereferenced
     * directly, so all must be set before this runs.
     */
    public void onDestroy() {
        mBus.unregister(this);
        subscriptionService.onDestroy();
        historicalDataService.onDestroy();
        realTimeDataService.onDestroy();
        memoService.onDestroy();
        tickService.onDestroy();
    }

    @Subscribe
    public void onEvent(@NonNull TrackFragmentSetupCompleteEvent event) {
        setupComplete = true;
    }

    public void reloadWellData() {
        // A redirect memo takes precedence over the requested range when reloading.
        if (redirectMemo != null)
            mBus.post(new WellSelectedEvent(well, redirectMemo));
        else
            mBus.post(new WellSelectedEvent(well, requestedRange));
    }

    public void tryRefresh() {
        // Reloads only when a caller has flagged the session through setNeedsRefresh; the flag is
        // not cleared here.
        if (needsRefresh)
            reloadWellData();
    }

    @Subscribe
    public void onEvent(@NonNull TraceTemplateUpdatedEvent event) {
        selectedTraceTemplateId = event.getTemplateId();
        reloadWellData();
    }

    @Subscribe
    public void onEvent(@NonNull ConfiguredTracesPostedEvent event) {
        selectedTraceTemplateId = event.getSelectedTraceTemplateId();
        reloadWellData();
    }

    @Subscribe
    public void onEvent(@NonNull SelectedTraceTemplateResponse response) {
        // The stored template ID may be null; the default "0" is substituted only for the load
        // request.
        selectedTraceTemplateId = response.getTraceTemplateId();
        String templateId = response.getTraceTemplateId();
        if (templateId == null)
            templateId = defaultTemplateId;

        mDataService.loadConfiguredTracesList(account, templateId);
    }

    @Subscribe
    public void onEvent(@NonNull TraceListEvent event) {
        // Responses for another account or well are ignored and do not count down the latch.
        if (event.getAccount().equals(account) && event.getWell().equals(well)) {
            traceList = event.getTraceList();

            // Rebuilt from scratch for each list; when two traces share a var path, the later one
            // wins.
            varPathTraceMap.clear();
            for (Object aTraceList : traceList) {
                Trace trace = (Trace) aTraceList;
                varPathTraceMap.put(trace.getVarPath(), trace);
            }

            loadLatch.countDown();
        }
    }

    @Subscribe
    public void onEvent(@NonNull UnitListEvent event) {
        if (event.getAccount().equals(account) && event.getWell().equals(well)) {
            unitList = event.getUnitList();

            unitMap.clear();
            for (Object aUnitList : unitList) {
                Unit unit = (Unit) aUnitList;
                // Keyed by unit ID; a later unit with the same ID replaces the earlier one.
                unitMap.put(unit.getUnitId(), unit);
            }

            loadLatch.countDown();
        }
    }

    @Subscribe
    public void onEvent(@NonNull ConfiguredBoxesEvent event) {
        // Unlike the trace and unit handlers, this one has no account or well check, so every box
        // event replaces the list and counts down. Once the latch reaches zero, further countdowns
        // have no effect.
        configuredBoxes = event.getConfiguredBoxes();
        loadLatch.countDown();
    }

    /**
     * Active traces are saved in the settings on the main thread before the task starts.
     */
    @Subscribe
    public void onEvent(@NonNull ConfiguredTracesEvent event) {
        // The task receives subscriptionService as it is now, at event time, and reads the
        // session's configuredBoxes once the loads finish. varPathTraceMap is the same map
        // instance, so entries filled in later are still seen.
        mUserSettings.setActiveConfiguredTraces(event.getConfiguredTraces());
        // Build the tracks once the trace list, unit list and configured boxes have loaded
        AsyncTaskHelper.execute(new ConfiguredTracesAsyncTask(this, mBus, configuredBoxes, loadLatch, subscriptionService, varPathTraceMap, well, event, mUserSettings));
    }

    @Subscribe
    public void onEvent(@NonNull RecentHistoricalValueEvent event) {
        // Keyed by var path; a later value for the same path overwrites the earlier one.
        recentHistoricalValues.put(event.getVarPath(), event.getCurrentValue());
    }

    @Subscribe
    public void onEvent(@NonNull DomainAxisMotionStoppedEvent event) {
        // Bounds are stored negated, and events that arrive before TrackFragmentSetupCompleteEvent
        // are ignored.
        if (setupComplete)
            setRequestedRange(new Range<>(-event.getMin(), -event.getMax()));
    }

    @Subscribe
    public void onEvent(@NonNull RealTimeUpdatedEvent event) {
        double domainValue = event.getDomainPoint().getValue();
        // Keeps the largest domain value seen, so out-of-order updates never move it backwards.
        if (domainValue > mostRecentDomainValue)
            mostRecentDomainValue = domainValue;
    }

    /**
     * Waits for the three list loads off the main thread, then assembles the track layout in
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    private static class ConfiguredTracesAsyncTask extends AsyncTask<Void, Void, Void> {

        private final ConfiguredTracesEvent event;
        private Bus bus;
        private List configuredBoxes;
        private CountDownLatch loadLatch;
        private SubscriptionService subscriptionService;
        private HashMap varPathTraceMap;
        private Well well;
        private UserSettings userSettings;
        private ChartSession session;

        ConfiguredTracesAsyncTask(ChartSession session, Bus bus, List configuredBoxes, CountDownLatch latch,
                                  SubscriptionService service, HashMap varPathTraceMap, Well well,
                                  ConfiguredTracesEvent event, UserSettings userSettings) {
            this.event = event;
            this.session = session;
            this.bus = bus;
            this.configuredBoxes = configuredBoxes;
            this.loadLatch = latch;
            this.subscriptionService = service;
            this.varPathTraceMap = varPathTraceMap;
            this.well = well;
            this.userSettings = userSettings;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Blocks until the trace list, unit list and boxes handlers have all counted down.
                // If interrupted, the task still completes and builds tracks from whatever has
                // loaded.
                loadLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);

            // Map out the tracks with default traces
            final LinkedHashMap trackMap = new LinkedHashMap();

            List<ConfiguredTrace> configuredTraces = event.getConfiguredTraces();

            // Each column first gets three placeholder traces at positions 0 to 2, whose last
            // field reads "track.trace". Example: with two columns the map holds keys "0" and "1",
            // containing "0.0" to "0.2" and "1.0" to "1.2". The LinkedHashMap's insertion order
            // keeps the tracks in column order.
            for (int trackIdx = 0; trackIdx < userSettings.getColumnsToDisplay(); trackIdx++) {

                ArrayList<ConfiguredTrace> traceItems = new ArrayList<>();

                for (int traceId = 0; traceId < 3; traceId++) {

                    ConfiguredTrace ct = new ConfiguredTrace(
                            "1", null, null, "black", String.valueOf(trackIdx),
                            null, "1.0", "0.0", String.valueOf(traceId),
                            String.format("%d.%d", trackIdx, traceId));

                    traceItems.add(ct);
                }

                trackMap.put(String.valueOf(trackIdx), traceItems);
            }

            // A configured trace replaces the placeholder at its position only when its track is
            // among the displayed columns and its var path is in the loaded trace list; otherwise
            // the placeholder stays. Example: track "1" at position "2" with a known var path
            // replaces "1.2". The position must parse as an integer from 0 to 2, or parseInt or
            // remove throws.
            if (configuredTraces != null) {
                for (ConfiguredTrace ct : configuredTraces) {

                    // parse the integer position value
                    int tracePos = Integer.parseInt(ct.getTracePos());
                    List ctList = (List) trackMap.get(ct.getTrackId());

                    // only modify the default trace if the var path actually exists
                    if (ctList == null) {
                        continue;
                    } else {
                        if (varPathTraceMap.containsKey(ct.getTraceVarPath())) {
                            ctList.remove(tracePos);
                            ctList.add(tracePos, ct);
                        }
                    }
                }
            }

            // Create the track list to display
            ChartSession.replaceTracks(session, new ArrayList<>());

            // Iterate over the keys (displayed track positions) and construct new track objects
            for (String trackId : (Set<String>) trackMap.keySet()) {
                // Tracks go into the fresh list that just replaced the session's previous one, so
                // holders of the old list keep seeing the old tracks.
                Collection collection = (Collection) trackMap.get(trackId);
                ArrayList items = new ArrayList(collection);
                Track track = new Track(trackId, items);
                ChartSession.tracksOf(session).add(track);
            }

            // Hand the well, tracks and boxes to the subscription service
            subscriptionService.setWell(well);
            // Uses the subscription service captured when the configured traces event arrived, so
            // it must have been set by then.
            subscriptionService.setConfiguredTracks(ChartSession.tracksOf(session));

            // Boxes are read from the session now, after the loads have finished, and subscribed
            // only when loaded. The loaded event is posted last, after tracks and subscriptions
            // are in place.
            if (session.getConfiguredBoxes() != null)
                subscriptionService.addBoxSubscriptions(session.getConfiguredBoxes());

            // Announce that the session has loaded
            bus.post(new ChartSessionLoadedEvent(session));
        }
    }

    /**
     * Static accessors for the tracks field, used by the nested task.
     */
    static ArrayList tracksOf(ChartSession s) {
        return s.tracks;
    }

    static void replaceTracks(ChartSession s, ArrayList l) {
        s.tracks = l;
    }
}
