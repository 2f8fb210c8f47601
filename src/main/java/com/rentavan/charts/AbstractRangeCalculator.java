/*
 * Computes the numeric range that a list of cartesian series covers on an axis. When the
 * calculator is not stacked, or the axis is aligned with the series orientation, or the list holds
 * exactly one series, the result is the union of each series' own range. Otherwise it walks the
 * series stacks with a StackIterator and hands each stack to a subclass hook that widens a shared
 * range. getVisibleRange uses visible ranges and the stack hook, while getRange uses full ranges
 * and the offset hook. The hooks do nothing by default, so a subclass that does not override them
 * gets an empty range on the stacked path.
 */
package com.rentavan.charts;

import java.util.List;

/**
 * Abstract class for the series range calculators.
 *
 */
abstract class AbstractRangeCalculator {

    /**
     * Only this series' orientation is read here; it decides whether an axis takes the plain union
     * path or the stacked path.
     */
    protected final CartesianSeries<?> series;
    /**
     * When false, the stack and offset hooks are never reached, whatever the axis.
     */
    private final boolean stacked;

    AbstractRangeCalculator(boolean stacked, CartesianSeries<?> series) {
        this.stacked = stacked;
        this.series = series;
    }

    abstract void invalidate();

    /**
     * Hook for extending the range with the given stack; does nothing by default.
     */
    void extendStackedRange(List<CartesianSeries<?>> series, StackIterator.StackCallback stack,
            NumberRange range, StackedRangeKind rangeKind) {}

    /**
     * Hook for extending the range with the given offsets; does nothing by default.
     */
    void extendOffsetRange(List<CartesianSeries<?>> series, StackIterator.StackCallback stack,
            NumberRange range, StackedRangeKind rangeKind) {}

    /**
     * Invalidates the calculator of each stacked series in the list; series that are not stacked
     * are left as they are.
     */
    void refreshSeries(List<CartesianSeries<?>> seriesList) {
        for (CartesianSeries<?> series : seriesList) {
            if (series.isStacked()) {
                series.rangeCalculator.invalidate();
            }
        }
    }

    NumberRange getVisibleRange(Axis<?, ?> axis, List<CartesianSeries<?>> seriesList) {
        NumberRange range = new NumberRange();
        // Stacks are walked only when all three tests fail: the calculator is stacked, the axis is
        // not aligned with the series orientation, and the list does not hold exactly one series.
        if (!stacked || axis.isAlignedWith(series.orientation) || seriesList.size() == 1) {
            for (CartesianSeries<?> series : seriesList) {
                // 2 is GONE
                if (series.getVisibility() == 2) {
                    continue;
                }
                range.extend(series.getVisibleRange(axis));
            }
        } else {
            accumulateStacks(seriesList, StackedRangeKind.PRIMARY, range);
            // Only the first series decides whether a second pass runs for secondary values; that
            // pass widens the same range object as the primary pass.
            if (seriesList.get(0).hasSecondaryValues()) {
                accumulateStacks(seriesList, StackedRangeKind.SECONDARY, range);
            }
        }
        return range;
    }

    /**
     * Mirrors getVisibleRange, but it uses full ranges, skips no series for visibility, and sends
     * stacks to extendOffsetRange instead of extendStackedRange.
     */
    NumberRange getRange(Axis<?, ?> axis, List<CartesianSeries<?>> seriesList) {
        NumberRange range = new NumberRange();
        if (!stacked || axis.isAlignedWith(series.orientation) || seriesList.size() == 1) {
            for (CartesianSeries<?> series : seriesList) {
                range.extend(series.getFullRange(axis));
            }
        } else {
            accumulateOffsets(seriesList, StackedRangeKind.PRIMARY, range);
            if (seriesList.get(0).hasSecondaryValues()) {
                accumulateOffsets(seriesList, StackedRangeKind.SECONDARY, range);
            }
        }
        return range;
    }

    private void accumulateOffsets(List<CartesianSeries<?>> seriesList, StackedRangeKind stackedRangeKind, NumberRange range) {
        // A new offset iterator is built for each range kind, so the primary and secondary passes
        // each walk the stacks from the start.
        StackIterator boundsIterator = StackIterator.forOffsets(seriesList, stackedRangeKind);
        while (boundsIterator.hasNext()) {
            StackIterator.StackCallback boundsCallback = boundsIterator.nextStack();
            extendOffsetRange(seriesList, boundsCallback, range, stackedRangeKind);
        }
    }

    private void accumulateStacks(List<CartesianSeries<?>> seriesList, StackedRangeKind stackedRangeKind, NumberRange range) {
        // Each stack callback is passed to the hook with the same range, so the result is the
        // union of all stacks of this kind.
        StackIterator stackIterator = StackIterator.forStacks(seriesList, stackedRangeKind);
        while (stackIterator.hasNext()) {
            StackIterator.StackCallback stackCallback = stackIterator.nextStack();
            extendStackedRange(seriesList, stackCallback, range, stackedRangeKind);
        }
    }
}
