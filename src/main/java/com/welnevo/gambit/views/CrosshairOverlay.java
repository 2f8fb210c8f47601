/*
 * Draws a draggable horizontal crosshair over a chart and shows, for each charted trace, its value
 * at the domain position under the crosshair's centre line. Touch moves change this view's own top
 * margin (dragOffset). The centre pixel, dragOffset plus half the overlay height, is turned into a
 * domain value by the axis. Each trace's series adapter is then read at that value, and the rows
 * are pushed into uiState for the Crosshair content to render. A Rebound spring separately slides
 * the inner readout layout between two offsets, moving it away from whichever edge the crosshair
 * nears. setChartLayout and setUpCrosshair must run before setInitialPosition or any touch, since
 * those read chartLayout, axis and the child views.
 */
package com.welnevo.gambit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.adapters.DomainDataAdapter;
import com.welnevo.gambit.adapters.MultiDataPointDomainDataAdapter;
import com.welnevo.gambit.events.HideCrosshairEvent;
import com.welnevo.gambit.fragment.chart.ChartModel;
import com.welnevo.gambit.fragment.chart.ChartSession;
import com.welnevo.gambit.fragment.chart.DomainAxis;
import com.welnevo.gambit.helpers.FormatHelper;
import com.welnevo.gambit.helpers.Log;
import com.welnevo.gambit.model.ConfiguredTrace;
import com.welnevo.gambit.model.Trace;
import com.welnevo.gambit.services.DomainService;
import com.rentavan.charts.BandSeriesStyle;
import com.rentavan.charts.LineSeriesStyle;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.Series;
import com.rentavan.charts.SeriesStyle;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.ObjectUtils;

public class CrosshairOverlay extends FrameLayout {

    /**
     * Filled by App.inject in the constructor; in the layout editor injection is skipped, so these
     * stay null there.
     */
    @Inject Bus mBus;
    @Inject DomainService mDomainService;
    @Inject ChartSession mChartSession;

    private ChartModel chartModel;
    private DomainAxis axis;

    private FrameLayout chartLayout;
    private ViewGroup crosshairLayout;
    private View dragBox;
    /**
     * Screen density, used to turn spring values into pixel margins.
     */
    private float density;
    /**
     * Top margin of this view in pixels; the crosshair line sits at dragOffset + overlayHeight /
     * 2. Its lowest allowed value is -overlayHeight / 2, which puts the centre at y = 0.
     */
    private int dragOffset;
    private int overlayHeight;
    /**
     * The centre line is clamped to stay at least this many pixels above the bottom of the chart
     * area.
     */
    private int bottomLimit;
    /**
     * Set by ACTION_DOWN on the crosshair layout and cleared by any ACTION_MOVE, so on ACTION_UP
     * it is true only for a tap without movement.
     */
    private boolean dragging = false;
    private MoveCallback moveCallback;
    /**
     * Starts as null, which handleTransition treats the same as TOP.
     */
    private BoxPosition boxPosition;
    private Spring spring;
    private final MutableLiveData<CrosshairUiState> uiState = new MutableLiveData<>(new CrosshairUiState());

    public CrosshairOverlay(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) {
            App.inject(this);
        }
    }

    private void initializeControls() {
        crosshairLayout = findViewById(R.id.crosshairLayout);
        dragBox = findViewById(R.id.dragBox);
        // Binds the compose view to uiState, so later setValue calls re-render the readout.
        Crosshair.setContent(findViewById(R.id.crosshairComposeView), uiState);
    }

    public void setUpCrosshair(ChartModel chartModel, DomainAxis axis) {

        density = getResources().getDisplayMetrics().density;
        overlayHeight = (int) getResources().getDimension(R.dimen.crosshair_overlay_height);
        // Example: a 40 px bottom margin and a 10 px line height give 40 + 2 * 10 = 60 px.
        bottomLimit =
                (int) (getResources().getDimension(R.dimen.chart_bottom_margin) +
                        2 * getResources().getDimension(R.dimen.crosshair_line_height));

        this.chartModel = chartModel;
        this.axis = axis;

        initializeControls();

        // onDragTouch always returns false, so it only records the press and touchListener still
        // handles every event; dragBox gets touchListener alone, so pressing it never counts as a
        // tap.
        crosshairLayout.setOnTouchListener((v, event) -> onDragTouch(v, event) || touchListener.onTouch(v, event));
        dragBox.setOnTouchListener(touchListener);

        setUpSpring();
    }

     // The spring animates the movement of the drag box. We first pick a direction we want to move, then set the
     // target offset for animated movement. As it updates, we take the new position and apply it to the drawn crosshair

    private void setUpSpring() {
        SpringSystem springSystem = SpringSystem.create();

        spring = springSystem.createSpring();

        spring.getSpringConfig().friction = 10;
        spring.getSpringConfig().tension = 100;

        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // positionCrosshairLayout multiplies this value by density, so the spring works in
                // density-independent units.
                float value = (float) spring.getCurrentValue();
                positionCrosshairLayout(value);
            }
        });

    }

    private String formatValueForTrace(ConfiguredTrace trace, Double domain) {
        // If the trace has no series this throws a NullPointerException, which updateControls
        // catches.
        DomainDataAdapter domainDataAdapter = (DomainDataAdapter) chartModel.getSeriesMap().get(trace).getDataAdapter();
        final Double value = domainDataAdapter.getValueAt(domain);

        // A null value means the adapter has no data here, and the caller shows a placeholder.
        if (value == null)
            return null;

        Trace t = mChartSession.getVarPathTraceMap().get(trace.getTraceVarPath());

        // Enumerated labels take precedence, so an enumerated trace never shows a numeric range.
        if (t != null && t.hasEnumeratedValue(value))
            return t.getEnumeratedText(value);

        if (!(domainDataAdapter instanceof MultiDataPointDomainDataAdapter))
            return formatValue(value);

        MultiDataPointDomainDataAdapter multiAdapter = (MultiDataPointDomainDataAdapter) domainDataAdapter;

        Double low = multiAdapter.getLowValueAt(domain);
        Double high = multiAdapter.getHighValueAt(domain);

        // Shows a "low - high" range when both ends are known; otherwise shows the
        // single value.
        if (ObjectUtils.allNotNull(low, high))
            return String.format("%s - %s", formatValue(low), formatValue(high));

        return formatValue(value);
    }

    private String formatValue(Double value) {
        return FormatHelper.formatWithLimit(value, 8, 1);
    }

    /**
     * Band series report their high line colour; any other style gets 0, a fully transparent
     * Android colour, the same one updateControls uses for rows without a value.
     */
    private int getSeriesColor(SeriesStyle style) {

        if (style instanceof LineSeriesStyle) {
            return ((LineSeriesStyle) style).getLineColor();
        }

        if (style instanceof BandSeriesStyle) {
            return ((BandSeriesStyle) style).getLineColorHigh();
        }

        return 0;
    }

    public interface MoveCallback {
        void onMove(float top);
    }

    /**
     * top is the wanted centre line in pixels. With overlayHeight 100, top 30 gives dragOffset
     * -20, while top -80 is raised to the floor of -50; handleTransition then sees this offset
     * before the bottom clamp.
     */
    public void setInitialPosition(int top) {
        dragOffset = (int) Math.max(top - (overlayHeight / 2.0f), -overlayHeight / 2);
        handleTransition();
        ViewGroup parent = (ViewGroup) getParent();
        // Unlike touch moves, which clamp against chartLayout, this uses the parent's measured
        // height. For example, parent 1000 and bottomLimit 60 cap dragOffset at 890.
        if (dragOffset + overlayHeight / 2 > parent.getMeasuredHeight() - bottomLimit) {
            dragOffset = parent.getMeasuredHeight() - overlayHeight / 2 - bottomLimit;
        }
        move();
        updateControls();
    }

    public void setChartLayout(FrameLayout layout) {
        chartLayout = layout;
    }

    public void setOnMoveCallback(MoveCallback callback) {
        moveCallback = callback;
    }

    private boolean onDragTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = true;
        }

        return false;
    }

    private enum BoxPosition {TOP, BOTTOM}

    /**
     * split equals 1 + overlayHeight / (1.25 * chartHeight). With chart height 1000 and
     * overlayHeight 100 it is 1.08, so chartHeight / split is about 925.9.
     */
    private void handleTransition() {
        float dragLimit = 1.25f;

        float splitScreen = chartLayout.getMeasuredHeight() / (overlayHeight / dragLimit);
        float split = 1 / splitScreen + 1;

        // From BOTTOM, the readout jumps to the top once the centre passes about 925.9 px in that
        // example.
        if (boxPosition == BoxPosition.BOTTOM) {
            if (dragOffset + overlayHeight / 2 > chartLayout.getMeasuredHeight() / split) {
                boxPosition = BoxPosition.TOP;
                moveToTop(spring);
            }
        } else {
            // From TOP or the initial null, it moves to the bottom only when the centre is above
            // 1000 - bottomLimit - 925.9, about 14 px with bottomLimit 60; between the two
            // thresholds nothing changes.
            if (dragOffset + overlayHeight / 2 < chartLayout.getMeasuredHeight() - bottomLimit - chartLayout.getMeasuredHeight() / split) {
                boxPosition = BoxPosition.BOTTOM;
                moveToBottom(spring);
            }
        }
    }

    private final OnTouchListener touchListener = new OnTouchListener() {
        // Distance between the finger's raw y and the top margin at ACTION_DOWN, which keeps the
        // grab point fixed. A margin of 200 and a press at 500 give 300, and a move to 550 sets
        // dragOffset to 250.
        int startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int y = (int) event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    // A release after a tap hides the overlay and posts the event on the bus;
                    // after a drag the crosshair stays where it was left.
                    if (dragging) {
                        setVisibility(View.INVISIBLE);

                        mBus.post(new HideCrosshairEvent());
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    LayoutParams lParms = (LayoutParams) getLayoutParams();
                    startY = y - lParms.topMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragging = false;

                    // divide by two because the box should scale from the center
                    dragOffset = -overlayHeight / 2;

                    // don't allow the box to move too far up
                    if (y - startY > -overlayHeight / 2) {
                        dragOffset = y - startY;

                        // The transition is judged on the offset before the bottom clamp below.
                        handleTransition();

                        if (dragOffset + overlayHeight / 2 > chartLayout.getMeasuredHeight() - bottomLimit) {
                            dragOffset = (chartLayout.getMeasuredHeight() - overlayHeight / 2)
                                    - bottomLimit;
                        }
                    }
                    // The callback receives the centre line's y, not the top margin; above the
                    // floor it still fires, with 0.
                    if (moveCallback != null) {
                        moveCallback.onMove(dragOffset + overlayHeight / 2);
                    }

                    move();
                    updateControls();
                    break;
            }
            // Every event is consumed, so the gesture stays with this listener from ACTION_DOWN
            // on.
            return true;
        }
    };

    private void move() {
        FrameLayout.LayoutParams parms = (LayoutParams) getLayoutParams();
        // This assumes the parent gives the view FrameLayout layout params.
        parms.setMargins(0, dragOffset, 0, 0);
        setLayoutParams(parms);
    }

    private void moveToBottom(Spring spring) {
        spring.setEndValue(115);
    }

    private void moveToTop(Spring spring) {
        spring.setEndValue(4);
    }

    private void positionCrosshairLayout(float value) {
        FrameLayout.LayoutParams parms = (LayoutParams) crosshairLayout.getLayoutParams();
        // With density 2, a spring value of 115 gives a 230 px top margin.
        parms.setMargins(0, (int) (value * density), 0, 0);
        crosshairLayout.setLayoutParams(parms);
    }

    @Override
    public void setVisibility(int visibility) {
        // updateControls returns at once unless the view is now visible.
        super.setVisibility(visibility);

        updateControls();
    }

    public void updateControls() {
        if (getVisibility() != View.VISIBLE)
            return;

        try {
            // Float division keeps the half pixel for an odd overlay height, unlike the integer
            // centre used elsewhere.
            float yValue = ((dragOffset + overlayHeight / 2.0f));

            Double domainValue = axis.getUserValueForPixelValue(yValue);
            // A null domain value leaves the last readout unchanged.
            if (domainValue == null)
                return;

            Map<Integer, CrosshairUiTrace> traceSet = new HashMap<>();

            int counter = -1;

            for (Map.Entry<ConfiguredTrace, NumberAxis> entry : chartModel.getAxisMap().entrySet()) {
                ++counter;
                // A placeholder row is stored first, so a skipped trace still shows "--" with
                // colour 0.
                traceSet.put(counter, new CrosshairUiTrace(0, "--"));

                ConfiguredTrace currentTrace = entry.getKey();

                if (chartModel == null || currentTrace == null)
                    continue;

                String text = formatValueForTrace(currentTrace, domainValue);
                String value = text == null ? "--" : text;

                Series boundSeries = chartModel.getSeriesMap().get(currentTrace);
                int color = getSeriesColor(boundSeries.getStyle());
                // A trace without a value keeps colour 0 while its text becomes "--".
                traceSet.put(counter, new CrosshairUiTrace(text == null ? 0 : color, value));
            }

            String yString = mDomainService.isTimeMode() ? axis.formatTimeValue(domainValue, true) : axis.formatDepthValue(domainValue, false);

            uiState.setValue(new CrosshairUiState(yString, new ArrayList<>(traceSet.values())));
        } catch (NullPointerException e) {
            Log.errorWithException("CrossHair", "Unexpected exception", e);
            return;
        }
    }
}
