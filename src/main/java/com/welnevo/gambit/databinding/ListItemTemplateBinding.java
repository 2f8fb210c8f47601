/*
 * Binds a template list item whose RelativeLayout root holds two required text views, text and
 * type. inflate makes the item and calls bind, which checks text before type and throws naming the
 * first one missing.
 */
package com.welnevo.gambit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pason.mobileviewer.R;

public final class ListItemTemplateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView type;

  private ListItemTemplateBinding(@NonNull RelativeLayout rootView, @NonNull TextView text,
      @NonNull TextView type) {
    this.rootView = rootView;
    this.text = text;
    this.type = type;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // False keeps the item, not parent, as the return value; parent still supplies layout
    // parameters, and addView attaches the item only on request.
    View root = inflater.inflate(R.layout.list_item_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Unlike the legend's optional type view, this one is required, and a null result ends the
      // lookup.
      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // Unlike the LinearLayout items, this root is cast to RelativeLayout; any other root type
      // throws ClassCastException.
      return new ListItemTemplateBinding((RelativeLayout) rootView, text, type);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
