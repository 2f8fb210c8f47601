// Stand-in for the chart library (com.rentavan.charts): the colours of the chart.
package com.rentavan.charts;

import android.graphics.Color;

public class ChartStyle {
    int backgroundColor = Color.WHITE;
    int plotAreaBackgroundColor = Color.TRANSPARENT;

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setPlotAreaBackgroundColor(int color) {
        plotAreaBackgroundColor = color;
    }
}
