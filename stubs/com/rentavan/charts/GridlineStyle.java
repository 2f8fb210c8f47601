// Stand-in for the chart library (com.rentavan.charts): how an axis draws its gridlines.
package com.rentavan.charts;

import android.graphics.Color;

public class GridlineStyle {
    boolean gridlinesShown = false;
    int lineColor = Color.LTGRAY;

    public void setGridlinesShown(boolean shown) {
        gridlinesShown = shown;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }
}
