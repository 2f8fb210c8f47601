package com.rentavan.charts;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A convenience for containing a single ShinobiChart instance in a {@link FrameLayout}.
 *
 */
public class ChartView extends FrameLayout {

    private final CartesianChart chart;

    public ChartView(Context context) {
        // Every constructor ends in the three-argument one, which is the only place the chart is
        // created.
        this(context, null);
    }

    public final ShinobiChart getShinobiChart() {
        return chart;
    }

    // Consumers should call this within their Activity's onCreate() method.
    public final void onCreate(Bundle savedInstanceState) {
        chart.onCreate(savedInstanceState);
    }

    // Consumers should call this within their Activity's onDestroy() method.
    public final void onDestroy() {
        chart.onDestroy();
    }

    // Consumers should call this within their Activity's onPause() method.
    public void onPause() {
        chart.onPause();
    }

    // Consumers should call this within their Activity's onResume() method.
    public void onResume() {
        chart.onResume();
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The chart gets this view's context, attributes and style, so XML attributes set on
        // ChartView reach the chart.
        chart = new CartesianChart(this.getContext(), attrs, defStyle);
        // The chart is the only child, so it fills the FrameLayout.
        addView(chart);
    }

}
