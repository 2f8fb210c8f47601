/*
 * Exposes a TextView as the whole item through getRoot; the item has no child views to look up.
 */
package com.welnevo.gambit.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ListItemPinnedHeaderBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
