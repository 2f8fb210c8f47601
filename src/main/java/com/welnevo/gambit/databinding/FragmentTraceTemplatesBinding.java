/*
 * Implements ViewBinding solely through getRoot, which returns the RelativeLayout root field; no
 * child views are bound.
 */
package com.welnevo.gambit.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentTraceTemplatesBinding implements ViewBinding {
private RelativeLayout rootView;

@Override
@NonNull
public RelativeLayout getRoot() {
    return this.rootView;
}
}
