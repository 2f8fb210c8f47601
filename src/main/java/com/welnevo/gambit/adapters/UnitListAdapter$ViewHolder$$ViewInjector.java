/*
 * Binds UnitListAdapter.ViewHolder.text to the required R.id.text view, the same id ArrayAdapter
 * writes into, and reset clears it.
 */
package com.welnevo.gambit.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pason.mobileviewer.R;

public class UnitListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welnevo.gambit.adapters.UnitListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = (TextView) view;
  }

  public static void reset(com.welnevo.gambit.adapters.UnitListAdapter.ViewHolder target) {
    target.text = null;
  }
}
