/*
 * Wraps a LinearLayout root for the view binding interface and returns it from getRoot, with no
 * child lookups.
 */
package com.welnevo.gambit.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ReportItemCheckboxBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
