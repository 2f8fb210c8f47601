// Stand-in for the chart library (com.rentavan.charts): a view placed on the chart at an x/y value.
package com.rentavan.charts;

import android.view.View;

public class Annotation {
    private final View view;
    private final Object xValue;
    private final Object yValue;
    final Axis<?, ?> xAxis;
    final Axis<?, ?> yAxis;

    Annotation(View view, Object xValue, Object yValue, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        this.view = view;
        this.xValue = xValue;
        this.yValue = yValue;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    public View getView() {
        return view;
    }

    public Object getXValue() {
        return xValue;
    }

    public Object getYValue() {
        return yValue;
    }
}
