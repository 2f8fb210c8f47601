// Stand-in for the chart library (com.rentavan.charts): an axis that keeps its displayed range and maps values to pixels.
package com.rentavan.charts;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public abstract class Axis<T extends Comparable<T>, U> {

    public enum MotionState { STOPPED, GESTURE }

    public interface OnRangeChangeListener {
        void onRangeChange(Axis axis);
    }

    private final AxisStyle style = new AxisStyle();
    private final List<OnRangeChangeListener> rangeChangeListeners = new ArrayList<>();
    private MotionState motionState = MotionState.STOPPED;
    private boolean preservedOnUpdate = true;
    private Range<T> defaultRange;
    /** The range asked for with requestCurrentDisplayedRange; null shows the default (or data) range. */
    private Range<T> requestedRange;
    /** The data range while nothing else is shown; null until worked out again after a data change. */
    private Range<T> cachedDataRange;
    /** The range last reported to the listeners. */
    private Range<T> shownRange;
    private List<T> majorTickMarkValues = new ArrayList<>();
    private String expectedLongestLabel;
    boolean animationEnabled, gesturePanningEnabled, momentumPanningEnabled, gestureZoomingEnabled;
    boolean bouncingAtLimitsEnabled, panningOutOfDefaultRangeAllowed, panningOutOfMaxRangeAllowed;

    CartesianChart chart;
    boolean isXAxis;

    abstract double toDouble(T value);

    abstract T fromDouble(double value);

    abstract Range<T> createRange(double minimum, double maximum);

    /** The text of a tick label for this value. */
    protected String getFormattedString(T value) {
        return String.valueOf(value);
    }

    public AxisStyle getStyle() {
        return style;
    }

    public MotionState getMotionState() {
        return motionState;
    }

    void setMotionState(MotionState state) {
        if (motionState == state) return;
        motionState = state;
        if (chart != null) chart.onAxisMotionStateChanged(this);
    }

    /** false: the displayed range goes back to the default (or data) range whenever the data changes. */
    public void setCurrentDisplayedRangePreservedOnUpdate(boolean preserved) {
        preservedOnUpdate = preserved;
    }

    public void setDefaultRange(Range<T> range) {
        if (Range.isNullOrInvalid(range)) {
            throw new IllegalArgumentException("Invalid default range " + range);
        }
        defaultRange = range.copyRange();
        updateRange();
    }

    public void setMajorTickMarkValues(List<T> values) {
        majorTickMarkValues = values == null ? new ArrayList<T>() : new ArrayList<>(values);
        if (chart != null) chart.redrawChart();
    }

    List<T> getMajorTickMarkValues() {
        return majorTickMarkValues;
    }

    public void enableAnimation(boolean enable) {
        animationEnabled = enable;
    }

    public void enableGesturePanning(boolean enable) {
        gesturePanningEnabled = enable;
    }

    public void enableMomentumPanning(boolean enable) {
        momentumPanningEnabled = enable;
    }

    public void enableGestureZooming(boolean enable) {
        gestureZoomingEnabled = enable;
    }

    public void enableBouncingAtLimits(boolean enable) {
        bouncingAtLimitsEnabled = enable;
    }

    public void allowPanningOutOfDefaultRange(boolean allow) {
        panningOutOfDefaultRangeAllowed = allow;
    }

    public void allowPanningOutOfMaxRange(boolean allow) {
        panningOutOfMaxRangeAllowed = allow;
    }

    public void setExpectedLongestLabel(String label) {
        expectedLongestLabel = label;
    }

    /** A copy of the displayed range, or null while there is none. */
    public Range<T> getCurrentDisplayedRange() {
        Range<T> range = displayedRange();
        return range == null ? null : range.copyRange();
    }

    private Range<T> displayedRange() {
        if (requestedRange != null) return requestedRange;
        if (defaultRange != null) return defaultRange;
        if (cachedDataRange == null) cachedDataRange = getDataRange();
        return Range.isValid(cachedDataRange) ? cachedDataRange : null;
    }

    /** The range of the values of every series on this axis; infinite bounds when there are none. */
    public Range<T> getDataRange() {
        Range<T> range = createRange(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
        if (chart != null) chart.includeSeriesValues(this, range);
        return range;
    }

    public boolean requestCurrentDisplayedRange(T minimum, T maximum) {
        return requestCurrentDisplayedRange(minimum, maximum, animationEnabled, bouncingAtLimitsEnabled);
    }

    /**
     * Shows [minimum, maximum] at once (the stand-in does not animate); an animated move that changed the range
     * then reports its end to the motion-state listener, as the axis stops. False when the range is invalid.
     */
    public boolean requestCurrentDisplayedRange(T minimum, T maximum, boolean animate, boolean bounceAtLimits) {
        if (minimum == null || maximum == null) return false;
        Range<T> range = createRange(toDouble(minimum), toDouble(maximum));
        if (Range.isNullOrInvalid(range) || Double.isNaN(range.minimum) || Double.isNaN(range.maximum)) return false;
        Range<T> before = shownRange;
        requestedRange = range;
        updateRange();
        if (animate && shownRange != before && chart != null) chart.post(() -> chart.onAxisMotionStateChanged(this));
        return true;
    }

    /** Moves the displayed range by a value offset (a pan gesture). */
    void panBy(double offset) {
        Range<T> range = displayedRange();
        if (range == null) return;
        requestedRange = createRange(range.minimum + offset, range.maximum + offset);
        updateRange();
    }

    /** Scales the displayed span about a value (a pinch gesture). */
    void zoomAbout(double value, double factor, Range<T> from) {
        if (from == null || factor <= 0) return;
        requestedRange = createRange(value - (value - from.minimum) * factor, value + (from.maximum - value) * factor);
        updateRange();
    }

    /** The chart's data changed: an axis that does not keep its range goes back to its default. */
    void onDataUpdated() {
        cachedDataRange = null;
        if (!preservedOnUpdate) requestedRange = null;
        updateRange();
    }

    /** Tells the listeners when the displayed range differs from the one last reported. */
    void updateRange() {
        Range<T> range = displayedRange();
        if (range == null ? shownRange == null : range.sameBounds(shownRange)) return;
        shownRange = range == null ? null : range.copyRange();
        if (chart != null) chart.onAxisRangeChanged();
        for (OnRangeChangeListener listener : new ArrayList<>(rangeChangeListeners)) {
            listener.onRangeChange(this);
        }
    }

    public void addOnRangeChangeListener(OnRangeChangeListener listener) {
        rangeChangeListeners.add(listener);
    }

    public ShinobiChart getChart() {
        return chart;
    }

    /** Pixels along the axis: the plot area's width for an x axis, its height for a y axis. */
    private float length() {
        if (chart == null) return 0;
        Rect rect = chart.getCanvasRect();
        return isXAxis ? rect.width() : rect.height();
    }

    /** x axes grow to the right, y axes grow upwards. NaN while there is no range or size. */
    float pixelFor(double value) {
        Range<T> range = displayedRange();
        float length = length();
        if (range == null || length <= 0) return Float.NaN;
        double span = range.calculateSpan();
        double fraction = span == 0 ? 0.5 : (value - range.minimum) / span;
        Rect rect = chart.getCanvasRect();
        return isXAxis ? (float) (rect.left + fraction * length) : (float) (rect.bottom - fraction * length);
    }

    Double valueFor(float pixel) {
        Range<T> range = displayedRange();
        float length = length();
        if (range == null || length <= 0) return null;
        Rect rect = chart.getCanvasRect();
        double fraction = isXAxis ? (pixel - rect.left) / length : (rect.bottom - pixel) / length;
        return range.minimum + fraction * range.calculateSpan();
    }

    /** Value offset for a pixel offset along this axis. */
    double valueSpanFor(float pixels) {
        Range<T> range = displayedRange();
        float length = length();
        if (range == null || length <= 0) return 0;
        return pixels / length * range.calculateSpan();
    }

    public float getPixelValueForUserValue(T value) {
        return value == null ? Float.NaN : pixelFor(toDouble(value));
    }

    public T getUserValueForPixelValue(float pixel) {
        Double value = valueFor(pixel);
        return value == null ? null : fromDouble(value);
    }
}
