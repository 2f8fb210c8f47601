/*
 * Implements ViewBinding by returning a held TextView as the root; it exposes no child views.
 */
package com.welnevo.gambit.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DropdownItemBinding implements ViewBinding {
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

}
