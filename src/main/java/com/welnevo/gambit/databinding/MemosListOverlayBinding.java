/*
 * Exposes the root, typed as the MemosListOverlay view, through getRoot for the view binding
 * interface; no child views are looked up.
 */
package com.welnevo.gambit.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.welnevo.gambit.views.MemosListOverlay;

public final class MemosListOverlayBinding implements ViewBinding {
  @NonNull
  private MemosListOverlay rootView;

  @Override
  @NonNull
  public MemosListOverlay getRoot() {
    return rootView;
  }
}
