package com.rentavan.charts;

import androidx.annotation.Nullable;

/**
 * A {@link ColumnSeries} can be styled using ColumnSeriesStyle
 * <p>
 * You can do this through the method {@link ColumnSeries#setStyle}
 * ({@link ColumnSeries#setSelectedStyle}) and the {@link ColumnSeries#getStyle}
 * ({@link ColumnSeries#getSelectedStyle}), for deselected (selected) {@link ColumnSeries}.
 * </p>
 */
public class ColumnSeriesStyle extends BarColumnSeriesStyle {


    /**
     * Default constructor. Creates a ColumnSeriesStyle.
     */
    public ColumnSeriesStyle() {
        // Column styles always use HORIZONTAL orientation, matching ColumnSeries.
        super(Series.Orientation.HORIZONTAL);
    }

    /**
     * Creates a copy of the given ColumnSeriesStyle.
     *
     * @param style The {@link ColumnSeriesStyle} to copy.
     */
    public ColumnSeriesStyle(@Nullable ColumnSeriesStyle style) {
        // A copy keeps the HORIZONTAL orientation whatever style it copies.
        super(Series.Orientation.HORIZONTAL, style);
    }


}
