/*
 * Binds FeedbackSpinnerAdapter.ViewHolder's text1 and text2 to the platform views
 * android.R.id.text1 and android.R.id.text2 in source, so the row layout must contain both; reset
 * nulls them.
 */
package com.welnevo.gambit.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FeedbackSpinnerAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedbackSpinnerAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.text1, "field 'text1'");
    target.text1 = (TextView) view;
    view = finder.findRequiredView(source, android.R.id.text2, "field 'text2'");
    target.text2 = (TextView) view;
  }

  public static void reset(FeedbackSpinnerAdapter.ViewHolder target) {
    target.text1 = null;
    target.text2 = null;
  }
}
