/*
 * Shows a list of boxes, each showing one trace's latest value in a chosen unit, and lets the user
 * add, edit, delete or restore boxes to defaults. onCreate applies the "tracks" and "well"
 * arguments to the subscription service and takes the trace and unit lookup maps from the chart
 * session. onCreateView then builds the rows from the session's configured boxes. Edits come back
 * as Otto bus events, and after each add, edit or delete the rows are rebuilt into ConfiguredBox
 * lists and posted to the data service. Real-time data events update the values in place. The bus
 * is registered only between onStart and onStop, which also stop the subscription and restart it.
 */
package com.welnevo.gambit.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.activity.MainActivity;
import com.welnevo.gambit.adapters.BoxesAdapter;
import com.welnevo.gambit.databinding.FragmentBoxesBinding;
import com.welnevo.gambit.events.ConfiguredBoxesEvent;
import com.welnevo.gambit.events.ConfiguredBoxesUpdatedEvent;
import com.welnevo.gambit.events.HideLoadingDialogEvent;
import com.welnevo.gambit.events.ShowLoadingDialogEvent;
import com.welnevo.gambit.events.SubscriptionRequestEvent;
import com.welnevo.gambit.events.TraceAndUnitSelectorDismissedEvent;
import com.welnevo.gambit.events.TraceSelectedEvent;
import com.welnevo.gambit.fragment.chart.ChartSession;
import com.welnevo.gambit.helpers.DialogHelper;
import com.welnevo.gambit.model.Account;
import com.welnevo.gambit.model.BoxItem;
import com.welnevo.gambit.model.ConfiguredBox;
import com.welnevo.gambit.model.RealTimeDrillingData;
import com.welnevo.gambit.model.RealTimeTrace;
import com.welnevo.gambit.model.Trace;
import com.welnevo.gambit.model.Track;
import com.welnevo.gambit.model.Unit;
import com.welnevo.gambit.model.UserSettings;
import com.welnevo.gambit.model.Well;
import com.welnevo.gambit.services.AuthService;
import com.welnevo.gambit.services.DataService;
import com.welnevo.gambit.services.SubscriptionService;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class BoxesFragment extends Fragment {
    @Inject
    Bus mBus;
    @Inject
    DataService mDataService;
    @Inject
    AuthService mAuthService;
    @Inject
    ChartSession mChartSession;
    @Inject
    UserSettings mUserSettings;
    @Inject
    SubscriptionService mSubscriptionService;

    /**
     * The rows behind the adapter, holding BoxItem objects; a list index is a row position, and
     * selectedPosition indexes into it.
     */
    private List boxItems;
    private BoxesAdapter adapter;
    /**
     * Starts empty and is replaced in onCreate by the session's map from var path to Trace.
     */
    private HashMap traceByVarPath = new HashMap();
    /**
     * Starts empty and is replaced in onCreate by the session's map from unit id to Unit.
     */
    private HashMap unitMap = new HashMap();
    /**
     * Traces from the most recent RealTimeDrillingData event; it stays null until the first event
     * arrives, and findRealTimeTrace returns null while it does.
     */
    private List realTimeTraces;
    /**
     * Non-null while the contextual row-selection bar is showing; onItemClick and
     * onDestroyActionMode clear it.
     */
    private ActionMode actionMode;
    /**
     * -1 until a row is clicked or long-clicked; delete and editBox use it as the row index.
     */
    private int selectedPosition = -1;
    /**
     * True once onStop has stopped the subscription, so onStart knows to start it again.
     */
    private boolean subscriptionStopped = false;
    AbsListView listView;
    FragmentBoxesBinding binding;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come first, because the services below are injected fields.
        App.inject(this);

        Bundle args = getArguments();
        if (args != null) {
            Parcelable[] trackArgs = args.getParcelableArray("tracks");
            // Arrays.copyOf with Track[].class copies the Parcelable[] into a real Track[]; any
            // element that is not a Track throws ArrayStoreException.
            Track[] tracks = trackArgs != null ? Arrays.copyOf(trackArgs, trackArgs.length, Track[].class) : null;
            if (tracks != null) {
                // Arrays.asList is fixed-size, so it is wrapped in a new ArrayList before being
                // handed to the service.
                mSubscriptionService.setConfiguredTracks(new ArrayList<>(Arrays.asList(tracks)));
            }

            Well well = (Well)args.get("well");
            if (well != null) {
                mSubscriptionService.setWell(well);
                // The subscription starts only when a "well" argument is present, and onStart
                // repeats the same check when it restarts the subscription.
                mSubscriptionService.startSubscription();
            }
        }

        // These maps must be loaded before onCreateView, because initializeBoxes looks up traces
        // and units in them.
        traceByVarPath = mChartSession.getVarPathTraceMap();
        unitMap = mChartSession.getUnitMap();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        binding = FragmentBoxesBinding.inflate(inflater, container, false);

        listView = (AbsListView) binding.boxesList;

        final BoxesFragment that = this;
        setHasOptionsMenu(true);

        // A new list is made each time the view is created, so a recreated view starts with no
        // rows before initializeBoxes fills it.
        boxItems = new ArrayList();

        adapter = new BoxesAdapter(requireActivity(), boxItems);
        listView.setAdapter(adapter);

        // The long-click handler always returns true, which consumes the gesture so no plain click
        // follows it.
        listView.setOnItemLongClickListener((parent, view, position, id) -> that.onItemLongClick(parent, view, position, id));
        listView.setOnItemClickListener((parent, view, position, id) -> that.onItemClick(parent, view, position, id));
        binding.addBoxButton.setOnClickListener(view -> that.onAddButtonClick(view));

        // This runs after the adapter is attached, because initializeBoxes finishes by notifying
        // the adapter.
        initializeBoxes();

        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Each item is null-checked because the menu may not contain it, and only existing items
        // are made visible.
        MenuItem addBox = menu.findItem(R.id.action_add_box);
        if (addBox != null) {
            addBox.setVisible(true);
        }
        MenuItem restoreBoxesDefaults = menu.findItem(R.id.action_restore_boxes_defaults);
        if (restoreBoxesDefaults != null) {
            restoreBoxesDefaults.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_restore_boxes_defaults:
                final BoxesFragment that = this;
                // The third callback argument is the yes/no answer, and only a yes goes on to
                // reset the boxes.
                DialogHelper.showYesNoDialog(getActivity(),
                        getString(R.string.action_restore_boxes_title),
                        getString(R.string.action_restore_boxes_prompt),
                        (dialog, which, isChecked) -> that.onRestoreDefaultsConfirmed(dialog, which, isChecked));
                return true;
            case R.id.action_add_box:
                showAddBoxDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void onAddButtonClick(final View view) {
        showAddBoxDialog();
    }

    /**
     * This acts only on a confirmed yes while an account is signed in: it shows the loading dialog
     * and posts the user settings' default boxes. The ConfiguredBoxesEvent handler below posts the
     * event that hides the dialog.
     */
    private void onRestoreDefaultsConfirmed(DialogInterface dialogInterface, int signal, boolean which) {
        if (which) {
            Account account = mAuthService.getAccount();
            if (account != null) {
                mBus.post(new ShowLoadingDialogEvent());
                List<ConfiguredBox> defaultBoxes = mUserSettings.getConfiguredBoxesDefaults();
                mDataService.postConfiguredBoxes(account, defaultBoxes);
            }
        }
    }

    /**
     * position is -1 for a new box or the index of the row being edited; it returns as
     * TraceSelectedEvent.position so the result can be applied to the right row.
     */
    private void showTraceSelector(final int position, final String varPath, final String unitId) {

        TraceAndUnitSelectorDialogFragment selectTraceFragment = TraceAndUnitSelectorDialogFragment.newInstance(position, varPath, unitId);
        FragmentManager fm = getFragmentManager();
        selectTraceFragment.show(fm, "select_trace_fragment");
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity)requireActivity()).selectMenuItemByTag("boxes");

        try {
            // An IllegalArgumentException from registering is logged and swallowed, so onStart
            // still goes on to restart the subscription.
            mBus.register(this);
        } catch (IllegalArgumentException ex) {
            Timber.i( ex);
        }

        // The subscription is restarted only after onStop stopped it, and only when a "well"
        // argument exists, matching onCreate.
        if (subscriptionStopped) {
            subscriptionStopped = false;
            Bundle args = getArguments();
            if (args != null && args.get("well") != null) {
                mSubscriptionService.startSubscription();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // If unregister throws, stopSubscription is skipped and the flag stays false, so the next
        // onStart will not restart the subscription.
        try {
            mBus.unregister(this);
            mSubscriptionService.stopSubscription();
            subscriptionStopped = true;
        } catch (IllegalArgumentException ex) {
            Timber.i( ex);
        }
    }

    /**
     * Records the row, starts the contextual action mode if it is not already showing, titles the
     * bar with the row's long name and keeps the row checked.
     */
    private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;

        if (actionMode == null) {
            // startSupportActionMode can return null, which is why the title is set only after a
            // null check.
            actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(actionModeCallback);
        }

        if (actionMode != null) {
            BoxItem item = (BoxItem)boxItems.get(position);
            actionMode.setTitle(item.getLongName());
        }
        // keep the long-clicked row highlighted
        listView.setItemChecked(selectedPosition, true);

        return true;
    }

    /**
     * A plain click closes any open contextual bar first, then opens the trace selector for the
     * clicked row.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }

        selectedPosition = position;
        editBox();
    }

    /**
     * Drives the contextual bar: delete removes the selected row and saves the shortened list,
     * edit reopens the selector, and closing the bar clears both the mode and the row highlight.
     */
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu needed no update.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.boxes_rowselection, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete_box:
                    // remove(int) drops the row at selectedPosition, which the preceding long
                    // click set.
                    boxItems.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    // The remaining rows are saved with their ids renumbered from 1.
                    updateConfiguredBoxes();
                    mode.finish();
                    return true;
                case R.id.action_edit_box:
                    editBox();
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the field lets the next long click start a new mode.
            actionMode = null;
            listView.setItemChecked(selectedPosition, false);
        }
    };

    /**
     * Opens the selector for the row at selectedPosition; if the row has no box unit, an empty
     * string is passed as the unit id.
     */
    private void editBox() {
        BoxItem item = (BoxItem)boxItems.get(selectedPosition);
        final String unitId = item.getBoxUnit() != null ? item.getBoxUnit().getUnitId() : "";
        showTraceSelector(selectedPosition, item.getVarPath(), unitId);
    }

    /**
     * Builds one row for each configured box whose trace is known. Every box's var path is
     * collected for the subscription request, even when its row is skipped. The unit is the box's
     * own unitId if set, otherwise the trace's default display unit, otherwise the system unit.
     * For example, with no unitId and a default display unit id "u", the unit is unitMap.get("u"),
     * which is null if the map lacks "u".
     */
    private void initializeBoxes() {
        List<ConfiguredBox> configuredBoxes = mChartSession.getConfiguredBoxes();
        List<String> varPaths = new ArrayList<>();
        HashMap<String, Double>initialValues  = mChartSession.getRecentHistoricalValues();

        if (configuredBoxes != null) {
            for (ConfiguredBox configuredBox : configuredBoxes) {
                String trackVarPath = configuredBox.getTraceVarPath();
                varPaths.add(trackVarPath);

                Trace trace = (Trace)traceByVarPath.get(trackVarPath);
                if (trace == null) {
                    continue;
                }

                Unit systemUnit = (Unit)unitMap.get(trace.getSystemUnit());

                // prefer the per-user configured unit over default display unit, then the system unit
                Unit unit = systemUnit;
                if (configuredBox.getUnitId() != null) {
                    unit = (Unit)unitMap.get(configuredBox.getUnitId());
                } else if (trace.getDefaultDisplayUnit() != null) {
                    unit = (Unit)unitMap.get(trace.getDefaultDisplayUnit());
                }

                BoxItem item = new BoxItem();
                item.setSystemUnit(systemUnit);
                item.setBoxUnit(unit);
                item.setVarPath(trackVarPath);
                item.setTrace(trace);
                // The starting value comes from the session's recent historical values; a var path
                // missing from that map yields null.
                item.setValue(initialValues.get(trackVarPath));

                boxItems.add(item);
            }
        }
        // A subscription request is posted only when there is at least one configured box.
        if (!varPaths.isEmpty()) {
            mBus.post(new SubscriptionRequestEvent(varPaths));
        }
        // The adapter is notified even when no row was added, so a cleared list is redrawn empty.
        adapter.notifyDataSetChanged();
    }

    private void showAddBoxDialog() {
        // make sure no active selection before displaying dialog
        listView.setItemChecked(selectedPosition, false);

        // -1 marks a new box, so the TraceSelectedEvent handler appends a row instead of editing
        // one.
        final int position = -1;

        TraceAndUnitSelectorDialogFragment selectTraceFragment = TraceAndUnitSelectorDialogFragment.newInstance(position);
        FragmentManager fm = getFragmentManager();
        selectTraceFragment.show(fm, "select_trace_fragment");
    }

    /**
     * Rebuilds the full configured-box list from the current rows in order, numbering ids from 1.
     * For example, three rows get "1", "2" and "3", and after the second is deleted the former
     * third becomes "2". A row with no box unit leaves unitId unset. Nothing is posted without a
     * signed-in account.
     */
    private void updateConfiguredBoxes() {
        int id = 1;
        List<ConfiguredBox> configuredBoxes = new ArrayList<>();
        for (BoxItem boxItem : (List<BoxItem>)this.boxItems) {
            ConfiguredBox chartBox = new ConfiguredBox();
            chartBox.setTraceVarPath(boxItem.getVarPath());
            if (boxItem.getBoxUnit() != null) {
                chartBox.setUnitId(boxItem.getBoxUnit().getUnitId());
            }
            chartBox.setId(String.valueOf(id++));
            configuredBoxes.add(chartBox);
        }

        Account account = mAuthService.getAccount();
        if (account != null) {
            mDataService.postConfiguredBoxes(account, configuredBoxes);
        }
    }

    /**
     * Keeps the new trace list and updates each row whose var path equals a trace id; rows without
     * a match keep their previous value.
     */
    @Subscribe
    public void onEvent(@NonNull final RealTimeDrillingData realTimeData) {
        this.realTimeTraces = realTimeData.getProvidedTraces();
        for (BoxItem boxItem : (List<BoxItem>)boxItems) {
            RealTimeTrace realTimeTrace = findRealTimeTrace(boxItem.getVarPath());
            if (realTimeTrace != null) {
                boxItem.setValue(realTimeTrace.getValue());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Position -1 appends a new row; any other position edits that row in place. The chosen unit
     * falls back to the system unit when the selected unit id is not in unitMap. Only a changed
     * var path marks the row for a new subscription.
     */
    @Subscribe
    public void onEvent(@NonNull final TraceSelectedEvent selection) {
        listView.setItemChecked(selectedPosition, false);

        Trace trace = (Trace)traceByVarPath.get(selection.varPath);
        // If the trace is unknown, the system unit is looked up under a null key.
        Unit systemUnit = (Unit)unitMap.get(trace != null ? trace.getSystemUnit() : null);
        Unit unit = (Unit)unitMap.get(selection.unitId);
        BoxItem boxItem;
        String oldVarPath = "";
        if (selection.position == -1) {
            boxItem = new BoxItem();
        } else {
            boxItem = (BoxItem)boxItems.get(selection.position);
            oldVarPath = boxItem.getVarPath();
        }

        boxItem.setVarPath(selection.varPath);
        boxItem.setTrace(trace);
        boxItem.setBoxUnit(unit != null ? unit : systemUnit);
        boxItem.setSystemUnit(systemUnit);
        if (!boxItem.getVarPath().equals(oldVarPath)) {
            boxItem.setNewSubscription(true);
        }

        if (selection.position == -1) {
            boxItems.add(boxItem);
        }

        adapter.notifyDataSetChanged();

        // register for a subscription request
        List<String> varPaths = new ArrayList<>();
        varPaths.add(selection.varPath);
        // A subscription request for the selected var path is posted even when the path did not
        // change.
        mBus.post(new SubscriptionRequestEvent(varPaths));

        // The whole list is saved after every selection.
        updateConfiguredBoxes();
    }

    @Subscribe
    public void onEvent(TraceAndUnitSelectorDismissedEvent selection) {
        listView.setItemChecked(selectedPosition, false);
    }

    @Subscribe
    public void onEvent(ConfiguredBoxesUpdatedEvent event) {
        Account account = mAuthService.getAccount();
        if (account != null) {
            mDataService.loadConfiguredBoxesList(account);
        }
    }

    @Subscribe
    public void onEvent(@NonNull final ConfiguredBoxesEvent event) {
        boxItems.clear();
        initializeBoxes();
        mBus.post(new HideLoadingDialogEvent());
    }

    /**
     * A linear search that returns the first trace whose id equals varPath, or null when there is
     * no match or no data has arrived yet.
     */
    private RealTimeTrace findRealTimeTrace(final String varPath) {
        if (this.realTimeTraces == null) {
            return null;
        }
        for (RealTimeTrace realTimeTrace : (List<RealTimeTrace>) this.realTimeTraces) {
            if (realTimeTrace.getId().equals(varPath)) {
                return realTimeTrace;
            }
        }
        return null;
    }
}
