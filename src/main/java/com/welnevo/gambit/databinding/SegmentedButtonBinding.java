/*
 * Exposes a single MaterialButton as the root through getRoot for the view binding interface; no
 * child views are looked up.
 */
package com.welnevo.gambit.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class SegmentedButtonBinding implements ViewBinding {
  @NonNull
  private MaterialButton rootView;

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }
}
