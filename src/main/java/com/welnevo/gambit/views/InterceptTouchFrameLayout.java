/*
 * Lets an outside listener decide whether this frame takes touches away from its children and
 * whether it consumes touches itself; when the listener declines, FrameLayout's own behavior
 * applies. When no listener is set, a do-nothing listener takes its place, so the listener field
 * is never null. A child's request to disallow interception is passed up to the parent and
 * remembered here. While that request stands, the listener is still called, but its intercept
 * answer is ignored.
 */
package com.welnevo.gambit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * A {@link FrameLayout} that lets a listener intercept and consume touch events.
 */
public class InterceptTouchFrameLayout extends FrameLayout {
    private static final OnInterceptTouchEventListener dummyListener = new DummyInterceptTouchEventListener();
    private OnInterceptTouchEventListener listener = dummyListener;

    private boolean disallowIntercept;

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener is called even while interception is disallowed, so it still sees the
        // event. For example, a true answer with disallowIntercept set makes this term false, and
        // the result falls back to FrameLayout's default.
        return (listener.interceptTouch(this, ev, disallowIntercept) && !disallowIntercept)
                || super.onInterceptTouchEvent(ev);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        return listener.consumeTouch(this, event) || super.onTouchEvent(event);
    }

    @Override public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // getParent() is dereferenced directly, so this call requires the view to be attached to a
        // parent.
        getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    /**
     * Interface for dispatching touch events to objects other than children of this {@link InterceptTouchFrameLayout}.
     */
    public interface OnInterceptTouchEventListener {
        boolean interceptTouch(InterceptTouchFrameLayout parent, MotionEvent event, boolean disallowIntercept);

        boolean consumeTouch(InterceptTouchFrameLayout parent, MotionEvent event);
    }

    private static final class DummyInterceptTouchEventListener implements OnInterceptTouchEventListener {
        @Override public boolean interceptTouch(InterceptTouchFrameLayout parent, MotionEvent event, boolean disallowIntercept) {
            return false;
        }

        @Override public boolean consumeTouch(InterceptTouchFrameLayout parent, MotionEvent event) {
            return false;
        }
    }

    public void setOnInterceptTouchEventListener(@Nullable OnInterceptTouchEventListener listener) {
        // Passing null restores the do-nothing listener instead of storing null.
        this.listener = listener == null ? dummyListener : listener;
    }

    protected InterceptTouchFrameLayout() {
        super(null);
    }

    public InterceptTouchFrameLayout(Context context) {
        super(context);
    }

    public InterceptTouchFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
