/*
 * Holds the labelText TextView that its view injector fills and resets.
 */
package com.welnevo.gambit.adapters;

import android.widget.TextView;

class AvailableBoxesListAdapter$ViewHolder {
  TextView labelText;
}
