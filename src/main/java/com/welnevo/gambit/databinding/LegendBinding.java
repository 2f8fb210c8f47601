/*
 * Binds the views of one legend layout to typed fields. bind looks up each child id under a
 * LinearLayout root and stops at the first required view that is missing. Otherwise it passes
 * every reference to the private constructor, which stores them in final fields. Three lookups are
 * optional and may leave their fields null; every other one must succeed. No view is created here,
 * so the layout must already be inflated before bind runs, and callers then reach the root through
 * getRoot and work on the public fields directly.
 */
package com.welnevo.gambit.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pason.mobileviewer.R;
import com.welnevo.gambit.views.MonospaceNumericTextView;

/**
 * Sets no listeners, text or state on any view; it only holds the references that bind found.
 */
public final class LegendBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by the id autoscale; null when the bound layout has no such view, so check it before
   * use.
   */
  @Nullable
  public final TextView autoscaleLabel;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final ComposeView colorDropdown;

  @NonNull
  public final ImageView cornerImage;

  @NonNull
  public final RelativeLayout editorAutoscaleRow;

  @NonNull
  public final SwitchMaterial editorAutoscaleSwitch;

  @NonNull
  public final LinearLayout editorContainer;

  @NonNull
  public final RelativeLayout editorFatTraceRow;

  @NonNull
  public final SwitchMaterial editorFatTraceSwitch;

  @NonNull
  public final TextInputEditText editorManualScaleMax;

  @NonNull
  public final TextInputEditText editorManualScaleMin;

  @NonNull
  public final ConstraintLayout editorManualScaleRow;

  @NonNull
  public final TextInputLayout editorScaleMaxLayout;

  @NonNull
  public final TextInputLayout editorScaleMinLayout;

  @NonNull
  public final TextView editorType;

  @NonNull
  public final RelativeLayout editorTypeRow;

  /**
   * Optional like autoscaleLabel: null whenever the layout has no fat_trace view, while
   * editorFatTraceSwitch is required.
   */
  @Nullable
  public final TextView fatTrace;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final MonospaceNumericTextView textCurrent;

  @NonNull
  public final AppCompatTextView textMax;

  @NonNull
  public final AppCompatTextView textMin;

  @NonNull
  public final AppCompatTextView textTitle;

  @NonNull
  public final AppCompatTextView textUnit;

  @NonNull
  public final LinearLayout traceEditor;

  /**
   * Optional: null when the layout has no type view; editorType is a separate, required view.
   */
  @Nullable
  public final TextView type;

  @NonNull
  public final ComposeView unitDropdown;

  /**
   * Private so that bind is the only way to build an instance; it stores each argument as given
   * without checks, so the null rules come from bind alone.
   */
  private LegendBinding(@NonNull LinearLayout rootView, @Nullable TextView autoscaleLabel,
      @NonNull View bottomLine, @NonNull ComposeView colorDropdown, @NonNull ImageView cornerImage,
      @NonNull RelativeLayout editorAutoscaleRow, @NonNull SwitchMaterial editorAutoscaleSwitch,
      @NonNull LinearLayout editorContainer, @NonNull RelativeLayout editorFatTraceRow, @NonNull SwitchMaterial editorFatTraceSwitch,
      @NonNull TextInputEditText editorManualScaleMax,
      @NonNull TextInputEditText editorManualScaleMin,
      @NonNull ConstraintLayout editorManualScaleRow, @NonNull TextInputLayout editorScaleMaxLayout,
      @NonNull TextInputLayout editorScaleMinLayout, @NonNull TextView editorType,
      @NonNull RelativeLayout editorTypeRow, @Nullable TextView fatTrace,
      @NonNull LinearLayout headerContainer, @NonNull MonospaceNumericTextView textCurrent, @NonNull AppCompatTextView textMax,
      @NonNull AppCompatTextView textMin, @NonNull AppCompatTextView textTitle,
      @NonNull AppCompatTextView textUnit, @NonNull LinearLayout traceEditor, @Nullable TextView type,
      @NonNull ComposeView unitDropdown) {
    this.rootView = rootView;
    this.autoscaleLabel = autoscaleLabel;
    this.bottomLine = bottomLine;
    this.colorDropdown = colorDropdown;
    this.cornerImage = cornerImage;
    this.editorAutoscaleRow = editorAutoscaleRow;
    this.editorAutoscaleSwitch = editorAutoscaleSwitch;
    this.editorContainer = editorContainer;
    this.editorFatTraceRow = editorFatTraceRow;
    this.editorFatTraceSwitch = editorFatTraceSwitch;
    this.editorManualScaleMax = editorManualScaleMax;
    this.editorManualScaleMin = editorManualScaleMin;
    this.editorManualScaleRow = editorManualScaleRow;
    this.editorScaleMaxLayout = editorScaleMaxLayout;
    this.editorScaleMinLayout = editorScaleMinLayout;
    this.editorType = editorType;
    this.editorTypeRow = editorTypeRow;
    this.fatTrace = fatTrace;
    this.headerContainer = headerContainer;
    this.textCurrent = textCurrent;
    this.textMax = textMax;
    this.textMin = textMin;
    this.textTitle = textTitle;
    this.textUnit = textUnit;
    this.traceEditor = traceEditor;
    this.type = type;
    this.unitDropdown = unitDropdown;
  }

  /**
   * Returns the root passed to bind, typed as LinearLayout to match the cast made there.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Takes an already inflated view tree; a root that is not a LinearLayout fails with
   * ClassCastException at the constructor call, but only after every required lookup has passed.
   */
  @NonNull
  public static LegendBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Optional lookup: id is not updated and a null result does not break, so a missing view
      // just leaves the field null.
      TextView autoscaleLabel = ViewBindings.findChildViewById(rootView, R.id.autoscale);

      // Each required lookup sets id first, so a break reports that exact view. Example: with
      // bottomLine and colorDropdown found but corner_image absent, id holds R.id.corner_image
      // when the block exits, and later views are never searched.
      id = R.id.bottomLine;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.colorDropdown;
      ComposeView colorDropdown = ViewBindings.findChildViewById(rootView, id);
      if (colorDropdown == null) {
        break missingId;
      }

      id = R.id.corner_image;
      ImageView cornerImage = ViewBindings.findChildViewById(rootView, id);
      if (cornerImage == null) {
        break missingId;
      }

      id = R.id.editor_autoscale_row;
      RelativeLayout editorAutoscaleRow = ViewBindings.findChildViewById(rootView, id);
      if (editorAutoscaleRow == null) {
        break missingId;
      }

      id = R.id.editor_autoscale_switch;
      SwitchMaterial editorAutoscaleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (editorAutoscaleSwitch == null) {
        break missingId;
      }

      id = R.id.editorContainer;
      LinearLayout editorContainer = ViewBindings.findChildViewById(rootView, id);
      if (editorContainer == null) {
        break missingId;
      }

      id = R.id.editor_fat_trace_row;
      RelativeLayout editorFatTraceRow = ViewBindings.findChildViewById(rootView, id);
      if (editorFatTraceRow == null) {
        break missingId;
      }

      id = R.id.editor_fat_trace_switch;
      SwitchMaterial editorFatTraceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (editorFatTraceSwitch == null) {
        break missingId;
      }

      id = R.id.editor_manual_scale_max;
      TextInputEditText editorManualScaleMax = ViewBindings.findChildViewById(rootView, id);
      if (editorManualScaleMax == null) {
        break missingId;
      }

      id = R.id.editor_manual_scale_min;
      TextInputEditText editorManualScaleMin = ViewBindings.findChildViewById(rootView, id);
      if (editorManualScaleMin == null) {
        break missingId;
      }

      id = R.id.editor_manual_scale_row;
      ConstraintLayout editorManualScaleRow = ViewBindings.findChildViewById(rootView, id);
      if (editorManualScaleRow == null) {
        break missingId;
      }

      id = R.id.editorScaleMaxLayout;
      TextInputLayout editorScaleMaxLayout = ViewBindings.findChildViewById(rootView, id);
      if (editorScaleMaxLayout == null) {
        break missingId;
      }

      id = R.id.editorScaleMinLayout;
      TextInputLayout editorScaleMinLayout = ViewBindings.findChildViewById(rootView, id);
      if (editorScaleMinLayout == null) {
        break missingId;
      }

      id = R.id.editor_type;
      TextView editorType = ViewBindings.findChildViewById(rootView, id);
      if (editorType == null) {
        break missingId;
      }

      id = R.id.editor_type_row;
      RelativeLayout editorTypeRow = ViewBindings.findChildViewById(rootView, id);
      if (editorTypeRow == null) {
        break missingId;
      }

      // Second optional lookup; id still holds R.id.editor_type_row from the check above, which is
      // harmless because nothing breaks here.
      TextView fatTrace = ViewBindings.findChildViewById(rootView, R.id.fat_trace);

      id = R.id.headerContainer;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.textCurrent;
      MonospaceNumericTextView textCurrent = ViewBindings.findChildViewById(rootView, id);
      if (textCurrent == null) {
        break missingId;
      }

      id = R.id.textMax;
      AppCompatTextView textMax = ViewBindings.findChildViewById(rootView, id);
      if (textMax == null) {
        break missingId;
      }

      id = R.id.textMin;
      AppCompatTextView textMin = ViewBindings.findChildViewById(rootView, id);
      if (textMin == null) {
        break missingId;
      }

      id = R.id.textTitle;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textUnit;
      AppCompatTextView textUnit = ViewBindings.findChildViewById(rootView, id);
      if (textUnit == null) {
        break missingId;
      }

      id = R.id.traceEditor;
      LinearLayout traceEditor = ViewBindings.findChildViewById(rootView, id);
      if (traceEditor == null) {
        break missingId;
      }

      // Third optional lookup, placed between two required ones; a null type passes straight
      // through.
      TextView type = ViewBindings.findChildViewById(rootView, R.id.type);

      id = R.id.unitDropdown;
      ComposeView unitDropdown = ViewBindings.findChildViewById(rootView, id);
      if (unitDropdown == null) {
        break missingId;
      }

      // Reached only when all 23 required views are non-null. Argument order must match the
      // constructor exactly: textMax, textMin, textTitle and textUnit share a type, so swapping
      // two of them would still compile but bind the wrong views.
      return new LegendBinding((LinearLayout) rootView, autoscaleLabel, bottomLine, colorDropdown,
          cornerImage, editorAutoscaleRow, editorAutoscaleSwitch, editorContainer, editorFatTraceRow,
          editorFatTraceSwitch, editorManualScaleMax, editorManualScaleMin, editorManualScaleRow,
          editorScaleMaxLayout, editorScaleMinLayout, editorType, editorTypeRow, fatTrace,
          headerContainer, textCurrent, textMax, textMin, textTitle, textUnit, traceEditor, type, unitDropdown);
    }
    // Reached only through a break; getResourceName turns the int id into its full
    // package:type/entry name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Turns a layout that lacks a required view into an exception at bind time rather than a null
    // field later; the optional views never lead here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
