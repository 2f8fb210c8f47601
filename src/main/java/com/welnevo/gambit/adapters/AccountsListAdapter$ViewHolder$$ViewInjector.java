/*
 * Binds the two TextViews of AccountsListAdapter$ViewHolder by looking up R.id.textView and
 * R.id.textView2 in source, and reset sets both fields back to null. Each lookup is required, and
 * a view that is not a TextView fails the cast.
 */
package com.welnevo.gambit.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pason.mobileviewer.R;

public class AccountsListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AccountsListAdapter$ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView2, "field 'siteName'");
    target.siteName = (TextView) view;
  }

  public static void reset(AccountsListAdapter$ViewHolder target) {
    target.name = null;
    target.siteName = null;
  }
}
