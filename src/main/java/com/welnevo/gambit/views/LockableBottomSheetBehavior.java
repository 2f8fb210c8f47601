/*
 * A BottomSheetBehavior that can be frozen. While locked, it neither intercepts nor handles
 * touches and ignores nested pre-scrolls, so neither dragging nor scrolling content can move the
 * sheet. While unlocked, each call goes to the standard behavior. The lock starts off.
 */
package com.welnevo.gambit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private boolean locked = false;
    public LockableBottomSheetBehavior(){}

    public LockableBottomSheetBehavior(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!locked) {
            return super.onInterceptTouchEvent(parent, child, event);
        } else {
            // Returning false leaves the touch to the sheet's child views.
            return false;
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked(){
        return locked;
    }

    @Override public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if(!locked) {
            return super.onTouchEvent(parent, child, event);
        }else{
            // Declining here stops the sheet from reacting to drags that began before it was
            // locked.
            return false;
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int[] consumed, int type) {
        if(!locked) {
            // Skipping super leaves consumed untouched, so the nested scrolling child keeps the
            // whole scroll distance and the sheet does not move.
            super.onNestedPreScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed, type);
        }
    }
}
