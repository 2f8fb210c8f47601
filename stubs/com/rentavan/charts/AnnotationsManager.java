// Stand-in for the chart library (com.rentavan.charts): keeps the chart's view annotations.
package com.rentavan.charts;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AnnotationsManager {
    private final CartesianChart chart;
    private final List<Annotation> annotations = new ArrayList<>();

    AnnotationsManager(CartesianChart chart) {
        this.chart = chart;
    }

    public List<Annotation> getAnnotations() {
        return new ArrayList<>(annotations);
    }

    public void removeAllAnnotations() {
        for (Annotation annotation : annotations) {
            chart.removeView(annotation.getView());
        }
        annotations.clear();
    }

    /** Adds the view to the chart, centred on (xValue, yValue) of the given axes. */
    public Annotation addViewAnnotation(View view, Object xValue, Object yValue, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        Annotation annotation = new Annotation(view, xValue, yValue, xAxis, yAxis);
        annotations.add(annotation);
        chart.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        chart.positionAnnotation(annotation);
        return annotation;
    }

    void positionAll() {
        for (Annotation annotation : annotations) {
            chart.positionAnnotation(annotation);
        }
    }
}
