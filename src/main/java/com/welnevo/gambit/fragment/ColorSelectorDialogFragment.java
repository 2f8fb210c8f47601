/*
 * Lets the user pick one named color from ColorHelper's list in a single-choice list dialog and
 * reports the pick to a LegendHolder. The starting color and the interface theme arrive as
 * arguments and are read in onCreate. onCreateDialog builds the list, checks the starting entry
 * and wires the Done button. Only Done reports anything, and only when setLegendHolder was called
 * beforehand; Cancel closes the dialog with no effect.
 */
package com.welnevo.gambit.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.compose.ui.graphics.Color;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.adapters.ColorListAdapter;
import com.welnevo.gambit.fragment.chart.LegendHolder;
import com.welnevo.gambit.helpers.ColorHelper;

import java.util.List;

public class ColorSelectorDialogFragment extends DialogFragment {
    private String interfaceTheme;
    private LegendHolder legendHolder;
    private String selectedColor;
    private ListView listView;
    private List<String> colorOptions;


    public static ColorSelectorDialogFragment newInstance(String color, String interfaceTheme) {
        ColorSelectorDialogFragment frag = new ColorSelectorDialogFragment();
        Bundle args = new Bundle();
        args.putString("color", color);
        args.putString("interface_theme", interfaceTheme);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and the list then falls back to its first
        // entry.
        if (getArguments() != null) {
            selectedColor = getArguments().getString("color");
            interfaceTheme = getArguments().getString("interface_theme");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_checkable_list, null);

        colorOptions = ColorHelper.getColors();
        ColorListAdapter colorListAdapter = new ColorListAdapter(getActivity(), R.layout.list_item_checkable, colorOptions, interfaceTheme);
        listView = view.findViewById(R.id.list);
        listView.setAdapter(colorListAdapter);

        // indexOf gives -1 for a null or unlisted color, and Math.max turns that into 0, so an
        // unknown name checks the first color.
        int position = Math.max(colorOptions.indexOf(selectedColor), 0);
        listView.setSelection(position);
        listView.setItemChecked(position, true);

        // A tap only moves the check; the choice is read when Done is pressed.
        listView.setOnItemClickListener((parent, view1, position1, id) -> listView.setItemChecked(position1, true));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_color_title)
                .setPositiveButton(R.string.alert_dialog_done, (dialog, whichButton) -> {
                    int selected = listView.getCheckedItemPosition();
                    // The name is taken from the same list the adapter shows, so positions match
                    // rows.
                    String colorName = colorOptions.get(selected);
                    MutableLiveData<Color> pickedColor = new MutableLiveData<>();
                    // The theme color passes through a local LiveData via setLiveColor and is read
                    // straight back, and the holder then receives both the name and that value.
                    ColorHelper.setLiveColor(pickedColor, ColorHelper.getColor(colorName, interfaceTheme));
                    if (legendHolder != null) {
                        legendHolder.setColor(colorName, pickedColor.getValue());
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, whichButton) -> {
                })
                .setView(view)
                .setCancelable(false)
                .create();
    }

    /**
     * Must be set before Done is pressed; while it stays null the picked color reaches no one.
     */
    public void setLegendHolder(LegendHolder legendHolder) {
        this.legendHolder = legendHolder;
    }
}
