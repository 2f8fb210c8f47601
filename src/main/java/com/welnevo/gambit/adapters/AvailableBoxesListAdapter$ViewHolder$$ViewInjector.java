/*
 * Sets AvailableBoxesListAdapter$ViewHolder.labelText to the TextView with id R.id.label found in
 * source, failing if it is missing; reset nulls the field.
 */
package com.welnevo.gambit.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pason.mobileviewer.R;

public class AvailableBoxesListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AvailableBoxesListAdapter$ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.label, "field 'labelText'");
    target.labelText = (TextView) view;
  }

  public static void reset(AvailableBoxesListAdapter$ViewHolder target) {
    target.labelText = null;
  }
}
