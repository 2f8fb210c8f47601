package com.rentavan.charts;

import androidx.annotation.NonNull;

/**
 * Internal data validator for Cartesian series. It checks that the y value of
 * the series' first data point is valid for the y axis tied to that series.
 */
class CartesianDataValidator implements SeriesValidator {
    private final SeriesValidator delegate;

    /**
     * Creates a new instance of CartesianDataValidator with a default delegate.
     */
    public CartesianDataValidator() {
        this(SeriesValidator.DEFAULT);
    }

    /**
     * Creates a new instance of CartesianDataValidator with a delegated Validator.
     *
     * @param delegate An instance of the delegate Validator, which is run before this validator's own check.
     */
    public CartesianDataValidator(final SeriesValidator delegate) {
        this.delegate = delegate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(@NonNull final Series<?> series) {
        // Run the delegate's validation first.
        delegate.validate(series);

        final DataAdapter<?, ?> dataAdapter = series.dataAdapter;
        // A series with no adapter or no points passes without reaching the chart or its axes.
        if (dataAdapter == null || dataAdapter.isEmpty()) {
            // No data to validate.
            return;
        }

        final CartesianChart chart = series.chart;

        final Axis<?, ?> yAxis = chart.getYAxisForSeries(series);

        // Only the first point is checked, so its y value decides for the whole series; later
        // points are not inspected here.
        if (!yAxis.isDataValid(dataAdapter.get(0).getY())) {
            throw new IllegalStateException(chart.getContext().getString(R.string.CartesianInvalidDataY));
        }
    }
}
