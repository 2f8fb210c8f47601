/*
 * Inflates or binds a list item whose LinearLayout root holds three required views: a label, a
 * units text and a numeric value. inflate builds the layout and hands it to bind, which looks each
 * view up in order and throws for the first one absent; the result only keeps the references.
 */
package com.welnevo.gambit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.views.MonospaceNumericTextView;

public final class ListItemBoxValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView textUnits;

  @NonNull
  public final MonospaceNumericTextView value;

  private ListItemBoxValueBinding(@NonNull LinearLayout rootView, @NonNull TextView label,
      @NonNull TextView textUnits, @NonNull MonospaceNumericTextView value) {
    this.rootView = rootView;
    this.label = label;
    this.textUnits = textUnits;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent is used for layout parameters even when attachToParent is false, so it must be a real
   * parent.
   */
  @NonNull
  public static ListItemBoxValueBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the item root rather than parent, which is the tree bind must
    // search; attaching happens separately below when requested.
    View root = inflater.inflate(R.layout.list_item_box_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBoxValueBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.textUnits;
      TextView textUnits = ViewBindings.findChildViewById(rootView, id);
      if (textUnits == null) {
        break missingId;
      }

      id = R.id.value;
      MonospaceNumericTextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed; a non-LinearLayout root throws
      // ClassCastException here.
      return new ListItemBoxValueBinding((LinearLayout) rootView, label, textUnits, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
