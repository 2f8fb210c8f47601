// Stand-in for the chart library (com.rentavan.charts): the style of a band (low/high) series.
package com.rentavan.charts;

import android.graphics.Color;

public class BandSeriesStyle extends SeriesStyle {
    int lineColorHigh = Color.BLUE;
    int lineColorLow = Color.BLUE;
    int areaColorNormal = Color.TRANSPARENT;

    public void setLineColorHigh(int color) {
        lineColorHigh = color;
    }

    public int getLineColorHigh() {
        return lineColorHigh;
    }

    public void setLineColorLow(int color) {
        lineColorLow = color;
    }

    public void setAreaColorNormal(int color) {
        areaColorNormal = color;
    }
}
