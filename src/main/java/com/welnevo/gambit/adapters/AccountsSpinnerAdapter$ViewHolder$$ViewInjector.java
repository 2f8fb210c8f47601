/*
 * Fills AccountsSpinnerAdapter.ViewHolder's name and siteName from R.id.textView and
 * R.id.textView2 when the holder's constructor calls ButterKnife.inject; reset nulls both. Each
 * lookup is required, and a non-TextView fails the cast.
 */
package com.welnevo.gambit.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pason.mobileviewer.R;

public class AccountsSpinnerAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AccountsSpinnerAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView2, "field 'siteName'");
    target.siteName = (TextView) view;
  }

  public static void reset(AccountsSpinnerAdapter.ViewHolder target) {
    target.name = null;
    target.siteName = null;
  }
}
