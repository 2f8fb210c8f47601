/*
 * Binds the fragment_boxes layout: its RelativeLayout root, a boxes list view, an add-box button
 * and a button row. inflate creates the view tree and passes it to bind. bind looks up each
 * required child in a fixed order, and the private constructor receives only views that were
 * found. Once construction succeeds, every public field is non-null.
 */
package com.welnevo.gambit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.pason.mobileviewer.R;

public final class FragmentBoxesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View boxesList;

  @NonNull
  public final MaterialButton addBoxButton;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private FragmentBoxesBinding(@NonNull RelativeLayout rootView, @NonNull View boxesList,
      @NonNull MaterialButton addBoxButton, @NonNull LinearLayout buttonLayout) {
    this.rootView = rootView;
    this.boxesList = boxesList;
    this.addBoxButton = addBoxButton;
    this.buttonLayout = buttonLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoxesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets the root take layout params from parent.
    // The view is then added by hand below, so both paths run through the same bind.
    View root = inflater.inflate(R.layout.fragment_boxes, parent, false);
    if (attachToParent) {
      // attachToParent=true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBoxesBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    // Each failed lookup breaks out of this labeled block to the error code after it; a successful
    // lookup of all three views returns from inside the block.
    missingId: {
      id = R.id.boxes_list;
      View boxesList = ViewBindings.findChildViewById(rootView, id);
      if (boxesList == null) {
        // Checks run in field order, so if both boxes_list and button_add_box are missing, the
        // error names boxes_list.
        break missingId;
      }

      id = R.id.button_add_box;
      MaterialButton addBoxButton = ViewBindings.findChildViewById(rootView, id);
      if (addBoxButton == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      // This cast assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException.
      return new FragmentBoxesBinding((RelativeLayout) rootView, boxesList, addBoxButton,
          buttonLayout);
    }
    // getResourceName gives the full "package:id/entry" form, which the exception message then
    // shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
