/*
 * Draws a separate header view over the top of the list. Its state comes from the adapter's answer
 * for the first visible position: hidden, fixed at the top, or slid up and faded as the first
 * row's bottom edge rises past it. onMeasure sizes the header, onLayout places it and refreshes
 * its state, and dispatchDraw paints it after the rows so it sits on top. The adapter must
 * implement PinnedHeaderAdapter. Only onLayout calls updatePinnedHeader here, so the header
 * follows scrolling only when callers pass it each new first visible position.
 */
package com.welnevo.gambit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that maintains a header pinned at the top. The
 * pinned header can be pushed up and dissolved as needed.
 */
public class PinnedHeaderListView extends ListView {

    private View pinnedHeader;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private PinnedHeaderAdapter pinnedAdapter;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updatePinnedHeader(int firstVisibleItem) {
        // Does nothing until both a header view and an adapter are set.
        if (pinnedHeader == null || pinnedAdapter == null) {
            return;
        }

        int state = pinnedAdapter.getHeaderState(firstVisibleItem);
        switch (state) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                pinnedAdapter.configureHeader(pinnedHeader, firstVisibleItem, 255);
                // The header is laid out again only if an earlier push-up moved it.
                if (pinnedHeader.getTop() != 0) {
                    pinnedHeader.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;

            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstChild = getChildAt(0);
                int bottom = firstChild.getBottom();
                int itemHeight = firstChild.getHeight();
                // This local shadows the field; the cached measured height is read as
                // this.headerHeight in the layout call below.
                int headerHeight = pinnedHeader.getHeight();
                int y;
                int alpha;
                // Once the first row's bottom rises above the header's height, the header shifts
                // up by the difference and its alpha scales with the visible part. Example: a 40px
                // header with bottom 30 gives y = -10 and alpha 255 * 30 / 40 = 191.
                if (bottom < headerHeight) {
                    y = (bottom - headerHeight);
                    alpha = 255 * (headerHeight + y) / headerHeight;
                } else {
                    y = 0;
                    alpha = 255;
                }
                pinnedAdapter.configureHeader(pinnedHeader, firstVisibleItem, alpha);
                if (pinnedHeader.getTop() != y) {
                    pinnedHeader.layout(0, y, headerWidth, this.headerHeight + y);
                }
                headerVisible = true;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // The header is drawn after super, so it appears above the rows.
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader != null) {
            // The header is reset to the top first; updatePinnedHeader then moves it if it is
            // pushed up.
            pinnedHeader.layout(0, 0, headerWidth, headerHeight);
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            // The header is measured with the list's own specs, and its size is cached for layout.
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeader.getMeasuredWidth();
            headerHeight = pinnedHeader.getMeasuredHeight();
        }
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;

        // Disable vertical fading when the pinned header is present
        if (pinnedHeader != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement PinnedHeaderAdapter throws ClassCastException; a null
        // adapter leaves pinnedAdapter null, which turns off the header updates.
        pinnedAdapter = (PinnedHeaderAdapter) adapter;
    }

    /**
     * Adapter interface for {@link PinnedHeaderListView}.
     */
    public interface PinnedHeaderAdapter {

        /**
         * These are the states that getHeaderState returns and that updatePinnedHeader switches
         * on.
         */
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getHeaderState(int firstVisibleItem);

        /**
         * alpha runs from 0 to 255, where 255 means fully opaque.
         */
        void configureHeader(View header, int firstVisibleItem, int alpha);
    }
}
