package com.welnevo.gambit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * While locked, the three overridden callbacks stop at this class instead of calling the base
 * behavior.
 */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private boolean locked = false;
    public LockableBottomSheetBehavior(){}

    public LockableBottomSheetBehavior(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns false while locked and does not call the base.
     */
    @Override public boolean E(CoordinatorLayout parent, View child, MotionEvent event) {
        if (!locked) {
            return super.E(parent, child, event);
        } else {
            return false;
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked(){
        return locked;
    }

    /**
     * Returns false while locked and does not call the base.
     */
    @Override public boolean l(CoordinatorLayout parent, View child, MotionEvent event) {
        if(!locked) {
            return super.l(parent, child, event);
        }else{
            return false;
        }
    }

    /**
     * Does nothing while locked, so the base never sees these values.
     */
    @Override
    public void q(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int[] consumed) {
        if(!locked) {
            super.q(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed);
        }
    }
}
