/*
 * Turns depth, time, TVD and real-time drilling responses into chart points for each configured
 * trace, and keeps legends, value axes and the session's shared depth buffer in step. Each submit
 * method pushes a response into a BehaviorRelay, whose subscriber runs the matching handler on an
 * RxJava computation thread. Those handlers build point lists off the UI path and post the
 * adapter, axis and legend work to the Handler created in the constructor. Real-time values go
 * through MinMaxSummarizer, and submitSummarizedData plots each summary that it produces. Domain
 * values are negated before they reach adapters, and onDestroy releases the adapters and all four
 * subscriptions.
 */
package com.welnevo.gambit.fragment.chart;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.common.collect.ArrayListMultimap;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.welnevo.gambit.App;
import com.welnevo.gambit.adapters.DomainDataAdapter;
import com.welnevo.gambit.adapters.MultiDataPointDomainDataAdapter;
import com.welnevo.gambit.adapters.SingleDataPointDomainDataAdapter;
import com.welnevo.gambit.events.DepthDataUpdatedEvent;
import com.welnevo.gambit.events.HideLoadingDialogEvent;
import com.welnevo.gambit.events.RealTimeUpdatedEvent;
import com.welnevo.gambit.events.RecentHistoricalValueEvent;
import com.welnevo.gambit.events.TrackFragmentSetupCompleteEvent;
import com.welnevo.gambit.helpers.AutoRangeCalculator;
import com.welnevo.gambit.helpers.DomainHelper;
import com.welnevo.gambit.helpers.Log;
import com.welnevo.gambit.helpers.MagicNumberHelper;
import com.welnevo.gambit.misc.MinMaxSummarizer;
import com.welnevo.gambit.model.ConfiguredTrace;
import com.welnevo.gambit.model.DepthDataResponse;
import com.welnevo.gambit.model.RealTimeDrillingData;
import com.welnevo.gambit.model.RealTimeTrace;
import com.welnevo.gambit.model.SummarizedRealTimeDrillingData;
import com.welnevo.gambit.model.TimeDataResponse;
import com.welnevo.gambit.model.Trace;
import com.welnevo.gambit.model.TvdTimeDataResponse;
import com.welnevo.gambit.model.Unit;
import com.welnevo.gambit.services.DomainService;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.MultiValueDataPoint;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.NumberRange;
import com.rentavan.charts.Series;
import com.squareup.otto.Bus;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class ChartModel {

    /**
     * Holds one adapter per configured trace, created in the constructor and iterated in sorted
     * trace order. A trace with an associated trace gets a multi-value adapter for min/max bands.
     */
    private final LinkedHashMap<ConfiguredTrace, DomainDataAdapter> adapterMap = new LinkedHashMap<>();
    /**
     * This class only reads and clears the legend, axis and series maps. Their entries come in
     * through the getters, and updateAxisRange and updateLegendValues skip traces that have no
     * entry.
     */
    private final LinkedHashMap<ConfiguredTrace, LegendHolder> legendMap = new LinkedHashMap<>();
    /**
     * Stores the last value handed to updateLegendValues for each var path, magic numbers
     * included, so that refreshLegendValues can replay it.
     */
    private final LinkedHashMap<String, Double> latestValues = new LinkedHashMap<>();
    private final LinkedHashMap<ConfiguredTrace, NumberAxis> axisMap = new LinkedHashMap<>();
    private final LinkedHashMap<ConfiguredTrace, Series<?>> seriesMap = new LinkedHashMap<>();
    private final List<ConfiguredTrace> configuredTraces;
    /**
     * A multimap, because several configured traces can plot the same var path. Guava's get
     * returns an empty list for an unknown path, so the handlers can loop over it without a null
     * check.
     */
    private final ArrayListMultimap<String, ConfiguredTrace> tracesByVarPath;

    private boolean followMode;
    /**
     * Maps each var path to the summarization setting of its session trace. It is handed unchanged
     * to summarizer.accumulate.
     */
    private HashMap summarizationByVarPath = new HashMap<>();
    private final MinMaxSummarizer summarizer = new MinMaxSummarizer();
    /**
     * The resolution passed to summarizer.accumulate with every real-time sample. It can be
     * replaced through setResolution.
     */
    private double resolution = 10000;
    /**
     * Controls whether the time, TVD and bulk fireUpdates paths notify adapters. Depth batches
     * fire regardless of this flag.
     */
    private boolean visible;

    /**
     * Shared by the depth, time and TVD handlers. The first response that one of them finishes
     * sets it, so last-index legend posts, RecentHistoricalValueEvent and the setup events fire
     * only for that first response.
     */
    private boolean initialDataReceived = false;

    @Inject
    Bus mBus;

    @Inject
    DomainService mDomainService;

    private boolean depthUnitInFeet;

    /**
     * BehaviorRelay keeps its latest value. Because the subscriptions below exist from
     * construction on, each accepted response reaches its handler.
     */
    private final BehaviorRelay<TimeDataResponse> timeDataRelay = BehaviorRelay.create();
    private final BehaviorRelay<TvdTimeDataResponse> tvdTimeDataRelay = BehaviorRelay.create();

    final ChartSession chartSession;

    /**
     * Starts at FixedDomainPoint.none(). updateMostRecentDomainPoint replaces it only with a point
     * whose timestamp is larger.
     */
    private DomainPoint mostRecentDomainPoint = FixedDomainPoint.none();

    /**
     * Each relay field must be declared above the subscription that reads it, because field
     * initializers run in textual order. observeOn(computation) moves the handler onto a
     * computation thread, and separate subscriptions may run at the same time.
     */
    private final Disposable tvdTimeSubscription = tvdTimeDataRelay
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .subscribe(this::onTvdTimeDataResponse);

    private final Disposable timeSubscription = timeDataRelay
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .subscribe(this::onTimeDataResponse);

    private final BehaviorRelay<DepthDataResponse> depthDataRelay = BehaviorRelay.create();

    /**
     * Handlers for different relays can run at once on different computation threads. That is why
     * every write to the session's depth buffer is wrapped in synchronized.
     */
    private final Disposable depthSubscription = depthDataRelay
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .subscribe(response -> onDepthDataResponse(response));
    private final BehaviorRelay<RealTimeDrillingData> realTimeDataRelay = BehaviorRelay.create();

    private final Disposable realTimeSubscription = realTimeDataRelay
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .subscribe(data -> onRealTimeData(data));

    /**
     * Every adapter, axis and legend change is posted through this handler, so those changes run
     * one at a time on the thread that built the model.
     */
    private final Handler handler;

    // Constructors

    public ChartModel(ChartSession chartSession, List<ConfiguredTrace> configuredTraces) {
        // Starts visible, so the first batches notify their adapters unless setVisible(false) is
        // called.
        visible = true;
        // Fills mBus and mDomainService, which the handlers and submitSummarizedData use.
        App.inject(this);
        // new Handler() binds to the current thread's Looper, so the constructor must run on a
        // thread that has one.
        handler = new Handler();
        this.chartSession = chartSession;
        // A null session or trace list leaves the summarization map empty.
        if (chartSession != null && chartSession.getTraceList() != null) {
            for (Trace t : chartSession.getTraceList()) {
                summarizationByVarPath.put(t.getVarPath(), t.getSummarization());
            }
        }

        // sort traces by track, then by position within the track
        Collections.sort(configuredTraces, (a, b) -> compareTraces(a, b));

        // The caller's list is sorted in place and kept by reference rather than copied.
        // reIndexConfiguredTraces and updateDomainRange walk this same list.
        this.configuredTraces = configuredTraces;
        this.tracesByVarPath = ArrayListMultimap.create();
        for (ConfiguredTrace trace : configuredTraces) {
            tracesByVarPath.put(trace.getTraceVarPath(), trace);
            // An associated trace needs an adapter that stores a min/max pair for each domain
            // value.
            if (trace.hasAssociatedTrace()) {
                adapterMap.put(trace, new MultiDataPointDomainDataAdapter());
            } else {
                adapterMap.put(trace, new SingleDataPointDomainDataAdapter());
            }
        }
    }

    // Private Methods

    private void addRealTimePoint(final DomainDataAdapter adapter, final ConfiguredTrace configuredTrace, final RealTimeTrace trace, final SummarizedRealTimeDrillingData data, final double domainPoint) {

        // domainPoint is the value chosen in submitSummarizedData: the depth in depth mode,
        // otherwise the time. createDataPoint negates it.
        adapter.add(createDataPoint(
                configuredTrace,
                trace.getValue(),
                configuredTrace.getAssociatedTraceValue(data),
                domainPoint
        ));

        // Outside follow mode, or while hidden, points pile up in the adapter until a later
        // fireUpdates call.
        if (followMode && visible) {
            adapter.fireUpdates();
        }
    }

    /**
     * Runs on the handler thread. Unlike the time and TVD variants, it fires updates even when the
     * model is hidden.
     */
    private void applyDepthAdapterUpdates(DomainDataAdapter adapter, ArrayList<DataPoint> dataPoints, ConfiguredTrace configuredTrace) {
        // The adapter is null when the handler found no adapterMap entry for the trace; the post
        // is still made, so this guard is needed.
        if (adapter != null) {
            adapter.addAll(dataPoints);

            adapter.fireUpdates();

            // Axis ranges are recomputed after the points are added, so auto-scaling sees the new
            // data range.
            updateAxisRange(configuredTrace);
        }
    }

    private void applyTimeAdapterUpdates(DomainDataAdapter adapter, ArrayList<DataPoint> dataPoints, ConfiguredTrace configuredTrace) {
        if (adapter != null) {
            adapter.addAll(dataPoints);

            if (visible) {
                adapter.fireUpdates();
            }

            updateAxisRange(configuredTrace);
        }
    }

    private void applyTvdAdapterUpdates(DomainDataAdapter adapter, ArrayList<DataPoint> dataPoints, ConfiguredTrace configuredTrace) {
        if (adapter != null) {
            adapter.addAll(dataPoints);

            if (visible){
                adapter.fireUpdates();
            }

            updateAxisRange(configuredTrace);
        }
    }

    /**
     * Moves only the axis ends whose data value lies outside the currently displayed range, and
     * never shrinks an axis to fit its data. For example, with a displayed range of 0 to 100 and
     * data from 5 to 250, only the maximum is rounded upward by roundToDecade, and the minimum
     * stays at 5.
     */
    private void autoScaleAxis(NumberAxis axis) {

        NumberRange newDataRange = (NumberRange) axis.getDataRange();
        double newRangeMin = newDataRange.getMinimum();
        double newRangeMax = newDataRange.getMaximum();

        // Infinite data-range ends are skipped, so no range is ever built from them.
        if (Double.isInfinite(newRangeMin) || Double.isInfinite(newRangeMax)) {
            return;
        }

        NumberRange currentRange = currentDisplayedRange(axis);

        // A null here means reading the axis's displayed range threw, and the axis is left
        // unchanged.
        if (currentRange == null) {
            return;
        }

        boolean needsUpdate = false;
        double currentMinimum = currentRange.getMinimum();
        double currentMaximum = currentRange.getMaximum();

        // When new range exceeds current range
        if(newRangeMin < currentMinimum || newRangeMin > currentMaximum) {
            // The flag passed to roundToDecade is false for the lower end and true for the upper
            // end.
            newRangeMin = AutoRangeCalculator.roundToDecade(newRangeMin, false);
            needsUpdate = true;
        }
        if (newRangeMax < currentMinimum || newRangeMax > currentMaximum) {
            newRangeMax = AutoRangeCalculator.roundToDecade(newRangeMax, true);
            needsUpdate = true;
        }


        if (needsUpdate){
            // Both ends are widened to whole numbers. If they then meet, as with data at exactly
            // 5.0 to 5.0, no zero-width range is applied.
            newRangeMin = Math.floor(newRangeMin);
            newRangeMax = Math.ceil(newRangeMax);

            if (newRangeMin != newRangeMax) {
                axis.setDefaultRange(new NumberRange(newRangeMin, newRangeMax));
                axis.requestCurrentDisplayedRange(newRangeMin, newRangeMax);
            }
        }

    }

    /**
     * Records each time-to-depth pair in the session's depth buffer and skips depths that are
     * magic numbers. It takes the lock for each point because the time and real-time paths write
     * to the same buffer from other threads.
     */
    private void bufferDepthPoints(DepthDataResponse response) {
        DepthDataBuffer buffer;
        for (int i = 0; i < response.getDepthPoints().length; i++) {
            buffer = chartSession.getDepthDataBuffer();
            synchronized (buffer) {
                if (MagicNumberHelper.toMagicNumber(response.getDepthPoints()[i]) != MagicNumberHelper.MagicNumber.NOT_A_MAGIC_NUMBER) {
                    continue;
                }

                // The time array is indexed with the depth array's index, so the two arrays are
                // treated as parallel.
                chartSession.getDepthDataBuffer().putValue(DomainHelper.toDouble(response.getTimePoints()[i]), response.getDepthPoints()[i]);
            }
        }
    }

    /**
     * Reached only through resetAdapter, so clearing happens on the handler thread in order with
     * the batches already posted.
     */
    private void clearAdapter(ConfiguredTrace configuredTrace) {
        DomainDataAdapter adapter = adapterMap.get(configuredTrace);

        adapter.clear();
    }

    /**
     * Converts using the unit named by the trace's default display unit, or returns the value
     * unchanged when there is no trace or unit. As a side effect, it records whether that unit is
     * "feet", so isDepthUnitInFeet reflects the most recent call for Drilling.Depth or
     * Drilling.BitLocation.
     */
    private double convertFromBaseUnit(Trace trace, double value) {
        Unit unit = trace != null ? chartSession.getUnitMap().get(trace.getDefaultDisplayUnit()) : null;
        if (unit != null) {
            depthUnitInFeet = unit.getUnitId().equals("feet");
            return unit.convertFromBaseUnit(value);
        } else {
            depthUnitInFeet = false;
            return value;
        }
    }

    /**
     * Converts from the trace's system unit to its display unit. If either unit cannot be
     * resolved, the value is returned as it is; for example, 1234.5 stays 1234.5 when the display
     * unit is missing.
     */
    private double convertToDisplayUnit(ConfiguredTrace trace, double value) {
        Unit displayUnit = displayUnitOf(trace);
        if (displayUnit != null) {
            Unit sourceUnit = systemUnitOf(trace);
            if (sourceUnit != null) {
                value = sourceUnit.convertToUnit(value, displayUnit);
            }
        }
        return value;
    }

    /**
     * Sorts by track id first and by trace position within a track second.
     */
    private static int compareTraces(ConfiguredTrace a, ConfiguredTrace b) {
        int trackComparison = a.getTrackId().compareTo(b.getTrackId());
        int tracePositionComparison = a.getTracePos().compareTo(b.getTracePos());

        if (trackComparison != 0) {
            return trackComparison;
        }

        return tracePositionComparison;
    }

    private DataPoint createDataPoint(ConfiguredTrace configuredTrace, Double traceValue, Double associatedTraceValue, Double domainValue) {
        // The domain value is negated so that the domain axis runs in reverse
        if (configuredTrace.hasAssociatedTrace()) {
            // Both values are converted before they are compared, so the band's min and max are in
            // display units.
            double firstValue = convertToDisplayUnit(configuredTrace, traceValue);
            // With no associated value, the trace value is used twice and the band has zero width.
            double secondValue = convertToDisplayUnit(configuredTrace, (associatedTraceValue != null ? associatedTraceValue : traceValue));

            // The two values can come in either order: with a trace value of 12 and an associated
            // value of 8, the band runs from 8 to 12.
            double minValue = Math.min(firstValue, secondValue);
            double maxValue = Math.max(firstValue, secondValue);


            return new MultiValueDataPoint<>(domainValue * -1, minValue, maxValue);
        } else {
            double value = convertToDisplayUnit(configuredTrace, traceValue);
            // The single-value constructor takes the value first and the domain second, the
            // opposite order from the MultiValueDataPoint call above.
            return new DataPoint<>(value, domainValue * -1);
        }
    }

    /**
     * Turns a NullPointerException from the axis into null, which callers treat as "no displayed
     * range yet".
     */
    private NumberRange currentDisplayedRange(NumberAxis axis) {
        try {
            return (NumberRange) axis.getCurrentDisplayedRange();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Goes from the session trace for the var path to its system unit id and then to a Unit. It
     * returns null as soon as any step is missing.
     */
    private Unit systemUnitOf(ConfiguredTrace t) {
        Trace trace = chartSession.getVarPathTraceMap().get(t.getTraceVarPath());
        return trace != null && trace.getSystemUnit() != null ? chartSession.getUnitMap().get(trace.getSystemUnit()) : null;
    }

    /**
     * The unit is chosen in this order: the configured trace's own unit id, then the session
     * trace's default display unit, then its system unit. A unit id that is set but absent from
     * the unit map gives null and does not fall back.
     */
    private Unit displayUnitOf(ConfiguredTrace t) {
        Unit displayUnit;

        if (t.getUnitId() != null && !t.getUnitId().isEmpty())  {
            displayUnit = chartSession.getUnitMap().get(t.getUnitId());
        } else {
            Trace correspondingVarPath = chartSession.getVarPathTraceMap().get(t.getTraceVarPath());
            if (correspondingVarPath != null) {
                if (correspondingVarPath.getDefaultDisplayUnit() != null) {
                    displayUnit = chartSession.getUnitMap().get(correspondingVarPath.getDefaultDisplayUnit());
                } else {
                    displayUnit = chartSession.getUnitMap().get(correspondingVarPath.getSystemUnit());
                }
            } else {
                displayUnit = null;
            }
        }
        return displayUnit;
    }

    /**
     * In depth responses, the depth array is the domain and each trace array is indexed alongside
     * it. The method fills the depth buffer, builds one batch of points for each configured trace,
     * and posts legend, adapter and axis work to the handler.
     */
    private void onDepthDataResponse(DepthDataResponse response) {

        Long[] domainValues = response.getTimePoints();
        Double[] depthValues = response.getDepthPoints();

        // An empty response returns before the setup events, so initialDataReceived stays false.
        if (depthValues == null || depthValues.length == 0) {
            Log.error("ChartModel", "Ignoring empty DepthDataResponse.");
            return;
        }

        // The depth buffer is filled before plotting, and this happens even when no configured
        // trace matches.
        bufferDepthPoints(response);

        Map<String, Double[]> traceValueMap = response.getTraces();
        // A var path with no configured trace produces an empty list below, so only the
        // recent-value event runs for it.
        for (String varPath : traceValueMap.keySet()) {

            Double[] traceValues = traceValueMap.get(varPath);

            for (final ConfiguredTrace configuredTrace : getTracesForVarPath(varPath)) {

                // This may be an empty array, which the check below turns into a null associated
                // value.
                Double[] associatedTraceValues = configuredTrace.getAssociatedTraceValues(traceValueMap);

                DomainDataAdapter adapter = adapterMap.get(configuredTrace);
                final ArrayList<DataPoint> fastDataPoints = new ArrayList<>();
                for (int i = 0; i < depthValues.length; i++) {

                    Double depthValue = depthValues[i];

                    // Skip if we don't have a depth value for this point
                    if (depthValue == null) {
                        continue;
                    }

                    // The most recent domain point advances for every point that has a depth, even
                    // when the trace has no adapter.
                    updateMostRecentDomainPoint(
                            new FixedDomainPoint(domainValues[i], depthValue)
                    );

                    if (adapter == null) {
                        continue;
                    }

                    final Double traceValue = traceValues[i];
                    final Double associatedTraceValue = associatedTraceValues.length > 0 ? associatedTraceValues[i] : null;
                    // Only values that are non-null and not magic numbers are plotted.
                    if (traceValue != null && MagicNumberHelper.toMagicNumber(traceValue) == MagicNumberHelper.MagicNumber.NOT_A_MAGIC_NUMBER) {
                        fastDataPoints.add(createDataPoint(configuredTrace, traceValue, associatedTraceValue, depthValue));
                        // Before initial data arrives, the converted value at the last index seeds
                        // the legend.
                        if (i == depthValues.length - 1 && !initialDataReceived) {
                            handler.post(() -> postDepthLegendUpdate(varPath, configuredTrace, traceValue));
                        }
                    } else if (MagicNumberHelper.toMagicNumber(traceValue) != MagicNumberHelper.MagicNumber.NOT_A_MAGIC_NUMBER) {
                        if (i == depthValues.length - 1 && !initialDataReceived) {
                            handler.post(() -> postDepthLegendValue(varPath, traceValue));
                        }
                    }
                }
                // Each configured trace gets one post holding its whole batch, so its adapter sees
                // a single addAll followed by one update.
                handler.post(
                        () -> applyDepthAdapterUpdates(adapter, fastDataPoints, configuredTrace)
                );

            }
            // Send recent value to global event bus.
            if (!initialDataReceived) {
                // The last trace value is read at the depth array's last index.
                Double depthValue = traceValues[depthValues.length - 1];
                if (depthValue != null) {
                    mBus.post(new RecentHistoricalValueEvent(varPath, depthValue));
                }
            }
        }

        // The loading dialog is hidden and setup completion is announced only for the first
        // response processed.
        if (!initialDataReceived) {
            mBus.post(new HideLoadingDialogEvent());
            mBus.post(new TrackFragmentSetupCompleteEvent());
        }

        initialDataReceived = true;
        // Sent for every processed response, including the first.
        mBus.post(new DepthDataUpdatedEvent());
    }

    /**
     * Each sample feeds the summarizer. When the summarizer reports that it has a summary, that
     * summary is packed into a SummarizedRealTimeDrillingData and plotted through
     * submitSummarizedData on this same computation thread.
     */
    private void onRealTimeData(RealTimeDrillingData response) {
        // Accumulate data with new points
        double domainValue = Double.parseDouble(response.getDomainValue());

        updateMostRecentDomainPoint(
                new LiveDomainPoint(domainValue, mDomainService, chartSession)
        );

        // Only values that are not magic numbers are offered to the summarizer.
        HashMap<String, Double> latestTraceValues = new HashMap<String, Double>();
        for (RealTimeTrace trace : response.getProvidedTraces()) {

            String id = trace.getId();
            Double value = trace.getValue();

            if (MagicNumberHelper.toMagicNumber(value) == MagicNumberHelper.MagicNumber.NOT_A_MAGIC_NUMBER) {
                latestTraceValues.put(id, value);
            }

            // The legend gets every trace value, including magic numbers, but only while this
            // sample is newer than the last summarized timestamp. Before the first summary, every
            // sample qualifies.
            if (summarizer.getLastSummarizedTimestamp() == null || domainValue > summarizer.getLastSummarizedTimestamp()) {
                handler.post(() -> postRealTimeLegendValue(id, value));
            }
        }

        // When accumulate returns true, the summarizer's last timestamp and values become a new
        // data set for plotting.
        if (summarizer.accumulate(latestTraceValues, domainValue, resolution, summarizationByVarPath)) {
            Double summarizedDomainValue = summarizer.getLastSummarizedTimestamp();
            HashMap<String, Double> summarizedValues = summarizer.getLastSummarizedValues();

            SummarizedRealTimeDrillingData summarizedData = new SummarizedRealTimeDrillingData();

            // The timestamp is carried as a string, which submitSummarizedData parses back into a
            // double.
            summarizedData.setDomainValue(summarizedDomainValue != null ? summarizedDomainValue.toString() : null);

            ArrayList<RealTimeTrace> traceList = new ArrayList<>(summarizedValues.size());
            summarizedData.setProvidedTraces(traceList);
            summarizedData.setDomainType(response.getDomainType());
            summarizedData.setWellGuid(response.getWellGuid());

            for (String key : summarizedValues.keySet()) {
                double value = summarizedValues.get(key);

                RealTimeTrace traceValue = new RealTimeTrace();
                traceValue.setId(key);
                traceValue.setValue(value);
                traceList.add(traceValue);
            }

            // This call is made directly and does not go through a relay.
            submitSummarizedData(summarizedData);
        }
    }

    /**
     * In time responses, timestamps are the domain. Besides plotting, the Drilling.Depth and
     * Drilling.BitLocation traces are copied into the depth buffer in their display units, whether
     * or not they are configured.
     */
    void onTimeDataResponse(TimeDataResponse response) {
        Long[] domainValues = response.getTimestamps();
        if (domainValues.length == 0) {
            Log.error("ChartModel", "Ignoring empty TimeDataResponse.");
            return;
        }

        DepthDataBuffer depthDataBuffer;
        Map<String, Double[]> traceValueMap = response.getTraces();
        for (String varPath : traceValueMap.keySet()) {
            Double[] traceValues = traceValueMap.get(varPath);

            for(final ConfiguredTrace configuredTrace : getTracesForVarPath(varPath)) {
                Double[] associatedTraceValues = configuredTrace.getAssociatedTraceValues(traceValueMap);

                DomainDataAdapter adapter = adapterMap.get(configuredTrace);
                final ArrayList<DataPoint> fastDataPoints = new ArrayList<>();
                for (int i = 0; i < domainValues.length; i++) {

                    Double domainValue = DomainHelper.toDouble(domainValues[i]);
                    if (domainValue == null) {
                        continue;
                    }

                    updateMostRecentDomainPoint(
                            new LiveDomainPoint(domainValue, mDomainService, chartSession)
                    );

                    if (adapter == null) {
                        continue;
                    }

                    // Trace arrays shorter than the timestamp array are allowed: indexes beyond
                    // their end are skipped.
                    if (traceValues == null || traceValues.length <= 0 || i >= traceValues.length) {
                        continue;
                    }

                    final Double traceValue = traceValues[i];
                    // The associated value is bounds-checked for each index; a short array gives
                    // null, and the point falls back to the trace value.
                    final Double associatedTraceValue = associatedTraceValues.length > i ? associatedTraceValues[i] : null;

                    if (traceValue != null && MagicNumberHelper.toMagicNumber(traceValue) == MagicNumberHelper.MagicNumber.NOT_A_MAGIC_NUMBER) {
                        fastDataPoints.add(createDataPoint(configuredTrace, traceValue, associatedTraceValue, domainValue));
                        if (i == domainValues.length - 1 && !initialDataReceived) {
                            handler.post(() -> postTimeLegendUpdate(varPath, configuredTrace, traceValue));
                        }
                    } else if (traceValue != null && MagicNumberHelper.toMagicNumber(traceValue) != MagicNumberHelper.MagicNumber.NOT_A_MAGIC_NUMBER) {
                        if (i == domainValues.length - 1 && !initialDataReceived) {
                            handler.post(() -> postTimeLegendValue(varPath, traceValue));
                        }
                    }
                }

                handler.post(() -> applyTimeAdapterUpdates(adapter, fastDataPoints, configuredTrace));
            }
            // Send recent value to global event bus.
            if (!initialDataReceived && traceValues != null && traceValues.length >= domainValues.length) {
                Double value = traceValues[domainValues.length - 1];
                if (value != null) {
                    mBus.post(new RecentHistoricalValueEvent(varPath, value));
                }

            }

            // Depth values are stored under their timestamps with putValue.
            if (varPath.equals("Drilling.Depth")) {
                Trace depth = chartSession.getVarPathTraceMap().get("Drilling.Depth");
                depthDataBuffer = chartSession.getDepthDataBuffer();

                synchronized (depthDataBuffer) {
                    for (int i = 0; i < domainValues.length; i++) {
                        if (domainValues[i] == null) {
                            continue;
                        }

                        Double domainValue = DomainHelper.toDouble(domainValues[i]);

                        if (domainValue == null) {
                            continue;
                        }

                        if (traceValues == null || i >= traceValues.length || traceValues[i] == null) {
                            continue;
                        }

                        chartSession.getDepthDataBuffer().putValue(domainValue, convertFromBaseUnit(depth, traceValues[i]));
                    }
                }
            }

            // Bit-location values go to the same buffer through putDepth, keyed the same way as
            // depth.
            if (varPath.equals("Drilling.BitLocation")) {
                Trace bitLocation = chartSession.getVarPathTraceMap().get("Drilling.BitLocation");
                depthDataBuffer = chartSession.getDepthDataBuffer();

                synchronized (depthDataBuffer) {
                    for (int i = 0; i < domainValues.length; i++) {
                        Double domainValue = DomainHelper.toDouble(domainValues[i]);

                        if (domainValue == null) {
                            continue;
                        }

                        if (traceValues == null || i >= traceValues.length || traceValues[i] == null) {
                            continue;
                        }

                        chartSession.getDepthDataBuffer().putDepth(domainValue, convertFromBaseUnit(bitLocation, traceValues[i]));
                    }
                }
            }
        }

        // Same first-response handling as in onDepthDataResponse, using the shared flag.
        if (!initialDataReceived) {
            mBus.post(new HideLoadingDialogEvent());
            mBus.post(new TrackFragmentSetupCompleteEvent());
        }

        initialDataReceived = true;
        mBus.post(new DepthDataUpdatedEvent());
    }

    /**
     * Plots only Drilling.Interpolated.TVD against timestamps and does not touch the depth buffer.
     */
    void onTvdTimeDataResponse(TvdTimeDataResponse response) {
        Long[] domainValues = response.getTimestamps();

        if (domainValues.length == 0) {
            Log.error("ChartModel", "Ignoring empty TimeDataResponse.");
            return;
        }

        Map<String, Double[]> traceValueMap = response.getTraces();
        // A null trace map returns before the setup events, so initialDataReceived is left
        // unchanged.
        if (traceValueMap == null) {
            return;
        }

        // When the TVD trace is missing, no points are plotted, but the setup and update events
        // still fire below.
        Double[] traceValues = traceValueMap.get("Drilling.Interpolated.TVD");
        if (traceValues != null) {
            for(final ConfiguredTrace configuredTrace : getTracesForVarPath("Drilling.Interpolated.TVD")) {
                Double[] associatedTraceValues = configuredTrace.getAssociatedTraceValues(response.getTraces());

                DomainDataAdapter adapter = adapterMap.get(configuredTrace);
                final ArrayList<DataPoint> fastDataPoints = new ArrayList<>();
                for (int i = 0; i < domainValues.length; i++) {

                    Double domainValue = DomainHelper.toDouble(domainValues[i]);

                    if (domainValue == null) {
                        continue;
                    }

                    updateMostRecentDomainPoint(
                            new LiveDomainPoint(domainValue, mDomainService, chartSession)
                    );

                    if (adapter == null) {
                        continue;
                    }

                    // Indexes past the end of the TVD array are skipped, so a short array
                    // truncates the batch.
                    if (traceValues.length <= 0 || i >= traceValues.length) {
                        continue;
                    }

                    final Double traceValue = traceValues[i];
                    final Double associatedTraceValue =  associatedTraceValues.length > i ? associatedTraceValues[i] : null;

                    if (traceValue != null && MagicNumberHelper.toMagicNumber(traceValue) == MagicNumberHelper.MagicNumber.NOT_A_MAGIC_NUMBER) {
                        fastDataPoints.add(createDataPoint(configuredTrace, traceValue, associatedTraceValue, domainValue));

                        if (i == domainValues.length - 1 && !initialDataReceived) {
                            handler.post(() -> postTvdLegendUpdate(configuredTrace, traceValue));
                        }
                    } else if (traceValue != null && MagicNumberHelper.toMagicNumber(traceValue) != MagicNumberHelper.MagicNumber.NOT_A_MAGIC_NUMBER) {
                        if (i == domainValues.length - 1 && !initialDataReceived) {
                            handler.post(() -> postTvdLegendValue(traceValue));
                        }
                    }
                }

                handler.post(
                        () -> applyTvdAdapterUpdates(adapter, fastDataPoints, configuredTrace)
                );
            }
        }

        if (!initialDataReceived) {
            mBus.post(new HideLoadingDialogEvent());
            mBus.post(new TrackFragmentSetupCompleteEvent());
        }

        initialDataReceived = true;
        mBus.post(new DepthDataUpdatedEvent());
    }

    /**
     * The Update helpers convert to display units before storing and showing the value. The Value
     * helpers pass their value through unchanged.
     */
    private void postDepthLegendUpdate(String varPath, ConfiguredTrace configuredTrace, Double traceValue) {
        updateLegendValues(varPath, convertToDisplayUnit(configuredTrace, traceValue));
    }

    private void postDepthLegendValue(String varPath, Double traceValue) {
        updateLegendValues(varPath, traceValue);
    }

    /**
     * Posted from onRealTimeData with the raw sample, which may be a magic number.
     */
    private void postRealTimeLegendValue(String varPath, Double traceValue) {
        updateLegendValues(varPath, traceValue);
    }

    private void postTimeLegendUpdate(String varPath, ConfiguredTrace configuredTrace, Double traceValue) {
        updateLegendValues(varPath, convertToDisplayUnit(configuredTrace, traceValue));
    }

    private void postTimeLegendValue(String varPath, Double traceValue) {
        updateLegendValues(varPath, traceValue);
    }

    /**
     * TVD legend posts always use the fixed TVD var path, because the TVD handler reads only that
     * trace.
     */
    private void postTvdLegendUpdate(ConfiguredTrace configuredTrace, Double value) {
        updateLegendValues("Drilling.Interpolated.TVD", convertToDisplayUnit(configuredTrace, value));
    }

    private void postTvdLegendValue(Double value) {
        updateLegendValues("Drilling.Interpolated.TVD", value);
    }

    /**
     * Runs only when the trace has a legend holder. A manual scale applies the configured minimum
     * and maximum, for example "0" and "500" give 0 to 500. Auto scale defers to autoScaleAxis,
     * and the legend then gets the displayed range.
     */
    private void updateAxisRange(ConfiguredTrace t) {
        NumberAxis axis = axisMap.get(t);
        LegendHolder legendHolder = legendMap.get(t);
        if (t != null && legendHolder != null) {

            // The legend is rebound on every call, so it picks up any change to the trace's
            // settings.
            legendHolder.setConfiguredTrace(t);

            if (!t.getIsAutoScale()) {
                // A manual scale with a blank minimum or maximum leaves the axis as it is.
                if (StringUtils.isNotBlank(t.getMinimum()) && StringUtils.isNotBlank(t.getMaximum())) {
                    double min = Double.parseDouble(t.getMinimum());
                    double max = Double.parseDouble(t.getMaximum());

                    NumberRange range = new NumberRange(min, max);
                    try {
                        axis.setDefaultRange(range);
                        axis.requestCurrentDisplayedRange(range.getMinimum(), range.getMaximum());
                    } catch (IllegalArgumentException e) {
                        Log.error("NAS", "Range could not be set to " + range.getMinimum() + " -> " + range.getMaximum());
                    }
                }
            } else {
                autoScaleAxis(axis);
            }

            // The range is read after it is adjusted, so the legend matches what the axis shows.
            NumberRange range = currentDisplayedRange(axis);
            if (range != null) {
                legendHolder.onRangeChanged(range);
            }
        }
    }

    /**
     * Stores the value for replay, then updates every configured trace on the var path. The first
     * trace with no axis ends the whole loop, so later traces on the same path are left untouched.
     */
    private void updateLegendValues(final String varPath, Double value) {
        latestValues.put(varPath, value);
        for (final ConfiguredTrace configuredTrace : getTracesForVarPath(varPath)) {
            LegendHolder legendHolder = legendMap.get(configuredTrace);
            NumberAxis axis = axisMap.get(configuredTrace);
            if (axis == null) {
                return;
            }
            updateAxisRange(configuredTrace);

            MagicNumberHelper.MagicNumber magicNumber = MagicNumberHelper.toMagicNumber(value);
            // Magic numbers show their status and clear the legend's min/max. A real value is
            // converted to display units first.
            switch (magicNumber) {
                case PBS:
                case WARMUP:
                case FAULT:
                case BAD_READING:
                case NO_READING:
                    legendHolder.onMagicNumber(magicNumber);
                    legendHolder.clearMinAndMax();
                    break;

                case NOT_A_MAGIC_NUMBER:
                    double convertedValue = convertToDisplayUnit(configuredTrace, value);
                    legendHolder.updateCurrentValue(convertedValue);
                    break;
            }
        }
    }

    /**
     * The point moves forward only to a strictly later timestamp, so out-of-order or repeated
     * points leave it unchanged.
     */
    private void updateMostRecentDomainPoint(DomainPoint domainPoint) {

        // Update most recent domain point, if appropriate
        if (domainPoint != null && domainPoint.getTimestamp() > mostRecentDomainPoint.getTimestamp()) {
            mostRecentDomainPoint = domainPoint;
        }
    }

    // Package Scoped Methods

    /**
     * Adds a real-time point to the given adapter; run from a task posted to the handler.
     */
    public static void addRealTimePointTo(ChartModel model, final DomainDataAdapter adapter, final ConfiguredTrace configuredTrace, final RealTimeTrace trace, final SummarizedRealTimeDrillingData data, final double domainPoint) {
        // The static form lets code outside this class reach the private addRealTimePoint.
        model.addRealTimePoint(adapter, configuredTrace, trace, data, domainPoint);
    }

    void submitDepthResponse(DepthDataResponse response) {
        // Returns at once: the response is processed later on a computation thread, in the order
        // submitted.
        depthDataRelay.accept(response);
    }

    void submitRealTimeData(RealTimeDrillingData data) {
        realTimeDataRelay.accept(data);
    }

    /**
     * In depth mode, the sample's Drilling.Depth value becomes the plotted domain; a sample
     * without it is dropped entirely, with no buffer writes and no events. For example, at time
     * 5000 and depth 1200, points are plotted at 1200 (negated to -1200), while the buffer still
     * records depth under 5000.
     */
    void submitSummarizedData(SummarizedRealTimeDrillingData data) {
        double domainValue = Double.parseDouble(data.getDomainValue());
        Double depthValue = null;

        for (RealTimeTrace trace : data.getProvidedTraces()) {
            if (trace.getId().equals("Drilling.Depth")) {
                depthValue = trace.getValue();
                break;
            }
        }

        double primaryDomainValue = domainValue;

        if (mDomainService.isDepthMode()) {
            if (depthValue == null) {
                return;
            }
            primaryDomainValue = depthValue;
        }

        for (RealTimeTrace trace : data.getProvidedTraces()) {

            String varPath = trace.getId();

            for (ConfiguredTrace configuredTrace : getTracesForVarPath(varPath)) {
                // Traces without an adapter are skipped, so no update task is posted for them.
                if (adapterMap.containsKey(configuredTrace)) {
                    DomainDataAdapter adapter = adapterMap.get(configuredTrace);
                    // Each point is added through a task on the handler thread, keeping adapter
                    // access in line with the bulk batches.
                    handler.post(new ChartModelUpdateTask(this, adapter, configuredTrace, trace, data, primaryDomainValue));
                }
            }

            if (trace.getId().equals("Drilling.Depth")) {
                Trace currentTrace = chartSession.getVarPathTraceMap().get("Drilling.Depth");

                DepthDataBuffer depthDataBuffer = chartSession.getDepthDataBuffer();
                synchronized (depthDataBuffer) {
                    // The buffer is keyed by time even in depth mode.
                    chartSession.getDepthDataBuffer().putValue(domainValue, convertFromBaseUnit(currentTrace, trace.getValue()));
                }
            }

            if (trace.getId().equals("Drilling.BitLocation")) {
                Trace bitLocation = chartSession.getVarPathTraceMap().get("Drilling.BitLocation");

                DepthDataBuffer depthDataBuffer = chartSession.getDepthDataBuffer();
                synchronized (depthDataBuffer) {
                    chartSession.getDepthDataBuffer().putDepth(domainValue, convertFromBaseUnit(bitLocation, trace.getValue()));
                }
            }


        }

        // Send domain point to global event bus.
        DomainPoint latestDomainPoint = new LiveDomainPoint(domainValue, mDomainService, chartSession);
        mBus.post(new RealTimeUpdatedEvent(latestDomainPoint));
        mBus.post(new DepthDataUpdatedEvent());
    }

    void submitTimeResponse(TimeDataResponse response) {
        timeDataRelay.accept(response);
    }

    void submitTvdTimeResponse(TvdTimeDataResponse response) {
        tvdTimeDataRelay.accept(response);
    }

    void setFollowMode(boolean followMode) {
        this.followMode = followMode;
    }

    void setResolution(double resolution) {
        this.resolution = resolution;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Both ends are negated to match the negated domains of stored points, so min 100 and max 200
     * reach the adapter as -100 and -200, in that order. Axis ranges are then refreshed for every
     * trace.
     */
    void updateDomainRange(double min, double max) {
        for (DomainDataAdapter adapter : adapterMap.values()) {
            adapter.setDomainRange(min * -1, max * -1);
        }

        for (ConfiguredTrace configuredTrace : configuredTraces) {
            updateAxisRange(configuredTrace);
        }
    }

    /**
     * Pushes pending points to every adapter, unless the model is hidden.
     */
    void fireUpdates() {
        for (DomainDataAdapter adapter : adapterMap.values()) {
            if (visible) {
                adapter.fireUpdates();
            }
        }
    }

    // Getters

    @NonNull
    LinkedHashMap<ConfiguredTrace, DomainDataAdapter> getAdapterMap() {
        // Returns the live map, so changes made by the caller show up in this model.
        return adapterMap;
    }

    @NonNull
    public LinkedHashMap<ConfiguredTrace, NumberAxis> getAxisMap() {
        return axisMap;
    }

    public List<ConfiguredTrace> getConfiguredTraces() {
        return configuredTraces;
    }

    @NonNull
    LinkedHashMap<ConfiguredTrace, LegendHolder> getLegendMap() {
        return legendMap;
    }

    DomainPoint getMostRecentDomainPoint() {
        return mostRecentDomainPoint;
    }

    double getResolution() {
        return resolution;
    }

    @NonNull
    public LinkedHashMap<ConfiguredTrace, Series<?>> getSeriesMap() {
        return seriesMap;
    }

    public List<ConfiguredTrace> getTracesForVarPath(String varPath) {
        // Returns Guava's live view, which is empty, never null, for an unknown var path.
        return tracesByVarPath.get(varPath);
    }

    boolean isDepthUnitInFeet() {
        // Reflects the most recent convertFromBaseUnit call.
        return depthUnitInFeet;
    }

    boolean isFollowMode() {
        return followMode;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Releases and clears the adapters and maps, and disposes all four subscriptions so no further
     * handler runs. Tasks already posted to the Handler are not removed.
     */
    public void onDestroy() {
        for(DomainDataAdapter adapter : adapterMap.values()){
            adapter.onDestroy();
        }

        adapterMap.clear();
        legendMap.clear();
        axisMap.clear();
        seriesMap.clear();

        if (tracesByVarPath != null) {
            tracesByVarPath.clear();
        }

        timeSubscription.dispose();
        realTimeSubscription.dispose();
        depthSubscription.dispose();
        tvdTimeSubscription.dispose();
    }

    void resetAdapter(ConfiguredTrace configuredTrace) {
        // Clears on the handler thread, so the clear falls in order with the batches posted before
        // it.
        handler.post(() -> clearAdapter(configuredTrace));
    }

    void reIndexConfiguredTraces() {
        // Rebuilds the var-path index from the stored list. adapterMap is not rebuilt, so a trace
        // added after construction has no adapter, and its points are skipped.
        tracesByVarPath.clear();
        for (ConfiguredTrace configuredTrace: configuredTraces) {
            tracesByVarPath.put(configuredTrace.getTraceVarPath(), configuredTrace);
        }
    }

    public void refreshLegendValues() {
        // Putting an existing key again into an insertion-ordered LinkedHashMap is not a
        // structural change, so updateLegendValues can write latestValues during this loop without
        // disturbing it.
        for (String varPath : latestValues.keySet()) {
            updateLegendValues(varPath, latestValues.get(varPath));
        }
    }
}
