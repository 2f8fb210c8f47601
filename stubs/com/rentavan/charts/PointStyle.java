// Stand-in for the chart library (com.rentavan.charts): whether a series marks its data points.
package com.rentavan.charts;

public class PointStyle {
    boolean pointsShown = true;

    public void setPointsShown(boolean shown) {
        pointsShown = shown;
    }
}
