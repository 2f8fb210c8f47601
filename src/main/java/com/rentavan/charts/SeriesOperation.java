package com.rentavan.charts;

import java.util.List;

/**
 * Base class for operations that may be performed on sets of {@link Series}, such as 'show',
 * 'hide', 'add', and 'remove'.
 *
 * <p>
 * Sub-classes generally implement the logic for one operation only, although that is not a
 * requirement.  That operation may modify the contents of the target series list.
 *
 */
@Deprecated
abstract class SeriesOperation {

    List<Series<?>> sourceSeries;
    List<Series<?>> targetSeries;

    SeriesOperation(List<Series<?>> sourceSeries, List<Series<?>> targetSeries) {
        this.sourceSeries = sourceSeries;
        this.targetSeries = targetSeries;
    }

    /**
     * Creates a SeriesOperation of the given kind.
     *
     * @param sourceSeries the specified set of {@link Series} - this determines which series
     *                     the operation will be applied to.
     * @param targetSeries this represents the result of the operation - which series will be
     *                     visible, for example, to the user.
     * @param reference    a reference for the {@link Series}, needed for
     *                     {@link SeriesOperation.AddOperation} and
     *                     {@link SeriesOperation.RemoveOperation}
     * @return the new {@link SeriesOperation}.
     */
    @Deprecated
    static SeriesOperation create(List<Series<?>> sourceSeries,
                                  List<Series<?>> targetSeries,
                                  CartesianChart reference,
                                  SeriesOperations.SeriesOperationType kind) {

        // A null kind throws NullPointerException in the switch. Kinds not listed return null.
        switch (kind) {
            case HIDE:
                return new HideOperation(sourceSeries, targetSeries);
            case SHOW:
                return new ShowOperation(sourceSeries, targetSeries);
            case ADD:
                // Only ADD and REMOVE use the chart reference.
                return new AddOperation(sourceSeries, targetSeries, reference);
            case REMOVE:
                return new RemoveOperation(sourceSeries, targetSeries, reference);
            default:
                return null;
        }
    }

    /**
     * Applies the operation on the list of series.
     *
     * @param xAxis the x axis of the receiving chart.
     * @param yAxis the y axis of the receiving chart.
     */
    abstract void apply(Axis<? extends Comparable<?>, ?> xAxis, Axis<? extends Comparable<?>, ?> yAxis);

    List<Series<?>> getTargetSeries() {
        return targetSeries;
    }

    @Deprecated
    static class AddOperation extends SeriesOperation {

        private final CartesianChart seriesRegistry;

        public AddOperation(List<Series<?>> sourceSeries, List<Series<?>> targetSeries, CartesianChart seriesRegistry) {
            super(sourceSeries, targetSeries);
            this.seriesRegistry = seriesRegistry;
        }

        @Override
        void apply(Axis<? extends Comparable<?>, ?> xAxis, Axis<? extends Comparable<?>, ?> yAxis) {
            // Registration runs under SyncLock.lock, the same lock SeriesStateFinalizer holds.
            synchronized (SyncLock.lock) {
                for (Series<?> s : sourceSeries) {
                    // 0 is VISIBLE
                    if (s.getVisibility() == 0) {
                        // Every source series is registered, but only visible (0) ones enter
                        // targetSeries, so hidden series are registered without being shown.
                        targetSeries.add(s);
                    }
                    seriesRegistry.registerSeries(s);
                }
            }
        }
    }

    @Deprecated
    static class RemoveOperation extends SeriesOperation {

        private final CartesianChart seriesRegistry;

        public RemoveOperation(List<Series<?>> sourceSeries, List<Series<?>> targetSeries, CartesianChart seriesRegistry) {
            super(sourceSeries, targetSeries);
            this.seriesRegistry = seriesRegistry;
        }

        @Override
        void apply(Axis<? extends Comparable<?>, ?> xAxis, Axis<? extends Comparable<?>, ?> yAxis) {
            // targetSeries changes before unregistering, outside the lock.
            targetSeries.removeAll(sourceSeries);
            synchronized (SyncLock.lock) {
                for (Series<?> s : sourceSeries) {
                    seriesRegistry.unregisterSeries(s);
                }
            }
        }

    }

    static class ShowOperation extends SeriesOperation {

        public ShowOperation(List<Series<?>> sourceSeries, List<Series<?>> targetSeries) {
            super(sourceSeries, targetSeries);
        }

        @Override
        void apply(Axis<? extends Comparable<?>, ?> xAxis, Axis<? extends Comparable<?>, ?> yAxis) {
            // addAll does not check for duplicates, so a series already in targetSeries appears
            // twice.
            targetSeries.addAll(sourceSeries);
        }
    }

    static class HideOperation extends SeriesOperation {

        public HideOperation(List<Series<?>> sourceSeries, List<Series<?>> targetSeries) {
            super(sourceSeries, targetSeries);
        }

        @Override
        void apply(Axis<? extends Comparable<?>, ?> xAxis, Axis<? extends Comparable<?>, ?> yAxis) {
            // removeAll drops every occurrence of each source series.
            targetSeries.removeAll(sourceSeries);
        }
    }
}
