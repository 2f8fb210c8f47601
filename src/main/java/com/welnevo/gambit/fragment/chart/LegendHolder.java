package com.welnevo.gambit.fragment.chart;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.compose.ui.graphics.Color;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.databinding.LegendBinding;
import com.welnevo.gambit.events.TraceVarPathIgnoredEvent;
import com.welnevo.gambit.exts.ChartSessionExtsKt;
import com.welnevo.gambit.fragment.TraceSelectorDialogFragment;
import com.welnevo.gambit.helpers.ColorHelper;
import com.welnevo.gambit.helpers.FormatHelper;
import com.welnevo.gambit.helpers.MagicNumberHelper;
import com.welnevo.gambit.helpers.SafeExecutionHelper;
import com.welnevo.gambit.helpers.UiHelper;
import com.welnevo.gambit.model.ConfiguredTrace;
import com.welnevo.gambit.model.Trace;
import com.welnevo.gambit.model.Unit;
import com.welnevo.gambit.services.DefaultPreferencesService;
import com.welnevo.gambit.services.RealTimeDataService;
import com.welnevo.gambit.views.ColorSelector;
import com.welnevo.gambit.views.DropdownInput;
import com.rentavan.charts.NumberRange;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.text.WordUtils;

import timber.log.Timber;

/**
 * Holds the legend and the set of views for controlling a single trace.
 */
public class LegendHolder implements TraceSelectorDialogFragment.TraceSelectorDialogListener {

    @Inject
    RealTimeDataService mRealtimeDataService;

    @Inject
    Bus mBus;

    @Inject
    ChartSession mChartSession;

    @Inject
    DefaultPreferencesService mPreferences;

    private final ViewGroup root;
    private final Context context;
    private final FragmentManager fragmentManager;
    LegendBinding binding;

    // The currently selected trace configuration, regardless of the mode
    private ConfiguredTrace selectedTrace;

    // The trace that's actively being edited while editing
    private ConfiguredTrace temporaryTrace;

    // The corresponding definition of the current configured trace from the trace look-up table
    private Trace trace;

    // A boolean indicating whether the trace details have been loaded
    private boolean traceLoaded;

    // A boolean indicating whether the edit mode is currently active or not
    private boolean editMode;

    // A boolean indicating whether the editing views have been initialized and are ready to be updated
    private boolean viewsReady;

    private String displayName;
    private String displayUnit;

    // The measured height of the editor, given the current font scale
    private int editorHeight;
    // Default long names by var path
    Map defaultNames = new HashMap();
    private final MutableLiveData<List<Unit>> traceValues = new MutableLiveData<>();
    private final MutableLiveData<Unit> selectedUnit = new MutableLiveData<>();
    private final MutableLiveData<Color> selectedColor = new MutableLiveData<>();

    public LegendHolder(FragmentManager fragmentManager, View root, Context context) {
        this.root = (ViewGroup)root;
        this.context = context;
        this.fragmentManager = fragmentManager;
        binding = LegendBinding.bind(root);
        App.inject(this);
        init();
    }


    private void init() {
        defaultNames.put("Drilling.FlowOut", "Flow");
        defaultNames.put("Drilling.Flow.Flow1.GainLoss", "Flow 1 Gain/Loss");
        defaultNames.put("Drilling.Flow.Flow2", "Flow 2");
        defaultNames.put("Drilling.Flow.Flow2.GainLoss", "Flow 2 Gain/Loss");
        defaultNames.put("Drilling.Pits.Pit01", "Mud Tank 1 Volume");
        defaultNames.put("Drilling.Pits.Pit02", "Mud Tank 2 Volume");
        defaultNames.put("Drilling.Pits.Pit03", "Mud Tank 3 Volume");
        defaultNames.put("Drilling.Pits.Pit04", "Mud Tank 4 Volume");
        defaultNames.put("Drilling.Pits.Pit05", "Mud Tank 5 Volume");
        defaultNames.put("Drilling.Pits.Pit06", "Mud Tank 6 Volume");
        defaultNames.put("Drilling.Pits.Pit07", "Mud Tank 7 Volume");
        defaultNames.put("Drilling.Pits.Pit08", "Mud Tank 8 Volume");
        defaultNames.put("Drilling.Pits.Pit09", "Mud Tank 9 Volume");
        defaultNames.put("Drilling.Pits.Pit10", "Mud Tank 10 Volume");
        defaultNames.put("Drilling.Pits.Pit11", "Mud Tank 11 Volume");
        defaultNames.put("Drilling.Pits.Pit12", "Mud Tank 12 Volume");
        defaultNames.put("Drilling.Pits.Pit13", "Mud Tank 13 Volume");
        defaultNames.put("Drilling.Pits.Pit14", "Mud Tank 14 Volume");
        defaultNames.put("Drilling.Pits.Pit15", "Mud Tank 15 Volume");
        defaultNames.put("Drilling.Pits.Pit16", "Mud Tank 16 Volume");
        defaultNames.put("Drilling.Pits.Pit17", "Mud Tank 17 Volume");
        defaultNames.put("Drilling.Pits.Pit18", "Mud Tank 18 Volume");
        defaultNames.put("Drilling.Pits.Pit19", "Mud Tank 19 Volume");
        defaultNames.put("Drilling.Pits.Pit20", "Mud Tank 20 Volume");
        defaultNames.put("Drilling.Pits.Pit21", "Mud Tank 21 Volume");
        defaultNames.put("Drilling.Pits.Pit22", "Mud Tank 22 Volume");
        defaultNames.put("Drilling.Pits.Pit23", "Mud Tank 23 Volume");
        defaultNames.put("Drilling.Pits.Pit24", "Mud Tank 24 Volume");
        defaultNames.put("Drilling.Pits.Pit25", "Mud Tank 25 Volume");
        defaultNames.put("Drilling.Pits.Pit26", "Mud Tank 26 Volume");
        defaultNames.put("Drilling.Pits.Pit27", "Mud Tank 27 Volume");
        defaultNames.put("Drilling.Pits.Pit28", "Mud Tank 28 Volume");
        defaultNames.put("Drilling.Pits.Pit29", "Mud Tank 29 Volume");
        defaultNames.put("Drilling.Pits.Pit30", "Mud Tank 30 Volume");
        defaultNames.put("Drilling.Pits.Pit31", "Mud Tank 31 Volume");
        defaultNames.put("Drilling.Pits.Pit32", "Mud Tank 32 Volume");
        defaultNames.put("Drilling.Pits.TripTank1", "Trip Tank 1 Volume");
        defaultNames.put("Drilling.Pits.TripTank2", "Trip Tank 2 Volume");

        View.OnClickListener editorClickListener = this::onEditorClick;
        binding.editorTypeRow.setOnClickListener(editorClickListener);
        binding.editorAutoscaleRow.setOnClickListener(editorClickListener);
        binding.editorFatTraceRow.setOnClickListener(editorClickListener);

        binding.editorManualScaleMin.addTextChangedListener(new TextWatcher() {
            // This is captured when the watcher is created, so the first callback compares against
            // the field's initial text.
            String previousText = binding.editorManualScaleMin.getText().toString();

            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Callbacks whose text matches the last seen text are skipped, for example when
                // updateViews() sets back the same value.
                if (!s.toString().equals(previousText)) {
                    try {
                        // Values are written to temporaryTrace, so nothing is stored outside edit
                        // mode. They are stored as String.valueOf(double), so typing
                        // "5" stores "5.0".
                        ConfiguredTrace temp = temporaryTrace;
                        if(temp != null) {
                            double number = Double.parseDouble(s.toString());
                            temp.setMinimum(String.valueOf(number));
                            binding.textMin.setText(FormatHelper.formatTwoDecimalsTrimmed(number));
                        }
                    }
                    catch (NumberFormatException e) {
                        // Partial input such as "" or "-" fails to parse and is only logged. The
                        // last stored value is kept.
                        Timber.d(e);
                    }
                }
                // previousText is updated even after a parse failure, so the next different text
                // is parsed again.
                previousText = s.toString();
            }
        });

        binding.editorManualScaleMax.addTextChangedListener(new TextWatcher() {
            String previousText = binding.editorManualScaleMax.getText().toString();

            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(previousText)) {
                    try {
                        ConfiguredTrace temp = temporaryTrace;
                        if(temp != null) {
                            double number = Double.parseDouble(s.toString());
                            temp.setMaximum(String.valueOf(number));
                            binding.textMax.setText(FormatHelper.formatTwoDecimalsTrimmed(number));
                        }
                    }
                    catch (NumberFormatException e) {
                        Timber.d(e);
                    }
                }
                previousText = s.toString();
            }
        });

        // The editor and bottom line start hidden.
        binding.traceEditor.setVisibility(View.GONE);
        binding.bottomLine.setVisibility(View.GONE);
    }

    private String getDisplayName(Trace tempTrace) {
        if(Boolean.TRUE.equals(tempTrace.getCustomUnit())) {
            return tempTrace.getLongName();
        }
        // if the default name for the var path matches the long name, use the short name instead
        else if(Objects.equals((String) defaultNames.get(tempTrace.getVarPath()), tempTrace.getLongName())) {
            return tempTrace.getShortName();
        }

        return tempTrace.getLongName();
    }

    private Unit getUnit(ConfiguredTrace configuredTrace) {
        Unit newUnit = null;
        // Unit priority is the configured unit id, then the trace's default display unit, then its
        // system unit. An empty id counts as none, which is why showTraceSelector() blanks it.
        if (configuredTrace != null && configuredTrace.getUnitId() != null && !configuredTrace.getUnitId().isEmpty()) {
            newUnit = mChartSession.getUnitMap().get(configuredTrace.getUnitId());
        }
        else if (trace != null) { // no configured trace to grab the unit from
            if (trace.getDefaultDisplayUnit() != null) {
                newUnit = mChartSession.getUnitMap().get(trace.getDefaultDisplayUnit());
            }
            else {
                // Any of these look-ups can return null when the id is not in the unit map.
                newUnit = mChartSession.getUnitMap().get(trace.getSystemUnit());
            }
        }

        if(newUnit != null) {
            Timber.d("!! getUnit unit = %1s,", ChartSessionExtsKt.unitToString(newUnit));
        }
        else {
            Timber.d("!! getUnit unit is NULL");
        }

        return newUnit;
    }

    // Pick a unit name based on a custom unit or a system unit
    private String pickUnitName(Boolean customUnit, String shortName, String fallback) {
        if (Boolean.TRUE.equals(customUnit)) {
            // For a custom unit, a null short name becomes "". Otherwise the fallback is returned
            // as is, including null.
            return shortName != null ? shortName : "";
        } else {
            return fallback;
        }
    }

    private static int compareByLongName(Trace x, Trace y) {
        // Every trace needs a non-null long name, or sorting throws. The ordering is
        // case-sensitive, so "Zeta" sorts before "flow".
        return x.getLongName().compareTo(y.getLongName());
    }

    private void onEditorClick(View view) {
        // Editor rows do nothing until edit mode has created the temporary copy.
        if (selectedTrace == null || temporaryTrace == null) return;
        // Each row's tag must be a non-null String. Unknown tags are ignored.
        switch ((String) view.getTag()) {
            case "type":
                showTraceSelector(temporaryTrace);
                break;
            case "autoscale":
                // Toggling fires the switch's change listener. For autoscale, that shows or hides
                // the manual scale row.
                binding.editorAutoscaleSwitch.toggle();
                break;
            case "fat_trace":
                binding.editorFatTraceSwitch.toggle();
        }
    }

    private void onAutoscaleChanged(CompoundButton compoundButton, boolean isChecked) {
        binding.editorManualScaleRow.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    /**
     * These return kotlin.Unit because they are passed as Kotlin function callbacks.
     */
    private kotlin.Unit onUnitSelected(Unit selectedUnit) {
        setUnit(selectedUnit);
        return kotlin.Unit.INSTANCE;
    }

    private kotlin.Unit onColorSelected(String varPath, Color selectedColor) {
        setColor(varPath, selectedColor);
        return kotlin.Unit.INSTANCE;
    }

    // Updates the displayed trace type and units
    private void updateDisplayNameAndUnit() {
        // The title and unit change only once both are known. Until then the previous text stays.
        if (displayName != null && displayUnit != null) {
            binding.textTitle.setText(String.format("%s", displayName));
            binding.textUnit.setText(String.format("(%s)", displayUnit));
        }
    }

    // Fired by the trace selection dialog fragment and set it as our trace
    @Override
    public void onTraceSelected(Trace selectedTrace) {
        setTrace(selectedTrace);
    }

    // resets the editor data model
    public void cancelEditMode() {
        // This discards the temporary copy, including values typed into the manual scale fields.
        editMode = false;
        temporaryTrace = null;
    }

    public void clearMinAndMax() {
        binding.textMin.setText("");
        binding.textMax.setText("");
    }

    // Gets the selected trace configuration
    public ConfiguredTrace getConfiguredTrace() {
        return selectedTrace;
    }

    // Returns the height of the editor section
    public int getEditorHeight() {
        return editorHeight;
    }

    // Zeroes out the height of the editor section, but does not unload it's views from memory
    public void hideEditors() {
        ViewGroup.LayoutParams params = binding.traceEditor.getLayoutParams();
        // The height is set to zero instead of GONE. updateViews() restores WRAP_CONTENT in edit
        // mode.
        params.height = 0;
        binding.traceEditor.setLayoutParams(params);
    }

    // Set the configured trace definition, and update the UI elements to display its details
    public void setConfiguredTrace(ConfiguredTrace settings) {
        // This check compares references, so a different ConfiguredTrace with equal contents still
        // reloads. The same object is retried while traceLoaded is false, for example after
        // updateViews() could not resolve a unit.
        if (traceLoaded && settings == selectedTrace) return; // already set to this trace
        selectedTrace = settings;
        if (selectedTrace != null) {
            // If this look-up misses, trace becomes null, the views are not refreshed and
            // traceLoaded keeps its old value. A null settings leaves trace and the views
            // untouched.
            trace = mChartSession.getVarPathTraceMap().get(selectedTrace.getTraceVarPath());
            if (trace != null) {
                traceLoaded = true; // indicates the presence of a trace, only set if the trace details are found
                updateViews();
            }
        }
    }

    // Set edit mode, sets up the temporary objects for editing to affect
    public void setEditMode(boolean newEditMode) {
        editMode = newEditMode;
        if (newEditMode) {
            // selectedTrace must be non-null here. Edits then go to temporaryTrace until save()
            // applies them to selectedTrace.
            temporaryTrace = selectedTrace.clone();
        }
    }

    // Set the color of the configured trace to the given color
    public void setColor(String varPath, Color color) {
        // setColor, setTrace and setUnit act only while a temporary copy exists.
        if (temporaryTrace == null) return;
        selectedColor.setValue(color);
        temporaryTrace.setColor(varPath);
        updateViews();
    }

    // Save the changes to the configured trace, if any, and return whether anything changed
    public boolean save() throws InvalidPropertiesFormatException {
        // Outside edit mode, or before a temporary copy exists, save() changes nothing and reports
        // no change.
        if (!editMode) return false;
        if (temporaryTrace == null) return false;

        // The associated var path comes from the trace definition only when the switch is on and
        // the definition is known. Otherwise it is cleared.
        if (trace != null && binding.editorFatTraceSwitch.isChecked()) {
            temporaryTrace.setAssociatedTraceVarPath(trace.getAssociatedMinMaxVarPath());
        } else {
            temporaryTrace.setAssociatedTraceVarPath(null);
        }

        if (binding.editorAutoscaleSwitch.isChecked()) {
            temporaryTrace.setAutoscale("1");
        } else {
            temporaryTrace.setAutoscale("0");
            // The manual-scale checks run in this order and stop at the first failure. The message
            // is a fixed code naming the failed check. By then temporaryTrace already holds the
            // fat-trace path and autoscale "0", but selectedTrace is unchanged.
            if(StringUtils.isBlank(binding.editorManualScaleMin.getText()) || StringUtils.isBlank(binding.editorManualScaleMax.getText())){
                throw new InvalidPropertiesFormatException("MIN_OR_MAX_EMPTY");
            }

            if(!NumberUtils.isCreatable(binding.editorManualScaleMin.getText().toString())){
                throw new InvalidPropertiesFormatException("MIN_NOT_NUMBER");
            }

            if(!NumberUtils.isCreatable(binding.editorManualScaleMax.getText().toString())){
                throw new InvalidPropertiesFormatException("MAX_NOT_NUMBER");
            }

            double min = NumberUtils.toDouble(binding.editorManualScaleMin.getText().toString());
            double max = NumberUtils.toDouble(binding.editorManualScaleMax.getText().toString());

            // Only a strictly greater minimum is rejected, so min 10 with max 10 is accepted.
            if(min > max) {
                throw new InvalidPropertiesFormatException("MIN_GREATER_THAN_MAX");
            }

            // This stores the field text as typed, not the parsed number, so "05" stays "05".
            temporaryTrace.setMinimum(binding.editorManualScaleMin.getText().toString());
            temporaryTrace.setMaximum(binding.editorManualScaleMax.getText().toString());
        }

        // The comparison has to run before from() changes selectedTrace. Otherwise the difference
        // would be measured against already-updated values.
        boolean changed = selectedTrace.differsFrom(temporaryTrace);
        selectedTrace.from(temporaryTrace);
        return changed;
    }

    // Set the type of the configured trace, as well as the units that appear in it's list
    public void setTrace(Trace newTrace) {
        if (temporaryTrace == null) return;
        // The unit list is refreshed for the new trace. The var path change then makes
        // updateViews() reload the definition.
        traceValues.setValue(ChartSessionExtsKt.getUnitsForTrace(mChartSession, newTrace));
        temporaryTrace.setTraceVarPath(newTrace.getVarPath());
        updateViews();
    }

    // Set the unit of the configured trace to the given unit
    public void setUnit(Unit unit) {
        if (temporaryTrace == null) return;
        selectedUnit.setValue(unit);
        // The unit must be non-null.
        temporaryTrace.setUnitId(unit.getUnitId());

        updateViews();
    }

    /**
     * Updates the assumed height of the editor window based on the measured view height.
     */
    public void updateEditorHeight() {
        try {
            // UNSPECIFIED lets the editor report its natural height whatever the parent allows. On
            // IllegalStateException the previous height is kept.
            binding.traceEditor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            setEditorHeight(binding.traceEditor.getMeasuredHeight());
        }
        catch(IllegalStateException ex) {
            Timber.d(ex);
        }
    }

    public void updateViews() {
        SafeExecutionHelper.runSafely(() -> {
            // In edit mode the views show the temporary copy, otherwise the selected trace.
            final ConfiguredTrace ti = editMode ? temporaryTrace : selectedTrace; // current trace info
            if (ti == null) return;
            // The definition is reloaded when it is missing or belongs to a different var path
            // than the one shown.
            if (trace == null && ti.getTraceVarPath() != null) {
                trace = mChartSession.getVarPathTraceMap().get(ti.getTraceVarPath());
            }
            if (trace != null && !trace.getVarPath().equals(ti.getTraceVarPath())) {
                trace = mChartSession.getVarPathTraceMap().get(ti.getTraceVarPath());
            }

            if (trace == null) {
                if(ti.getTraceVarPath() != null) {
                    Timber.d("No trace found for varpath %s", ti.getTraceVarPath());
                }
            }

            final boolean darkMode = UiHelper.isNightMode(root.getResources());
            int colorForTrace = ti.getColorForTheme(darkMode);
            ColorHelper.setLiveColor(selectedColor, colorForTrace);

            // Update text view contents
            if (trace != null) {
                traceValues.setValue(ChartSessionExtsKt.getUnitsForTrace(mChartSession, trace));
                binding.type.setText(trace.getLongName());
                displayName = WordUtils.capitalizeFully(getDisplayName(trace));
                updateDisplayNameAndUnit();
            }
            else {
                binding.type.setText(binding.type.getResources().getString(R.string.trace_type_none));
                binding.textTitle.setText(binding.textTitle.getResources().getString(R.string.trace_title_none));
                displayName = null;
                binding.textUnit.setText(binding.textTitle.getResources().getString(R.string.trace_title_none));
                // A no-break space is used rather than "", so each label still holds a line of
                // text.
                binding.textMin.setText("\u00A0"); // &nbsp;
                binding.textMax.setText("\u00A0"); // &nbsp;

                // Only the corner tint turns grey. selectedColor already holds the configured
                // colour.
                colorForTrace = 0xff606060; // Grey when no trace is selected
            }

            // Tint the corner indicator
            binding.cornerImage.getDrawable().setTint(colorForTrace);

            // Set unit data
            Unit unit = getUnit(ti);
            if(unit != null) {
                selectedUnit.setValue(unit);
                // updateCurrentValue() later matches this display name against the unit list to
                // find a precision.
                displayUnit = unit.getShortDisplayName(binding.unitDropdown.getContext());
                updateDisplayNameAndUnit();
            }
            else {
                // no matching configured trace units were found, use the trace or configured trace defaults
                if(trace != null) {
                    if(trace.getDefaultDisplayUnit() != null) {
                        displayUnit = trace.getDefaultDisplayUnit();
                    }
                    else if(trace.getSystemUnit() != null) {
                        displayUnit = trace.getSystemUnit();
                    }

                    else {
                        // This is reached only when the trace has neither a default display unit
                        // nor a system unit. The fallback is then the configured unit id.
                        displayUnit = pickUnitName(trace.getCustomUnit(), trace.getShortName(), ti.getUnitId());
                    }
                }
                TypedValue typedValue1 = new TypedValue();
                TypedValue typedValue2 = new TypedValue();
                Resources.Theme theme = context.getTheme();
                theme.resolveAttribute(R.attr.disabled_state, typedValue1, true);
                theme.resolveAttribute(R.attr.disabled_state_container, typedValue2, true);

                // Clearing this lets a later setConfiguredTrace() with the same object load again.
                traceLoaded = false;
            }

            // Update autoscale configuration
            binding.editorAutoscaleSwitch.setActivated(true);
            String auto = ti.getAutoscale();
            final boolean autoscaleChecked = auto == null || auto.equals("1"); // autoscale is the default range configuration
            // The manual row visibility is set directly, because on the first pass no change
            // listener is attached yet.
            binding.editorAutoscaleSwitch.setChecked(autoscaleChecked);

            binding.editorManualScaleRow.setVisibility(autoscaleChecked ? View.GONE : View.VISIBLE);
            binding.editorAutoscaleSwitch.setOnCheckedChangeListener(this::onAutoscaleChanged);

            // If we have a trace, set the manual scale values to the configured min and max values
            if (trace != null) {
                // Setting this text fires the manual scale watchers, which write the parsed value
                // back into temporaryTrace when it differs. For example, a minimum of "5" is stored
                // again as "5.0".
                binding.editorManualScaleMin.setText(ti.getMinimum());
                binding.editorManualScaleMax.setText(ti.getMaximum());
            }

            // In edit mode, show the editor and refresh its layout height
            if (editMode) {
                binding.traceEditor.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = binding.traceEditor.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                binding.traceEditor.setLayoutParams(params);
            }

            // Indicate that the views are ready to receive updates as needed
            viewsReady = true;

            // Update min/max fat trace settings
            binding.editorFatTraceRow.setVisibility(trace != null && trace.hasAssociatedTrace() ? View.VISIBLE : View.GONE);
            // Outside edit mode this follows selectedTrace. In edit mode the switch keeps the user's choice until save().
            if (!editMode) binding.editorFatTraceSwitch.setChecked(selectedTrace != null && selectedTrace.hasAssociatedTrace());

            // Set up the spinner, color wheel
            DropdownInput.setUnitSelectionContent(binding.unitDropdown, traceValues, selectedUnit, this::onUnitSelected);
            ColorSelector.setContent(binding.colorDropdown, selectedColor, this::onColorSelected);
        });
    }

    private void showTraceSelector(ConfiguredTrace configuredTrace) {
        if(temporaryTrace != null) {
            // Clear the unit so it gets picked again for the newly selected trace
            temporaryTrace.setUnitId("");

            // The list is copied so sorting does not reorder the session's list.
            ArrayList<Trace> traces = new ArrayList<>(mChartSession.getTraceList());
            // Traces are sorted here so they can be easily identified.
            Collections.sort(traces, LegendHolder::compareByLongName);

            // Find the currently selected var path in the list
            int index = -1;
            // There is no break, so the last match wins. The index stays -1 when the current var
            // path is not listed.
            for (int i = 0; i < traces.size(); i++) {
                String varPath = traces.get(i).getVarPath();
                if (varPath != null && varPath.equals(configuredTrace.getTraceVarPath())) {
                    index = i;
                }
            }

            // Create & show selection dialog
            final TraceSelectorDialogFragment dialog = TraceSelectorDialogFragment.newInstance(traces, index);
            dialog.setListener(this);
            dialog.show(fragmentManager, "select_trace_fragment");
        }
        else {
            Timber.e("mTemporaryConfiguredTrace is NULL");
        }
    }

    // Updates the editor height field from the measured height of the editor view
    public void setEditorHeight(int height) {
        editorHeight = height;
    }

    // Update the current value field
    public void updateCurrentValue(double value) {
        // traceValues stays null until a trace has been loaded.
        if(traceValues.getValue() != null && trace != null) {
            Timber.d("!! Trace updateCurrentValue !! traceLongName=%1s, value=%2s,  and units=%2s", trace.getLongName(), value, ChartSessionExtsKt.formatUnits(traceValues.getValue()));
        }
        if (trace != null) {
            if (trace.hasEnumeratedValue(value)) {
                String mEnumeratedValue = trace.getEnumeratedText(value);
                binding.textCurrent.setText(mEnumeratedValue);
            }
            else {
                // The unit id is found from the display unit text. With no match, precision is
                // passed as null.
                String mUnitId = ChartSessionExtsKt.findUnitId(traceValues.getValue(), displayUnit);
                if (mUnitId != null) {
                    Integer mDecimalPlaces = trace.getPrecision(mUnitId);
                    Timber.d("Trace updateCurrentValue !! hasEnumeratedValue = false, mDisplayUnits=%1s, precision=%2s, selectedUnit=%3s", displayUnit, mDecimalPlaces, ChartSessionExtsKt.unitToString(selectedUnit.getValue()));
                    binding.textCurrent.setText(FormatHelper.formatWithPrecision(mDecimalPlaces, value));
                }
                else {
                    Timber.d("Trace updateCurrentValue !! hasEnumeratedValue = false, mDisplayUnits=%1s, precision=NULL, selectedUnit=%2s", displayUnit, ChartSessionExtsKt.unitToString(selectedUnit.getValue()));
                    binding.textCurrent.setText(FormatHelper.formatWithPrecision(null, value));
                }
            }
        }
        else {
            // With no trace definition, the value is shown with one decimal.
            binding.textCurrent.setText(FormatHelper.formatOneDecimal(value));
        }
    }

    public void onMagicNumber(MagicNumberHelper.MagicNumber magicNumber) {
        String stringValue = MagicNumberHelper.describe(binding.textCurrent.getContext(), magicNumber);
        // A magic number replaces the value text and flags the var path as ignored. Any other
        // value clears that flag. selectedTrace must be non-null in both cases.
        if (magicNumber != MagicNumberHelper.MagicNumber.NOT_A_MAGIC_NUMBER) {
            binding.textCurrent.setText(stringValue);
            mRealtimeDataService.onTraceVarPathIgnored(new TraceVarPathIgnoredEvent(selectedTrace.getTraceVarPath(), true));
        } else {
            mRealtimeDataService.onTraceVarPathIgnored(new TraceVarPathIgnoredEvent(selectedTrace.getTraceVarPath(), false));
        }
    }

    // Show the range's bounds as the min and max labels
    public void onRangeChanged(NumberRange range) {
        // The min and max labels follow the range only while a trace definition is known.
        if (trace != null) {
            binding.textMin.setText(FormatHelper.formatTwoDecimalsTrimmed(range.getMinimum().doubleValue()));
            binding.textMax.setText(FormatHelper.formatTwoDecimalsTrimmed(range.getMaximum().doubleValue()));
        }
    }
}
