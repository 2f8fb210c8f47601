/*
 * Binds a pinned list item: a LinearLayout root with a jump button, a divider, a memo layout and
 * two text views, all required. inflate creates the item without attaching it first and then calls
 * bind, which checks the views in a fixed order and throws naming the first missing one. container
 * and rootView end up as the same object.
 */
package com.welnevo.gambit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.pason.mobileviewer.R;

public final class ListItemPinnedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton jumpButton;

  @NonNull
  public final View listDivider;

  /**
   * Not looked up by id; bind fills it with the root, so it is never a separate child view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RelativeLayout memoLayout;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private ListItemPinnedBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton jumpButton, @NonNull View listDivider,
      @NonNull LinearLayout container, @NonNull RelativeLayout memoLayout,
      @NonNull TextView firstText, @NonNull TextView secondText) {
    this.rootView = rootView;
    this.jumpButton = jumpButton;
    this.listDivider = listDivider;
    this.container = container;
    this.memoLayout = memoLayout;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPinnedBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_pinned, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPinnedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Lookups run in field order; if jump_button is missing, no other view is searched and the
      // error names jump_button.
      id = R.id.jump_button;
      MaterialButton jumpButton = ViewBindings.findChildViewById(rootView, id);
      if (jumpButton == null) {
        break missingId;
      }

      id = R.id.list_divider;
      View listDivider = ViewBindings.findChildViewById(rootView, id);
      if (listDivider == null) {
        break missingId;
      }

      // Taken from the root instead of by id, so it can never trigger the missing-view error; the
      // cast fails for a root that is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.memo_layout;
      RelativeLayout memoLayout = ViewBindings.findChildViewById(rootView, id);
      if (memoLayout == null) {
        break missingId;
      }

      // Uses the same text1 and text2 ids as the memo item, so both item kinds expose firstText
      // and secondText alike.
      id = R.id.text1;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The root appears twice in the arguments, once as rootView and once as container.
      return new ListItemPinnedBinding((LinearLayout) rootView, jumpButton, listDivider, container,
          memoLayout, firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
