package com.rentavan.charts;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Factory for creating series collections.
 */
class SeriesCollectionFactory {

    @Nullable private final ShinobiChart chart;
    @Nullable private final Axis<? extends Comparable<?>, ?> xAxis;
    @Nullable private final Axis<? extends Comparable<?>, ?> yAxis;

    /**
     * Any of these may be null. They are needed only when a cartesian series without an override
     * requires a new AxisSeriesCollection.
     */
    SeriesCollectionFactory(@Nullable ShinobiChart chart, @Nullable Axis<? extends
            Comparable<?>, ?> xAxis, @Nullable Axis<? extends Comparable<?>, ?> yAxis) {
        this.chart = chart;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    /**
     * @param series the series to check.
     * @return true if the series is a cartesian series with a cartesian state, false otherwise.
     */
    private boolean isCartesian(Series<?> series) {
        // A CartesianSeries whose cartesianState is null counts as non-cartesian.
        return series instanceof CartesianSeries && ((CartesianSeries)series).cartesianState != null;
    }

    /**
     * Navigates the logic about which kind of {@link SeriesCollectionKind} should be attached to a
     * series.
     *
     * @param series the series to create a collection for.
     * @return a collection set up with appropriate axes that reflects the series kind.
     */
    SeriesCollectionKind createSeriesCollection(@NonNull Series<?> series) {
        // Non-cartesian and overridden series return shared constants before the chart and axes
        // are checked. Only a new AxisSeriesCollection needs all three to be non-null; otherwise
        // IllegalStateException is thrown.
        if (!isCartesian(series)) {
            return SeriesCollectionKind.NON_CARTESIAN;
        } else {
            CartesianSeries<?> cartesianSeries = (CartesianSeries<?>) series;
            if (cartesianSeries.collectionOverride != null) {
                return SeriesCollectionKind.OVERRIDDEN;
            }
        }
        if (chart != null && xAxis != null && yAxis != null) {
            return new AxisSeriesCollection(chart, xAxis, yAxis);
        }
        throw new IllegalStateException("Non-null chart and axes required to create " +
                "SeriesCollection.");
    }
}
