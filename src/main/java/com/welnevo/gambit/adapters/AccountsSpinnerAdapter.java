/*
 * Shows each Account as a row with its name and its site's name, using the same view for the
 * closed spinner and for its dropdown. getView lets ArrayAdapter inflate or reuse the row, then
 * getViewHolder fetches or creates a ViewHolder cached in the row's tag, and the two TextViews are
 * overwritten from the Account.
 */
package com.welnevo.gambit.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.model.Account;

import java.util.List;

public class AccountsSpinnerAdapter extends ArrayAdapter<Account> {
  public AccountsSpinnerAdapter(Context context, int resource, List<Account> objects) {
    // R.id.textView is where ArrayAdapter writes the item's toString(); it is also the name field,
    // so getView replaces that text.
    super(context, resource, R.id.textView, objects);
  }

  private ViewHolder getViewHolder(View view) {
    ViewHolder holder;

    // The holder lives in the view's tag, so a recycled row reuses its bound views instead of
    // looking them up again.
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
    return getView(position, convertView, parent);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = super.getView(position, convertView, parent);
    ViewHolder holder = getViewHolder(rowView);
    Account account = getItem(position);

    // For a null item the row keeps whatever text super.getView set.
    if (account != null) {
      holder.name.setText(account.getName());
      holder.siteName.setText(account.getSite().getName());
    }

    return rowView;
  }

  static class ViewHolder {
    TextView name;
    TextView siteName;

    public ViewHolder(View view) {
      ButterKnife.inject(this, view);
    }
  }
}
