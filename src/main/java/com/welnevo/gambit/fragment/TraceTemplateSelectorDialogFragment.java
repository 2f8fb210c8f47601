/*
 * Dialog that can't be cancelled, used to pick, add, rename, delete and restore trace templates.
 * It works on a local list copied from UserSettings. onCreate injects the services and registers
 * on the Otto bus, and onDismiss unregisters. onCreateDialog inflates the views, loads the
 * templates, checks the one whose id came in the arguments (or else the first) and wires the
 * buttons. Selecting, adding, deleting or restoring shows the progress bar and disables every
 * control, and from then on only a HideLoadingDialogEvent re-enables them according to the
 * selected template's type. Edits are written back to UserSettings and posted through DataService
 * by saveTraceTemplates.
 */
package com.welnevo.gambit.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.adapters.TraceTemplateAdapter;
import com.welnevo.gambit.events.HideLoadingDialogEvent;
import com.welnevo.gambit.events.SaveCustomConfiguredTracesToServerEvent;
import com.welnevo.gambit.events.TraceTemplateSelectedEvent;
import com.welnevo.gambit.exts.TraceTemplatesExtKt;
import com.welnevo.gambit.helpers.DialogHelper;
import com.welnevo.gambit.model.ConfiguredTrace;
import com.welnevo.gambit.model.TraceTemplate;
import com.welnevo.gambit.model.UserSettings;
import com.welnevo.gambit.services.DataService;
import com.welnevo.gambit.services.DefaultPreferencesService;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TraceTemplateSelectorDialogFragment extends DialogFragment {

    private View rootView;
    private ListView listView;
    private ProgressBar progressIndicator;
    private TraceTemplateAdapter adapter;
    /**
     * The adapter shows this same list object, so it is cleared and refilled rather than replaced,
     * and notifyDataSetChanged follows each change.
     */
    private final List<TraceTemplate> templates = new ArrayList<>();
    /**
     * Set by selectCurrentTemplate during onCreateDialog; every button handler and enableControls
     * read it, so it must be non-null before any of them runs.
     */
    private TraceTemplate selectedTemplate;

    private ImageView addButton;
    private ImageView deleteButton;
    private ImageView editButton;
    private ImageView resetButton;

    /**
     * Non-null while a delete confirmation is open, which keeps a second confirmation from being
     * stacked on top.
     */
    private AlertDialog confirmDialog;

    @Inject Bus mBus;
    @Inject DefaultPreferencesService mPreferences;
    @Inject DataService mDataService;
    @Inject UserSettings mUserSettings;

    /**
     * A null or unknown id matches no template, so selectCurrentTemplate falls back to the first
     * one.
     */
    public static TraceTemplateSelectorDialogFragment newInstance(String templateId) {
        TraceTemplateSelectorDialogFragment instance = new TraceTemplateSelectorDialogFragment();
        Bundle args = new Bundle();
        args.putString("selected_trace_template_id", templateId);
        instance.setArguments(args);
        return instance;
    }

    /**
     * An exact, case-sensitive comparison against every template, the currently selected one
     * included.
     */
    private boolean isNameTaken(String name) {
        for (TraceTemplate traceTemplate : templates) {
            if (traceTemplate.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the value from TraceTemplatesExtKt.maxTemplateId for the current list and adds one.
     */
    private int generateNewTemplateId() {
        return TraceTemplatesExtKt.maxTemplateId(templates) + 1;
    }

    private void setupViews() {

        // Inflated with a null parent because the AlertDialog takes the view through setView.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_trace_templates, null);

        listView = rootView.findViewById(R.id.list);
        addButton = rootView.findViewById(R.id.addTemplateButton);
        editButton = rootView.findViewById(R.id.editTemplateButton);
        deleteButton = rootView.findViewById(R.id.deleteTemplateButton);
        resetButton = rootView.findViewById(R.id.resetTemplateButton);
        progressIndicator = rootView.findViewById(R.id.progressIndicator);

        adapter = new TraceTemplateAdapter(requireContext(), templates);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Injection must come before register, because mBus is null until App.inject fills it.
        App.inject(this);

        // Register for event bus
        mBus.register(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);

        // Counterpart of the mBus.register call in onCreate.
        mBus.unregister(this);
    }

    /**
     * The only path that re-enables controls after disableControls, apart from the initial load.
     */
    @Subscribe
    public void onEvent(@NonNull HideLoadingDialogEvent event) {

        enableControls();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Has to run before loadTraceTemplates, which uses the adapter and the listView that are
        // created here.
        setupViews();

        loadTraceTemplates();

        listView.setOnItemClickListener((parent, view, position, id) -> onTemplateItemClick(parent, view, position, id));

        addButton.setOnClickListener(v -> onAddClicked(v));
        deleteButton.setOnClickListener(v -> onDeleteClicked(v));
        editButton.setOnClickListener(v -> onEditClicked(v));
        resetButton.setOnClickListener(v -> onResetClicked(v));

        return new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(getString(R.string.select_trace_template_title))
                .setPositiveButton(R.string.alert_dialog_done, (dialog, which) -> onDoneClick(dialog, which))
                .setView(rootView)
                .setCancelable(false)
                .create();
    }

    /**
     * Rows map one-to-one onto templates since nothing filters this list. Controls stay disabled
     * after the event is posted until a HideLoadingDialogEvent arrives.
     */
    private void onTemplateItemClick(AdapterView<?> parent, View view, int position, long id) {

        listView.setItemChecked(position, true);
        selectedTemplate = templates.get(position);

        disableControls();

        mBus.post(new TraceTemplateSelectedEvent(selectedTemplate));
    }

    /**
     * Done relies on the button's default dismissal; onDismiss then unregisters from the bus.
     */
    private static void onDoneClick(DialogInterface dialog, int which) {

        // Do nothing
    }

    private void onAddClicked(View view) {

        addNewCustomTraceTemplate();
    }

    private void onDeleteClicked(View view) {

        // Default templates can't be deleted; enableControls also greys out this button for them.
        if (selectedTemplate.getType() == TraceTemplate.TemplateType.DEFAULT) return;

        deleteCustomTraceTemplate();
    }

    private void onEditClicked(View view) {

        editTraceTemplateName();
    }

    private void onResetClicked(View view) {

        // Only default templates can be restored.
        if (selectedTemplate.getType() == TraceTemplate.TemplateType.CUSTOM) return;

        restoreDefaultTraceTemplate();
    }

    /**
     * Appends "-n", starting at count + 1, and recurses until it finds a free name. For example,
     * with base "Std", if "Std-1" is taken and "Std-2" is free, then generateUniqueName("Std", 0)
     * returns "Std-2".
     */
    private String generateUniqueName(String base, int count) {
        String name = base + "-" + (count + 1);

        if (isNameTaken(name)) {
            return generateUniqueName(base, count + 1);
        } else {
            return name;
        }
    }

    /**
     * Replaces the contents of the UserSettings list in place with the local list, then hands the
     * same list to DataService.
     */
    private void saveTraceTemplates() {

        mUserSettings.getTraceTemplates().clear();
        mUserSettings.getTraceTemplates().addAll(templates);
        mDataService.postTraceTemplates(templates);
    }

    private void addNewCustomTraceTemplate() {

        disableControls();

        // The new name is based on the currently selected template; selecting "Std" with no
        // "Std-1" yet gives "Std-1".
        String newName = generateUniqueName(selectedTemplate.getName(), 0);
        int newId = generateNewTemplateId();
        // newId is used both as the string template id and as the numeric value.
        TraceTemplate customTemplate = new TraceTemplate(Integer.toString(newId), newName, newId, TraceTemplate.TemplateType.CUSTOM);
        templates.add(customTemplate);
        adapter.notifyDataSetChanged();

        // The new template was appended, so the last row is checked and becomes the selection.
        listView.setItemChecked(templates.size() - 1, true);
        listView.smoothScrollToPosition(templates.size());
        selectedTemplate = templates.get(templates.size() - 1);

        saveTraceTemplates();

        // Controls stay disabled after this post until a HideLoadingDialogEvent arrives.
        mBus.post(new SaveCustomConfiguredTracesToServerEvent(selectedTemplate));
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which, boolean confirmed) {

        // The template is captured before the list changes, so its id can still be used for
        // deleteConfiguredTraces after the row is removed.
        TraceTemplate template = selectedTemplate;

        if (confirmed && template.getType() != TraceTemplate.TemplateType.DEFAULT) {

            // The checked row is the selected template, so index is that template's position in
            // templates.
            int index = listView.getCheckedItemPosition();

            disableControls();

            templates.remove(index);
            adapter.notifyDataSetChanged();
            mDataService.deleteConfiguredTraces(template.getTemplateId());
            saveTraceTemplates();

            // The row above the deleted one becomes the selection; for example, deleting index 3
            // selects index 2.
            listView.setItemChecked(index - 1, true);
            selectedTemplate = templates.get(index - 1);

            mBus.post(new TraceTemplateSelectedEvent(selectedTemplate));
        }

        // Cleared on both yes and no, so a later delete click can open a new confirmation.
        confirmDialog = null;
    }

    private void deleteCustomTraceTemplate() {

        if (confirmDialog != null) return;

        // The callback's boolean tells whether the yes button was pressed.
        confirmDialog = DialogHelper.showYesNoDialog(requireActivity(),
                "",
                getString(R.string.trace_template_delete_confirmation),
                (dialog, which, isYesButton) -> onDeleteConfirmed(dialog, which, isYesButton));
    }

    private void disableControls() {

        progressIndicator.setVisibility(View.VISIBLE);

        listView.setEnabled(false);

        disableView(addButton);
        disableView(editButton);
        disableView(deleteButton);
        disableView(resetButton);
    }

    /**
     * Half opacity is the visual cue for a disabled button.
     */
    private void disableView(View view) {

        view.setEnabled(false);
        view.setAlpha(0.5f);
    }

    /**
     * A positive button has to be declared so the dialog creates it; the real handler is attached
     * after show.
     */
    private static void onRenameOk(DialogInterface dialog, int which) {

        // Needed for custom button listener
    }

    private static void onRenameCancel(DialogInterface dialog, int which) {

        // Cancel closes the rename dialog and leaves the name unchanged.
        dialog.cancel();
    }

    /**
     * Because this replaces the button's listener, a failed validation leaves the dialog open with
     * an error on the field. Keeping the current name is allowed. The rename changes the selected
     * object itself, which is also in templates, so the adapter shows it right away.
     */
    private void onRenameClicked(EditText newNameEditText, AlertDialog alertDialog, View v) {

        if (newNameEditText.getText().toString().equals("")) {
            newNameEditText.setError(getString(R.string.trace_template_name_required_error));
            return;
        }

        if (isNameTaken(newNameEditText.getText().toString()) &&
                !newNameEditText.getText().toString().equals(selectedTemplate.getName())) {
            newNameEditText.setError(getString(R.string.trace_template_name_non_unique_error));
            return;
        }

        selectedTemplate.setName(newNameEditText.getText().toString());
        adapter.notifyDataSetChanged();
        saveTraceTemplates();

        alertDialog.dismiss();
    }

    private void editTraceTemplateName() {

        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // 16 dp converted to pixels; at density 2.0 the margin is 32 px.
        int margin = (int) (displayMetrics.density * 16);

        EditText newNameEditText = new EditText(requireContext());
        newNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        newNameEditText.setText(selectedTemplate.getName());

        FrameLayout container = new FrameLayout(requireContext());
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(margin, margin, margin, margin);
        newNameEditText.setLayoutParams(layoutParams);
        container.addView(newNameEditText);

        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(requireContext());
        alertDialogBuilder.setTitle(R.string.select_trace_rename_template_title);
        alertDialogBuilder.setView(container);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> onRenameOk(dialog, which));
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onRenameCancel(dialog, which));

        // getButton can only be called after show, because the dialog's buttons exist only once it
        // is shown.
        AlertDialog alertDialog = alertDialogBuilder.show();

        // Replacing the button's click listener overrides the automatic dismissal, so
        // onRenameClicked decides whether the dialog closes.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onRenameClicked(newNameEditText, alertDialog, v));
    }

    private void enableControls() {

        progressIndicator.setVisibility(View.GONE);

        listView.setEnabled(true);

        enableView(addButton);

        // For default templates, edit and delete stay off, and reset is enabled only when
        // UserSettings reports that the defaults were modified. For custom templates, edit and
        // delete are on and reset is off.
        if (selectedTemplate.getType() == TraceTemplate.TemplateType.DEFAULT) {

            disableView(editButton);
            disableView(deleteButton);

            if (mUserSettings.checkIfDefaultsModified(selectedTemplate.getTemplateId())) {
                enableView(resetButton);
            } else {
                // If current defaults are the same as saved, no reset option
                disableView(resetButton);
            }

        } else {

            enableView(editButton);
            enableView(deleteButton);
            disableView(resetButton);
        }
    }

    private void enableView(View view) {

        view.setEnabled(true);
        view.setAlpha(1f);
    }

    private void loadTraceTemplates() {

        templates.clear();
        // The local list is a copy of the stored templates; saveTraceTemplates writes it back.
        templates.addAll(mUserSettings.getTraceTemplates());
        adapter.notifyDataSetChanged();

        selectCurrentTemplate();

        enableControls();
    }

    private void selectCurrentTemplate() {

        // The arguments come from newInstance, which is the only place the fragment stores this
        // id.
        String templateId = getArguments().getString("selected_trace_template_id");

        for (int i = 0; i < templates.size(); i++) {
            if (templates.get(i).getTemplateId().equals(templateId)) {
                listView.setItemChecked(i, true);
                selectedTemplate = templates.get(i);
                break;
            }
        }

        // If no id matched, the first template is checked instead; the list must not be empty
        // here.
        if (selectedTemplate == null) {
            listView.setItemChecked(0, true);
            selectedTemplate = templates.get(0);
        }
    }

    private void restoreDefaultTraceTemplate() {

        DialogHelper.showYesNoDialog(requireActivity(),
                "",
                getString(R.string.trace_template_restore_defaults_confirmation),
                (dialog, which, isYesButton) -> onRestoreConfirmed(dialog, which, isYesButton));
    }

    /**
     * Controls stay disabled until a HideLoadingDialogEvent arrives, which is expected after the
     * posted selection finishes.
     */
    private void onRestoreConfirmed(DialogInterface dialog, int which, boolean confirmed) {

        if (confirmed) {

            disableControls();

            resetTimeDepthRangesToDefaults();

            // Looks up the stored default configured traces by the selected template's id and
            // posts them along with the template.
            List<ConfiguredTrace> configuredTraces = mUserSettings.getTraceTemplateConfiguredTracesDefaults().get(selectedTemplate.getTemplateId());
            mDataService.postTraceTemplateSelection(selectedTemplate, configuredTraces);
        }
    }

    private void resetTimeDepthRangesToDefaults() {

        // Writes fixed zoom range values into preferences under these two keys before the defaults
        // are posted.
        mPreferences.putDouble("pref_default_time_zoom_range", 1200000.0);
        mPreferences.putDouble("pref_default_depth_zoom_range", 100.0);
    }
}
