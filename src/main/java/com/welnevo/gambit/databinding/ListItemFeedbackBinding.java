/*
 * Wraps a TwoLineListItem root for the view binding interface and returns it from getRoot, with no
 * child lookups.
 */
package com.welnevo.gambit.databinding;

import android.widget.TwoLineListItem;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ListItemFeedbackBinding implements ViewBinding {
  @NonNull
  private TwoLineListItem rootView;

  @Override
  @NonNull
  public TwoLineListItem getRoot() {
    return rootView;
  }
}
