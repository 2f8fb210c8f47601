/*
 * Binds the fragment_feedback layout: a comments input and its wrapping layout, a title, a
 * request-contact switch and a ComposeView. inflate goes through inflateAttached with no parent.
 * inflateAttached inflates the view tree and hands it to bind. bind finds each required child in
 * turn and fails on the first one that is missing, so a constructed binding never holds a null
 * view.
 */
package com.welnevo.gambit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pason.mobileviewer.R;

public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputLayout commentsLayout;

  @NonNull
  public final TextInputEditText commentsText;

  @NonNull
  public final TextView feedbackTitle;

  @NonNull
  public final SwitchMaterial requestContactCheckBox;

  /**
   * A ComposeView, so its content is set through Compose and not through classic view APIs.
   */
  @NonNull
  public final ComposeView spinner;

  /**
   * Private, so the only way to get an instance is through bind, which checks every argument
   * first.
   */
  private FragmentFeedbackBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputLayout commentsLayout, @NonNull TextInputEditText commentsText,
      @NonNull TextView feedbackTitle, @NonNull SwitchMaterial requestContactCheckBox,
      @NonNull ComposeView spinner) {
    this.rootView = rootView;
    this.commentsLayout = commentsLayout;
    this.commentsText = commentsText;
    this.feedbackTitle = feedbackTitle;
    this.requestContactCheckBox = requestContactCheckBox;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and is not attached; the caller must
    // add it to a hierarchy.
    return inflateAttached(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here. Attaching is done manually below, so the inflated root (not the
    // parent) is what reaches bind.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    // Every null lookup jumps out of this block with id still naming the missing view. Only a full
    // set of views reaches the return inside.
    missingId: {
      id = R.id.commentsLayout;
      TextInputLayout commentsLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentsLayout == null) {
        break missingId;
      }

      // commentsText is searched in the whole tree from the root, not only inside commentsLayout.
      id = R.id.commentsText;
      TextInputEditText commentsText = ViewBindings.findChildViewById(rootView, id);
      if (commentsText == null) {
        break missingId;
      }

      id = R.id.feedbackTitle;
      TextView feedbackTitle = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTitle == null) {
        break missingId;
      }

      id = R.id.requestContactCheckBox;
      SwitchMaterial requestContactCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (requestContactCheckBox == null) {
        break missingId;
      }

      // Checked last, so if the spinner and commentsLayout are both missing, the error reports
      // commentsLayout.
      id = R.id.spinner;
      ComposeView spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root in fragment_feedback; any other root type throws
      // ClassCastException.
      return new FragmentFeedbackBinding((RelativeLayout) rootView, commentsLayout, commentsText,
          feedbackTitle, requestContactCheckBox, spinner);
    }
    // Converts the numeric id into its "package:id/entry" resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so it fails the same way as a missing-view dereference
    // would.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
