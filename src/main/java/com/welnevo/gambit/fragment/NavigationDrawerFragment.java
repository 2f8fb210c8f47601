/*
 * Runs a navigation drawer that holds an account spinner, a filter field, five period buttons and
 * a paged well list. Services are injected in onCreate and views are bound in onCreateView. The
 * drawer layout arrives only when the host activity calls setUpDrawer, so many drawer paths first
 * check drawerLayout for null. User actions become calls on the well list service or events posted
 * on the Otto bus. The fragment is registered on that bus only between onResume and onPause, and
 * uses it to update the refresh indicator, the empty text and the selected account.
 */
package com.welnevo.gambit.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.adapters.AccountsSpinnerAdapter;
import com.welnevo.gambit.adapters.WellListAdapter;
import com.welnevo.gambit.events.AccountChangedEvent;
import com.welnevo.gambit.events.CreateAccountActionEvent;
import com.welnevo.gambit.events.DeleteAcountActionEvent;
import com.welnevo.gambit.events.DownloadingWellListEvent;
import com.welnevo.gambit.events.LogoutEvent;
import com.welnevo.gambit.events.NavigationDrawerClosedEvent;
import com.welnevo.gambit.events.NoAccountsRegisteredEvent;
import com.welnevo.gambit.events.RefreshWellListEvent;
import com.welnevo.gambit.events.WellChangedEvent;
import com.welnevo.gambit.events.WellListDownloadedEvent;
import com.welnevo.gambit.events.WellListRequestedEvent;
import com.welnevo.gambit.events.WellSelectedEvent;
import com.welnevo.gambit.misc.NotifyingSwipeRefreshLayout;
import com.welnevo.gambit.model.Account;
import com.welnevo.gambit.model.Well;
import com.welnevo.gambit.services.AuthService;
import com.welnevo.gambit.services.DatabaseService;
import com.welnevo.gambit.services.DefaultPreferencesService;
import com.welnevo.gambit.services.UnauthorizedException;
import com.welnevo.gambit.services.WellListService;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import com.welnevo.gambit.events.RetrofitError;

public class NavigationDrawerFragment extends Fragment {

    /**
     * Bundle key under which drawerPosition survives recreation of the fragment.
     */
    private static final String STATE_SELECTED_NAVIGATION_DRAWER_POSITION = "selected_navigation_drawer_position";

    @Inject Bus eventBus;
    @Inject DatabaseService databaseService;
    @Inject DefaultPreferencesService preferencesService;
    @Inject AuthService authService;
    @Inject WellListService wellListService;

    /**
     * Created only in setUpDrawer. onConfigurationChanged and onOptionsItemSelected use it without
     * a null check, so they need setUpDrawer to have run first.
     */
    private ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
    private LinearLayout container;

    /**
     * Index of the last tapped well row. It is written to the bundle in onSaveInstanceState and
     * read back in onCreate.
     */
    private int drawerPosition = 0;
    private View drawerView;
    private Spinner accountsSpinner;
    private AccountsSpinnerAdapter accountsAdapter;

    /**
     * The fields from here to mEmptyView are set by the view injector in onCreateView, which is
     * why they are package-visible.
     */
    EditText mFilterText;
    NotifyingSwipeRefreshLayout mSwipeRefreshLayout;
    SegmentedGroup mSegmentedGroup;
    RadioButton mButtonPinned;
    RadioButton mButtonActive;
    RadioButton mButton3d;
    RadioButton mButton1m;
    RadioButton mButton6m;
    ListView mWellsListView;
    TextView mEmptyView;

    private WellListAdapter wellsAdapter;

    /**
     * True from a next-page request until setWells delivers data. While it is true, scrolling to
     * the end asks for no further page.
     */
    private boolean loading;
    /**
     * Holds the end index (first visible plus visible count) at the last page request. A new
     * request needs the visible end to pass this value.
     */
    private int loadedItemCount = 0;

    public NavigationDrawerFragment() {
    }

    /**
     * Needs setUpDrawer to have supplied drawerLayout.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the account actions would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            drawerPosition = savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_DRAWER_POSITION);
        }

        // Select either the default item (0) or the last selected item.
        this.setDrawerPosition(drawerPosition);

        // Injection runs after setDrawerPosition. That call only touches drawerLayout, which is
        // still null here, so it does not need any injected service.
        App.inject(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar. See also
        // configureActionBar, which controls the top-left area of the action bar.
        if (drawerLayout != null && isDrawerOpen()) {
            // Account actions show only while the drawer is open. configureActionBar then restores
            // the plain app title.
            inflater.inflate(R.menu.accounts, menu);
            configureActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the parent. The cast means the layout's root must be a
        // LinearLayout.
        this.container = (LinearLayout) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);

        // Views must be bound before the setup calls below, because they use the injected fields.
        ButterKnife.inject(this, this.container);

        setupAccountsSpinner();
        setupWellList();

        // setChecked does not fire a click listener. Restoring the choice therefore only marks the
        // button and does not reload any wells.
        restoreFilterSelection();

        return this.container;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe
    public void onEvent(AccountChangedEvent event) {
        // Reflect in the UI the change in active account
        Account accountSelected = (Account) accountsSpinner.getSelectedItem();
        Account activeAccount = event.getAccount();
        // Compares references, so a different but equal Account object still leads to
        // setSelection. refreshAccounts compares with equals instead.
        if (activeAccount != accountSelected) {
            accountsSpinner.setSelection(accountsAdapter.getPosition(event.getAccount()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button first, so that press opens or closes the drawer and
        // never reaches the switch.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_add_account:
                eventBus.post(new CreateAccountActionEvent());
                return true;
            case R.id.action_delete_account:
                // Delete and logout carry the account currently held by authService.
                eventBus.post(new DeleteAcountActionEvent(authService.getAccount()));
                return true;
            case R.id.action_logout:
                eventBus.post(new LogoutEvent(authService.getAccount()));
                return true;
            case R.id.action_refresh_wells:
                eventBus.post(new RefreshWellListEvent());
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean isDrawerOpen() {
        // Returns false until setUpDrawer has supplied the layout, so it can be called at any
        // time.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Rebuilds the spinner contents from the database. If the spinner then shows an account other
     * than the authenticated one, it selects that account, which can fire the spinner listener and
     * clear the well list and the filter.
     */
    public void refreshAccounts() {
        accountsAdapter.clear();
        List<Account> accounts = loadAccounts();
        accountsAdapter.addAll(accounts);
        accountsAdapter.notifyDataSetChanged();

        Account account = authService.getAccount();
        if (account != null && !account.equals((Account)accountsSpinner.getSelectedItem())) {
            accountsSpinner.setSelection(accountsAdapter.getPosition(account));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Otto delivers events only to registered objects, so events posted while this fragment is
        // paused never reach these handlers.
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_NAVIGATION_DRAWER_POSITION, drawerPosition);
    }

    /**
     * Stores the position and closes the drawer when one exists, so tapping a well also hides the
     * drawer.
     */
    private void setDrawerPosition(int drawerPosition) {
        this.drawerPosition = drawerPosition;
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(this.drawerView);
        }
    }

    private void configureActionBar() {
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        // Returns without changes when the activity has no support action bar.
        if(actionBar == null) return;
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(0);
        actionBar.setTitle(R.string.app_name);
        actionBar.setSubtitle((CharSequence) null);
    }

    private AccountsSpinnerAdapter createAccountsAdapter() {
        // Loading the accounts can post NoAccountsRegisteredEvent as a side effect.
        List<Account> accounts = loadAccounts();
        return new AccountsSpinnerAdapter(getActivity(), R.layout.spinner_item_account, accounts);
    }

    private WellListAdapter createWellsAdapter() {
        return new WellListAdapter(getActivity(), new ArrayList<Well>());
    }

    private List<Account> loadAccounts() {
        // A null result is passed on unchanged. Only an empty list that is not null is announced
        // on the bus.
        List<Account> accounts = databaseService.getAllAccounts();

        // Announce when no accounts are registered
        if (accounts != null && accounts.isEmpty()) {
            eventBus.post(new NoAccountsRegisteredEvent());
        }

        return accounts;
    }

    private void resetWellList() {
        // Setting loadedItemCount to zero lets paging start again from the first page end.
        // Clearing loading drops the guard of any request still pending.
        loadedItemCount = 0;
        loading = false;
        mWellsListView.smoothScrollToPosition(0);
        wellsAdapter.clear();
        wellsAdapter.notifyDataSetChanged();
        // Setting the same adapter again makes the list rebuild its rows from the now empty
        // adapter.
        mWellsListView.setAdapter(wellsAdapter);
    }

    @SuppressLint("ResourceAsColor")
    private void setupWellList() {
        wellsAdapter = createWellsAdapter();

        mWellsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index is stored and the drawer closes before the selection event is
                // posted.
                setDrawerPosition(position);
                Well well = wellsAdapter.getItem(position);
                eventBus.post(new WellSelectedEvent(well));
            }
        });

        mWellsListView.setAdapter(wellsAdapter);
        mWellsListView.setEmptyView(mEmptyView);

        mWellsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //checking if the first item of the list is visible
                View firstVisibleView = mWellsListView.getChildAt(0);
                // The top is 0 only when the first row sits flush with the top of the list. A
                // partly scrolled row has a negative top, so pull-to-refresh stays off until the
                // list is fully at the top.
                int topOfFirstVisibleView = (firstVisibleView == null) ? 0 : firstVisibleView.getTop();
                mSwipeRefreshLayout.setEnabled((firstVisibleItem == 0 && topOfFirstVisibleView == 0));
                // Example: firstVisibleItem 10 and visibleItemCount 8 give 18. With 18 items in
                // total, the end of the list is on screen.
                int lastItemVisible = firstVisibleItem + visibleItemCount;

                // Checking if the end of the list is visible
                if (lastItemVisible == totalItemCount) {
                    // The end of the list is visible, so check whether more items should be loaded.
                    if (wellListService.hasMorePages()) {
                        // List has more items to load, and we aren't already loading, so ask the
                        // service for the next page.
                        if (!loading && lastItemVisible > loadedItemCount) {
                            // Example: after a request at 18, later callbacks at 18 do nothing.
                            // Once a new page raises the total to 36 and setWells clears loading,
                            // reaching 36 asks for the next page.
                            loading = true;
                            wellListService.queryNextPage();
                            loadedItemCount = lastItemVisible;
                        }
                    }
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (drawerLayout != null) {
                    // A scroll that starts while the drawer is open locks the drawer open, and the
                    // lock is released once scrolling stops.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    } else if (isDrawerOpen()) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                    }
                }
            }
        });

        // Locks the drawer open in the same way for the length of a pull gesture.
        mSwipeRefreshLayout.setOnPullListener(new NotifyingSwipeRefreshLayout.OnPullListener() {
            @Override
            public void onPullEnded() {
                if (drawerLayout != null) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }

            @Override
            public void onPullStarted() {
                if (drawerLayout != null) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                }
            }
        });

        // A pull posts the refresh event. While resumed, this fragment's own RefreshWellListEvent
        // handler also receives it and empties the list.
        mSwipeRefreshLayout.setOnRefreshListener(() -> eventBus.post(new RefreshWellListEvent()));

        mSwipeRefreshLayout.setColorSchemeResources(R.color.gambittheme_color,
                R.color.gambit_complementary1,
                R.color.gambit_complementary2,
                R.color.gambit_complementary3);

        mFilterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change sends the whole current text as the query, not just the changed
                // characters.
                wellListService.updateSearchQuery(mFilterText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setupAccountsSpinner() {
        accountsAdapter = createAccountsAdapter();

        // The spinner is looked up by hand and is not one of the injected views.
        accountsSpinner = this.container.findViewById(R.id.accounts_spinner);
        // The listener is set before the adapter, so the selection made below and the adapter's
        // first selection both reach it. Clearing the filter fires the text watcher, which sends
        // an empty query before authService switches account.
        accountsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                resetWellList();
                mFilterText.setText("");

                Account account = accountsAdapter.getItem(position);
                authService.setAccount(account);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        accountsSpinner.setAdapter(accountsAdapter);

        // Compares the stored id with each account's id as a string. When none match, the loop
        // ends and the spinner keeps whatever it selected on its own.
        String selectedAccountId = preferencesService.getString("selected_account_id", "");
        for (int i = 0; i < accountsAdapter.getCount(); i++) {
            Account account = accountsAdapter.getItem(i);

            if (account != null && account.getId().toString().equals(selectedAccountId)) {
                accountsSpinner.setSelection(i);
                break;
            }
        }
    }

    private void restoreFilterSelection() {
        mSegmentedGroup.setTintColor(getResources().getColor(R.color.segmented_highlight_color));

        // Stored indexes 0 to 4 map to pinned, active, three days, one month and six months. The
        // default 1 checks the active button, and any other value checks none of them.
        int selectedIndex = preferencesService.getInt("selected_well_list_index", 1);

        switch (selectedIndex) {
            case 0:
                mButtonPinned.setChecked(true);
                break;
            case 1:
                mButtonActive.setChecked(true);
                break;
            case 2:
                mButton3d.setChecked(true);
                break;
            case 3:
                mButton1m.setChecked(true);
                break;
            case 4:
                mButton6m.setChecked(true);
                break;
        }
    }

    /**
     * Each period handler empties the list, stores its index for restoreFilterSelection, and
     * reloads with that period and the current filter text.
     */
    public void onPinnedClicked(View view) {
        resetWellList();
        preferencesService.putInteger("selected_well_list_index", 0);
        wellListService.reloadWells(WellListRequestedEvent.AutoType.PINNED, mFilterText.getText().toString());
    }

    public void onActiveClicked(View view) {
        resetWellList();
        preferencesService.putInteger("selected_well_list_index", 1);
        wellListService.reloadWells(WellListRequestedEvent.AutoType.ACTIVE, mFilterText.getText().toString());
    }

    public void on3dClicked(View view) {
        resetWellList();
        preferencesService.putInteger("selected_well_list_index", 2);
        wellListService.reloadWells(WellListRequestedEvent.AutoType.THREE_DAYS, mFilterText.getText().toString());
    }

    public void on1mClicked(View view) {
        resetWellList();
        preferencesService.putInteger("selected_well_list_index", 3);
        wellListService.reloadWells(WellListRequestedEvent.AutoType.MONTH, mFilterText.getText().toString());
    }

    public void on6mClicked(View view) {
        resetWellList();
        preferencesService.putInteger("selected_well_list_index", 4);
        wellListService.reloadWells(WellListRequestedEvent.AutoType.SIX_MONTHS, mFilterText.getText().toString());
    }

    public void setWells(List<Well> wells) {
        // Clearing loading lets scrolling request another page. The adapter's contents are
        // replaced, not appended to, so the list shows exactly the wells passed in.
        loading = false;
        wellsAdapter.clear();
        wellsAdapter.addAll(wells);
        wellsAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(RefreshWellListEvent event) {
        // Empties the list and shows the refresh indicator. This handler does not itself ask for
        // any data.
        resetWellList();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public void setDrawerLocked(boolean locked) {
        // Locking keeps the drawer closed. Needs setUpDrawer to have run.
        drawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Subscribe
    public void onEvent(DownloadingWellListEvent event) {
        mSwipeRefreshLayout.setRefreshing(true);
        // Removing the text while loading means a list that is still empty shows no "empty"
        // message.
        mEmptyView.setText(null);
    }

    @Subscribe
    public void onEvent(WellListDownloadedEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);
        mEmptyView.setText(getString(R.string.well_list_empty));
    }

    @Subscribe
    public void onEvent(RetrofitError error) {
        mSwipeRefreshLayout.setRefreshing(false);
        mEmptyView.setText(getString(R.string.well_list_empty));
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUpDrawer(int fragmentId, DrawerLayout drawerLayout) {
        // drawerView is the fragment's own container in the activity. isDrawerOpen and
        // setDrawerPosition use it.
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                drawerLayout,                    /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Drawer callbacks can still arrive after the fragment is detached, when
                // getActivity would return null.
                if (!isAdded()) {
                    return;
                }
                ((AppCompatActivity)getActivity()).supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }
                ((AppCompatActivity)getActivity()).supportInvalidateOptionsMenu();
                // Invalidating the menu runs onCreateOptionsMenu again, which leaves out the
                // account actions now that the drawer is closed.
                eventBus.post(new NavigationDrawerClosedEvent());
            }
        };

        // Defer code dependent on restoration of previous instance state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // Without this listener the toggle's open and close callbacks above would never run.
        drawerLayout.addDrawerListener(drawerToggle);
    }

    @Subscribe
    public void onEvent(UnauthorizedException error) {
        // Stops the indicator when an unauthorized error is posted, so the spinner does not keep
        // running.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Subscribe
    public void onEvent(NoAccountsRegisteredEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Subscribe
    public void onEvent(WellChangedEvent event) {
        // The adapter's data is unchanged. Notifying it only redraws the rows so a changed well
        // shows its new state.
        wellsAdapter.notifyDataSetChanged();
    }

    public void setHomeButtonEnabled(boolean enabled) {
        // The cast needs the host to be an AppCompatActivity. Without a support action bar the
        // call has no effect.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if(actionBar == null) return;
        actionBar.setDisplayHomeAsUpEnabled(enabled);
        actionBar.setHomeButtonEnabled(enabled);
    }
}
