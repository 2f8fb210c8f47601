/*
 * Implements ViewBinding by returning a held RelativeLayout as the root; it exposes no child
 * views.
 */
package com.welnevo.gambit.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ChartOverlayBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
