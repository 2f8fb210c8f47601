// Stand-in for the chart library (com.rentavan.charts): one tick mark handed to the tick-draw listener.
package com.rentavan.charts;

import android.graphics.Paint;

public class TickMark {
    private final boolean major;
    private final String labelText;
    private final Paint labelPaint;

    TickMark(boolean major, String labelText, Paint labelPaint) {
        this.major = major;
        this.labelText = labelText;
        this.labelPaint = labelPaint;
    }

    public boolean isMajor() {
        return major;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public String getLabelText() {
        return labelText;
    }
}
