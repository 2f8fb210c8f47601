/*
 * Binds the wells list screen, rooted at a LinearLayout, to typed fields. These cover five
 * Material buttons with a toggle group and a horizontal scroller, a search field and its layout, a
 * swipe-refresh layout, a list and an empty-state text. inflate builds R.layout.fragment_wells and
 * passes the result to bind, which looks up each required id under the root in a fixed order and
 * throws on the first one absent. Only bind calls the private constructor, so every field of a
 * built binding refers to a view that was found.
 */
package com.welnevo.gambit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pason.mobileviewer.R;
import com.welnevo.gambit.misc.NotifyingSwipeRefreshLayout;

public final class FragmentWellsBinding implements ViewBinding {
/**
 * Private and returned through getRoot; it is the view given to bind, cast to LinearLayout.
 */
@NonNull
private final LinearLayout rootView;

/**
 * Each of the five buttons is its own lookup, so removing any one of their ids from the layout
 * makes bind throw.
 */
@NonNull
public final MaterialButton button1m;

@NonNull
public final MaterialButton button3d;

@NonNull
public final MaterialButton button6m;

@NonNull
public final MaterialButton buttonActive;

@NonNull
public final MaterialButton buttonPinned;

@NonNull
public final ListView drawerListView;

/**
 * Found under the framework id android.R.id.empty rather than an app id, so the layout must give
 * this TextView that platform id.
 */
@NonNull
public final TextView emptyView;

@NonNull
public final TextInputEditText filterText;

/**
 * Found by segmented_group2, not an id matching the field name, so a rename in the layout must
 * follow that id.
 */
@NonNull
public final MaterialButtonToggleGroup segmentedGroup;

@NonNull
public final HorizontalScrollView segmentedGroupScrollView;

/**
 * An app class looked up by swipe_refresh_layout; the lookup only checks that a view is present,
 * and the assignment checks its class.
 */
@NonNull
public final NotifyingSwipeRefreshLayout swipeRefreshLayout;

@NonNull
public final TextInputLayout wellSearchLayout;

/**
 * Private; bind calls it only after all twelve lookups have returned views.
 */
private FragmentWellsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton button1m,
        @NonNull MaterialButton button3d, @NonNull MaterialButton button6m,
        @NonNull MaterialButton buttonActive, @NonNull MaterialButton buttonPinned,
        @NonNull ListView drawerListView, @NonNull TextView emptyView,
        @NonNull TextInputEditText filterText,
        @NonNull MaterialButtonToggleGroup segmentedGroup,
        @NonNull HorizontalScrollView segmentedGroupScrollView,
        @NonNull NotifyingSwipeRefreshLayout swipeRefreshLayout,
        @NonNull TextInputLayout wellSearchLayout) {
    this.rootView = rootView;
    this.button1m = button1m;
    this.button3d = button3d;
    this.button6m = button6m;
    this.buttonActive = buttonActive;
    this.buttonPinned = buttonPinned;
    this.drawerListView = drawerListView;
    this.emptyView = emptyView;
    this.filterText = filterText;
    this.segmentedGroup = segmentedGroup;
    this.segmentedGroupScrollView = segmentedGroupScrollView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.wellSearchLayout = wellSearchLayout;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
}

@NonNull
public static FragmentWellsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is the layout root, which bind
    // needs; a parent, if given, still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_wells, parent, false);
    // Requires a non-null parent here, since addView is called on it directly.
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static FragmentWellsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out past the return to the error path, leaving id
    // at the view that was missing.
    missingId: {
        id = R.id.button_1m;
        MaterialButton button1m = ViewBindings.findChildViewById(rootView, id);
        if (button1m == null) {
            break missingId;
        }

        id = R.id.button_3d;
        MaterialButton button3d = ViewBindings.findChildViewById(rootView, id);
        if (button3d == null) {
            break missingId;
        }

        id = R.id.button_6m;
        MaterialButton button6m = ViewBindings.findChildViewById(rootView, id);
        if (button6m == null) {
            break missingId;
        }

        id = R.id.button_active;
        MaterialButton buttonActive = ViewBindings.findChildViewById(rootView, id);
        if (buttonActive == null) {
            break missingId;
        }

        id = R.id.button_pinned;
        MaterialButton buttonPinned = ViewBindings.findChildViewById(rootView, id);
        if (buttonPinned == null) {
            break missingId;
        }

        id = R.id.drawer_list_view;
        ListView drawerListView = ViewBindings.findChildViewById(rootView, id);
        if (drawerListView == null) {
            break missingId;
        }

        // Uses the framework namespace, so on failure getResourceName yields a name under the
        // android package rather than the app's.
        id = android.R.id.empty;
        TextView emptyView = ViewBindings.findChildViewById(rootView, id);
        if (emptyView == null) {
            break missingId;
        }

        id = R.id.filter_text;
        TextInputEditText filterText = ViewBindings.findChildViewById(rootView, id);
        if (filterText == null) {
            break missingId;
        }

        id = R.id.segmented_group2;
        MaterialButtonToggleGroup segmentedGroup = ViewBindings.findChildViewById(rootView, id);
        if (segmentedGroup == null) {
            break missingId;
        }

        id = R.id.segmentedGroupScrollView;
        HorizontalScrollView segmentedGroupScrollView = ViewBindings.findChildViewById(rootView, id);
        if (segmentedGroupScrollView == null) {
            break missingId;
        }

        id = R.id.swipe_refresh_layout;
        NotifyingSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
        if (swipeRefreshLayout == null) {
            break missingId;
        }

        id = R.id.wellSearchLayout;
        TextInputLayout wellSearchLayout = ViewBindings.findChildViewById(rootView, id);
        if (wellSearchLayout == null) {
            break missingId;
        }

        // Reached only when every lookup succeeded; the cast requires the layout root to be a
        // LinearLayout.
        return new FragmentWellsBinding((LinearLayout) rootView, button1m, button3d, button6m,
                buttonActive, buttonPinned, drawerListView, emptyView, filterText,
                segmentedGroup, segmentedGroupScrollView, swipeRefreshLayout, wellSearchLayout);
    }
    // Example: if filter_text is absent, id holds R.id.filter_text at the break and the message
    // names it; later views such as segmented_group2 are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
