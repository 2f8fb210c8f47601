// Stand-in for the chart library (com.rentavan.charts): the style of one axis.
package com.rentavan.charts;

public class AxisStyle {
    private final TickStyle tickStyle = new TickStyle();
    private final GridlineStyle gridlineStyle = new GridlineStyle();

    public TickStyle getTickStyle() {
        return tickStyle;
    }

    public GridlineStyle getGridlineStyle() {
        return gridlineStyle;
    }
}
