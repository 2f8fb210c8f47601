// Stand-in for the chart library (com.rentavan.charts): the base style of a series.
package com.rentavan.charts;

public abstract class SeriesStyle {

    public enum FillStyle { NONE }

    private final PointStyle pointStyle = new PointStyle();
    float lineWidth = 1f;

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    /** Line width in dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }
}
