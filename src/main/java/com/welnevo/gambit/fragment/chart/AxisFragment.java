/*
 * Hosts a chart that shows only a vertical domain axis, for depth or time, with custom depth tick
 * labels, and keeps its displayed range in step with other fragments through an Otto bus. onCreate
 * injects services and builds a ChartModel from the track's traces. onCreateView creates a
 * ChartView and calls configureChart to add hidden x axes and a DomainAxis as the y axis, then
 * wires range clamping, motion and touch listeners. Domain values are stored negated on the axis,
 * so reads multiply by -1 and writes pass negated bounds. The bus is registered only between
 * onStart and onStop.
 */
package com.welnevo.gambit.fragment.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.adapters.DomainDataAdapter;
import com.welnevo.gambit.events.DepthDataUpdatedEvent;
import com.welnevo.gambit.events.DomainRangeUpdatedEvent;
import com.welnevo.gambit.events.EditingTracesEvent;
import com.welnevo.gambit.events.ResolutionChangedEvent;
import com.welnevo.gambit.events.ShowCrosshairEvent;
import com.welnevo.gambit.helpers.DepthTickCalculator;
import com.welnevo.gambit.helpers.DepthTicksRenderer;
import com.welnevo.gambit.helpers.Log;
import com.welnevo.gambit.helpers.UiHelper;
import com.welnevo.gambit.model.ConfiguredTrace;
import com.welnevo.gambit.model.Track;
import com.welnevo.gambit.model.Well;
import com.welnevo.gambit.services.DefaultPreferencesService;
import com.welnevo.gambit.services.DomainService;
import com.welnevo.gambit.services.TickService;
import com.rentavan.charts.Axis;
import com.rentavan.charts.AxisStyle;
import com.rentavan.charts.ChartStyle;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.NumberRange;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.TickMark;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import timber.log.Timber;

public class AxisFragment extends Fragment {

    /**
     * The ShinobiChart inside chartView, replaced each time onCreateView runs.
     */
    private ShinobiChart chart;

    /**
     * The track and well go into the arguments under the keys "track" and "well", which onCreate
     * reads back.
     */
    public static AxisFragment newInstance(Track track, Well well) {
        AxisFragment fragment = new AxisFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("track", track);
        bundle.putParcelable("well", well);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * These four fields are filled by App.inject in onCreate and are null before that call.
     */
    @Inject Bus mBus;
    @Inject DefaultPreferencesService mPreferences;
    @Inject ChartSession mChartSession;
    @Inject DomainService mDomainService;

    private ChartView chartView;
    /**
     * Created in configureChart; drawDepthTick feeds it the visible range on each major tick.
     */
    private DepthTicksRenderer depthTicksRenderer;
    private DomainAxis domainAxis;
    /**
     * While true, touches and swipes do not post crosshair events.
     */
    private boolean editingTraces;
    /**
     * Set only while clampDisplayedRange applies a clamped range, so the range listener it
     * triggers returns at once.
     */
    private boolean updatingRange;

    private ChartModel chartModel;

    /**
     * Set to true by a DomainRangeUpdatedEvent with no source fragment; AxisFragmentNotifyTask
     * posts motion events only once this is true.
     */
    private boolean resetRequested = false;

    /**
     * Stays Well.NONE only when the fragment has no arguments; configureChart reads its timezone.
     */
    private Well well = Well.NONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first because mChartSession is passed to the ChartModel below.
        App.inject(this);

        // Arguments are required in practice: chartModel is built only here, and onDestroy and the
        // resolution handler use it.
        if(getArguments() != null){
            Track track = getArguments().getParcelable("track");
            well = getArguments().getParcelable("well");

            // An empty list is used when the track or its trace list is null, so ChartModel always
            // receives a list.
            List<ConfiguredTrace> traces = new ArrayList<>();
            if(track != null && track.getTraces() != null){
                traces = track.getTraces();
            }

            this.chartModel = new ChartModel(mChartSession, traces);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.error("NAS", "onCreateView");

        View rootView = inflater.inflate(R.layout.fragment_axis, container, false);

        if (rootView == null) {
            return null;
        }

        FrameLayout frame = rootView.findViewById(R.id.chart_container);

        // A chart left from an earlier view creation is removed from its old parent and destroyed
        // before the new one replaces it.
        if (this.chartView != null) {
            ViewGroup oldParent = (ViewGroup) this.chartView.getParent();
            if (oldParent != null) {
                oldParent.removeView(this.chartView);
            }
            this.chartView.onDestroy();
        }

        this.chartView = new ChartView(frame.getContext());
        this.chartView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // Index 0 places the chart beneath any other children that the layout puts in the frame.
        frame.addView(chartView, 0);
        // chartView receives the fragment's lifecycle calls here and in onPause, onResume and
        // onDestroy.
        chartView.onCreate(savedInstanceState);

        this.chart = chartView.getShinobiChart();

        // configureChart creates domainAxis, so it must run before the range listener below is
        // added to it.
        configureChart(chart);

        chart.setOnAxisMotionStateChangeListener(new AxisFragmentMotionListener(this));

        // Every range change on the domain axis goes through clampDisplayedRange, which may
        // request a new range and so fire this listener again.
        domainAxis.addOnRangeChangeListener(axis -> clampDisplayedRange(axis));

        // Only single touch down and swipe act; both post the touch's y pixel as a
        // ShowCrosshairEvent unless traces are being edited.
        chart.setOnGestureListener(new ShinobiChart.OnGestureListener() {
            @Override
            public void onSingleTouchDown(ShinobiChart shinobiChart, PointF pointF) {
                if(!editingTraces) {
                    mBus.post(new ShowCrosshairEvent(pointF.y));
                }
            }

            @Override
            public void onSingleTouchUp(ShinobiChart shinobiChart, PointF pointF) {

            }

            @Override
            public void onSecondTouchDown(ShinobiChart shinobiChart, PointF pointF, PointF pointF2) {

            }

            @Override
            public void onSecondTouchUp(ShinobiChart shinobiChart, PointF pointF, PointF pointF2) {

            }

            @Override
            public void onDoubleTapUp(ShinobiChart shinobiChart, PointF pointF) {

            }

            @Override
            public void onDoubleTapDown(ShinobiChart shinobiChart, PointF pointF) {

            }

            @Override
            public void onLongTouchUp(ShinobiChart shinobiChart, PointF pointF) {

            }

            @Override
            public void onLongTouchDown(ShinobiChart shinobiChart, PointF pointF) {

            }

            @Override
            public void onPinch(ShinobiChart shinobiChart, PointF pointF, PointF pointF2, PointF pointF3) {

            }

            @Override
            public void onSwipe(ShinobiChart shinobiChart, PointF pointF, PointF pointF2) {
                if(!editingTraces) {
                    mBus.post(new ShowCrosshairEvent(pointF.y));
                }
            }

            @Override
            public void onSwipeEnd(ShinobiChart shinobiChart, PointF pointF, boolean b, PointF pointF2) {

            }

            @Override
            public void onPinchEnd(ShinobiChart shinobiChart, PointF pointF, boolean b, PointF pointF2) {

            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the chart from its frame before releasing its resources.
        if(chartView != null) {
            ((ViewGroup) this.chartView.getParent()).removeView(this.chartView);
            this.chartView.onDestroy();
        }

        this.chartModel.onDestroy();
    }

    @Subscribe
    public void onEvent(DepthDataUpdatedEvent event) {
        // Forcing a refresh makes the depth tick renderer recompute on the next draw, which the
        // redraw triggers through drawDepthTick.
        depthTicksRenderer.setForceRefresh(true);
        chart.redrawChart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped when onCreateView has not yet created the chart.
        if(chartView != null) {
            this.chartView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(chartView != null) {
            this.chartView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // An IllegalArgumentException from the bus is logged instead of crashing the fragment.
        try {
            mBus.register(this);
        } catch (IllegalArgumentException e) {
            Timber.i(e);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Otto throws IllegalArgumentException when unregistering an object that is not
        // registered; that case is logged.
        try {
            mBus.unregister(this);
        } catch (IllegalArgumentException e) {
            Timber.i(e);
        }

    }

    @Subscribe
    public void onEvent(@NonNull DomainRangeUpdatedEvent event) {
        // A range coming from another fragment, or from no fragment, is applied to this axis with
        // its bounds negated to match the stored values; a range posted by this fragment is not
        // reapplied here.
        if(event.getFragment() != this) {
            ((DomainAxis)chart.getYAxis()).requestCurrentDisplayedRange(-event.getMin(), -event.getMax(), false, false);
        }

        // An event without a source fragment sets the reset flag.
        if(event.getFragment() == null) {
            // From here on AxisFragmentNotifyTask posts pending motion events for this fragment.
            resetRequested = true;
        }
    }

    @Subscribe
    public void onEvent(@NonNull ResolutionChangedEvent event) {
        // Every data adapter is flagged for refresh before the model takes the new resolution.
        for(Map.Entry<ConfiguredTrace, DomainDataAdapter> adapterEntry: this.chartModel.getAdapterMap().entrySet()){
            adapterEntry.getValue().setNeedsRefresh(true);
        }

        chartModel.setResolution(event.getResolution());
    }

    @Subscribe
    public void onEvent(@NonNull EditingTracesEvent event) { editingTraces = event.isEditing(); }

    @Subscribe
    public void onEvent(@NonNull TickService.TickMarkModel tickMarkModel) {
        // A tick model arriving before configureChart has created domainAxis throws rather than
        // being dropped.
        if(domainAxis == null) {
            throw new RuntimeException("Initialization Race.");
        }

        // A major tick list holding exactly one value of 0 is ignored and the current ticks stay;
        // for example [0] is skipped while [0, 100] or an empty list is applied.
        if(tickMarkModel.getMajorTicks() != null
                && tickMarkModel.getMajorTicks().size() == 1
                && tickMarkModel.getMajorTicks().get(0) == 0) {
            return;
        }

        domainAxis.setMajorTickMarkValues(tickMarkModel.getMajorTicks());
        chart.redrawChart();
    }

    /**
     * These static accessors give the motion listener, the notify task and InfoProvider read
     * access to private state.
     */
    static DomainAxis getDomainAxis(AxisFragment fragment) {
        return fragment.domainAxis;
    }

    static boolean isEditingTraces(AxisFragment fragment) {
        return fragment.editingTraces;
    }

    static boolean isResetRequested(AxisFragment fragment) {
        return fragment.resetRequested;
    }

    /**
     * Any NullPointerException, such as when domainAxis is not set yet, yields null, and callers
     * treat null as nothing to do.
     */
    private NumberRange getCurrentDisplayedRange() {
        try {
            return (NumberRange)domainAxis.getCurrentDisplayedRange();
        } catch(NullPointerException e) {
            return null;
        }
    }

    static NumberRange getDisplayedRangeOf(AxisFragment fragment) {
        return fragment.getCurrentDisplayedRange();
    }

    static ChartView getChartView(AxisFragment fragment) {
        return fragment.chartView;
    }

    static ChartModel getChartModel(AxisFragment fragment) {
        return fragment.chartModel;
    }

    /**
     * Keeps the span of the displayed range within limits by moving max while min stays fixed.
     * Depth mode allows 0.2 to 10000, time mode 4000 to 86,400,000. For example, a stored range of
     * -1000 to -999.9 reads as min 1000 and max 999.9, a span of 0.1 in depth mode, so max becomes
     * 999.8 and the range -1000 to -999.8 is requested.
     */
    private void clampDisplayedRange(Axis axis) {
        // The range request below fires the range listener again; this guard makes that nested
        // call return without clamping twice.
        if(updatingRange) {
            return;
        }

        // The same axis as the domainAxis field, which configureChart set as the chart's y axis.
        Axis domainAxis = chart.getYAxis();

        NumberRange range = this.getCurrentDisplayedRange();
        if(range == null) {
            return;
        }
        double min = range.getMinimum() * -1;
        double max = range.getMaximum() * -1;

        // Positive when the stored minimum lies below the stored maximum, since both are negated.
        double rangeSpan = min - max;

        boolean clampRange = false;
        if(mDomainService.isTimeMode()) {
            if(rangeSpan < 4000.0d) {
                max = min - 4000.0d;
                clampRange = true;
            } else if(rangeSpan > 24 * 60 * 60 * 1000.0d) {
                max = min - 24 * 60 * 60 * 1000.0d;
                clampRange = true;
            }
        }else {
            if(rangeSpan < 0.2d) {
                max = min - 0.2d;
                clampRange = true;
            } else if (rangeSpan > 10000.0d) {
                max = min - 10000.0d;
                clampRange = true;
            }
        }
        if(clampRange) {
            // The finally block clears the guard even if the request throws, so later range
            // changes are still clamped.
            updatingRange = true;
            try {
                ((DomainAxis) domainAxis).requestCurrentDisplayedRange(-min, -max);
            } finally {
                updatingRange = false;
            }
        }
    }

    /**
     * Called for each tick mark through the tick draw listener; only major ticks on domainAxis are
     * handled. Each one renders the depth ticks over the padded visible range, then draws that
     * tick's own label.
     */
    private void drawDepthTick(final InfoProvider infoProvider, Canvas canvas, TickMark tickMark, Rect rect, Rect rect1, Axis axis) {
        if(axis == this.domainAxis && tickMark.isMajor()) {
            canvas.save();
            // The renderer draws offset right by the axis left margin.
            canvas.translate(getResources().getDimensionPixelOffset(R.dimen.axis_left_margin), 0);
            NumberRange range = getCurrentDisplayedRange();
            // The canvas is restored before the early return, keeping save and restore calls
            // balanced.
            if(range == null) {
                canvas.restore();
                return;
            }

            // Pads the range by a twentieth of its span on each side and un-negates it; a stored
            // range of -1000 to -900 has span 100 and margin 5, giving 895 to 1005.
            double margin = range.getSpan() / 20.0d;
            range = new NumberRange(range.getMaximum() * -1 - margin, range.getMinimum() * -1 + margin);
            // The renderer's bounds come from the chart's canvas rect, refreshed on every major
            // tick.
            infoProvider.updateBounds(axis.getChart().getCanvasRect());
            this.depthTicksRenderer.updateRange(range);
            this.depthTicksRenderer.draw(canvas);
            canvas.restore();
            canvas.save();
            // The label moves right by half its own width plus the left margin and up by the depth
            // tick right margin, then is drawn at the centre of the tick's rect.
            canvas.translate(tickMark.getLabelPaint().measureText(tickMark.getLabelText()) / 2 + getResources().getDimensionPixelOffset(R.dimen.axis_left_margin), -getResources().getDimensionPixelOffset(R.dimen.depth_tick_right_margin));
            canvas.drawText(tickMark.getLabelText(), rect.centerX(), rect.centerY(), tickMark.getLabelPaint());
            canvas.restore();
        }
    }

    /**
     * Applies night-mode colours, builds the domain axis as time or depth according to
     * DomainService, adds four hidden x axes, and sets the domain axis as the y axis with gestures
     * off and its tick labels hidden. Those labels are drawn instead by drawDepthTick, which is
     * installed last together with the depth tick renderer. Needs mDomainService injected and a
     * non-null well.
     */
    private void configureChart(ShinobiChart chart){
        ChartStyle chartStyle = chart.getStyle();
        if( UiHelper.isNightMode(getResources())) {
            chartStyle.setBackgroundColor(getResources().getColor(R.color.chart_contrast_background_color));
            chartStyle.setPlotAreaBackgroundColor(getResources().getColor(R.color.chart_background_color));
        }

        if(mDomainService.isTimeMode()) {
            // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
            domainAxis = new DomainAxis(DomainAxis.Domain.TIME, true, TimeZone.getTimeZone(this.well.getTimezone()));
        } else {
            domainAxis = new DomainAxis(DomainAxis.Domain.DEPTH, true, TimeZone.getTimeZone(this.well.getTimezone()));
        }
        // The first three x axes show no labels or ticks and default to the range 0 to 0.01.
        Axis xAxisOne = new NumberAxis();
        AxisStyle styleOne = xAxisOne.getStyle();
        styleOne.getTickStyle().setLabelsShown(false);
        styleOne.getTickStyle().setMinorTicksShown(false);
        styleOne.getTickStyle().setMajorTicksShown(false);
        xAxisOne.setCurrentDisplayedRangePreservedOnUpdate(false);
        xAxisOne.setDefaultRange(new NumberRange(0.0d, 0.01d));
        chart.addXAxis(xAxisOne);

        Axis xAxisTwo = new NumberAxis();
        AxisStyle styleTwo = xAxisTwo.getStyle();
        styleTwo.getTickStyle().setLabelsShown(false);
        styleTwo.getTickStyle().setMinorTicksShown(false);
        styleTwo.getTickStyle().setMajorTicksShown(false);
        xAxisTwo.setCurrentDisplayedRangePreservedOnUpdate(false);
        xAxisTwo.setDefaultRange(new NumberRange(0.0d, 0.01d));
        chart.addXAxis(xAxisTwo);

        Axis xAxisThree = new NumberAxis();
        AxisStyle styleThree = xAxisThree.getStyle();
        styleThree.getTickStyle().setLabelsShown(false);
        styleThree.getTickStyle().setMinorTicksShown(false);
        styleThree.getTickStyle().setMajorTicksShown(false);
        xAxisThree.setCurrentDisplayedRangePreservedOnUpdate(false);
        xAxisThree.setDefaultRange(new NumberRange(0.0d, 0.01d));
        chart.addXAxis(xAxisThree);

        Axis xAxisFour = new NumberAxis();
        AxisStyle styleFour = xAxisFour.getStyle();
        styleFour.getTickStyle().setLabelsShown(false);
        styleFour.getTickStyle().setMinorTicksShown(false);
        styleFour.getTickStyle().setMajorTicksShown(false);
        styleFour.getGridlineStyle().setGridlinesShown(false);
        xAxisFour.setCurrentDisplayedRangePreservedOnUpdate(false);
        // The fourth x axis spans 0 to 100 with major values every 25, but its ticks, labels and
        // gridlines are all hidden.
        xAxisFour.setDefaultRange(new NumberRange(0.0d, 100d));

        List<Double> ticks = new ArrayList<Double>();
        ticks.add(0.0d);
        ticks.add(25.0d);
        ticks.add(50.0d);
        ticks.add(75.0d);
        ticks.add(100.0d);
        xAxisFour.setMajorTickMarkValues(ticks);

        chart.addXAxis(xAxisFour);

        chart.setYAxis(domainAxis);
        // All gesture movement of the domain axis is turned off, so its range changes come through
        // requestCurrentDisplayedRange calls.
        domainAxis.enableGesturePanning(false);
        domainAxis.enableMomentumPanning(false);
        domainAxis.enableGestureZooming(false);
        domainAxis.enableBouncingAtLimits(false);
        domainAxis.allowPanningOutOfDefaultRange(true);
        domainAxis.allowPanningOutOfMaxRange(true);
        domainAxis.enableAnimation(false);
        // A single space as the expected longest label keeps the axis from reserving label width,
        // since drawDepthTick draws the labels itself.
        domainAxis.setExpectedLongestLabel(" ");
        AxisStyle styleFive = domainAxis.getStyle();
        styleFive.getGridlineStyle().setGridlinesShown(true);
        styleFive.getTickStyle().setLabelsShown(false);
        styleFive.getTickStyle().setMinorTicksShown(false);
        styleFive.getTickStyle().setMajorTicksShown(false);

        // Starts with no major ticks until a TickMarkModel event supplies them.
        domainAxis.setMajorTickMarkValues(new ArrayList<Double>());

        styleFive.getTickStyle().setLabelTextSize(12f);

        if(UiHelper.isNightMode(getResources())) {
            styleFive.getTickStyle().setLabelColor(getResources().getColor(android.R.color.white));
        } else {
            styleFive.getGridlineStyle().setLineColor(getResources().getColor(R.color.chart_gridline_color));
        }
        // Unlike the x axes, the domain axis keeps its displayed range when the chart updates.
        domainAxis.setCurrentDisplayedRangePreservedOnUpdate(true);

        xAxisOne.enableAnimation(false);
        xAxisOne.enableGesturePanning(false);
        xAxisOne.enableMomentumPanning(false);
        xAxisTwo.enableAnimation(false);
        xAxisTwo.enableGesturePanning(false);
        xAxisTwo.enableMomentumPanning(false);
        xAxisThree.enableAnimation(false);
        xAxisThree.enableGesturePanning(false);
        xAxisThree.enableMomentumPanning(false);

        chart.redrawChart();
        Paint pa = new Paint();
        pa.setColor(Color.RED);
        pa.setStrokeWidth(5);
        Paint ts = new Paint();
        ts.setColor(Color.GREEN);
        final InfoProvider infoProvider = new InfoProvider();
        // The tick calculator reads the session's depth data buffer, and InfoProvider supplies the
        // renderer's geometry and paints.
        DepthTickCalculator tickCalculator = new DepthTickCalculator(mChartSession.getDepthDataBuffer());
        this.depthTicksRenderer = new DepthTicksRenderer(tickCalculator, infoProvider);
        chart.setOnTickMarkDrawListener((canvas, tickMark, rect, rect2, axis) ->
                drawDepthTick(infoProvider, canvas, tickMark, rect, rect2, axis));
    }

    /**
     * Supplies the depth tick renderer with paints, bounds and pixel positions. As an inner class
     * it reads the fragment's resources and domain axis; it is constructed in configureChart,
     * where getActivity() must be non-null.
     */
    class InfoProvider implements DepthTicksRenderer.RenderInformationProvider {

        final TextPaint boldLabelPaint = new TextPaint();
        final TextPaint labelPaint = new TextPaint();
        float labelHeight = Float.MIN_VALUE;
        final Paint onBottomLinePaint = new Paint();
        final Paint offBottomLinePaint = new Paint();
        /**
         * Null until drawDepthTick first calls updateBounds.
         */
        private Rect bounds;

        @Override
        public float getXPosition(Double depth) {
            // Depth is negated to match the stored axis values before being converted to a pixel
            // on the domain axis.
            return AxisFragment.getDomainAxis(AxisFragment.this).getPixelValueForUserValue(-depth);
        }

        public InfoProvider(){
            TypedValue colorValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.chart_depth_tick_text_color, colorValue, true);
            int color = colorValue.data;
            boldLabelPaint.setColor(color);
            boldLabelPaint.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf"));
            boldLabelPaint.setTextSize(getResources().getDimension(R.dimen.depth_tick_text_size));
            boldLabelPaint.setTextAlign(Paint.Align.RIGHT);
            boldLabelPaint.setAntiAlias(true);

            labelPaint.setColor(color);
            labelPaint.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"));
            labelPaint.setTextSize(getResources().getDimension(R.dimen.depth_tick_text_size));
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            labelPaint.setAntiAlias(true);
            Rect rect = new Rect();
            // Measures the first nine digit characters with the bold paint; the label height is
            // 1.25 times their height, so 16 px becomes 20 px.
            boldLabelPaint.getTextBounds("0123456789", 0, 9, rect);
            labelHeight = rect.height() * 1.25f;

            onBottomLinePaint.setColor(Color.BLUE);
            onBottomLinePaint.setStrokeWidth(2);
            onBottomLinePaint.setAntiAlias(true);

            offBottomLinePaint.setColor(Color.RED);
            offBottomLinePaint.setStrokeWidth(2);
            offBottomLinePaint.setAntiAlias(true);
        }

        public void updateBounds(Rect canvasRect) {
            // The incoming rect is copied, so shifting the left edge by the axis margin leaves the
            // chart's rect unchanged.
            Rect rect = new Rect(canvasRect);
            rect.left += getResources().getDimensionPixelOffset(R.dimen.axis_left_margin);
            this.bounds = rect;
        }

        @Override
        public boolean shouldIncludeSmallestTicks() {
            // The smallest ticks are included unless the chart model reports depth in feet.
            return !getChartModel(AxisFragment.this).isDepthUnitInFeet();
        }

        @Override
        public Rect getBounds() {
            return this.bounds;
        }

        @Override
        @NonNull
        public Paint getBoldLabelPaint() {
            return boldLabelPaint;
        }

        @Override
        public int getMaxTickWidth() {
            return getResources().getDimensionPixelOffset(R.dimen.max_depth_tick_width);
        }

        @Override
        public float getLabelHeight() {
            return labelHeight;
        }

        @NonNull
        @Override
        public Paint getLabelPaint() {
            return labelPaint;
        }

        @Override
        public float getRightMargin() {
            return getResources().getDimensionPixelOffset(R.dimen.depth_tick_right_margin);
        }

        @Override
        public int getPixelsPerDegreeOfChange() {
            return getResources().getDimensionPixelOffset(R.dimen.depth_tick_size_per_degree_of_change);
        }

        @NonNull
        @Override
        public Paint getOffBottomLinePaint() {
            return offBottomLinePaint;
        }

        @NonNull
        @Override
        public Paint getOnBottomLinePaint() {
            return onBottomLinePaint;
        }
    }
}
