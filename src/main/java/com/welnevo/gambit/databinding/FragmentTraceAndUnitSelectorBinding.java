/*
 * Implements ViewBinding only by returning its RelativeLayout root field from getRoot; no child
 * views are bound.
 */
package com.welnevo.gambit.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentTraceAndUnitSelectorBinding implements ViewBinding {
private RelativeLayout rootView;

@Override
@NonNull
public RelativeLayout getRoot() {
    return this.rootView;
}
}
