/*
 * Holds the name and siteName TextViews that its view injector fills and clears.
 */
package com.welnevo.gambit.adapters;

import android.widget.TextView;

class AccountsListAdapter$ViewHolder {
  TextView name;
  TextView siteName;
}
