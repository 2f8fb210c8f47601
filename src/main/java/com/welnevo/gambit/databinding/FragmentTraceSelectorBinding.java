/*
 * Implements ViewBinding by returning its RelativeLayout root field from getRoot and exposes no
 * child views.
 */
package com.welnevo.gambit.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentTraceSelectorBinding implements ViewBinding {
private RelativeLayout rootView;

@Override
@NonNull
public RelativeLayout getRoot() {
    return this.rootView;
}
}
