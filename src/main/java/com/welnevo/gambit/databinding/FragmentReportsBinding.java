/*
 * Binds the fragment_reports layout: its ScrollView root, download and reload buttons, three
 * content LinearLayouts and a ComposeView dropdown. inflate delegates to inflateAttached with no
 * parent. inflateAttached inflates the view tree and passes it to bind. bind resolves the six
 * required children in field order and throws on the first one it cannot find, so every public
 * field of a returned binding is non-null.
 */
package com.welnevo.gambit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.pason.mobileviewer.R;

/**
 * Fields are final and set once in the constructor, so a binding always describes one view tree.
 */
public final class FragmentReportsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton download;

  @NonNull
  public final LinearLayout emptyContent;

  @NonNull
  public final MaterialButton reloadReports;

  @NonNull
  public final LinearLayout reportContent;

  /**
   * A ComposeView, so the dropdown's content comes from Compose code and not from this layout.
   */
  @NonNull
  public final ComposeView reportDropdown;

  @NonNull
  public final LinearLayout reportDynamicContent;

  /**
   * Private; bind is the only caller and passes it only views it has already found.
   */
  private FragmentReportsBinding(@NonNull ScrollView rootView, @NonNull MaterialButton download,
      @NonNull LinearLayout emptyContent, @NonNull MaterialButton reloadReports,
      @NonNull LinearLayout reportContent, @NonNull ComposeView reportDropdown,
      @NonNull LinearLayout reportDynamicContent) {
    this.rootView = rootView;
    this.download = download;
    this.emptyContent = emptyContent;
    this.reloadReports = reloadReports;
    this.reportContent = reportContent;
    this.reportDropdown = reportDropdown;
    this.reportDynamicContent = reportDynamicContent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent layout params.
    return inflateAttached(inflater, null, false);
  }

  @NonNull
  public static FragmentReportsBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent and attach=false gives the root its layout params. Adding it by hand
    // afterwards keeps the inflated root, and not the parent, as the view passed to bind.
    View root = inflater.inflate(R.layout.fragment_reports, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException.
      parent.addView(root);
    }
    // Binding the freshly inflated root checks that all six required views exist.
    return bind(root);
  }

  @NonNull
  public static FragmentReportsBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    // Every failed lookup breaks to the error code below with id holding that view's id. The
    // success path returns from inside the block.
    missingId: {
      id = R.id.download;
      MaterialButton download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        // Lookups run in field order, so if download and empty_content are both missing, only
        // download is reported.
        break missingId;
      }

      id = R.id.empty_content;
      LinearLayout emptyContent = ViewBindings.findChildViewById(rootView, id);
      if (emptyContent == null) {
        break missingId;
      }

      id = R.id.reload_reports;
      MaterialButton reloadReports = ViewBindings.findChildViewById(rootView, id);
      if (reloadReports == null) {
        break missingId;
      }

      // report_content and report_dynamic_content are looked up separately, and both are searched
      // from the root.
      id = R.id.report_content;
      LinearLayout reportContent = ViewBindings.findChildViewById(rootView, id);
      if (reportContent == null) {
        break missingId;
      }

      id = R.id.reportDropdown;
      ComposeView reportDropdown = ViewBindings.findChildViewById(rootView, id);
      if (reportDropdown == null) {
        break missingId;
      }

      // Last check: this id is reported only when all five earlier views were found.
      id = R.id.report_dynamic_content;
      LinearLayout reportDynamicContent = ViewBindings.findChildViewById(rootView, id);
      if (reportDynamicContent == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; any other root type throws
      // ClassCastException.
      return new FragmentReportsBinding((ScrollView) rootView, download, emptyContent,
          reloadReports, reportContent, reportDropdown, reportDynamicContent);
    }
    // getResourceName turns the id into the "package:id/entry" form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception names only the first missing view, so after adding that one, later missing ids
    // may still fail on the next run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
