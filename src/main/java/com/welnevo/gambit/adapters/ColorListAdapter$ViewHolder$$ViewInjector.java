/*
 * Binds ColorListAdapter.ViewHolder.labelText to the required R.id.text view when the holder's
 * constructor calls ButterKnife.inject; reset clears it.
 */
package com.welnevo.gambit.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pason.mobileviewer.R;

public class ColorListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welnevo.gambit.adapters.ColorListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'labelText'");
    target.labelText = (TextView) view;
  }

  public static void reset(com.welnevo.gambit.adapters.ColorListAdapter.ViewHolder target) {
    target.labelText = null;
  }
}
