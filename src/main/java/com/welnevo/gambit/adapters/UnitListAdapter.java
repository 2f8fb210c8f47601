/*
 * Lists Unit entries by their long name. getView lets ArrayAdapter inflate or reuse the row,
 * caches a ViewHolder in the row's tag so the TextView is looked up once per row view, and
 * replaces the toString() text that ArrayAdapter put in R.id.text with getLongName().
 */
package com.welnevo.gambit.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.model.Unit;

import java.util.List;

public class UnitListAdapter extends ArrayAdapter<Unit> {
  public UnitListAdapter(Context context, int resource, List<Unit> objects) {
    super(context, resource, R.id.text, objects);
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
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = super.getView(position, convertView, parent);
    ViewHolder holder = getViewHolder(rowView);
    Unit unit = getItem(position);

    // A null item keeps the text set by super.getView.
    if (unit != null) {
      holder.text.setText(unit.getLongName());
    }

    return rowView;
  }

  static class ViewHolder {
    TextView text;

    public ViewHolder(View view) {
      ButterKnife.inject(this, view);
    }
  }
}
