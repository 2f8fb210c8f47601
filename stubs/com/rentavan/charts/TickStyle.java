// Stand-in for the chart library (com.rentavan.charts): how an axis draws its ticks and labels.
package com.rentavan.charts;

import android.graphics.Color;

public class TickStyle {
    boolean labelsShown = true;
    boolean minorTicksShown = true;
    boolean majorTicksShown = true;
    float labelTextSize = 12f;
    int labelColor = Color.BLACK;

    public void setLabelsShown(boolean shown) {
        labelsShown = shown;
    }

    public void setMinorTicksShown(boolean shown) {
        minorTicksShown = shown;
    }

    public void setMajorTicksShown(boolean shown) {
        majorTicksShown = shown;
    }

    /** Text size in sp. */
    public void setLabelTextSize(float size) {
        labelTextSize = size;
    }

    public void setLabelColor(int color) {
        labelColor = color;
    }
}
