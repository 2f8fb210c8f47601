/*
 * Binds the drawer fragment's view fields to the views under a source root and wires five radio
 * buttons to the fragment's click handlers. inject fills the fields, and reset sets them back to
 * null so the fragment stops holding the views. Every lookup uses the finder's required-view call
 * and passes a text naming the field, and also the method where there is one, which the finder can
 * report when a view is not found. Each click listener is a debouncing listener that passes the
 * clicked view to the matching handler on the target.
 */
package com.welnevo.gambit.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.misc.NotifyingSwipeRefreshLayout;

import info.hoang8f.android.segmented.SegmentedGroup;

public class NavigationDrawerFragment$$ViewInjector {
  /**
   * target is final so the anonymous listeners can keep it and call its handlers whenever a button
   * is clicked later.
   */
  public static void inject(ButterKnife.Finder finder, final NavigationDrawerFragment target, Object source) {
    target.mFilterText = (EditText) finder.findRequiredView(source, R.id.filter_text, "field 'mFilterText'");
    target.mSwipeRefreshLayout = (NotifyingSwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSegmentedGroup = (SegmentedGroup) finder.findRequiredView(source, R.id.segmented_group, "field 'mSegmentedGroup'");
    // One local is reused for each button because every button view is both stored in a field and
    // given a listener.
    View view;
    view = finder.findRequiredView(source, R.id.button_pinned, "field 'mButtonPinned' and method 'onPinnedClicked'");
    target.mButtonPinned = (RadioButton) view;
    // The listener goes on the view itself, so a tap on this button calls the fragment's pinned
    // handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onPinnedClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.button_active, "field 'mButtonActive' and method 'onActiveClicked'");
    target.mButtonActive = (RadioButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onActiveClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.button_3d, "field 'mButton3d' and method 'on3dClicked'");
    target.mButton3d = (RadioButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.on3dClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.button_1m, "field 'mButton1m' and method 'on1mClicked'");
    target.mButton1m = (RadioButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.on1mClicked(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.button_6m, "field 'mButton6m' and method 'on6mClicked'");
    target.mButton6m = (RadioButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.on6mClicked(clickedView);
        }
      });
    target.mWellsListView = (ListView) finder.findRequiredView(source, R.id.drawer_list_view, "field 'mWellsListView'");
    // The empty view is found by the platform's empty id, not by an app resource id.
    target.mEmptyView = (TextView) finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
  }

  /**
   * Clears every field that inject set. Listeners stay on the views, because reset does not remove
   * them.
   */
  public static void reset(NavigationDrawerFragment target) {
    target.mFilterText = null;
    target.mSwipeRefreshLayout = null;
    target.mSegmentedGroup = null;
    target.mButtonPinned = null;
    target.mButtonActive = null;
    target.mButton3d = null;
    target.mButton1m = null;
    target.mButton6m = null;
    target.mWellsListView = null;
    target.mEmptyView = null;
  }
}
