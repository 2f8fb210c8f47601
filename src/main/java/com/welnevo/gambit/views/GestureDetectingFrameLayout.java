/*
 * Wraps child views in a frame that dispatches touches to its children as usual and also feeds
 * every dispatched event to a ScaleGestureDetector. Each pinch step is then posted as a
 * ScaleGestureEvent on the injected bus. Construction injects the bus, except in the layout
 * editor, and builds the detector, which calls back into this class's listener methods.
 */
package com.welnevo.gambit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.welnevo.gambit.App;
import com.welnevo.gambit.events.ScaleGestureEvent;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * A view subclass that forwards touch events to a scale gesture detector and posts scale events on the bus.
 */
public class GestureDetectingFrameLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {

    @Inject
    Bus mBus;
    private ScaleGestureDetector gestureDetector;

    public GestureDetectingFrameLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        construct();
    }

    private void forwardTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
    }

    private void construct() {
        if (!isInEditMode()) {
            // Injection is skipped in the layout editor preview, so mBus stays unset there.
            App.inject(this);
        }

        gestureDetector = new ScaleGestureDetector(getContext(), this);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        try {
            handled = super.dispatchTouchEvent(ev);
        }catch(ArrayIndexOutOfBoundsException | NullPointerException ignored) {
            // Errors while dispatching to children are ignored; the event still reaches the detector.
        }

        // The event is forwarded after child dispatch, whether or not a child handled it, so
        // pinches over consuming children are still detected.
        forwardTouchEvent(ev);
        return handled;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Posts the focus point and the scale factor relative to the previous scale event;
        // returning true tells the detector to reset its baseline.
        mBus.post(new ScaleGestureEvent(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor()));
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale calls for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
