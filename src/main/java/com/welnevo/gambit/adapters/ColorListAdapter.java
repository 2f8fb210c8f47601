/*
 * Lists color names, each label capitalized and drawn in the color it names for the current theme.
 * getView reuses ArrayAdapter's row and a ViewHolder cached in the view tag, then rewrites the
 * label's text and its text color.
 */
package com.welnevo.gambit.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.helpers.ColorHelper;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class ColorListAdapter extends ArrayAdapter<String> {
  /**
   * The same list given to ArrayAdapter, read by position in getView for the color lookup.
   */
  private final List<String> colors;
  /**
   * Compared with "dark" in getView; it must not be null because equals is called on it.
   */
  private final String theme;

  public ColorListAdapter(Context context, int resource, List<String> objects, String theme) {
    super(context, resource, R.id.text, objects);
    this.colors = objects;
    this.theme = theme;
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
    String color = getItem(position);

    if (color != null) {
      // On the dark theme black is labelled as white
      if (theme.equals("dark") && color.equals("black")) {
        color = "white";
      }

      // WordUtils.capitalize uppercases the first letter of each whitespace-separated word, so
      // "light blue" shows as "Light Blue".
      holder.labelText.setText(WordUtils.capitalize(color));
      // The lookup uses the original list entry, not the relabelled string, so on the dark theme
      // the "black" row shows "White" in the color ColorHelper gives for "black".
      int colorResource = ColorHelper.getColor(colors.get(position), theme);
      holder.labelText.setTextColor(colorResource);
    }

    return rowView;
  }

  static class ViewHolder {
    TextView labelText;

    public ViewHolder(View view) {
      ButterKnife.inject(this, view);
    }
  }
}
