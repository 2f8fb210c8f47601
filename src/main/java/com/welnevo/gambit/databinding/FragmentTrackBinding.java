/*
 * Binds the track screen's view tree, whose root is a CoordinatorLayout, to typed fields. inflate
 * builds R.layout.fragment_track and passes the result to bind. bind looks up the chart container,
 * graph container, crosshair overlay and legend scroller under the root, then turns each of three
 * legend views into its own LegendBinding. An absent id stops binding with an exception naming
 * that id; otherwise the private constructor receives every reference.
 */
package com.welnevo.gambit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.views.CrosshairOverlay;

public final class FragmentTrackBinding implements ViewBinding {
@NonNull
private final CoordinatorLayout rootView;

@NonNull
public final FrameLayout chartContainer;

@NonNull
public final LinearLayout containerGraph;

@NonNull
public final CrosshairOverlay crosshairOverlay;

@NonNull
public final NestedScrollView legendScroller;

@NonNull
public final LinearLayout legendScrollerLayout;

/**
 * A nested binding rather than a view: bind wraps the view found by legendTrace1 with
 * LegendBinding.bind, so the legend's child views are reached through this object.
 */
@NonNull
public final LegendBinding legendTrace1;

@NonNull
public final LegendBinding legendTrace2;

@NonNull
public final LegendBinding legendTrace3;

/**
 * The same object as the root returned by getRoot, exposed publicly under this name.
 */
@NonNull
public final CoordinatorLayout coordinatorLayout;

private FragmentTrackBinding(@NonNull CoordinatorLayout rootView,
@NonNull FrameLayout chartContainer, @NonNull LinearLayout containerGraph,
@NonNull CrosshairOverlay crosshairOverlay, @NonNull NestedScrollView legendScroller,
@NonNull LinearLayout legendScrollerLayout, @NonNull LegendBinding legendTrace1,
@NonNull LegendBinding legendTrace2, @NonNull LegendBinding legendTrace3,
@NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.chartContainer = chartContainer;
    this.containerGraph = containerGraph;
    this.crosshairOverlay = crosshairOverlay;
    this.legendScroller = legendScroller;
    this.legendScrollerLayout = legendScrollerLayout;
    this.legendTrace1 = legendTrace1;
    this.legendTrace2 = legendTrace2;
    this.legendTrace3 = legendTrace3;
    this.coordinatorLayout = coordinatorLayout;
}

@Override
@NonNull
public CoordinatorLayout getRoot() {
    return rootView;
}

@NonNull
public static FragmentTrackBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root rather than parent is returned; a non-null
    // parent still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_track, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static FragmentTrackBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order inside this labeled block; id always holds the one just tried, so a
    // break leaves it naming the first missing view.
    missingId: {
        id = R.id.chart_container;
        FrameLayout chartContainer = ViewBindings.findChildViewById(rootView, id);
        if (chartContainer == null) {
            break missingId;
        }

        id = R.id.container_graph;
        LinearLayout containerGraph = ViewBindings.findChildViewById(rootView, id);
        if (containerGraph == null) {
            break missingId;
        }

        id = R.id.crosshairOverlay;
        CrosshairOverlay crosshairOverlay = ViewBindings.findChildViewById(rootView, id);
        if (crosshairOverlay == null) {
            break missingId;
        }

        id = R.id.legend_scroller;
        NestedScrollView legendScroller = ViewBindings.findChildViewById(rootView, id);
        if (legendScroller == null) {
            break missingId;
        }

        id = R.id.legend_scroller_layout;
        LinearLayout legendScrollerLayout = ViewBindings.findChildViewById(rootView, id);
        if (legendScrollerLayout == null) {
            break missingId;
        }

        id = R.id.legendTrace1;
        // Found as a plain View, since the typed fields for its contents come from
        // LegendBinding.bind in the next step.
        View legendTrace1 = ViewBindings.findChildViewById(rootView, id);
        if (legendTrace1 == null) {
            break missingId;
        }
        // Runs only after the null check, so LegendBinding.bind always receives a view, and its
        // work finishes before the next legend is looked up.
        LegendBinding legendTrace1Binding = LegendBinding.bind(legendTrace1);

        id = R.id.legendTrace2;
        View legendTrace2 = ViewBindings.findChildViewById(rootView, id);
        if (legendTrace2 == null) {
            break missingId;
        }
        LegendBinding legendTrace2Binding = LegendBinding.bind(legendTrace2);

        id = R.id.legendTrace3;
        View legendTrace3 = ViewBindings.findChildViewById(rootView, id);
        if (legendTrace3 == null) {
            break missingId;
        }
        LegendBinding legendTrace3Binding = LegendBinding.bind(legendTrace3);

        // The root and coordinatorLayout constructor arguments come from the same view cast, so a
        // root that is not a CoordinatorLayout throws ClassCastException here.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

        return new FragmentTrackBinding((CoordinatorLayout) rootView, chartContainer, 
                containerGraph, crosshairOverlay, legendScroller, legendScrollerLayout,
                legendTrace1Binding, legendTrace2Binding, legendTrace3Binding, coordinatorLayout);
    }
    // Example: with legendTrace2 absent, id is R.id.legendTrace2 at the break, and the message
    // carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
