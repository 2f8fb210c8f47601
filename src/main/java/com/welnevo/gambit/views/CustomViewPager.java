/*
 * A ViewPager whose swiping can be turned off. With pagingEnabled false it neither intercepts nor
 * handles touch events, so they go to its children or parents instead.
 */
package com.welnevo.gambit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            try {
                // An IllegalArgumentException from the superclass is treated as not intercepting,
                // so the gesture continues to the child.
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException ex) {
                return false;
            }
        }

        return false;
    }

    /**
     * As a result, while paging is enabled children cannot stop the pager from taking over a
     * swipe.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Requests from children to disallow intercepting are ignored
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            // The superclass handles the event only while paging is enabled.
            return super.onTouchEvent(event);
        }

        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean hasFocus() {
        // Always reports that the pager has no focus
        return false;
    }
}
