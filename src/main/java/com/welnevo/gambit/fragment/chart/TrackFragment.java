/*
 * Displays one chart track. The vertical axis is a domain axis for time or depth, with up to three
 * trace series on hidden horizontal axes, a bottom-sheet legend whose per-trace editors grow and
 * shrink on a spring, memo bubbles and a crosshair. Domain values sit on the axis negated: an axis
 * range of -120..-100 shows the user 100..120, so every read and write of the axis flips the sign.
 * Otto bus events carry data into ChartModel and keep sibling tracks in step. Real-time points
 * drive follow mode through applyJump, shouldFollow, and then moveToDomainPoint or stopFollowing.
 * onCreate must inject and read the arguments before onViewCreated builds the chart from
 * chartModel, and the bus is registered only between onResume and onPause.
 */
package com.welnevo.gambit.fragment.chart;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.activity.MainActivity;
import com.welnevo.gambit.adapters.DomainDataAdapter;
import com.welnevo.gambit.databinding.FragmentTrackBinding;
import com.welnevo.gambit.events.ChartAxisDomainRangeChangedEvent;
import com.welnevo.gambit.events.ChartInteractionEvent;
import com.welnevo.gambit.events.ChartVisibilityEvent;
import com.welnevo.gambit.events.ConfiguredTraceChangedEvent;
import com.welnevo.gambit.events.ConfiguredTraceValidationFailedEvent;
import com.welnevo.gambit.events.CrosshairMovedEvent;
import com.welnevo.gambit.events.DomainAxisMotionStoppedEvent;
import com.welnevo.gambit.events.DomainRangeRestoredEvent;
import com.welnevo.gambit.events.DomainRangeUpdatedEvent;
import com.welnevo.gambit.events.EditingTracesEvent;
import com.welnevo.gambit.events.EnableMovementEvent;
import com.welnevo.gambit.events.FollowModeButtonPressedEvent;
import com.welnevo.gambit.events.HideCrosshairEvent;
import com.welnevo.gambit.events.HideMemoOverlayEvent;
import com.welnevo.gambit.events.JumpToMemoEvent;
import com.welnevo.gambit.events.JumpToTimeEvent;
import com.welnevo.gambit.events.MemoServiceDataEvent;
import com.welnevo.gambit.events.RealTimeUpdatedEvent;
import com.welnevo.gambit.events.RequestDomainAxisRangeEvent;
import com.welnevo.gambit.events.ResolutionChangedEvent;
import com.welnevo.gambit.events.SaveConfiguredTracesEvent;
import com.welnevo.gambit.events.SaveConfiguredTracesToServerEvent;
import com.welnevo.gambit.events.ScaleGestureEvent;
import com.welnevo.gambit.events.ShowCrosshairEvent;
import com.welnevo.gambit.events.TraceEditorOpeningEvent;
import com.welnevo.gambit.events.TraceEditorPanelOpenedEvent;
import com.welnevo.gambit.events.UpdateAnnotationsEvent;
import com.welnevo.gambit.events.UpdateFollowButtonVisibility;
import com.welnevo.gambit.events.VisibleDomainRangeUpdatedEvent;
import com.welnevo.gambit.helpers.AnnotationHelper;
import com.welnevo.gambit.helpers.Log;
import com.welnevo.gambit.helpers.UiHelper;
import com.welnevo.gambit.model.ConfiguredTrace;
import com.welnevo.gambit.model.DepthDataResponse;
import com.welnevo.gambit.model.Memo;
import com.welnevo.gambit.model.RealTimeDrillingData;
import com.welnevo.gambit.model.TimeDataResponse;
import com.welnevo.gambit.model.Track;
import com.welnevo.gambit.model.TvdTimeDataResponse;
import com.welnevo.gambit.model.UserSettings;
import com.welnevo.gambit.model.Well;
import com.welnevo.gambit.services.DefaultPreferencesService;
import com.welnevo.gambit.services.DomainService;
import com.welnevo.gambit.services.MemoService;
import com.welnevo.gambit.services.TickService;
import com.welnevo.gambit.views.CrosshairOverlay;
import com.welnevo.gambit.views.LockableBottomSheetBehavior;
import com.welnevo.gambit.views.MemoOverlay;
import com.welnevo.gambit.views.MemosListOverlay;
import com.rentavan.charts.Annotation;
import com.rentavan.charts.AnnotationsManager;
import com.rentavan.charts.Axis;
import com.rentavan.charts.AxisStyle;
import com.rentavan.charts.BandSeries;
import com.rentavan.charts.BandSeriesStyle;
import com.rentavan.charts.ChartStyle;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.DataAdapter;
import com.rentavan.charts.LineSeries;
import com.rentavan.charts.LineSeriesStyle;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.NumberRange;
import com.rentavan.charts.Series;
import com.rentavan.charts.SeriesStyle;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.TickStyle;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import timber.log.Timber;

public class TrackFragment extends Fragment {

    // Fields

    // Injected Services
    @Inject Bus mBus;
    /**
     * The fields below are set by App.inject in onCreate, so they are null before that call.
     */
    @Inject MemoService mMemoService;
    @Inject DefaultPreferencesService mPreferences;
    @Inject ChartSession mChartSession;
    @Inject DomainService mDomainService;
    @Inject UserSettings mUserSettings;
    // View & UI
    private ShinobiChart chart;
    private ChartView chartView;
    /**
     * Created only in configureChart and only when a well was passed in. It is the chart's Y axis
     * and holds negated domain values.
     */
    private DomainAxis domainAxis;
    /**
     * Fixed 0..100 horizontal axis that draws the quarter gridlines and gives memo annotations
     * their x position.
     */
    private NumberAxis gridAxis;
    private ChartModel chartModel;
    /**
     * Runs from 0 (editors collapsed) to 1 (editors at full height). Its listener resizes every
     * legend editor on each update.
     */
    private Spring springAnimator;
    private MemosListOverlay memosListOverlay;
    private BottomSheetBehavior legendBehavior;
    private FragmentTrackBinding binding;
    /**
     * pinching makes onScaleGesture ignore bus scale events while the chart handles its own pinch.
     * swiping blocks follow jumps and range snap-backs while a swipe is in progress.
     */
    private boolean pinching, swiping;
    /**
     * While set, applyJump does nothing and range broadcasts from other tracks are not applied.
     * Memo jumps and requested ranges set it, and EnableMovementEvent (posted on swipe) clears it.
     */
    private AtomicBoolean movementLocked = new AtomicBoolean(false);
    /**
     * Set by memo jumps and range restores to keep shouldFollow false. It is cleared on the next
     * GESTURE or STOPPED axis motion.
     */
    private AtomicBoolean suppressFollow = new AtomicBoolean(false);
    /**
     * jumpPending is set on every real-time point, on range restore, and once 5 s after follow
     * first resumes; shouldFollow and moveToDomainPoint read it. updatingAxis marks range requests
     * this class makes itself, so onAxisRangeChanged ignores the echo.
     */
    private boolean jumpPending = false, memosVisible, updatingAxis;
    /**
     * Data events are dropped until configureChart finishes, because the series and adapters do
     * not exist before then.
     */
    private boolean chartInitialized, editingTraces = false;
    // Metadata/Model
    private Track track;
    private Well well;
    /**
     * Number of traces shown, read from the NUMBER_OF_TRACES preference with a default of 3. It
     * sizes the legend holders, the series loop and the legend peek height.
     */
    private int recentTransitionTime;
    /**
     * Stays false until the first real-time point, or until a range update arrives without a
     * source fragment. While false, axis-motion-stopped events are not posted.
     */
    private boolean hasReceivedData = false;
    /**
     * Newest domain point seen by timestamp, starting empty. Jumps to the current position use it.
     */
    private DomainPoint latestDomainPoint = FixedDomainPoint.none();
    /**
     * The fragment that last posted a ChartInteractionEvent. Only that one reports its own range
     * changes, which stops tracks from echoing each other.
     */
    private Fragment activeFragment = this;
    /**
     * Last range reported by onAxisRangeChanged. A new range within tolerance of it is not
     * reported again.
     */
    private NumberRange lastRange = null;

    // Legend
    boolean legendExpanded = false;
    ImageButton followButton;

    // Backup/deferred update state
    private RealTimeDrillingData pendingRealTimeData;
    /**
     * A memo jumped to whose annotation may not exist yet. It is highlighted after the next memo
     * annotation rebuild.
     */
    private Memo pendingMemo;

    // Lifecycle

    public static TrackFragment newInstance(Track track, Well well, boolean memosVisible) {

        // The bundle keys here must match those read in onCreate, so the values survive fragment
        // recreation.
        TrackFragment frag = new TrackFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("track", track);
        arguments.putParcelable("well", well);
        arguments.putBoolean("memosVisible", memosVisible);

        frag.setArguments(arguments);
        return (frag);

    }

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Injection has to come first, because the next lines use mChartSession and mPreferences.
        App.inject(TrackFragment.this);

        if (getArguments() != null) {
            track = getArguments().getParcelable("track");
            well = getArguments().getParcelable("well");
            // chartModel exists only when arguments were set. A null track gives a model with an
            // empty trace list.
            chartModel = new ChartModel(mChartSession, track != null ? track.getTraces() : new ArrayList<>());
            memosVisible = getArguments().getBoolean("memosVisible");
        }

        recentTransitionTime = mPreferences.getInt("NUMBER_OF_TRACES", 3);

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.verbose("NAS", "onCreateView");
        binding = FragmentTrackBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        ((MainActivity)getActivity()).showTracesActionBar();
        followButton = getActivity().findViewById(R.id.follow_mode_button);

        // Prepare Chart
        chartView = new ChartView(binding.chartContainer.getContext()) ;
        chartView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Index 0 puts the chart beneath the crosshair and memo overlays that share the container.
        binding.chartContainer.addView(chartView, 0);

        // The chart view follows the fragment lifecycle, and it gets onPause, onResume and
        // onDestroy later in this class.
        chartView.onCreate(savedInstanceState);
        chart = chartView.getShinobiChart();

        // Must run before the listeners below, because it creates domainAxis, gridAxis and the
        // series.
        configureChart(chart);

        chart.setOnAxisMotionStateChangeListener(new ShinobiChart.OnAxisMotionStateChangeListener() {

            private DomainAxisMotionStoppedEvent pendingAxisEvent;

            @Override
            public void onAxisMotionStateChange(Axis axis) {
                // Both states share one path. Each callback builds a range event in user
                // coordinates: an axis range of -120..-100 yields max 120 and min 100.
                switch (axis.getMotionState()) {
                    case GESTURE:
                    case STOPPED:
                        NumberRange range = getDisplayedRange();
                        if (range == null) return;
                        double max = range.getMinimum() * -1;
                        double min = range.getMaximum() * -1;
                        if (!isDetached() && chartView != null) {
                            pendingAxisEvent = new DomainAxisMotionStoppedEvent(TrackFragment.this, axis.getMotionState(), max, min);
                            // Debounce: each motion callback cancels the post still waiting and
                            // reschedules it, so the event goes out only after 200 ms without
                            // further motion.
                            chartView.removeCallbacks(postStoppedEvent);
                            chartView.postDelayed(postStoppedEvent, 200);
                            // A user gesture or a stop ends any follow suppression left by a memo
                            // jump or range restore.
                            if (suppressFollow.get()) suppressFollow.set(false);
                        }
                    default:
                        break;
                }
            }

            private final Runnable postStoppedEvent = new Runnable() {
                @Override public void run() {
                    if (pendingAxisEvent != null) {
                        // Nothing goes out until data has arrived, so an empty chart does not
                        // broadcast its startup range.
                        if (hasReceivedData) mBus.post(pendingAxisEvent);
                    }
                }
            };

        });

        // Range changes drive reporting to other tracks, snap-back to the newest point and zoom
        // clamping; see onAxisRangeChanged.
        domainAxis.addOnRangeChangeListener(this::onAxisRangeChanged);

        // Set-up Gestures
        chart.setOnGestureListener(new ShinobiChart.OnGestureListener() {

            PointF swipeStart;

            @Override public void onDoubleTapDown(ShinobiChart shinobiChart, PointF pointF) {

                mBus.post(new ChartInteractionEvent(TrackFragment.this));

            }

            @Override public void onDoubleTapUp(ShinobiChart shinobiChart, PointF pointF) {

                mBus.post(new ChartInteractionEvent(TrackFragment.this));
                // A double tap clears all memo bubbles, and they return at the next memo data
                // event.
                chart.getAnnotationsManager().removeAllAnnotations();

            }

            @Override public void onLongTouchDown(ShinobiChart shinobiChart, PointF pointF) {

                mBus.post(new ChartInteractionEvent(TrackFragment.this));

            }

            @Override public void onLongTouchUp(ShinobiChart shinobiChart, PointF pointF) {

                mBus.post(new ChartInteractionEvent(TrackFragment.this));

            }

            @Override public void onPinch(ShinobiChart shinobiChart, PointF pointF, PointF pointF1, PointF pointF2) {

                mBus.post(new ChartInteractionEvent(TrackFragment.this));

                // Set before a pinch so onScaleGesture does not apply a second zoom on top of the
                // chart's own.
                TrackFragment.this.pinching = true;
                chart.getAnnotationsManager().removeAllAnnotations();

            }

            @Override public void onPinchEnd(ShinobiChart shinobiChart, PointF pointF, boolean b, PointF pointF1) {

                mBus.post(new ChartInteractionEvent(TrackFragment.this));
                TrackFragment.this.pinching = false;

            }

            @Override public void onSecondTouchDown(ShinobiChart shinobiChart, PointF pointF, PointF pointF1) {

                mBus.post(new ChartInteractionEvent(TrackFragment.this));

            }

            @Override public void onSecondTouchUp(ShinobiChart shinobiChart, PointF pointF, PointF pointF1) {

                mBus.post(new ChartInteractionEvent(TrackFragment.this));

            }

            @Override public void onSingleTouchDown(ShinobiChart shinobiChart, PointF pointF) {

                mBus.post(new ChartInteractionEvent(TrackFragment.this));
                mBus.post(new HideMemoOverlayEvent());

                float x = pointF.x;
                float y = pointF.y;

                // Hit test: finds the annotation nearest the touch in pixels that lies within
                // twice its bubble width. With a 20 px bubble, a touch 30 px away is a candidate
                // because the limit is 40 px.
                List<Annotation> annotationList = chart.getAnnotationsManager().getAnnotations();
                // The list is hidden first and shown again only if an annotation is hit.
                memosListOverlay.setVisibility(View.INVISIBLE);
                MemoOverlay hitAnnotation = null;
                double minDistance = Double.MAX_VALUE;
                float hitY = 0;

                for (Annotation annotation : annotationList) {

                    MemoOverlay memoOverlay = (MemoOverlay)annotation.getView();
                    float annotationX = gridAxis.getPixelValueForUserValue((Double) annotation.getXValue());
                    float annotationY = domainAxis.getPixelValueForUserValue((Double) annotation.getYValue());

                    double distance = Math.sqrt(Math.pow(Math.abs((annotationX - x)), 2) +
                        Math.pow(Math.abs(annotationY - y), 2));

                        if (distance <= (memoOverlay.getWidth()*2)) {
                            if (distance < minDistance) {
                                hitAnnotation = memoOverlay;
                                hitY = annotationY;
                                minDistance = distance;
                            }
                        }

                    }

                if (hitAnnotation != null) {
                    List<Memo> memos = hitAnnotation.getMemoList();
                    // Opens the memo list next to the hit bubble's vertical pixel position.
                    memosListOverlay.updateMemos(memos, (int)hitY, true);
                }

                // Reports the visible range with the same argument values onAxisRangeChanged uses:
                // the negated axis maximum, then the negated axis minimum.
                NumberRange range = getDisplayedRange();
                if (range != null) {
                    double max = range.getMinimum() * -1;
                    double min = range.getMaximum() * -1;
                    mBus.post(new ChartAxisDomainRangeChangedEvent(TrackFragment.this, min, max));
                }

            }

            @Override public void onSingleTouchUp(ShinobiChart shinobiChart, PointF pointF) {

                mBus.post(new ChartInteractionEvent(TrackFragment.this));
                mBus.post(new HideCrosshairEvent());

            }

            @Override public void onSwipe(ShinobiChart shinobiChart, PointF start, PointF end) {

                swiping = true;
                mBus.post(new HideMemoOverlayEvent());
                mBus.post(new ChartInteractionEvent(TrackFragment.this));
                mBus.post(new EnableMovementEvent());

                // Only the first swipe's start point is recorded.
                if (swipeStart == null) swipeStart = start;

            }

            @Override public void onSwipeEnd(final ShinobiChart shinobiChart, final PointF point, boolean b, PointF pointF1) {

                swiping = false;
                // After a swipe, a synthetic tap down at 32 ms and tap up at 64 ms replay the
                // single-tap handling at the end point. This re-runs the memo hit test, reports
                // the range and hides the crosshair. The staggered delays keep down before up.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override public void run() {

                        onSingleTouchDown(shinobiChart, point);

                    }

                }, 32);

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override public void run() {

                        onSingleTouchUp(shinobiChart, point);

                    }

                }, 64);

            }

        });

        binding.crosshairOverlay.setChartLayout(binding.chartContainer);
        binding.crosshairOverlay.setUpCrosshair(chartModel, domainAxis);
        binding.crosshairOverlay.setOnMoveCallback(this::notifyCrosshairMoved);

        memosListOverlay = binding.getRoot().findViewById(R.id.memosListOverlay);
        // Needs well and mUserSettings, which onCreate and injection have already set.
        memosListOverlay.setup(well, mUserSettings);

        legendBehavior = BottomSheetBehavior.from(binding.legendScroller);

        legendBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            float slideOffset = 0;

            @Override public void onStateChanged(View bottomSheet, int newState) {

                Log.error("NAS", "onStateChanged: " + newState);

                // States other than collapsed and expanded are ignored, and onSlide handles the
                // opening animation.
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        onPanelCollapsed();
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        onPanelExpanded();
                        break;
                }

            }

            @Override public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                Context context = getContext();
                if (isDetached() || context == null) return;

                // A positive delta means the sheet is moving up, which the opening event reports.
                float delta = slideOffset - this.slideOffset;
                this.slideOffset = slideOffset;
                Log.error("NAS", String.format("Panel Slide: %s", slideOffset));
                float legendHeight = context.getResources().getDimensionPixelSize(R.dimen.legend_height);
                // Fraction of the sheet taken by one legend row. With a 48 px row on a 480 px
                // sheet this is 0.1, so editors open once the slide passes 10 %.
                float handleHeight = legendHeight / binding.legendScroller.getMeasuredHeight();

                // legendExpanded is set below, so this block runs once per opening, not on every
                // slide step.
                if (this.slideOffset > handleHeight && !legendExpanded) {
                    mBus.post(new TraceEditorOpeningEvent(delta > 0));
                    // A softer spring (friction 30, tension 200) for opening. The close path in
                    // the EditingTracesEvent handler uses a stiffer one.
                    springAnimator.getSpringConfig().friction = 30;
                    springAnimator.getSpringConfig().tension = 200;

                    Log.verbose("NAS", "f = " + springAnimator.getSpringConfig().friction + " t = " + springAnimator.getSpringConfig().tension);
                    springAnimator.setEndValue(1f);

                    // In follow mode the panel-opened event carries -1,-1 instead of a range.
                    // Otherwise it carries the visible range in user coordinates.
                    if (chartModel.isFollowMode()) {
                        mBus.post(new TraceEditorPanelOpenedEvent(TrackFragment.this, -1, -1));
                    } else {
                        NumberRange range = getDisplayedRange();
                        if (range != null) {
                            mBus.post(new TraceEditorPanelOpenedEvent(TrackFragment.this, -range.getMinimum(), -range.getMaximum()));
                        }
                    }

                    legendExpanded = true;
                }
            }
        });

        binding.legendScrollerLayout.setOnClickListener((v) -> expandLegend(v));
        // The spring is created here, after configureChart, so it exists before any slide or edit
        // event can use it.
        springAnimator = SpringSystem.create().createSpring();
        springAnimator.addListener(new SimpleSpringListener() {

            @Override public void onSpringUpdate(Spring spring) {
                Collection<LegendHolder> values = chartModel.getLegendMap().values();

                for (LegendHolder legendHolder : values) {
                    // Values below 0 from spring overshoot are clamped. At exactly 1 the editor
                    // wraps its content. Otherwise the height is a share of the measured editor
                    // height, for example 0.5 × 200 px gives 100 px.
                    float newValue = (float)spring.getCurrentValue();
                    if (newValue < 0f) newValue = 0f;

                    ViewGroup.LayoutParams params = legendHolder.binding.editorContainer.getLayoutParams();
                    if (newValue == 1) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        params.height = (int)(legendHolder.getEditorHeight() * newValue);
                    }

                    legendHolder.binding.editorContainer.setLayoutParams(params);
                }
            }

        });

    }

    // ShinobiChart

    private void configureChart(final ShinobiChart shinobiChart) {

        ChartStyle style = shinobiChart.getStyle();

        // In night mode the chart and plot area take their contrast colors, and the domain labels
        // turn white further down.
        boolean isNightMode = UiHelper.isNightMode(getResources());
        if (isNightMode) {
            style.setBackgroundColor(getResources().getColor(R.color.chart_contrast_background_color));
            style.setPlotAreaBackgroundColor(getResources().getColor(R.color.chart_background_color));
        }

        // The axis domain follows DomainService's mode and its labels use the well's time zone.
        if (well != null) {
            if (mDomainService.isTimeMode()) {
                domainAxis = new DomainAxis(DomainAxis.Domain.TIME, TimeZone.getTimeZone(well.getTimezone()));
            } else {
                domainAxis = new DomainAxis(DomainAxis.Domain.DEPTH, TimeZone.getTimeZone(well.getTimezone()));
            }
        }

        // The three trace axes hide every tick and label. With the range not preserved on update,
        // each can rescale to its own series.
        NumberAxis trace1Axis = new NumberAxis();
        AxisStyle ax1Style = trace1Axis.getStyle();
        ax1Style.getTickStyle().setLabelsShown(false);
        ax1Style.getTickStyle().setMinorTicksShown(false);
        ax1Style.getTickStyle().setMajorTicksShown(false);
        trace1Axis.setCurrentDisplayedRangePreservedOnUpdate(false);
        trace1Axis.setDefaultRange(new NumberRange(0D, 0.01D));
        shinobiChart.addXAxis(trace1Axis);

        NumberAxis trace2Axis = new NumberAxis();
        AxisStyle ax2Style = trace2Axis.getStyle();
        ax2Style.getTickStyle().setLabelsShown(false);
        ax2Style.getTickStyle().setMinorTicksShown(false);
        ax2Style.getTickStyle().setMajorTicksShown(false);
        trace2Axis.setCurrentDisplayedRangePreservedOnUpdate(false);
        trace2Axis.setDefaultRange(new NumberRange(0D, 0.01D));
        shinobiChart.addXAxis(trace2Axis);

        NumberAxis trace3Axis = new NumberAxis();
        AxisStyle ax3Style = trace3Axis.getStyle();
        ax3Style.getTickStyle().setLabelsShown(false);
        ax3Style.getTickStyle().setMinorTicksShown(false);
        ax3Style.getTickStyle().setMajorTicksShown(false);
        trace3Axis.setCurrentDisplayedRangePreservedOnUpdate(false);
        trace3Axis.setDefaultRange(new NumberRange(0D, 0.01D));
        shinobiChart.addXAxis(trace3Axis);

        // A fixed 0..100 range with major ticks every 25 gives four columns of gridlines,
        // independent of any trace's values.
        NumberAxis gridAxis = new NumberAxis();
        AxisStyle gridStyle = gridAxis.getStyle();
        gridStyle.getTickStyle().setLabelsShown(false);
        gridStyle.getTickStyle().setMinorTicksShown(false);
        gridStyle.getTickStyle().setMajorTicksShown(false);
        gridStyle.getGridlineStyle().setGridlinesShown(true);
        gridAxis.setCurrentDisplayedRangePreservedOnUpdate(false);
        gridAxis.setDefaultRange(new NumberRange(0d, 100d));

        List<Double> gridTicks = new ArrayList<>();
        gridTicks.add(0d);
        gridTicks.add(25d);
        gridTicks.add(50d);
        gridTicks.add(75d);
        gridTicks.add(100d);
        gridAxis.setMajorTickMarkValues(gridTicks);

        if (!isNightMode) {
            gridAxis.getStyle().getGridlineStyle().setLineColor(getResources().getColor(R.color.chart_gridline_color));
        }

        this.gridAxis = gridAxis;
        shinobiChart.addXAxis(gridAxis);

        // ShinobiChart's Y axis is the DomainAxis, the domain that the whole chart uses (depth or time)
        shinobiChart.setYAxis(domainAxis);
        domainAxis.enableGesturePanning(true);
        domainAxis.enableMomentumPanning(true);
        domainAxis.enableGestureZooming(true);
        domainAxis.enableBouncingAtLimits(false);
        domainAxis.allowPanningOutOfDefaultRange(true);
        domainAxis.allowPanningOutOfMaxRange(true);
        domainAxis.enableAnimation(true);
        domainAxis.setExpectedLongestLabel(" ");

        AxisStyle domainStyle = domainAxis.getStyle();
        domainStyle.getGridlineStyle().setGridlinesShown(true);

        TickStyle tickStyle = domainStyle.getTickStyle();
        tickStyle.setLabelsShown(false);
        tickStyle.setMinorTicksShown(false);
        tickStyle.setMajorTicksShown(false);

        tickStyle.setLabelTextSize(10);

        // The domain axis starts without ticks. TickService.TickMarkModel events supply them
        // later.
        domainAxis.setMajorTickMarkValues(new ArrayList<>());

        if (isNightMode) {
            tickStyle.setLabelColor(getResources().getColor(android.R.color.white));
        } else {
            domainStyle.getGridlineStyle().setLineColor(getResources().getColor(R.color.chart_gridline_color));
        }

        // The domain range is kept across data updates, so new data does not reset the user's pan
        // or zoom.
        domainAxis.setCurrentDisplayedRangePreservedOnUpdate(true);

        // Only the domain axis pans; the trace axes stay fixed horizontally.
        trace1Axis.enableAnimation(false);
        trace1Axis.enableGesturePanning(false);
        trace1Axis.enableMomentumPanning(false);
        trace2Axis.enableAnimation(false);
        trace2Axis.enableGesturePanning(false);
        trace2Axis.enableMomentumPanning(false);
        trace3Axis.enableAnimation(false);
        trace3Axis.enableGesturePanning(false);
        trace3Axis.enableMomentumPanning(false);

        // Trace Axes
        NumberAxis[] traceAxes = {trace1Axis, trace2Axis, trace3Axis};
        View[] legendViews = {
            binding.legendTrace1.getRoot(),
            binding.legendTrace2.getRoot(),
            binding.legendTrace3.getRoot()
        };

        // All three legend rows are hidden, then the first recentTransitionTime rows are shown
        // with holders.
        for (int i = 0; i < 3; i++) legendViews[i].setVisibility(View.GONE);

        FragmentManager fm = requireActivity().getSupportFragmentManager();
        LegendHolder[] legendHolders = new LegendHolder[recentTransitionTime];

        if (legendBehavior == null) {
            legendBehavior = BottomSheetBehavior.from(binding.legendScroller);
        }

        for (int i = 0; i < recentTransitionTime; i++) {
            legendViews[i].setVisibility(View.VISIBLE);
            legendHolders[i] = new LegendHolder(fm, legendViews[i], getContext());
        }

        // Pairs configured traces, in adapter-map iteration order, with trace axes and legend
        // holders, stopping after recentTransitionTime. The series, axis and holder are recorded
        // under the trace in chartModel's maps, which later handlers look up.
        int index = 0;
        for (ConfiguredTrace configuredTrace : chartModel.getAdapterMap().keySet()) {
            if (index == recentTransitionTime) break;

            DataAdapter<Double, Double> dataAdapter = chartModel.getAdapterMap().get(configuredTrace);
            NumberAxis axis = traceAxes[index];
            Series series = createSeries(configuredTrace);
            if (dataAdapter != null) { series.setDataAdapter(dataAdapter); }
            shinobiChart.addSeries(series, axis, domainAxis);

            chartModel.getSeriesMap().put(configuredTrace, series);
            chartModel.getAxisMap().put(configuredTrace, axis);

            LegendHolder lh = legendHolders[index];

            lh.setConfiguredTrace(configuredTrace);
            lh.updateViews();
            lh.updateEditorHeight();

            lh.binding.editorContainer.setVisibility(View.VISIBLE);
            lh.binding.headerContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams editParam = lh.binding.editorContainer.getLayoutParams();
            // Editors start at height 0, and the spring grows them when the legend opens.
            editParam.height = 0;
            lh.binding.editorContainer.setLayoutParams(editParam);

            chartModel.getLegendMap().put(configuredTrace, lh);

            index++;
        }

        chartInitialized = true;

    }

    private NumberRange getDisplayedRange() {

        // A null axis, or one without a displayed range, throws here. That case is turned into
        // null, and every caller returns early on null.
        try {
            return (NumberRange)domainAxis.getCurrentDisplayedRange();
        } catch (NullPointerException npe) { /* Treated as no displayed range */ }
        return null;

    }

    private CorrectedRange getCorrectedDisplayedRange() {

            NumberRange numberRange = getDisplayedRange();
            if (numberRange == null) return null;

            // Converts to user coordinates by negating both ends, passing the negated maximum
            // first and the negated minimum second. An axis range of -120..-100 becomes 100 and
            // 120, and the raw range is kept alongside.
            return new CorrectedRange(
                numberRange.getMaximum() * -1,
                numberRange.getMinimum() * -1,
                numberRange
            );

    }

    private boolean rangesMatch(NumberRange range1, NumberRange range2) {

        // Time values are in milliseconds, so ranges within 50 ms match. Depth ranges must be
        // within 0.001.
        double tolerance = mDomainService.isTimeMode() ? 50 : 0.001;
        return Math.abs(range1.getMaximum() - range2.getMaximum()) < tolerance &&
        Math.abs(range1.getMinimum() - range2.getMinimum()) < tolerance;

    }

    @SuppressWarnings("unchecked")
    private void onAxisRangeChanged(Axis axis) {

        // Skips echoes of this class's own requests, ranges during a session refresh, and tracks
        // the user is not touching.
        if (updatingAxis || mChartSession.getNeedsRefresh() || activeFragment != this) return;

        Axis yAxis = chart.getYAxis();
        NumberRange numberRange = getDisplayedRange();
        if (numberRange == null) return;

        // Small jitter does not produce another broadcast. Only ranges that differ from the last
        // reported one go out.
        if (lastRange != null && rangesMatch(numberRange, lastRange)) return;
        lastRange = numberRange;

        // These are the visible domain coords presented to the user.
        double min = numberRange.getMinimum() * -1;
        double max = numberRange.getMaximum() * -1;

        mBus.post(new ChartAxisDomainRangeChangedEvent(TrackFragment.this, max, min));

        DomainPoint mostRecentDomainPoint = chartModel.getMostRecentDomainPoint();

        // Snap-back: if the top of the view is past the newest point by more than 7 % of the span,
        // the view jumps back. With a span of 1000 and the newest point at 5000, a top at 5100
        // exceeds 5070 and triggers the jump, unless the user is swiping.
        if (mostRecentDomainPoint.getHasValue()) {

            CorrectedRange correctedDomainRange = getCorrectedDisplayedRange();
            if (correctedDomainRange == null) return;

            double buffer = correctedDomainRange.getRange() * 0.07;
            if (correctedDomainRange.getMax() > mostRecentDomainPoint.getValue() + buffer && !swiping) {

                // Set during the jump so the range change it causes returns early at the top of
                // this method.
                updatingAxis = true;

                try {
                    applyJump(new JumpArgs(getCorrectedDisplayedRange(), mostRecentDomainPoint.toFixedWithBuffer(buffer), true, false));
                } finally {
                    updatingAxis = false;
                }

            }

        }

        // min comes from the axis minimum and max from the axis maximum, so min − max is the
        // positive span. For -120..-100 that is 120 − 100 = 20.
        double range = min - max;
        boolean overBoundary = false;
        double newMax = 0;

        // Clamp the visible span to the allowed zoom limits
        if (mDomainService.isTimeMode()) {
            if (range < 4000d) {
                overBoundary = true;
                newMax = min - 4000d;
            } else if (range > DateUtils.DAY_IN_MILLIS) {
                overBoundary = true;
                newMax = min - DateUtils.DAY_IN_MILLIS;
            }
        } else {
            if (range < 0.2d) {
                overBoundary = true;
                newMax = min - 0.2d;
            } else if (range > 10000d) {
                overBoundary = true;
                newMax = min - 10000d;
            }
        }

        if (overBoundary) {

            // Guarded like the snap-back, so the corrected range does not run this method again.
            updatingAxis = true;

            try {

                DomainAxis dAxis = (DomainAxis)yAxis;
                dAxis.requestCurrentDisplayedRange(-min, -newMax);

            } finally {
                updatingAxis = false;
            }



        }

    }

    private void notifyCrosshairMoved(float y) {

        // Posting the move lets the other tracks place their crosshairs at the same height. Their
        // handler skips the overlay that sent it.
        mBus.post(new CrosshairMovedEvent(binding.crosshairOverlay, y));

    }

    private Series createSeries(ConfiguredTrace configuredTrace) {
        
        Series series;
        int color = configuredTrace.getColorForTheme(UiHelper.isNightMode(getResources()));
        
        // A trace paired with another is drawn as a band with both edges in the trace color and a
        // fill at alpha 50 of 255. Other traces are plain 2 px lines with no fill.
        if (configuredTrace.hasAssociatedTrace()) {
            series = new BandSeries(Series.Orientation.VERTICAL);
            BandSeriesStyle bandSeriesStyle = ((BandSeries) series).getStyle();
            bandSeriesStyle.setLineColorHigh(color);
            bandSeriesStyle.setLineColorLow(color);
            bandSeriesStyle.setAreaColorNormal(ColorUtils.setAlphaComponent(color, 50));
            bandSeriesStyle.setLineWidth(2);
            bandSeriesStyle.getPointStyle().setPointsShown(false);
        } else {
            series = new LineSeries();
            LineSeriesStyle style = ((LineSeries)series).getStyle();
            style.setLineColor(color);
            style.setLineColorBelowBaseline(color);
            style.setFillStyle(SeriesStyle.FillStyle.NONE);
            style.setLineWidth(2);
            style.getPointStyle().setPointsShown(false);
        }
        
        return series;
        
    }

    private void highlightMemo(Memo memo) {

        if (memo == null) return;

        AnnotationsManager annotationsManager = chart.getAnnotationsManager();
        List<Annotation> annotations = annotationsManager.getAnnotations();

        MemoOverlay targetMemoOverlay;

        // Scans every bubble's memo list. For each match it opens the list at that bubble's pixel
        // height and highlights the memo, so if several bubbles match, the last one stays open.
        for (Annotation memoAnnotation : annotations) {

            targetMemoOverlay = (MemoOverlay) memoAnnotation.getView();
            List<Memo> memos = targetMemoOverlay.getMemoList();

            for (Memo targetMemo : memos) {

                if (targetMemo.equals(memo)) {

                    memosListOverlay.setVisibility(View.INVISIBLE);

                    float y = domainAxis.getPixelValueForUserValue((Double)memoAnnotation.getYValue());
                    memosListOverlay.showMemos(targetMemoOverlay.getMemoList(), (int)y);
                    memosListOverlay.highlightMemo(targetMemo);

                }

            }

        }

    }

    private void applyJump(JumpArgs args) {

        CorrectedRange range = args.getCorrectedRange();
        // Nothing moves without a visible range or while movement is locked.
        if (range == null || movementLocked.get()) return;

        if (shouldFollow(args)) {
            moveToDomainPoint(args);
        } else {
            stopFollowing();
        }

    }

    // Private Helpers

    private boolean shouldFollow(JumpArgs target) {

        CorrectedRange range = target.getCorrectedRange();
        if (range == null) return false;

        // pastStart is true when the target is at or beyond the top of the view. Following stops
        // for such a point when a latest point exists, a jump is pending and the follow state has
        // not changed. It also stops while following is suppressed or a swipe is in progress.
        boolean pastStart = !(target.getDomainPoint().getValue() - target.getCorrectedRange().getMax() < 0);
        return !(pastStart && latestDomainPoint.getHasValue() && jumpPending && !target.getHasFollowChanged()) && !suppressFollow.get() && !swiping;

    }

    private void moveToDomainPoint(JumpArgs args) {

        // The axis moves only when asked to or when no jump is pending. Follow mode and the button
        // state below are updated in either case.
        if (args.getShouldMove() || !jumpPending) {

            CorrectedRange range = args.getCorrectedRange();
            if (well != null && range != null) {

                if (args.getDomainPoint().getHasValue()) {

                    DomainAxis dAxis = (DomainAxis)chart.getYAxis();

                    double val = args.getDomainPoint().getValue();
                    // In depth mode with feet units the value is divided by 3.28084 to get meters.
                    if (chartModel.isDepthUnitInFeet() && mDomainService.isDepthMode()) {
                        val /= 3.28084;
                    }

                    // Keeps the current span and leaves 2 % headroom above the point. With span
                    // 1000 and point 5000, pad is 20 and w is 980, so the view shows 4020..5020,
                    // requested as axis -5020..-4020.
                    double pad = range.getRange() * 0.02;
                    final double w = range.getRange() - pad;
                    final double min = -(val - w);
                    final double max = -(val + pad);

                    // An online well moves without animation. An offline well uses the axis's
                    // default request.
                    if (well.isOnline()) {
                        dAxis.requestCurrentDisplayedRange(Double.valueOf(max), Double.valueOf(min), false, false);
                    } else {
                        dAxis.requestCurrentDisplayedRange(Double.valueOf(max), Double.valueOf(min));
                    }

                }

            }

        }

        chartModel.setFollowMode(true);

        // The button hides, the visibility change is posted, and periodic memo updates start only
        // on the change into follow mode.
        if (followButton.getVisibility() != View.INVISIBLE) {

            followButton.setVisibility(View.INVISIBLE);
            mBus.post(new UpdateFollowButtonVisibility(false));
            if (well != null) mMemoService.startPeriodicUpdates(well);

        }

        chartModel.fireUpdates();

        // One-shot: the first follow after creation sets jumpPending 5 s later, and nulling the
        // runnable stops any later schedule.
        if (resumeRunnable != null) {
            int delay = 5000;
            chartView.postDelayed(resumeRunnable, delay);
            resumeRunnable = null;
        }

    }

    private void collapseLegend() {

        if (legendBehavior != null) {
            legendBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

    }

    private Runnable resumeRunnable = () -> jumpPending = true;

    private void jumpToCurrent() {

        if (latestDomainPoint.getHasValue()) {

            // The lock is lifted only for this jump, so the follow button works even after a memo
            // jump, and the earlier lock state comes back afterwards.
            boolean oldFlag = movementLocked.get();
            movementLocked.set(false);
            applyJump(new JumpArgs(getCorrectedDisplayedRange(), latestDomainPoint, true, true));
            movementLocked.set(oldFlag);

        }

    }

    private void processBackUpDataIfAvailable() {

        if (pendingRealTimeData != null) {
            // Replays the deferred point through the normal handler, then clears it so it is not
            // applied twice.
            TrackFragment.this.onEvent(pendingRealTimeData);
            pendingRealTimeData = null;
        }

    }

    private void repositionLegendView() {

        // Peek height is one legend row per trace, for example 3 × 48 px = 144 px. The graph's
        // bottom margin is that height minus depth_margin, so the chart sits just above the
        // collapsed legend.
        int measuredHeight = recentTransitionTime * requireContext()
            .getResources().getDimensionPixelSize(R.dimen.legend_height);

        legendBehavior.setPeekHeight(measuredHeight);

        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );

        layoutParams.setMargins(
            getResources().getDimensionPixelSize(R.dimen.track_margin), 0, 0,
            measuredHeight - getResources().getDimensionPixelSize(R.dimen.depth_margin)
         );

        binding.containerGraph.setLayoutParams(layoutParams);

    }

    private double averageDomainValue(List<Memo> memos) {

        double sum = 0;

        for (Memo memo : memos) {
            // Time mode averages memo timestamps. Depth mode first maps each timestamp to the
            // nearest depth in the session's depth buffer. An empty list would divide by zero, but
            // callers only pass lists that hold at least one memo.
            sum += mDomainService.isTimeMode()
                ? memo.timestamp
                : mChartSession.getDepthDataBuffer().getNearestValue((double) memo.timestamp).doubleValue();
        }

        return sum / memos.size();

    }

    private void expandLegend(View view) {

        if (legendBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            legendBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

    }

    private void setLegendLocked(boolean lock) {

        // Locking works only when the sheet behavior is the lockable subclass. Otherwise the call
        // does nothing.
        if (legendBehavior instanceof LockableBottomSheetBehavior) {
            ((LockableBottomSheetBehavior)legendBehavior).setLocked(lock);
        }

    }

    private void onPanelExpanded() {

        Log.error("NAS", "Panel Expanded");

        legendExpanded = true;
        // An expanded legend is locked against dragging and unlocked again on collapse.
        setLegendLocked(true);

    }

    private void onPanelCollapsed() {

        Log.error("NAS", "Panel Collapsed");

        legendExpanded = false;
        // Real-time points held back while the legend was open are applied now.
        processBackUpDataIfAvailable();
        setLegendLocked(false);

    }

    private void stopFollowing() {

        chartModel.setFollowMode(false);

        // The button shows, memo polling stops, and the change is posted only on the change out of
        // follow mode, and never while traces are being edited.
        if (followButton.getVisibility() != View.VISIBLE && !editingTraces) {
            followButton.setVisibility(View.VISIBLE);
            mBus.post(new UpdateFollowButtonVisibility(true));
            mMemoService.deactivatePeriodicUpdates();
        }

    }

    // Public Events

    public void onScaleGesture(ScaleGestureEvent event) {

        if (pinching) return;

        NumberRange numberRange = getDisplayedRange();
        if (numberRange == null) return;

        double span = numberRange.getSpan();
        // Half the change in span is added or removed at each end. With span 100 and scale 0.5,
        // delta is 25 and the range widens by 25 on each side. With scale 1.2, delta is -10 and it
        // narrows to 80. A scale of exactly 1 requests nothing.
        double delta = (span - (event.getScaleFactor() * span)) / 2;
        double offset = Math.abs(delta);

        if (delta > 0) {

            domainAxis.requestCurrentDisplayedRange(
                Double.valueOf(numberRange.getMinimum() - offset),
                Double.valueOf(numberRange.getMaximum() + offset),
                false, false
            );

        } else if (delta < 0) {

            domainAxis.requestCurrentDisplayedRange(
                Double.valueOf(numberRange.getMinimum() + offset),
                Double.valueOf(numberRange.getMaximum() - offset),
                false, false
            );

        }

        // Bubbles are cleared because their spacing came from the old span. The next memo data
        // event rebuilds them.
        chart.getAnnotationsManager().removeAllAnnotations();

    }

    @Subscribe public void onEvent(@NonNull TvdTimeDataResponse event) {
        // This and the other data-response handlers drop data that arrives before configureChart
        // has built the series.
        if (!chartInitialized) return;
        chartModel.submitTvdTimeResponse(event);
    }

    @Override public void onPause() {

        super.onPause();

        try {
            // Otto throws IllegalArgumentException when the object is not registered. That is
            // logged and then ignored, and the same applies to a double register in onResume.
            mBus.unregister(this);
        } catch (IllegalArgumentException iae) {
            Timber.i(iae);
        }

        if (chartView != null) chartView.onPause();

    }

    @Override public void onResume() {

        super.onResume();

        try {
            mBus.register(this);
        } catch (IllegalArgumentException iae) {
            Timber.i(iae);
        }

        if (chartView != null) chartView.onResume();

        // Recomputed on every resume so the peek height and graph margin match the current trace
        // count and resources.
        repositionLegendView();
        chartModel.refreshLegendValues();

    }

    @Override public void onDestroyView() {

        // The chart view is created with each fragment view, so its lifecycle ends with that view.
        if (chartView != null) {
            ((ViewGroup) chartView.getParent()).removeView(chartView);
            chartView.onDestroy();
            chartView = null;
        }

        super.onDestroyView();

    }

    @Override public void onDestroy() {

        super.onDestroy();

        if (chartView != null) {
            ((ViewGroup) chartView.getParent()).removeView(chartView);
            chartView.onDestroy();
        }

        // Lets the model release what it holds. It runs on every destroy, even after the view is
        // gone.
        chartModel.onDestroy();

    }

    @Subscribe public void onEvent(@NonNull TimeDataResponse event) {
        if (!chartInitialized) return;
        chartModel.submitTimeResponse(event);
    }

    @Subscribe public void onEvent(@NonNull DepthDataResponse event) {
        if (!chartInitialized) return;
        chartModel.submitDepthResponse(event);
    }

    @Subscribe public void onEvent(@NonNull ChartInteractionEvent event) {
        // Set from any track's interaction, including other fragments', so only the touched track
        // reports its range changes.
        activeFragment = event.getFragment();
    }

    @Subscribe
    public void onEvent(@NonNull RealTimeDrillingData realTimeData) {

        if (!chartInitialized) return;

        // While the legend is open only the newest point is kept, and onPanelCollapsed replays it.
        if (legendExpanded) {
            pendingRealTimeData = realTimeData;
            return;
        }

        // The domain value arrives as a string. A non-numeric value makes parseDouble throw.
        DomainPoint newPoint = new LiveDomainPoint(
            Double.parseDouble(realTimeData.getDomainValue()), mDomainService, mChartSession
        );

        boolean apply = false;

        // Only a newer point replaces latestDomainPoint. It may move the axis only after earlier
        // data, while in follow mode and not swiping. The first event therefore never moves the
        // axis.
        if (newPoint.getTimestamp() > latestDomainPoint.getTimestamp()) {
            latestDomainPoint = newPoint;
            if (hasReceivedData) apply = !swiping && chartModel.isFollowMode();
        }

        chartModel.submitRealTimeData(realTimeData);

        if (!hasReceivedData) hasReceivedData = true;

        // Set before the jump, so moveToDomainPoint moves the axis only when apply is true.
        jumpPending = true;
        applyJump(new JumpArgs(getCorrectedDisplayedRange(), newPoint, apply, false));

    }

    @Subscribe public void onEvent(@NonNull JumpToMemoEvent memoEvent) {

        synchronized (this) {

            // Locks movement and suppresses follow, so incoming real-time points and sibling
            // ranges do not pull the view away from the memo.
            movementLocked.set(true);
            suppressFollow.set(true);

            chartModel.setFollowMode(false);

            if (memosListOverlay.isVisible()) {
                memosListOverlay.hide();
            }

            DomainPoint memoDomainPoint = new LiveDomainPoint(
                memoEvent.getTimestamp(), mDomainService, mChartSession
            );

            double position = memoDomainPoint.getValue();
            NumberRange range = getDisplayedRange();

            if (range != null) {

                DomainAxis dAxis = (DomainAxis)chart.getYAxis();

                double min = range.getMinimum() * -1;
                double max = range.getMaximum() * -1;

                double span = min - max;
                // Centers the memo using half the span, cut to a whole number. With span 1000 at
                // memo 5000, buffer is 500 and the view becomes 4500..5500, or axis -5500..-4500.
                double buffer = (long)((int)(span * 0.5));
                double newMin = -(position + buffer);
                double newMax = -(position - (span - buffer));
                NumberRange currentRange = getDisplayedRange();

                // If the view must move, the memo is highlighted after the bubbles rebuild for the
                // new range. If the view is already exactly there, it is highlighted now.
                if (currentRange != null && (currentRange.getMinimum() != newMin
                        || currentRange.getMaximum() != newMax)) {

                    dAxis.requestCurrentDisplayedRange(
                        Double.valueOf(newMin),
                        Double.valueOf(newMax),
                        true, false
                    );

                    pendingMemo = memoEvent.getMemo();

                } else {
                    highlightMemo(memoEvent.getMemo());
                }

            }

        }

    }

    @Subscribe public void onEvent(@NonNull RealTimeUpdatedEvent event) {

        DomainPoint newPoint = event.getDomainPoint();

        if (newPoint.getTimestamp() > latestDomainPoint.getTimestamp()) {
            latestDomainPoint = newPoint;
        }

        // This point may move the axis only if it is now the latest one. Older points can still
        // change the follow state.
        applyJump(new JumpArgs(getCorrectedDisplayedRange(), newPoint, newPoint == latestDomainPoint, false));

    }

    @Subscribe public void onEvent(@NonNull DomainRangeUpdatedEvent event) {

        // Copies another track's range into this axis, negated into axis coordinates, unless this
        // one is locked. Its own echoes are skipped.
        if (event.getFragment() != this && !movementLocked.get()) {
            DomainAxis dAxis = (DomainAxis)chart.getYAxis();
            dAxis.requestCurrentDisplayedRange(-event.getMin(), -event.getMax(), event.getAnimate(), event.getAnimate());
        }

        // An update with no source fragment counts as data received, which enables the
        // motion-stopped broadcasts.
        if (event.getFragment() == null) {
            hasReceivedData = true;
        }

    }

    @Subscribe public void onEvent(@NonNull DomainRangeRestoredEvent event) {

        // Suppresses follow so the restored range is not replaced by the next real-time jump.
        suppressFollow.set(true);
        jumpPending = true;

        DomainAxis dAxis = (DomainAxis)chart.getYAxis();
        dAxis.requestCurrentDisplayedRange(-event.getMin(), -event.getMax(), true, true);

    }

    @Subscribe public void onEvent(@NonNull ResolutionChangedEvent event) {

        Map<ConfiguredTrace, DomainDataAdapter> adapterMap = chartModel.getAdapterMap();
        // Adapters are invalidated before the new resolution is set, so no stale data is drawn at
        // the new resolution.
        for (Map.Entry<ConfiguredTrace, DomainDataAdapter> entry : adapterMap.entrySet()) {
            entry.getValue().invalidate(true);
        }

        chartModel.setResolution(event.getResolution());

    }

    @Subscribe public void onEvent(DomainAxisMotionStoppedEvent motionStoppedEvent) {

        binding.crosshairOverlay.updateControls();

    }

    @Subscribe public void onEvent(@NonNull EditingTracesEvent event) {
        editingTraces = event.isEditing();

        if (!event.isEditing()) {

            // The collapse is posted to run after the current work on the legend's view.
            binding.legendScroller.post(() -> collapseLegend());

            for (LegendHolder lh : chartModel.getLegendMap().values()) {
                lh.cancelEditMode();
                lh.updateViews();
                // With the legend collapsed the editors are hidden at once. With it expanded, a
                // stiffer spring (friction 40, tension 600) shrinks them to 0.
                if (!legendExpanded) lh.hideEditors();
            }

            if (legendExpanded) {
                springAnimator.getSpringConfig().friction = 40;
                springAnimator.getSpringConfig().tension = 600;
                springAnimator.setEndValue(0);
            }

        } else {

            for (LegendHolder lh : chartModel.getLegendMap().values()) {
                lh.setEditMode(true);
                lh.updateViews();
            }

        }

    }

    @Subscribe public void onEvent(SaveConfiguredTracesEvent event) {

        boolean save = false;

        for (LegendHolder holder : chartModel.getLegendMap().values()) {
            boolean needsSave;

            try {
                // One holder that fails validation posts a failure and stops the whole save, so no
                // save-to-server event is sent.
                needsSave = holder.save();
            } catch (InvalidPropertiesFormatException e) {
                mBus.post(new ConfiguredTraceValidationFailedEvent(holder, e.getMessage()));
                return;
            }
            if (needsSave) save = true;
        }

        // If anything changed, the deferred real-time point is dropped instead of being replayed
        // on collapse.
        if (save) pendingRealTimeData = null;
        mBus.post(new SaveConfiguredTracesToServerEvent(save));

    }

    @Subscribe public void onEvent(@NonNull EnableMovementEvent event) {

        movementLocked.set(false);

    }

    @Subscribe public void onEvent(@NonNull HideMemoOverlayEvent event) {

        if (memosListOverlay.isVisible()) {
            memosListOverlay.hide();
        }

    }

    @Subscribe public void onEvent(@NonNull UpdateAnnotationsEvent event) {

        try {

            // Each track requests memos only for its own range.
            if (event.getFragment() != this) return;

            // In follow mode, with a memo waiting to be highlighted, memos are not fetched again
            // until the latest point is more than 10 s past the last memo update.
            if (chartModel.isFollowMode() && pendingMemo != null) {
                if (!(latestDomainPoint.getTimestamp() - mMemoService.getLastMemoUpdate() > DateUtils.SECOND_IN_MILLIS * 10)) {
                    return;
                }
            }

            if (well != null) mMemoService.requestMemosForChart(well.getGuid(), event.getStart(), event.getEnd());

        } catch (NullPointerException ne) {
            // A null dependency ends in cancelling the memo request rather than crashing.
            mMemoService.interruptRequest(false);
            Log.verboseWithException("TrackFragment", "Explicitly caught NPE", ne);
        }

    }

    @Subscribe public void onEvent(@NonNull final MemoServiceDataEvent memoServiceDataEvent) {
        if (!memosVisible || memoServiceDataEvent.getMemoList().size() == 0) return;

        AnnotationsManager annotationsManager = chart.getAnnotationsManager();
        CorrectedRange displayedRange = getCorrectedDisplayedRange();
        if (displayedRange == null) return;

        float bubbleSize = getResources().getDimensionPixelSize(R.dimen.memo_bubble_size);
        // One bubble slot per bubble height, and at least one. An 800 px chart with 40 px bubbles
        // gives 20 slots, so a 1000-unit view has a minimum spacing of 50.
        double bubbleCount = Math.max(Math.round(chartView.getHeight() / bubbleSize), 1);
        double minimumBubbleSpacing = displayedRange.getRange() / bubbleCount;

        double lastPoint = 0;
        double firstInSet = 0;

        TreeMap<Double, List<Memo>> summedMemos = new TreeMap<>();
        List<Memo> currentMemoList = null;

        for (Memo memo : memoServiceDataEvent.getMemoList()) {

            DomainPoint point = new LiveDomainPoint(
                memo.timestamp,
                mDomainService, mChartSession
            );

            double spaceBetween = point.getValue() - lastPoint;
            double spaceFromFirstInSet = point.getValue() - firstInSet;

            // A memo starts a new cluster when it is more than one spacing from the previous memo
            // or more than two from the cluster's first memo. The first memo always starts one.
            boolean breaksSpacing = spaceBetween > minimumBubbleSpacing || spaceFromFirstInSet > (2 * minimumBubbleSpacing);
            if (breaksSpacing || currentMemoList == null) {
                if (currentMemoList != null) {
                    // Clusters are keyed by their average domain value. Two clusters with the same
                    // average share a key, and the later one replaces the earlier.
                    double aggregatedCoord = averageDomainValue(currentMemoList);
                    summedMemos.put(aggregatedCoord, currentMemoList);
                }
                currentMemoList = new ArrayList<>();
            }

            currentMemoList.add(memo);

            if (currentMemoList.size() == 1) firstInSet = point.getValue();

            lastPoint = point.getValue();

        }

        if (currentMemoList != null) {
            double aggregatedCoord = averageDomainValue(currentMemoList);
            summedMemos.put(aggregatedCoord, currentMemoList);
        }

        FragmentActivity activity = requireActivity();

        // All bubbles are rebuilt from scratch, and the helper's registry is reset with them.
        annotationsManager.removeAllAnnotations();
        AnnotationHelper.INSTANCE.clearEntries();

        for (Map.Entry<Double, List<Memo>> memoEntry : summedMemos.entrySet()) {
            double domainCoord = memoEntry.getKey();
            List<Memo> memos = memoEntry.getValue();

            MemoOverlay view = new MemoOverlay(activity);
            view.setMemoList(memos);
            // Bubbles sit at x 90 on the 0..100 grid axis and at the negated cluster average on
            // the domain axis.
            view.amount = -domainCoord;

            Double pixelsFromTop = 90D;

            AnnotationHelper instance = AnnotationHelper.INSTANCE;
            // The shared helper registry keeps the same view from being added twice.
            if (!instance.contains(view)) {
                annotationsManager.addViewAnnotation(view, pixelsFromTop, view.amount, gridAxis, domainAxis);
                instance.add(view);
            }
        }

        // Highlights a memo left over from a memo jump now that its bubble exists.
        if (pendingMemo != null) {
            highlightMemo(pendingMemo);
            pendingMemo = null;
        }

    }

    @Subscribe public void onEvent(@NonNull ConfiguredTraceChangedEvent event) {

        // Only traces on this chart are refreshed. Clearing the holder's trace before setting it
        // again makes it rebind even when the trace object is the same.
        if (chartModel.getConfiguredTraces().contains(event.getConfiguredTrace())) {
            LegendHolder holder = chartModel.getLegendMap().get(event.getConfiguredTrace());
            holder.setConfiguredTrace(null);
            holder.setConfiguredTrace(event.getConfiguredTrace());
            holder.updateViews();
            chartModel.reIndexConfiguredTraces();
            chartModel.resetAdapter(event.getConfiguredTrace());
        }

    }

    @Subscribe public void onEvent(@NonNull FollowModeButtonPressedEvent event) {

        // Every track hides its memo overlay, but only the target fragment jumps to the current
        // point.
        mBus.post(new HideMemoOverlayEvent());

        if (event.getFragment() != this) return;

        jumpToCurrent();

    }

    @Subscribe public void onEvent(@NonNull RequestDomainAxisRangeEvent rangeEvent) {

        // Locks movement so follow jumps and sibling ranges do not override the requested range.
        // Only EnableMovementEvent lifts the lock.
        movementLocked.set(true);

        Double start = rangeEvent.getRequestedRange().getLower();

        Double end = rangeEvent.getRequestedRange().getUpper();

        domainAxis.requestCurrentDisplayedRange(start, end, true, false);

    }

    @Subscribe public void onEvent(@NonNull ShowCrosshairEvent event) {

        binding.crosshairOverlay.setInitialPosition((int) event.getY());
        binding.crosshairOverlay.setVisibility(View.VISIBLE);

    }

    @Subscribe public void onEvent(HideCrosshairEvent hideCrosshairEvent) {

        binding.crosshairOverlay.setVisibility(View.INVISIBLE);

    }

    @Subscribe public void onEvent(@NonNull CrosshairMovedEvent event) {

        CrosshairOverlay crosshairOverlay = event.getCrosshairOverlay();
        // Follows crosshair moves from other tracks. Its own move is already in place.
        if (crosshairOverlay != binding.crosshairOverlay) {
            binding.crosshairOverlay.setInitialPosition((int) event.getY());
        }

    }

    @Subscribe public void onEvent(@NonNull TickService.TickMarkModel event) {

        // Tick positions come from TickService, and the redraw applies them right away.
        domainAxis.setMajorTickMarkValues(event.getMajorTicks());
        chart.redrawChart();

    }

    @Subscribe public void onEvent(@NonNull VisibleDomainRangeUpdatedEvent event) {

        chartModel.updateDomainRange(event.getMostHistoricalDomainValue(), event.getMostRecentDomainValue());

    }

    @Subscribe public void onEvent(@NonNull ChartVisibilityEvent event) {

        chartModel.setVisible(event.isFragmentVisible(this));

    }

    @Subscribe public void onEvent(@NonNull JumpToTimeEvent event) {

        // A jump to a time always asks to move, but shouldFollow and the movement lock still
        // decide whether it happens.
        applyJump(new JumpArgs(
            getCorrectedDisplayedRange(),
            new LiveDomainPoint(event.getTimestamp(), mDomainService, mChartSession),
            true, false
        ));

    }

}
