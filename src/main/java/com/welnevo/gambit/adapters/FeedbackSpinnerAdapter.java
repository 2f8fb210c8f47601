/*
 * Shows each FeedbackType as two lines, name over description, in both the closed spinner and its
 * dropdown. The row layout must hold the platform ids android.R.id.text1 and text2. ArrayAdapter
 * inflates or reuses the row, a ViewHolder cached in the view tag supplies both TextViews, and
 * getView overwrites their text.
 */
package com.welnevo.gambit.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnevo.gambit.model.FeedbackType;

import java.util.List;

public class FeedbackSpinnerAdapter extends ArrayAdapter<FeedbackType> {
  public FeedbackSpinnerAdapter(Context context, int resource, List<FeedbackType> objects) {
    // ArrayAdapter first writes the item's toString() into text1, which getView then replaces with
    // the name.
    super(context, resource, android.R.id.text1, objects);
  }

  private ViewHolder getViewHolder(View view) {
    ViewHolder holder;

    if (view.getTag() != null) {
      holder = (ViewHolder) view.getTag();
    } else {
      holder = new ViewHolder(view);
      view.setTag(holder);
    }

    return holder;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    // Returning getView makes the dropdown rows use the same layout and binding as the selected
    // item.
    return getView(position, convertView, parent);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = super.getView(position, convertView, parent);
    ViewHolder holder = getViewHolder(rowView);
    FeedbackType feedbackType = getItem(position);

    // A null item keeps the text super.getView wrote.
    if (feedbackType != null) {
      holder.text1.setText(feedbackType.getName());
      holder.text2.setText(feedbackType.getDescription());
    }

    return rowView;
  }

  static class ViewHolder {
    TextView text1;
    TextView text2;

    public ViewHolder(View view) {
      ButterKnife.inject(this, view);
    }
  }
}
