// Stand-in for the chart library (com.rentavan.charts): the style of a line series.
package com.rentavan.charts;

import android.graphics.Color;

public class LineSeriesStyle extends SeriesStyle {
    int lineColor = Color.BLUE;
    int lineColorBelowBaseline = Color.BLUE;
    FillStyle fillStyle = FillStyle.NONE;

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    /** Colour of the line where its value is below zero. */
    public void setLineColorBelowBaseline(int color) {
        lineColorBelowBaseline = color;
    }

    public void setFillStyle(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }
}
