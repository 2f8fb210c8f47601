/*
 * Binds the track pager screen, rooted at a RelativeLayout, to typed fields. These cover its axis
 * container, depth and rig time labels, follow mode button, Compose indicator and custom pager.
 * inflate builds R.layout.fragment_track_pager and calls bind, which checks each required id in a
 * fixed order through nested ifs. The constructor is reached only from the innermost branch, after
 * all lookups succeed, and any absent view ends in an exception naming its id.
 */
package com.welnevo.gambit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.helpers.SizeAwareTextView;
import com.welnevo.gambit.views.CustomViewPager;

public final class FragmentTrackPagerBinding implements ViewBinding {
/**
 * Returned by getRoot; the fields here carry no null annotations, but bind constructs the object
 * only once every reference is non-null.
 */
private final RelativeLayout rootView;

public final FrameLayout axisContainer;

public final SizeAwareTextView bitDepthLabel;

public final LinearLayout bottomElements;

public final LinearLayout boxes;

public final ImageButton followModeButton;

public final SizeAwareTextView holeDepthLabel;

/**
 * A ComposeView, so this slot hosts Jetpack Compose content inside the view-based layout.
 */
public final ComposeView indicator;

public final CustomViewPager pager;

public final SizeAwareTextView rigTime;

private FragmentTrackPagerBinding(RelativeLayout rootView, FrameLayout axisContainer, SizeAwareTextView bitDepthLabel, LinearLayout bottomElements, LinearLayout boxes, ImageButton followModeButton, SizeAwareTextView holeDepthLabel, ComposeView indicator, CustomViewPager pager, SizeAwareTextView rigTime) {
    this.rootView = rootView;
    this.axisContainer = axisContainer;
    this.bitDepthLabel = bitDepthLabel;
    this.bottomElements = bottomElements;
    this.boxes = boxes;
    this.followModeButton = followModeButton;
    this.holeDepthLabel = holeDepthLabel;
    this.indicator = indicator;
    this.pager = pager;
    this.rigTime = rigTime;
}

@Override
@NonNull
public RelativeLayout getRoot() {
    return this.rootView;
}

public static FragmentTrackPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the call returns the layout root; attaching, if asked for, happens
    // next by hand.
    View root = inflater.inflate(R.layout.fragment_track_pager, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it without
    // a check.
    if (attachToParent) {
        parent.addView(root);
    }

    return bind(root);
}

public static FragmentTrackPagerBinding bind(View rootView) {
    // id is reassigned before each lookup, so whichever test fails leaves it holding the id that
    // was not found.
    int id = R.id.axis_container;
    // The cast to FrameLayout makes a view of another class under this id fail with
    // ClassCastException instead of being stored.
    FrameLayout axisContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
    if (axisContainer != null) {
        id = R.id.bit_depth_label;
        SizeAwareTextView bitDepthLabel = (SizeAwareTextView) ViewBindings.findChildViewById(rootView, id);
        if (bitDepthLabel != null) {
            id = R.id.bottom_elements;
            LinearLayout bottomElements = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomElements != null) {
                id = R.id.boxes;
                LinearLayout boxes = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (boxes != null) {
                    id = R.id.follow_mode_button;
                    ImageButton followModeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                    if (followModeButton != null) {
                        id = R.id.hole_depth_label;
                        SizeAwareTextView holeDepthLabel = (SizeAwareTextView) ViewBindings.findChildViewById(rootView, id);
                        if (holeDepthLabel != null) {
                            id = R.id.indicator;
                            ComposeView indicator = (ComposeView) ViewBindings.findChildViewById(rootView, id);
                            if (indicator != null) {
                                id = R.id.pager;
                                CustomViewPager pager = (CustomViewPager) ViewBindings.findChildViewById(rootView, id);
                                if (pager != null) {
                                    id = R.id.rig_time;
                                    SizeAwareTextView rigTime = (SizeAwareTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (rigTime != null) {
                                        // Innermost branch: reached only when all nine lookups
                                        // returned views, and the root must be a RelativeLayout
                                        // for the cast.
                                        return new FragmentTrackPagerBinding((RelativeLayout) rootView, axisContainer, bitDepthLabel, bottomElements, boxes, followModeButton, holeDepthLabel, indicator, pager, rigTime);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Every failed test falls through to here. Example: if boxes is absent, id was last set to
    // R.id.boxes, so the message names that view and none of the later ids are searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
