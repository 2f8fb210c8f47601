/*
 * Implements ViewBinding by returning a held plain View as the root, with no children.
 */
package com.welnevo.gambit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CrosshairBinding implements ViewBinding {
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
