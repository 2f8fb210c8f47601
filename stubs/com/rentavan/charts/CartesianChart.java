// Stand-in for the chart library (com.rentavan.charts): a plain chart view that draws its series as lines.
package com.rentavan.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CartesianChart extends FrameLayout implements ShinobiChart, DataAdapter.UpdateListener {

    private final ChartStyle style = new ChartStyle();
    private final List<Axis<?, ?>> xAxes = new ArrayList<>();
    private Axis<?, ?> yAxis;
    private final List<Series<?>> seriesList = new ArrayList<>();
    private final AnnotationsManager annotationsManager = new AnnotationsManager(this);
    private OnAxisMotionStateChangeListener motionStateListener;
    private OnGestureListener gestureListener;
    private OnTickMarkDrawListener tickMarkDrawListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    // Touch state
    private final int touchSlop, longPressTimeout, doubleTapTimeout;
    private PointF downPoint, lastPoint;
    private long lastUpTime;
    private PointF lastUpPoint;
    private boolean swiping, pinching, longPressed, doubleTapping;
    private float pinchStartDistance;
    private double pinchFocusValue;
    private Range<?> pinchStartRange;
    private final Runnable longPress = new Runnable() {
        @Override public void run() {
            longPressed = true;
            if (gestureListener != null) gestureListener.onLongTouchDown(CartesianChart.this, new PointF(downPoint.x, downPoint.y));
        }
    };

    public CartesianChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    }

    // Lifecycle, forwarded by ChartView

    public void onCreate(Bundle savedInstanceState) {
        invalidate();
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
        removeCallbacks(longPress);
    }

    public void onDestroy() {
        removeCallbacks(longPress);
        for (Series<?> series : seriesList) {
            if (series.getDataAdapter() != null) series.getDataAdapter().removeUpdateListener(this);
        }
        annotationsManager.removeAllAnnotations();
    }

    // ShinobiChart

    @Override public ChartStyle getStyle() {
        return style;
    }

    @Override public void addXAxis(Axis axis) {
        axis.chart = this;
        axis.isXAxis = true;
        xAxes.add(axis);
        invalidate();
    }

    @Override public void setYAxis(Axis axis) {
        axis.chart = this;
        axis.isXAxis = false;
        yAxis = axis;
        invalidate();
    }

    @Override public Axis getYAxis() {
        return yAxis;
    }

    @Override public void addSeries(Series series, Axis xAxis, Axis yAxis) {
        series.chart = this;
        series.xAxis = xAxis;
        series.yAxis = yAxis;
        seriesList.add(series);
        if (series.getDataAdapter() != null) series.getDataAdapter().addUpdateListener(this);
        onDataAdapterUpdated(series.getDataAdapter());
    }

    @Override public AnnotationsManager getAnnotationsManager() {
        return annotationsManager;
    }

    @Override public void redrawChart() {
        postInvalidate();
    }

    /** The plot area: the whole view. */
    @Override public Rect getCanvasRect() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    @Override public void setOnAxisMotionStateChangeListener(OnAxisMotionStateChangeListener listener) {
        motionStateListener = listener;
    }

    @Override public void setOnGestureListener(OnGestureListener listener) {
        gestureListener = listener;
    }

    @Override public void setOnTickMarkDrawListener(OnTickMarkDrawListener listener) {
        tickMarkDrawListener = listener;
    }

    // Called by the library parts

    @Override public void onDataAdapterUpdated(DataAdapter<?, ?> adapter) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> onDataAdapterUpdated(adapter));
            return;
        }
        for (Axis<?, ?> axis : allAxes()) axis.onDataUpdated();
        invalidate();
    }

    void onAxisRangeChanged() {
        annotationsManager.positionAll();
        postInvalidate();
    }

    void onAxisMotionStateChanged(Axis<?, ?> axis) {
        if (motionStateListener != null) motionStateListener.onAxisMotionStateChange(axis);
    }

    void includeSeriesValues(Axis<?, ?> axis, Range<?> range) {
        for (Series<?> series : seriesList) series.includeValues(axis, range);
    }

    void positionAnnotation(Annotation annotation) {
        View view = annotation.getView();
        float x = annotation.xAxis == null ? Float.NaN : annotation.xAxis.pixelFor(Series.toDouble(annotation.getXValue()));
        float y = annotation.yAxis == null ? Float.NaN : annotation.yAxis.pixelFor(Series.toDouble(annotation.getYValue()));
        if (Float.isNaN(x) || Float.isNaN(y)) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setTranslationX(x - view.getWidth() / 2f);
        view.setTranslationY(y - view.getHeight() / 2f);
    }

    private List<Axis<?, ?>> allAxes() {
        List<Axis<?, ?>> axes = new ArrayList<>(xAxes);
        if (yAxis != null) axes.add(yAxis);
        return axes;
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        annotationsManager.positionAll();
    }

    // Drawing

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getCanvasRect();
        canvas.drawColor(style.backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.plotAreaBackgroundColor);
        canvas.drawRect(rect, paint);

        // Gridlines at the major ticks.
        paint.setStrokeWidth(density);
        for (Axis<?, ?> axis : allAxes()) {
            GridlineStyle gridlines = axis.getStyle().getGridlineStyle();
            if (!gridlines.gridlinesShown) continue;
            paint.setColor(gridlines.lineColor);
            for (Object value : axis.getMajorTickMarkValues()) {
                float p = axis.pixelFor(Series.toDouble(value));
                if (Float.isNaN(p)) continue;
                if (axis.isXAxis) canvas.drawLine(p, rect.top, p, rect.bottom, paint);
                else canvas.drawLine(rect.left, p, rect.right, p, paint);
            }
        }

        canvas.save();
        canvas.clipRect(rect);
        for (Series<?> series : seriesList) series.draw(canvas, density);
        canvas.restore();

        for (Axis<?, ?> axis : allAxes()) drawTickMarks(canvas, axis, rect);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void drawTickMarks(Canvas canvas, Axis axis, Rect rect) {
        TickStyle tickStyle = axis.getStyle().getTickStyle();
        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(tickStyle.labelColor);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tickStyle.labelTextSize, getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        int labelHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        int tickLength = (int) (4 * density);
        for (Object value : new ArrayList<Object>(axis.getMajorTickMarkValues())) {
            float p = axis.pixelFor(Series.toDouble(value));
            if (Float.isNaN(p) || p < (axis.isXAxis ? rect.left : rect.top) || p > (axis.isXAxis ? rect.right : rect.bottom)) continue;
            String text = axis.getFormattedString((Comparable) value);
            int labelWidth = (int) Math.ceil(labelPaint.measureText(text));
            int pos = Math.round(p);
            Rect labelRect, tickRect;
            if (axis.isXAxis) {
                labelRect = new Rect(pos - labelWidth / 2, rect.bottom - labelHeight - tickLength, pos + labelWidth / 2, rect.bottom - tickLength);
                tickRect = new Rect(pos, rect.bottom - tickLength, pos, rect.bottom);
            } else {
                // a vertical axis has its labels left of it, as beside a plot area
                labelRect = new Rect(rect.left - labelWidth, pos - labelHeight / 2, rect.left, pos + labelHeight / 2);
                tickRect = new Rect(rect.left, pos, rect.left + tickLength, pos);
            }
            TickMark tickMark = new TickMark(true, text, labelPaint);
            if (tickMarkDrawListener != null) {
                tickMarkDrawListener.onDrawTickMark(canvas, tickMark, labelRect, tickRect, axis);
                continue;
            }
            if (tickStyle.majorTicksShown) {
                paint.setColor(tickStyle.labelColor);
                canvas.drawLine(tickRect.left, tickRect.top, tickRect.right, tickRect.bottom, paint);
            }
            if (tickStyle.labelsShown) {
                canvas.drawText(text, labelRect.left, labelRect.bottom - metrics.descent, labelPaint);
            }
        }
    }

    // Gestures: taps, long touches and swipes go to the gesture listener; a swipe pans and a pinch zooms
    // the y axis where the axis allows it.

    @Override public boolean onTouchEvent(MotionEvent event) {
        PointF point = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint = point;
                lastPoint = point;
                swiping = pinching = longPressed = false;
                doubleTapping = lastUpPoint != null && event.getEventTime() - lastUpTime < doubleTapTimeout
                        && Math.hypot(point.x - lastUpPoint.x, point.y - lastUpPoint.y) < touchSlop * 4;
                if (gestureListener != null) {
                    gestureListener.onSingleTouchDown(this, point);
                    if (doubleTapping) gestureListener.onDoubleTapDown(this, point);
                }
                postDelayed(longPress, longPressTimeout);
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    removeCallbacks(longPress);
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    PointF second = new PointF(event.getX(1), event.getY(1));
                    PointF first = new PointF(event.getX(0), event.getY(0));
                    if (gestureListener != null) gestureListener.onSecondTouchDown(this, first, second);
                    pinchStartDistance = Math.abs(first.y - second.y);
                    pinchStartRange = yAxis == null ? null : yAxis.getCurrentDisplayedRange();
                    Double focus = yAxis == null ? null : yAxis.valueFor((first.y + second.y) / 2);
                    pinchFocusValue = focus == null ? 0 : focus;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    PointF first = new PointF(event.getX(0), event.getY(0));
                    PointF second = new PointF(event.getX(1), event.getY(1));
                    float distance = Math.abs(first.y - second.y);
                    float scale = distance > 0 ? pinchStartDistance / distance : 1f;
                    if (!pinching) {
                        pinching = true;
                        if (yAxis != null && yAxis.gestureZoomingEnabled) yAxis.setMotionState(Axis.MotionState.GESTURE);
                    }
                    if (gestureListener != null) gestureListener.onPinch(this, first, second, new PointF(1f, scale));
                    if (yAxis != null && yAxis.gestureZoomingEnabled && pinchStartDistance > 0 && distance > 0) {
                        yAxis.zoomAbout(pinchFocusValue, scale, (Range) pinchStartRange);
                    }
                    return true;
                }
                if (pinching) return true;
                if (!swiping && Math.hypot(point.x - downPoint.x, point.y - downPoint.y) > touchSlop) {
                    swiping = true;
                    removeCallbacks(longPress);
                    // A mostly vertical swipe pans this chart; a horizontal one is left to the parents (e.g. a pager).
                    if (getParent() != null && Math.abs(point.y - downPoint.y) > Math.abs(point.x - downPoint.x)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (yAxis != null && yAxis.gesturePanningEnabled) yAxis.setMotionState(Axis.MotionState.GESTURE);
                }
                if (swiping) {
                    if (gestureListener != null) gestureListener.onSwipe(this, new PointF(lastPoint.x, lastPoint.y), point);
                    if (yAxis != null && yAxis.gesturePanningEnabled) yAxis.panBy(yAxis.valueSpanFor(point.y - lastPoint.y));
                    lastPoint = point;
                }
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    PointF first = new PointF(event.getX(0), event.getY(0));
                    PointF second = new PointF(event.getX(1), event.getY(1));
                    if (gestureListener != null) {
                        gestureListener.onSecondTouchUp(this, first, second);
                        if (pinching) gestureListener.onPinchEnd(this, new PointF((first.x + second.x) / 2, (first.y + second.y) / 2), false, new PointF(1f, 1f));
                    }
                    if (pinching && yAxis != null && yAxis.gestureZoomingEnabled) yAxis.setMotionState(Axis.MotionState.STOPPED);
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (gestureListener != null) {
                    if (swiping) gestureListener.onSwipeEnd(this, point, false, new PointF(0f, 0f));
                    else if (pinching) { /* ended with the second finger */ }
                    else if (longPressed) gestureListener.onLongTouchUp(this, point);
                    else if (doubleTapping) gestureListener.onDoubleTapUp(this, point);
                    else gestureListener.onSingleTouchUp(this, point);
                }
                if (swiping && yAxis != null && yAxis.gesturePanningEnabled) yAxis.setMotionState(Axis.MotionState.STOPPED);
                lastUpTime = event.getEventTime();
                lastUpPoint = doubleTapping ? null : point;
                swiping = pinching = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
