/*
 * Exposes a TextInputLayout as the root through getRoot for the view binding interface; no child
 * views are looked up.
 */
package com.welnevo.gambit.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

public final class ReportItemDateBinding implements ViewBinding {
  @NonNull
  private TextInputLayout rootView;

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }
}
