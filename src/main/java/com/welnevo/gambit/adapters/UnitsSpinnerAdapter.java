/*
 * Adapts Unit items for a spinner, showing each unit's long name. The closed spinner and its
 * drop-down list use the same row layout, and each inflated row keeps its binding in its tag for
 * reuse.
 */
package com.welnevo.gambit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.databinding.SpinnerItemUnitBinding;
import com.welnevo.gambit.model.Unit;

import java.util.List;

public class UnitsSpinnerAdapter extends ArrayAdapter<Unit> {

    public UnitsSpinnerAdapter(Context context, List<Unit> units) {
        super(context, R.layout.spinner_item_unit, R.id.textView, units);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows go through the same binding and text as the selected-item view, so both
        // look the same.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SpinnerItemUnitBinding binding;

        // The tag holds the binding that was stored when this row was first inflated.
        if (convertView != null) {

            binding = (SpinnerItemUnitBinding) convertView.getTag();

        } else {

            binding = SpinnerItemUnitBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            binding.getRoot().setTag(binding);
        }

        Unit unit = getItem(position);
        // For a null unit, a reused row keeps its old text.
        if (unit != null) {
            binding.textView.setText(unit.getLongName());
        }

        return binding.getRoot();
    }
}
