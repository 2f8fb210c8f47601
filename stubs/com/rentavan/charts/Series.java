// Stand-in for the chart library (com.rentavan.charts): a series of points drawn against an x and a y axis.
package com.rentavan.charts;

import android.graphics.Canvas;

import java.util.List;

public abstract class Series<S extends SeriesStyle> {

    /** VERTICAL: each point's x value is plotted on the y axis (a series running down the chart). */
    public enum Orientation { HORIZONTAL, VERTICAL }

    final Orientation orientation;
    private DataAdapter<?, ?> dataAdapter;
    CartesianChart chart;
    Axis<?, ?> xAxis;
    Axis<?, ?> yAxis;

    Series(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setDataAdapter(DataAdapter<?, ?> adapter) {
        if (dataAdapter != null && chart != null) dataAdapter.removeUpdateListener(chart);
        dataAdapter = adapter;
        if (adapter != null && chart != null) adapter.addUpdateListener(chart);
        if (chart != null) chart.onDataAdapterUpdated(adapter);
    }

    public DataAdapter<?, ?> getDataAdapter() {
        return dataAdapter;
    }

    public abstract S getStyle();

    List<? extends DataPoint<?, ?>> points() {
        return dataAdapter == null ? java.util.Collections.<DataPoint<?, ?>>emptyList() : dataAdapter.snapshot();
    }

    static double toDouble(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
    }

    /** Widens range by this series' values on the given axis. */
    abstract void includeValues(Axis<?, ?> axis, Range<?> range);

    abstract void draw(Canvas canvas, float density);
}
