/*
 * Shows a filterable, single-choice list of traces in a dialog that can't be cancelled, and
 * reports the checked trace to a listener when Done is pressed. newInstance packs the trace list
 * (through Parceler) and a start position into the arguments. onCreate unpacks them and then
 * injects mBus. onCreateDialog builds the list, preselects the position and wires the filter field
 * to the adapter's filter. The listener is held only in a field and not in the arguments, so
 * callers must set it with setListener before Done can report anything.
 */
package com.welnevo.gambit.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.adapters.TraceListAdapter;
import com.welnevo.gambit.model.Trace;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

public class TraceSelectorDialogFragment extends DialogFragment {

    public interface TraceSelectorDialogListener {
        void onTraceSelected(Trace selectedTrace);
    }

    /**
     * Stays null when the fragment has no arguments; in that case no adapter is built and Done
     * reports nothing.
     */
    private List traces;
    /**
     * An index into traces; -1 means no row is preselected.
     */
    private int position;

    private ListView listView;
    private TraceListAdapter adapter;
    private TraceSelectorDialogListener listener;
    private EditText filterText;

    @Inject Bus mBus;

    /**
     * The list is wrapped with Parcels.wrap so that it can be stored in the arguments Bundle and
     * unwrapped again in onCreate.
     */
    public static TraceSelectorDialogFragment newInstance(ArrayList<Trace> traces, int position) {
        TraceSelectorDialogFragment instance = new TraceSelectorDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("traces", Parcels.wrap(traces));
        args.putInt("position", position);
        instance.setArguments(args);
        return instance;
    }

    public void setListener(TraceSelectorDialogListener listener) {
        this.listener = listener;
    }
    public TraceSelectorDialogListener getListener() {return listener;}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.traces = Parcels.unwrap(getArguments().getParcelable("traces"));
            this.position = getArguments().getInt("position");
        }
        // Runs after the arguments are read; it fills mBus through the matching inject adapter.
        App.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with a null parent because the AlertDialog takes ownership of the view through
        // setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_trace_selector, null);
        this.filterText = view.findViewById(R.id.filter_text);
        listView = view.findViewById(R.id.list);

        if(traces != null) {
            adapter = new TraceListAdapter(listView.getContext(), traces);
            listView.setAdapter(adapter);
            // Checking, selecting and scrolling to the start row make the initial trace both
            // visible and the value Done reads back. For example, position 4 checks and scrolls to
            // the fifth trace.
            if(position != -1) {
                listView.setSelection(position);
                listView.setItemChecked(position, true);
                listView.smoothScrollToPosition(position);
            }
            // The lambda's position parameter shadows the field, so the clicked row index is what
            // gets passed on.
            listView.setOnItemClickListener((parent, view1, position, id) -> onItemClick(parent, view1, position, id));
        }

        AlertDialog dialog = new MaterialAlertDialogBuilder(getActivity())
                .setPositiveButton(R.string.alert_dialog_done, (dialog1, which) -> onDoneClick(dialog1, which))
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog1, which) -> onCancelClick(dialog1, which))
                .setView(view)
                .setCancelable(false)
                .create();

        filterText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is null when no traces were given, and then typing in the filter has
                // no effect.
                if (adapter != null) {
                    // The checked index refers to the rows shown before filtering. Clearing it
                    // keeps a stale index from pointing at a different trace once the visible rows
                    // change.
                    listView.clearChoices();
                    adapter.getFilter().filter(filterText.getText());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });

        return dialog;
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tapped row as checked; onDoneClick reads it back with
        // getCheckedItemPosition.
        listView.setItemChecked(position, true);
    }

    private void onDoneClick(DialogInterface dialog, int which) {
        // This is -1 when nothing is checked, for example right after the filter text changed.
        int pos = listView.getCheckedItemPosition();

        if(pos != -1 && adapter != null && listener != null)
        {
            // Filtering clears the checked position. An out-of-range index
            // is ignored and no selection is reported.
            try {
                Trace trace = (Trace) adapter.getItem(pos);
                if (trace != null) {
                    listener.onTraceSelected(trace);
                }
            } catch(IndexOutOfBoundsException e) {

            }
        }
    }

    /**
     * Cancel adds nothing of its own; the dialog button's default dismissal closes the dialog
     * without notifying the listener.
     */
    private static void onCancelClick(DialogInterface dialog, int which) {
        
    }
}
