/*
 * Groups cartesian series of one exact class that share the same x and y axis objects, and keeps a
 * StackRegistry that is rebuilt from the series list each time membership changes. Adding or
 * removing a series also sets or clears that series' back-link to this group. Stack lookups,
 * offsets and axis ranges are all handed on to the registry.
 */
package com.rentavan.charts;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

class StackedSeriesGroup {

    private final List<CartesianSeries<?>> seriesList = new ArrayList<>();
    private final StackRegistry stackRegistry = new StackRegistry();
    private final Axis<?, ?> xAxis;
    private final Axis<?, ?> yAxis;
    private final Class<?> seriesClass;

    StackedSeriesGroup(Axis<?, ?> xAxis, Axis<?, ?> yAxis, CartesianSeries<?> series) {
        // The first series is required because it fixes the class that matches compares against.
        if (series == null) {
            throw new NullPointerException();
        }

        this.xAxis = xAxis;
        this.yAxis = yAxis;
        // addSeries runs before seriesClass is assigned; this order is safe only because addSeries
        // never reads seriesClass.
        this.addSeries(series);
        this.seriesClass = series.getClass();
    }

    boolean matches(CartesianSeries<?> series, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        // The axes are compared by identity and the class by exact equality, so an equal but
        // distinct axis or a subclass of the series class does not match.
        return this.xAxis == xAxis && this.yAxis == yAxis && series.getClass().equals(this.seriesClass);
    }

    /**
     * Invalidates every stack in place without rebuilding the registry; use updateStack when
     * membership has changed.
     */
    void refresh() {
        for (SeriesStack stack : stackRegistry.getStacks()) {
            stack.invalidate();
        }
    }

    /**
     * Rebuilds the stacks from the current series.
     */
    void updateStack() {
        stackRegistry.rebuild(seriesList);
    }

    int getStackCount() {
        return stackRegistry.getStackCount();
    }

    int getSeriesCount() {
        return seriesList.size();
    }

    void addSeries(CartesianSeries<?> series) {
        // A duplicate is not added a second time, but the back-link and the rebuild still run.
        if (!containsSeries(series)) {
            seriesList.add(series);
        }

        series.setStackedSeriesGroup(this);

        updateStack();
    }

    boolean containsSeries(CartesianSeries<?> series) {
        return seriesList.contains(series);
    }

    void removeSeries(CartesianSeries<?> series) {
        // A series that is not in the group leaves the group untouched and triggers no rebuild.
        if (containsSeries(series)) {
            seriesList.remove(series);
            series.setStackedSeriesGroup((StackedSeriesGroup)null);

            updateStack();
        }
    }

    double getStackedOffset(CartesianSeries<?> series) {
        return stackRegistry.getStackedOffset(series);
    }

    /**
     * @param series a series to check against
     * @return the {@link SeriesStack} containing the given series, or null if no such stack exists
     */
    @Nullable SeriesStack getStackFor(@NonNull CartesianSeries<?> series) {
        return stackRegistry.getStackFor(series);
    }

    /**
     * Tests if a given series is the stack leader, i.e. the first series of its stack.
     */
    boolean isStackLeader(CartesianSeries<?> series) {
        SeriesStack stack = getStackFor(series);
        // A series is a leader only if it sits at index 0 of its stack and its cartesianState is
        // non-null; a series with no stack is never a leader.
        return stack != null && series.cartesianState != null && stack.getSeries().get(0) == series;
    }

    boolean usesAxis(Axis<?, ?> axis) {
        return axis == xAxis || axis == yAxis;
    }

    NumberRange getVisibleStackRange(Axis<?, ?> axis) {
        NumberRange numberRange = new NumberRange();
        for (SeriesStack stack : stackRegistry.getStacks()) {
            // Stacks that are not visible add nothing, so with no visible stack the result is a
            // fresh, unextended range.
            if (stack.isVisible()) {
                numberRange.extend(stack.getVisibleRange(axis));
            }
        }
        return numberRange;
    }

    NumberRange getStackRange(Axis<?, ?> axis) {
        NumberRange numberRange = new NumberRange();
        for (SeriesStack stack : stackRegistry.getStacks()) {
            // Unlike getVisibleStackRange, every stack counts here, whatever its visibility.
            numberRange.extend(stack.getFullRange(axis));
        }
        return numberRange;
    }

    // update axis on the underlying series
    void updateAxis(Axis<?, ?> axis) {
        for (CartesianSeries<?> series : seriesList) {
            // Passes the axis on to each member series in list order.
            series.updateAxis(axis);
        }
    }

    @Nullable SeriesStack getStack(@NonNull StackingToken stackingToken) {
        return stackRegistry.getStack(stackingToken);
    }
}
