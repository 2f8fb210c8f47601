/*
 * Binds a well list item: a RelativeLayout root holding a disclosure image, a pin toggle, three
 * text views and two status views. inflate creates the item and calls bind, which checks all seven
 * views in order and throws naming the first one missing. Otherwise bind passes them to the
 * private constructor. This class sets no pin state and shows neither status view itself.
 */
package com.welnevo.gambit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pason.mobileviewer.R;

public final class ListItemWellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView disclosureButton;

  @NonNull
  public final ToggleButton pinnedToggleButton;

  @NonNull
  public final TextView depthText;

  @NonNull
  public final TextView rigNameText;

  @NonNull
  public final TextView wellNameText;

  /**
   * Both status views are required even though each is a plain View; a layout missing either one
   * cannot be bound.
   */
  @NonNull
  public final View statusActive;

  @NonNull
  public final View statusInactive;

  private ListItemWellBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView disclosureButton, @NonNull ToggleButton pinnedToggleButton,
      @NonNull TextView depthText, @NonNull TextView rigNameText, @NonNull TextView wellNameText,
      @NonNull View statusActive, @NonNull View statusInactive) {
    this.rootView = rootView;
    this.disclosureButton = disclosureButton;
    this.pinnedToggleButton = pinnedToggleButton;
    this.depthText = depthText;
    this.rigNameText = rigNameText;
    this.wellNameText = wellNameText;
    this.statusActive = statusActive;
    this.statusInactive = statusInactive;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the item, not parent, is returned and handed to bind.
    View root = inflater.inflate(R.layout.list_item_well, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.disclosure_button;
      ImageView disclosureButton = ViewBindings.findChildViewById(rootView, id);
      if (disclosureButton == null) {
        break missingId;
      }

      id = R.id.pinned_toggle_button;
      ToggleButton pinnedToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (pinnedToggleButton == null) {
        break missingId;
      }

      // The ids here are textViewDepth, textViewRigName and textViewWellName, which differ from
      // the field names, so search the layout by these ids.
      id = R.id.textViewDepth;
      TextView depthText = ViewBindings.findChildViewById(rootView, id);
      if (depthText == null) {
        break missingId;
      }

      id = R.id.textViewRigName;
      TextView rigNameText = ViewBindings.findChildViewById(rootView, id);
      if (rigNameText == null) {
        break missingId;
      }

      id = R.id.textViewWellName;
      TextView wellNameText = ViewBindings.findChildViewById(rootView, id);
      if (wellNameText == null) {
        break missingId;
      }

      id = R.id.well_status_active;
      View statusActive = ViewBindings.findChildViewById(rootView, id);
      if (statusActive == null) {
        break missingId;
      }

      id = R.id.well_status_inactive;
      View statusInactive = ViewBindings.findChildViewById(rootView, id);
      if (statusInactive == null) {
        break missingId;
      }

      // Argument order matters: depthText, rigNameText and wellNameText share a type, so swapping
      // them would compile yet bind the wrong views.
      return new ListItemWellBinding((RelativeLayout) rootView, disclosureButton, pinnedToggleButton,
          depthText, rigNameText, wellNameText, statusActive, statusInactive);
    }
    // Example: with the toggle present but textViewDepth absent, id holds R.id.textViewDepth here,
    // and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
