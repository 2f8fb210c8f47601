/*
 * Builds the strategies a SeriesAnimator uses to decide which series take part in an animation and
 * to apply the end state. Each strategy answers needsChange for a single series. It splits the
 * requested series against the internal list into an added list and a remaining list, and
 * applyToChart commits the final state. The three visibility strategies differ only in their
 * target visibility value and in which list is a full copy of the requested series and which is
 * filtered. The add and remove strategies change chart membership instead of visibility.
 */
package com.rentavan.charts;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

class SeriesAnimationFactory {

    /**
     * Contains the logic for determine which series need to appear and which need to disappear in a
     * visibility animation.
     */
    static class VisibleVisibilityAnimation implements SeriesAnimator.AnimationStrategy {

        /**
         * With a private constructor, instances come only from code inside the factory, such as
         * visibilityAnimation.
         */
        private VisibleVisibilityAnimation() {
        }

        @Override
        public boolean needsChange(Series<?> series) {
            // A series needs the change when its visibility is anything other than 0, which the
            // mapping in visibilityAnimation gives as visible.
            return series.getVisibility() != 0;
        }

        @Override
        public List<Series<?>> getAddedSeries(List<Series<?>> requestedSeries, List<Series<?>> internalSeries) {
            // Showing takes every requested series as added, but only those not in the internal
            // list as remaining; for requested [A, B] and internal [B], this gives added [A, B]
            // and remaining [A].
            return new ArrayList<>(requestedSeries);
        }

        @Override
        public List<Series<?>> getRemainingSeries(List<Series<?>> requestedSeries, List<Series<?>> internalSeries) {
            List<Series<?>> animationSeries = new ArrayList<>(requestedSeries);
            // removeAll matches by equals, so every occurrence of a series that is already
            // internal is dropped from the copy.
            animationSeries.removeAll(internalSeries);
            return animationSeries;
        }

        @Override
        public void applyToChart(@NonNull List<Series<?>> series) {
            for (Series<?> s : series) {
                s.setVisibility(0);
            }
        }
    }

    /**
     * Contains the logic for determine which series need to appear and which need to disappear in a
     * visibility animation.
     */
    static class InvisibleVisibilityAnimation implements SeriesAnimator.AnimationStrategy {

        private InvisibleVisibilityAnimation() {
        }

        @Override
        public boolean needsChange(Series<?> series) {
            // The target here is 1. The list roles are the reverse of the visible strategy: the
            // added list is filtered against the internal series and the remaining list is the
            // full copy.
            return series.getVisibility() != 1;
        }

        @Override
        public List<Series<?>> getAddedSeries(List<Series<?>> requestedSeries, List<Series<?>> internalSeries) {
            List<Series<?>> animationSeries = new ArrayList<>(requestedSeries);
            animationSeries.removeAll(internalSeries);
            return animationSeries;
        }

        @Override
        public List<Series<?>> getRemainingSeries(List<Series<?>> requestedSeries, List<Series<?>> internalSeries) {
            return new ArrayList<>(requestedSeries);
        }

        @Override
        public void applyToChart(@NonNull List<Series<?>> series) {
            for (Series<?> s : series) {
                s.setVisibility(1);
            }
        }
    }

    /**
     * Contains the logic for determine which series need to appear and which need to disappear in a
     * visibility animation.
     */
    static class GoneVisibilityAnimation implements SeriesAnimator.AnimationStrategy {

        private GoneVisibilityAnimation() {
        }

        @Override
        public boolean needsChange(Series<?> series) {
            // Works like the invisible strategy but with target 2, so a series that is invisible
            // but not gone still counts as needing a change.
            return series.getVisibility() != 2;
        }

        @Override
        public List<Series<?>> getAddedSeries(List<Series<?>> requestedSeries, List<Series<?>> internalSeries) {
            List<Series<?>> animationSeries = new ArrayList<>(requestedSeries);
            animationSeries.removeAll(internalSeries);
            return animationSeries;
        }

        @Override
        public List<Series<?>> getRemainingSeries(List<Series<?>> requestedSeries, List<Series<?>> internalSeries) {
            return new ArrayList<>(requestedSeries);
        }

        @Override
        public void applyToChart(@NonNull List<Series<?>> series) {
            for (Series<?> s : series) {
                s.setVisibility(2);
            }
        }
    }

    /**
     * Contains the logic for determine which series need to appear and which need to disappear in a
     * ADD animation.
     */
    static class AddSeriesAnimation implements SeriesAnimator.AnimationStrategy {

        /**
         * The chart and both axes are captured at construction so that applyToChart can add every
         * series with the same axis pair.
         */
        private final ShinobiChart chart;
        private final Axis<? extends Comparable<?>, ?> xAxis;
        private final Axis<? extends Comparable<?>, ?> yAxis;

        private AddSeriesAnimation(ShinobiChart chart, Axis<? extends Comparable<?>, ?> xAxis, Axis<? extends Comparable<?>, ?> yAxis) {
            this.chart = chart;
            this.xAxis = xAxis;
            this.yAxis = yAxis;
        }

        @Override
        public boolean needsChange(Series<?> series) {
            // A series needs adding only when the chart's current series list does not contain it
            // yet.
            return !chart.getSeries().contains(series);
        }

        @Override
        public List<Series<?>> getAddedSeries(List<Series<?>> requestedSeries, List<Series<?>> internalSeries) {
            return new ArrayList<>(requestedSeries);
        }

        @Override
        public List<Series<?>> getRemainingSeries(List<Series<?>> requestedSeries, List<Series<?>> internalSeries) {
            List<Series<?>> result = new ArrayList<>(requestedSeries);
            // For requested [A, B] and internal [A], the remaining list is [B].
            result.removeAll(internalSeries);
            return result;
        }

        @Override
        public void applyToChart(@NonNull List<Series<?>> series) {
            for (Series<?> s : series) {
                // Series are added in list order, each with the captured axes.
                chart.addSeries(s, xAxis, yAxis);
            }
        }
    }

    /**
     * Contains the logic for determine which series need to appear and which need to disappear in a
     * REMOVE animation.
     */
    static class RemoveSeriesAnimation implements SeriesAnimator.AnimationStrategy {

        private final ShinobiChart chart;

        private RemoveSeriesAnimation(ShinobiChart chart) {
            this.chart = chart;
        }

        @Override
        public boolean needsChange(Series<?> series) {
            // This is the opposite test to the add strategy: only series the chart currently holds
            // need removing.
            return chart.getSeries().contains(series);
        }

        @Override
        public List<Series<?>> getAddedSeries(List<Series<?>> requestedSeries, List<Series<?>> internalSeries) {
            List<Series<?>> result = new ArrayList<>(requestedSeries);
            // The added list keeps only the requested series that are missing from the internal
            // list, while the remaining list below is the full requested list.
            result.removeAll(internalSeries);
            return result;
        }

        @Override
        public List<Series<?>> getRemainingSeries(List<Series<?>> requestedSeries, List<Series<?>> internalSeries) {
            return new ArrayList<>(requestedSeries);
        }

        @Override
        public void applyToChart(@NonNull List<Series<?>> series) {
            for (Series<?> s : series) {
                chart.removeSeries(s);
            }
        }
    }

    /**
     * Any mode other than 0, 1 or 2 throws IllegalArgumentException, so callers must pass one of
     * the three visibility values.
     */
    SeriesAnimator.AnimationStrategy visibilityAnimation(int mode) {
        // 0 is VISIBLE, 1 is INVISIBLE and 2 is GONE.
        switch (mode) {
            case 0:
                return new VisibleVisibilityAnimation();
            case 1:
                return new InvisibleVisibilityAnimation();
            case 2:
                return new GoneVisibilityAnimation();
            default:
                throw new IllegalArgumentException("Invalid visibility value: must be one of VISIBLE, INVISIBLE or GONE.");
        }
    }

    SeriesAnimator.AnimationStrategy createAddAnimation(ShinobiChart chart, Axis<? extends Comparable<?>, ?> xAxis, Axis<? extends Comparable<?>, ?> yAxis) {
        // Each call returns a new strategy bound to the given chart and axes; strategies are not
        // shared between calls.
        return new AddSeriesAnimation(chart, xAxis, yAxis);
    }

    SeriesAnimator.AnimationStrategy createRemoveAnimation(ShinobiChart chart) {
        return new RemoveSeriesAnimation(chart);
    }
}
