/*
 * Shows a floating list of memos inside a FrameLayout parent, sized to its content and vertically
 * centered on an anchor y coordinate. setup must be called first: it binds the ListView and
 * creates the adapter over a list that this view owns. updateMemos then replaces that list's
 * contents and measures every row to choose a height, capped by the parent's height and 200dp. It
 * also sets a landscape width from the column count and positions the overlay with margins.
 * Tapping any memo hides the overlay, and highlightMemo marks one row and scrolls to it.
 */
package com.welnevo.gambit.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.transition.TransitionManager;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.databinding.ListItemMemoBinding;
import com.welnevo.gambit.model.Memo;
import com.welnevo.gambit.model.UserSettings;
import com.welnevo.gambit.model.Well;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * A simple view which hosts a list of memos.
 */
public class MemosListOverlay extends LinearLayout {
    private ListView memosList;
    private List<Memo> memos;
    private MemosAdapter adapter;
    private float density;
    private UserSettings userSettings;

    public MemosListOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any row tap hides the overlay; the position and id are not used.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hide();
    }

    private void updateMargins(int anchorY, int height) {
        FrameLayout parent = (FrameLayout)getParent();

        // Clamps the overlay's center to stay between the status bar and the parent's bottom, then
        // turns that center into a top margin. Example: height 300 gives halfHeight 150; with a
        // status bar of 60 and anchorY 100, 100 - 150 < 60, so the center moves to 210 and the top
        // margin becomes 60.
        int halfHeight = height / 2;

        int statusBarHeight = 0;

        int resId;
        // The platform status bar dimension is looked up by name; if it is not found, the id is 0
        // and the status bar height stays 0.
        if ((resId = getResources().getIdentifier("status_bar_height", "dimen", "android")) > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }

        int topMargin = anchorY;

        if (topMargin - halfHeight < statusBarHeight) {
            topMargin = halfHeight + statusBarHeight;
        } else if (topMargin + halfHeight > parent.getMeasuredHeight()) {
            topMargin = parent.getMeasuredHeight() - halfHeight;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
        // The right margin is a fixed 46dp, converted to pixels with the cached density.
        params.setMargins(0, topMargin - halfHeight, (int) (46 * density), 0);
        setLayoutParams(params);
    }

    private int getParentMeasuredHeight() {
        return ((FrameLayout)getParent()).getMeasuredHeight();
    }

    public void setup(Well well, UserSettings userSettings) {
        this.userSettings = userSettings;
        density = getResources().getDisplayMetrics().density;
        memosList = findViewById(R.id.memosList);
        // The adapter wraps this same list instance, so the clear and addAll calls in updateMemos
        // change what it displays.
        memos = new ArrayList<>();
        adapter = new MemosAdapter(getContext(), memos, well);
        memosList.setAdapter(adapter);

        memosList.setOnItemClickListener((adapterView, v, i, l) -> {
            onItemClick(adapterView, v, i, l);
        });
    }

    /**
     * Highlights the selected memo in the view.
     */
    public void highlightMemo(Memo memo) {
        adapter.setSelectedMemo(memo);

        // indexOf returns the first equal memo, so duplicates scroll to the same row; the adapter
        // highlights by reference, while this loop matches with equals.
        for (Memo m : memos) {
            if (m.equals(memo)) {
                int memoPosition = memos.indexOf(m);
                memosList.smoothScrollToPosition(memoPosition);
            }
        }
    }

    public void showMemos(List memos, int anchorY) {
        updateMemos(memos, anchorY, true);
    }

    /**
     * With shouldShow false, the overlay is resized and repositioned without changing its
     * visibility.
     */
    public void updateMemos(List memos, int anchorY, boolean shouldShow) {
        this.memos.clear();
        this.memos.addAll(memos);
        adapter.notifyDataSetChanged();

        // The height is the smallest of the content height, the parent's measured height and
        // 200dp. For example, at density 2, ten rows of 50px give 500, which is capped to 400.
        int desiredHeight = Math.min(Math.min(getListViewHeight(), getParentMeasuredHeight()), (int) (200 * density));
        ((FrameLayout.LayoutParams)getLayoutParams()).height = desiredHeight;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the width is the screen width minus 100dp, divided by twice the column
            // count. For example, 2000px at density 2 with 2 columns gives (2000 - 200) / 4 =
            // 450px.
            float width = ((getResources().getDisplayMetrics().widthPixels) - 100 * density) * (1 / (userSettings.getColumnsToDisplay() * 2f));
            ((FrameLayout.LayoutParams) getLayoutParams()).width = (int)width;
        }

        // The margins use the capped height, so the centering matches the final size.
        updateMargins(anchorY, desiredHeight);

        if (shouldShow) {
            setVisibility(View.VISIBLE);
        }
    }

    public int getListViewHeight()
    {
        int totalHeight = 0;
        // Rows are measured at no more than the list's current width, with their height
        // unconstrained, and the heights are summed.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(memosList.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter inflate a fresh row, so measuring does
            // not disturb rows that are on screen.
            View listItem = adapter.getView(i, null, memosList);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        // Divider heights are added between rows. With no rows this term is zero.
        totalHeight += memosList.getDividerHeight() * Math.max(0, adapter.getCount() - 1);

        return totalHeight;
    }

    public void hide() {
        // INVISIBLE keeps the overlay's layout space, unlike GONE.
        setVisibility(View.INVISIBLE);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Binds each memo to a row that shows its time and message, and colors the row of the selected
     * memo.
     */
    public static class MemosAdapter extends ArrayAdapter<Memo> {
        private final Well well;
        private final SimpleDateFormat timeFormat;
        private Memo selectedMemo;

        public MemosAdapter(Context context, List memos, Well well) {
            super(context, R.layout.list_item_memo, R.id.text1, memos);
            this.well = well;
            this.timeFormat = new SimpleDateFormat("HH:mm:ss");
            // Times use a 24-hour clock in the well's timezone; Java's TimeZone falls back to GMT
            // for an unrecognized id.
            this.timeFormat.setTimeZone(TimeZone.getTimeZone(well.getTimezone()));
        }

        private void applyHighlight(View view, ListItemMemoBinding holder, boolean isHighlighted) {
            // Colors change only for ViewGroup rows, and the delayed transition animates the
            // change on the next layout pass.
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                if (isHighlighted) {
                    TransitionManager.beginDelayedTransition(vg);
                    holder.getRoot().setBackgroundColor(view.getResources().getColor(R.color.gambit_complementary3));
                    holder.firstText.setTextColor(view.getResources().getColor(R.color.full_white));
                    holder.secondText.setTextColor(view.getResources().getColor(R.color.full_white));
                } else {
                    TransitionManager.beginDelayedTransition(vg);
                    holder.getRoot().setBackgroundColor(view.getResources().getColor(android.R.color.transparent));

                    TypedValue tv = new TypedValue();
                    // Unhighlighted text takes its color from a theme attribute, so it follows the
                    // active theme.
                    getContext().getTheme().resolveAttribute(R.attr.memo_overlay_text_color, tv, true);
                    holder.firstText.setTextColor(tv.data);
                    holder.secondText.setTextColor(tv.data);
                }
            }
        }

        public void setSelectedMemo(Memo m) {
            selectedMemo = m;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ListItemMemoBinding dataBinding;

            if (convertView != null) {
                // A recycled row carries its binding in its view tag, which is set when the row is
                // first inflated below.
                dataBinding = (ListItemMemoBinding) convertView.getTag();
            } else {
                dataBinding = ListItemMemoBinding.inflate(LayoutInflater.from(getContext()), parent, false);
                convertView = dataBinding.getRoot();
                convertView.setTag(dataBinding);
            }

            // ArrayAdapter reuses a non-null convertView, so view is the same row as the binding's
            // root.
            View view = super.getView(position, convertView, parent);

            Memo memo = getItem(position);

            // Selection compares references, so only the exact Memo instance passed to
            // setSelectedMemo is highlighted.
            applyHighlight(view, dataBinding, memo == selectedMemo);

            if (memo != null) {
                String time = timeFormat.format(memo.timestamp);
                dataBinding.firstText.setText(time);
                dataBinding.secondText.setText(memo.getMessage());
            }

            return dataBinding.getRoot();
        }
    }
}
