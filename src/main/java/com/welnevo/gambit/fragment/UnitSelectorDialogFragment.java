/*
 * Shows a non-cancelable list dialog of the units that share the system unit's base unit, sorted
 * by long name, and passes the unit checked when Done is pressed to a LegendHolder. newInstance
 * packs the units and ids into the fragment arguments, onCreate reads them back, and
 * onCreateDialog builds the list with getSameBaseUnits and findSelectedPosition. setLegendHolder
 * has to be called before Done is pressed, because the Done handler calls setUnit on that field.
 */
package com.welnevo.gambit.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.adapters.UnitListAdapter;
import com.welnevo.gambit.fragment.chart.LegendHolder;
import com.welnevo.gambit.model.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnitSelectorDialogFragment extends DialogFragment {
    private List<Unit> units = new ArrayList<>();
    private String unitId;
    private String systemUnitId;
    private LegendHolder legendHolder;

    public static UnitSelectorDialogFragment newInstance(
            List<Unit> units, String systemUnitId, String systemUnitName) {
        UnitSelectorDialogFragment fragment = new UnitSelectorDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("units", new ArrayList<>(units));
        // Both ids receive the same system unit id, so the dialog opens with the system unit
        // checked.
        args.putString("unitId", systemUnitId);
        args.putString("systemUnitId", systemUnitId);
        fragment.setArguments(args);
        return fragment;
    }

    private List<Unit> getSameBaseUnits() {
        List<Unit> sameBaseUnits = new ArrayList<>();

        // If no unit has the system id, baseUnitId keeps its initial value and the filter below
        // compares against that.
        String baseUnitId = "";
        String systemId = this.systemUnitId;
        for (Unit u : units) {
            if (u.getUnitId().equals(systemId)) {
                baseUnitId = u.getBaseUnitId();
                break;
            }
        }

        // Units with a null base id are skipped, so equals is never called on null. The system
        // unit itself passes the filter because it shares its own base.
        for (Unit u : units)
            if (u.getBaseUnitId() == null) {
                continue;
            } else if (u.getBaseUnitId().equals(baseUnitId)) {
                sameBaseUnits.add(u);
            }

        // Names are compared ignoring case first, and then by exact code points to break ties. For
        // example, "meter" and "Meter" tie in the first step, and "Meter" sorts first because 'M'
        // precedes 'm'.
        Collections.sort(sameBaseUnits, (o1, o2) -> {
            int result = String.CASE_INSENSITIVE_ORDER.compare(o1.getLongName(), o2.getLongName());
            if (result == 0) {
                result = o1.getLongName().compareTo(o2.getLongName());
            }
            return result;
        });
        return sameBaseUnits;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            units = getArguments().getParcelableArrayList("units");
            unitId = getArguments().getString("unitId");
            systemUnitId = getArguments().getString("systemUnitId");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_dialog_checkable_list, null);

        List<Unit> sameBaseUnits = getSameBaseUnits();
        // An empty list dismisses the fragment, but the dialog is still built below.
        if (sameBaseUnits.size() == 0)
            dismiss();

        int selectedPosition = findSelectedPosition(sameBaseUnits);
        UnitListAdapter adapter = new UnitListAdapter(getActivity(), R.layout.list_item_checkable, sameBaseUnits);
        ListView lv = view.findViewById(R.id.list);
        lv.setAdapter(adapter);
        lv.setSelection(selectedPosition);
        lv.setItemChecked(selectedPosition, true);
        // A row click only moves the check. Nothing is applied until Done, and Cancel leaves the
        // legend's unit unchanged.
        lv.setOnItemClickListener((adapterView, view1, i, l) -> lv.setItemChecked(i, true));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_unit_title)
                .setPositiveButton(R.string.alert_dialog_done, (dialog, i) -> {
                    // The checked position indexes the same sorted list that the adapter shows, so
                    // get maps it back to a Unit.
                    int checkedPosition = lv.getCheckedItemPosition();
                    Unit selectedUnit = sameBaseUnits.get(checkedPosition);
                    legendHolder.setUnit(selectedUnit);
                })
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, i) -> {
                })
                .setView(view)
                .setCancelable(false)
                .create();
    }

    /**
     * Returns the index of the unit whose id is unitId. It returns 0 when the unit is absent or
     * the list is empty, so the first row is checked by default.
     */
    private int findSelectedPosition(List<Unit> units) {
        int index = 0;
        int itemCount = units.size();
        if (itemCount != 0) {
            for (Unit unit : units)
                if (unit.getUnitId().equals(this.unitId))
                    return index;
                else
                    index++;
        }
        return 0;
    }

    public void setLegendHolder(LegendHolder legendHolder) {
        this.legendHolder = legendHolder;
    }
}
