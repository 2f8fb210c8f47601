/*
 * Lets the user pick a trace from a filterable, alphabetically sorted list and a unit compatible
 * with it, then posts TraceSelectedEvent for the box at the given position. onCreate copies traces
 * and units out of ChartSession and reads the arguments; onCreateDialog builds the views and, when
 * editing, preselects the saved trace and unit through selectTrace. Choosing a trace rebuilds
 * availableUnits, which backs the units spinner, and Done reads the checked row and selectedUnit.
 * Every dismissal posts TraceAndUnitSelectorDismissedEvent.
 */
package com.welnevo.gambit.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.adapters.TraceListAdapter;
import com.welnevo.gambit.adapters.UnitsSpinnerAdapter;
import com.welnevo.gambit.events.TraceAndUnitSelectorDismissedEvent;
import com.welnevo.gambit.events.TraceSelectedEvent;
import com.welnevo.gambit.fragment.chart.ChartSession;
import com.welnevo.gambit.model.Trace;
import com.welnevo.gambit.model.Unit;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Dialog for selecting a trace and a units conversion to go with it from a list.
 */
public class TraceAndUnitSelectorDialogFragment extends DialogFragment {
  @Inject
  Bus mBus;

  @Inject
  ChartSession mChartSession;

  /**
   * Box index from the arguments; onCreateDialog treats -1 as adding a box and any other value as
   * editing one, and it stays 0 when no arguments are set.
   */
  private int position;
  private String varPath;
  private String unitId;

  // Box Layout Views
  private EditText filterText;
  private TraceListAdapter traceAdapter;
  private ListView traceList;
  private View unitsLayout;
  private UnitsSpinnerAdapter unitsAdapter;
  private AutoCompleteTextView unitsSpinner;

  // Box Layout Adapters/Lists
  private final List<Trace> traces = new ArrayList<>();
  private final List<Unit> units = new ArrayList<>();
  /**
   * Created in onCreateDialog, so selectTrace and onDoneClicked must only run after the dialog is
   * built.
   */
  private List<Unit> availableUnits;

  /**
   * Reset to null by every selectTrace and stays null when the chosen trace has no compatible
   * units.
   */
  private Unit selectedUnit = null;

  private void onTraceClicked(final AdapterView parent, final View view, final int position, final long id) {
    // Marking the row checked is what lets onDoneClicked find it through getCheckedItemPosition;
    // position here is the list row, not the box field.
    traceList.setItemChecked(position, true);
    Trace trace = (Trace) parent.getItemAtPosition(position);
    selectTrace(trace, null);
    // Hide keyboard after selecting trace
    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputManager != null) {
      inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  private void onUnitSelected(AdapterView parent, View view, int position, long id) {
    // The index refers to unitsAdapter, which was built over availableUnits.
    selectedUnit = (Unit) unitsAdapter.getItem(position);
  }

  private void onDoneClicked(final DialogInterface d, final int w) {
    int checkedItemPosition = traceList.getCheckedItemPosition();
    // With no row checked, for example after the filter text changed, Done posts nothing.
    if (checkedItemPosition == ListView.INVALID_POSITION) {
      return;
    }

    String unitPath = "";
    // The checked position indexes the currently filtered adapter; filter changes clear the
    // choice, so a position from an older filter is not used.
    Trace t = (Trace) traceAdapter.getItem(checkedItemPosition);
    // use the selected unit only if units are available
    if (availableUnits.size() != 0 && selectedUnit != null) {
      unitPath = selectedUnit.getUnitId();
    }
    if (t != null) {
      String varPath = t.getVarPath();
      // Posts the box position field, not the list row, with an empty unitPath when no unit
      // applies.
      mBus.post(new TraceSelectedEvent(varPath, unitPath, position));
    }
  }

  private static void onCancelClicked(DialogInterface dialogInterface, int i) {
    // do nothing
  }

  private static int compareTraces(Trace t1, Trace t2) {
    // Names are ordered ignoring case first, and ties fall back to a case-sensitive order: "Alpha"
    // and "alpha" are equal at first, then "Alpha" comes first because 'A' sorts before 'a'.
    int r = String.CASE_INSENSITIVE_ORDER.compare(t1.getLongName(), t2.getLongName());
    if (r == 0) r = t1.getLongName().compareTo(t2.getLongName());
    return r;
  }

  private static int compareUnits(Unit u1, Unit u2) {
    int r = String.CASE_INSENSITIVE_ORDER.compare(u1.getLongName(), u2.getLongName());
    if (r == 0) r = u1.getLongName().compareTo(u2.getLongName());
    return r;
  }

  /**
   * The framework needs a public no-argument constructor to recreate the fragment, which is why
   * settings travel through arguments.
   */
  public TraceAndUnitSelectorDialogFragment() {
  }

  /**
   * Creates a new instance of this dialog fragment.
   *
   * @param position position of new box
   */
  public static TraceAndUnitSelectorDialogFragment newInstance(final int position) {
    TraceAndUnitSelectorDialogFragment f = new TraceAndUnitSelectorDialogFragment();
    Bundle args = new Bundle();
    args.putInt("position", position);
    f.setArguments(args);
    return f;
  }

  /**
   * Creates a new instance of this dialog fragment.
   *
   * @param position position of existing box
   * @param varPath  varPath of selected trace
   * @param unitId   unitPath of selected unit
   */
  public static TraceAndUnitSelectorDialogFragment newInstance(final int position, final String varPath, final String unitId) {
    TraceAndUnitSelectorDialogFragment f = new TraceAndUnitSelectorDialogFragment();
    Bundle args = new Bundle();
    args.putInt("position", position);
    args.putString("varPath", varPath);
    args.putString("unitId", unitId);
    f.setArguments(args);
    return f;
  }

  /**
   * Rebuilds availableUnits as every unit sharing the base unit of the trace's system unit, sorted
   * by name, then picks which one to show. defaultVarPath, when non-null, is matched against unit
   * ids.
   */
  private void selectTrace(Trace t, final String defaultVarPath) {
    availableUnits.clear();
    selectedUnit = null;

    String baseUnit = "";
    String selectedUnitId = t.getSystemUnit();
    // If no unit has the trace's system unit id, baseUnit stays "" and only units whose base id
    // equals "" are added.
    for (Unit u : units) {
      if (u.getUnitId().equals(selectedUnitId)) {
        baseUnit = u.getBaseUnitId();
        break;
      }
    }

    for (Unit u : units) {
      // Units with a null base id are never offered.
      if (u.getBaseUnitId() != null && u.getBaseUnitId().equals(baseUnit)) {
        availableUnits.add(u);
      }
    }

    Collections.sort(availableUnits, new Comparator<Unit>() {
      @Override
      public int compare(Unit u1, Unit u2) {
        return compareUnits(u1, u2);
      }
    });

    int desiredUnitNumber = 0;
    String s = defaultVarPath;
    // Unit preference order: the passed id, then the trace's default display unit, then its system
    // unit.
    if (s == null) {
      if (t.getDefaultDisplayUnit() != null)
        s = t.getDefaultDisplayUnit();
      else
        s = t.getSystemUnit();
    }

    // find the index of the desired unit, falling back to the first one
    if (availableUnits.size() != 0) {
      // Example: with [ft, m] and s "m", ft misses and the counter becomes 1, then m matches, so
      // index 1. If nothing matches, the counter ends at the list size and is reset to 0.
      boolean found = false;
      for (Unit u : availableUnits) {
        if (u.getUnitId().equals(s)) {
          found = true;
          break;
        }
        desiredUnitNumber++;
      }
      if (!found) {
        desiredUnitNumber = 0;
      }
    }
    // show the unit spinner only when units are available
    if (availableUnits.size() == 0) {
      // INVISIBLE rather than GONE keeps the space the units row takes in the layout.
      unitsLayout.setVisibility(View.INVISIBLE);
    } else {
      unitsLayout.setVisibility(View.VISIBLE);
      selectedUnit = (Unit) unitsAdapter.getItem(desiredUnitNumber);
      // false disables filtering so the spinner's list is not narrowed to the shown text.
      unitsSpinner.setText(selectedUnit.toString(), false);
      // The adapter is told to refresh because availableUnits was changed in place.
      unitsAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onCreate(final Bundle bundle) {
    super.onCreate(bundle);
    // Injection must come first because mChartSession is used immediately below.
    App.inject(this);

    HashMap<String, Trace> traceMap = mChartSession.getVarPathTraceMap();
    HashMap<String, Unit> unitMap = mChartSession.getUnitMap();

    // Both maps are copied into the lists; traces are then sorted by name.
    for (Map.Entry<String, Trace> entry : traceMap.entrySet()) {
      traces.add(entry.getValue());
    }

    for (Map.Entry<String, Unit> entry : unitMap.entrySet()) {
      units.add(entry.getValue());
    }

    // Without arguments, varPath and unitId stay null and position stays 0.
    if (getArguments() != null) {
      position = getArguments().getInt("position");
      varPath = getArguments().getString("varPath");
      unitId = getArguments().getString("unitId");
    }

    Collections.sort(traces, new Comparator<Trace>() {
      @Override
      public int compare(Trace t1, Trace t2) {
        return compareTraces(t1, t2);
      }
    });
  }

  @Override
  public void onDismiss(@NonNull final DialogInterface dialogInterface) {
    // Posted on every dismissal, whether the Done or Cancel button closed it.
    super.onDismiss(dialogInterface);
    // notify listeners that the selector was closed
    mBus.post(new TraceAndUnitSelectorDismissedEvent());
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    LayoutInflater inflater = getActivity().getLayoutInflater();
    // No parent is passed because the alert dialog builder hosts the layout.
    View dialoglayout = inflater.inflate(R.layout.fragment_trace_and_unit_selector, null);

    // Prepare views
    filterText = dialoglayout.findViewById(R.id.filter_text);
    traceAdapter = new TraceListAdapter(getActivity(), traces);

    traceList = dialoglayout.findViewById(R.id.trace_list);

    // Set adapters and listeners
    traceList.setAdapter(traceAdapter);
    // The lambda parameter is named position1 so it does not hide the position field.
    traceList.setOnItemClickListener((parent, view, position1, id) -> onTraceClicked(parent, view, position1, id));
    filterText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        // do nothing
      }

      @Override
      public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        // Filtering changes which trace sits at each row, so the old checked row is cleared.
        traceList.clearChoices();
        traceAdapter.getFilter().filter(filterText.getText());
      }

      @Override
      public void afterTextChanged(final Editable editable) {
        // do nothing
      }
    });

    // availableUnits is created before the adapter and is mutated in place afterwards.
    availableUnits = new ArrayList<Unit>();
    unitsAdapter = new UnitsSpinnerAdapter(getActivity(), availableUnits);
    unitsSpinner = dialoglayout.findViewById(R.id.units_spinner);
    unitsSpinner.setAdapter(unitsAdapter);
    unitsSpinner.setOnItemClickListener((parent, view, position1, id) -> onUnitSelected(parent, view, position1, id));
    unitsLayout = dialoglayout.findViewById(R.id.unitsLayout);

    // Edit Existing Box
    String strTitle;
    // Example: if varPath matches the third trace, row 2 is checked and i stays 2; if nothing
    // matches, including a null varPath, i ends equal to traces.size().
    if (position != -1) {
      // Set previous selected trace
      int i = 0;
      for (Trace t : traces) {
        if (t.getVarPath().equals(varPath)) {
          traceList.setItemChecked(i, true);
          traceList.setSelection(i);
          break;
        }
        i++;
      }

      // The bounds check skips selectTrace when the saved trace was not found.
      if (i < traces.size()) {
        selectTrace(traces.get(i), unitId);
      }
      strTitle = getActivity().getString(R.string.edit_box_title);

    } else {
      strTitle = getActivity().getString(R.string.add_box_title);
    }

    TextView title = dialoglayout.findViewById(R.id.title);
    title.setText(strTitle);

    // setCancelable(false) blocks back and outside touches, so only the two buttons close the
    // dialog.
    return new MaterialAlertDialogBuilder(getActivity())
      .setPositiveButton(R.string.alert_dialog_done, (d, w) -> onDoneClicked(d, w))
      .setNegativeButton(R.string.alert_dialog_cancel, TraceAndUnitSelectorDialogFragment::onCancelClicked)
      .setView(dialoglayout)
      .setCancelable(false)
      .create();
  }
}
