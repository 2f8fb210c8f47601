// Stand-in for the chart library (com.rentavan.charts): what the app calls on a chart.
package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

public interface ShinobiChart {

    interface OnAxisMotionStateChangeListener {
        void onAxisMotionStateChange(Axis axis);
    }

    interface OnTickMarkDrawListener {
        void onDrawTickMark(Canvas canvas, TickMark tickMark, Rect labelBackgroundRect, Rect tickMarkRect, Axis axis);
    }

    interface OnGestureListener {
        void onDoubleTapDown(ShinobiChart chart, PointF position);

        void onDoubleTapUp(ShinobiChart chart, PointF position);

        void onLongTouchDown(ShinobiChart chart, PointF position);

        void onLongTouchUp(ShinobiChart chart, PointF position);

        void onPinch(ShinobiChart chart, PointF firstPosition, PointF secondPosition, PointF scaleFactor);

        void onPinchEnd(ShinobiChart chart, PointF position, boolean flinging, PointF scaleFactor);

        void onSecondTouchDown(ShinobiChart chart, PointF firstPosition, PointF secondPosition);

        void onSecondTouchUp(ShinobiChart chart, PointF firstPosition, PointF secondPosition);

        void onSingleTouchDown(ShinobiChart chart, PointF position);

        void onSingleTouchUp(ShinobiChart chart, PointF position);

        void onSwipe(ShinobiChart chart, PointF start, PointF current);

        void onSwipeEnd(ShinobiChart chart, PointF position, boolean flinging, PointF velocity);
    }

    ChartStyle getStyle();

    void addXAxis(Axis axis);

    void setYAxis(Axis axis);

    Axis getYAxis();

    void addSeries(Series series, Axis xAxis, Axis yAxis);

    AnnotationsManager getAnnotationsManager();

    void redrawChart();

    Rect getCanvasRect();

    void setOnAxisMotionStateChangeListener(OnAxisMotionStateChangeListener listener);

    void setOnGestureListener(OnGestureListener listener);

    void setOnTickMarkDrawListener(OnTickMarkDrawListener listener);
}
