/*
 * Shows the memos of one well as a list sorted newest first, filtered by the words typed into a
 * search box. refreshMemos and end-of-list scrolling ask MemoService for memos. The results arrive
 * on the Bus as a MemoServiceDataEvent and pass through onSearchTermUpdated into the list the
 * adapter displays. Fields are injected in onCreate and used in onCreateView, which registers on
 * the Bus; onDestroyView unregisters. The search box also keeps a history of up to five past
 * searches, stored on the signed-in account.
 */
package com.welnevo.gambit.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.activity.MainActivity;
import com.welnevo.gambit.adapters.MemoSectionsAdapter;
import com.welnevo.gambit.events.MemoCreatedEvent;
import com.welnevo.gambit.events.MemoServiceDataEvent;
import com.welnevo.gambit.exts.ViewExtKt;
import com.welnevo.gambit.fragment.dialog.newmemo.NewMemoDialogFragment;
import com.welnevo.gambit.helpers.Log;
import com.welnevo.gambit.model.Memo;
import com.welnevo.gambit.model.Well;
import com.welnevo.gambit.services.AuthService;
import com.welnevo.gambit.services.DatabaseService;
import com.welnevo.gambit.services.MemoService;
import com.welnevo.gambit.views.PinnedHeaderListView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Unit;

import timber.log.Timber;

public class MemosFragment extends ListFragment {

    /**
     * Set when memos are requested and cleared when a data event has been handled. While set, the
     * scroll listener sends no further requests.
     */
    private boolean loading = false;

    @Inject
    Bus mBus;
    @Inject
    MemoService mMemoService;
    @Inject
    AuthService mAuthService;
    @Inject
    DatabaseService mDatabaseService;

    private MemoSectionsAdapter memoAdapter;
    /**
     * Replaced wholesale by each MemoServiceDataEvent.
     */
    private List loadedMemos;
    /**
     * The same list instance is handed to the adapter, so adding to or sorting it changes what the
     * list view shows.
     */
    private List filteredMemos;
    private ArrayList searchTerms = new ArrayList<String>();
    @Nullable private TextWatcher searchWatcher = null;
    private Well well;
    private NewMemoDialogFragment newMemoDialog = null;
    /**
     * Most recent first, at most five entries. It may be the account's own list object, so changes
     * to it are visible through the account.
     */
    private ArrayList previousSearches;

    private void onCreateMemoClick(View v) {
        showNewMemoDialog();
    }

    /**
     * Consumes only the search action. Moving focus to focus_sink makes the search box lose focus,
     * which leads onSearchFocusChanged to record the search.
     */
    private static boolean onSearchEditorAction(@NonNull View root, @NonNull TextView search, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search.clearFocus();
            ViewExtKt.hideKeyboard(search);

            View focusSink = root.findViewById(R.id.focus_sink);
            focusSink.requestFocus();
            return true;
        }
        return false;
    }

    private final void onSearchFocusChanged(@NonNull View root, @NonNull AutoCompleteTextView auto, @NonNull View v, boolean hasFocus) {
        if (v.getWindowVisibility() != View.VISIBLE || getActivity().isFinishing() ) {
            return;
        }
        // Gaining focus with an empty box opens the history dropdown. The call is posted so it
        // runs after the focus change has finished.
        if(hasFocus && root.getWindowToken() != null && auto.getText().toString().isEmpty()) {
           try {
               displayPreviousSearches();
               auto.post(() -> auto.showDropDown());
           } catch(WindowManager.BadTokenException e) {
               Log.errorWithException("MemosFragment", "Failed to show search history", e);
           }
        }
        String search = auto.getText().toString();
        // Only a loss of focus with non-empty text is recorded as a search.
        if(hasFocus || search.isEmpty()) {
            return;
        }

        // Removing before inserting moves a repeated search to the front instead of duplicating
        // it. For example, [a,b,c,d,e] with "c" becomes [c,a,b,d,e], and with "f" it becomes
        // [f,a,b,c,d,e], trimmed to [f,a,b,c,d].
        previousSearches.remove(search);
        previousSearches.add(0, search);
        //Max 5
        if(previousSearches.size() > 5) {
            previousSearches.remove(previousSearches.size()-1);
        }

        // The history is persisted only when an account is present; otherwise it lives only in
        // this fragment.
        if(mDatabaseService != null && mAuthService != null && mAuthService.getAccount() != null) {
            mAuthService.getAccount().setPrevMemoSearches(previousSearches);
            mDatabaseService.saveAccount(mAuthService.getAccount());
        }
        if (auto.isPopupShowing()) {
            try {
                auto.dismissDropDown();
            } catch (WindowManager.BadTokenException e) {
                Log.errorWithException("MemosFragment", "Failed to dismiss search history", e);
            }
        }
    }
    private void onRefreshClick(View v) {
        refreshMemos();
    }

    private void displayPreviousSearches() {
        // Looks the view up through the activity and rebuilds the adapter, so the dropdown
        // reflects the current history list.
        AutoCompleteTextView search = getActivity().findViewById(R.id.memoSearch);
        search.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.list_item_search_history, previousSearches));
    }

    /**
     * Appends each loaded memo that matches the terms and is not already in shownMemos. Repeated
     * data events therefore add only new memos, while a change of terms clears shownMemos first so
     * everything is filtered again.
     */
    private void onSearchTermUpdated() {
        if (loadedMemos == null) return;
        Iterator iter = loadedMemos.iterator();
        while(iter.hasNext()) {
            Object obj = iter.next();
            if ((!shownMemos.contains(obj)) && matchesSearch((Memo)obj)) {
                filteredMemos.add(obj);
                shownMemos.add(obj);
            }
        }
        // List for the list view needs to be sorted for the proper date order in the pinned header
        Collections.sort(this.filteredMemos, this.timestampComparator);
        if (this.memoAdapter != null) {
            this.memoAdapter.updateDateIndex(this.filteredMemos);
            this.memoAdapter.notifyDataSetChanged();
        }
        // Reopens end-of-list paging once the results are shown.
        loading = false;
    }

    private void refreshMemos() {
        loading = true;
        // A refresh passes true, while scroll paging passes false. With no well, no request is
        // sent.
        if (well != null)
            mMemoService.requestLatestMemos(well.getGuid(), true);
    }

    /**
     * Descending by timestamp: 200 sorts before 100, and equal timestamps compare as 0.
     */
    private final Comparator timestampComparator =
            (Comparator<Memo>) (m1, m2) ->
                    m1.timestamp > m2.timestamp ? -1 :
                            ((m1.timestamp < m2.timestamp) ? 1 : 0);

    private void showNewMemoDialog() {
        // Only one dialog exists at a time. The back callback clears the field so the button can
        // open a new one.
        if (this.newMemoDialog == null && well != null) {
            this.newMemoDialog = NewMemoDialogFragment.Companion.newInstance(well.getGuid());
            NewMemoDialogFragment dialog = this.newMemoDialog;
            dialog.setOnBackCallback(() -> {
                this.newMemoDialog = null;
                return Unit.INSTANCE;
            });
            dialog.show(getParentFragmentManager(), "NewMemoDialogFragment");
        }
    }

    private final boolean matchesSearch(Memo memo) {
        // With no terms, every memo matches, including one with a null message. Otherwise the
        // lowercased message must contain every term. For example, ["Pump","rate"] matches "pump
        // rate high" but not "pump down".
        if (searchTerms.isEmpty()
                || (searchTerms.size() == 1 && searchTerms.get(0).equals(""))) return true;
        if (memo == null || memo.getMessage() == null) return false;
        String memoMsg = memo.getMessage().toLowerCase();
        boolean matches = true;
        Iterator iter = searchTerms.iterator();
        while(iter.hasNext()) {
            if (!memoMsg.contains(((String)iter.next()).toLowerCase())) matches = false;
        }
        return matches;
    }

    /**
     * Tracks which memos have already been added to filteredMemos, compared with equals.
     */
    private List shownMemos = new ArrayList<Memo>();

    @Nullable
    public Well getWell() {
        return well;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before onCreateView, which uses mBus and the services.
        App.inject(this);

        // The well comes from the "well" argument and stays null without it. In that case no memos
        // are requested and no dialog opens.
        if (this.getArguments() != null)
            this.well = this.getArguments().getParcelable("well");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshMemos();

        View vw = inflater.inflate(R.layout.fragment_memos, container, false);

        View createMemoBtn = vw.findViewById(R.id.create_push_memo_btn);
        // Shown only for an online well. With no well, the layout's default visibility is kept.
        if (well != null) createMemoBtn.setVisibility(well.isOnline() ? View.VISIBLE : View.GONE);
        createMemoBtn.setOnClickListener(v -> onCreateMemoClick(v));

        // Each new view gets a fresh list, and clearing shownMemos lets the next data event fill
        // it again.
        filteredMemos = new ArrayList<Memo>();
        shownMemos.clear();

        this.memoAdapter = new MemoSectionsAdapter(requireActivity(), R.id.text1, filteredMemos, well);

         setListAdapter(this.memoAdapter);

        PinnedHeaderListView listView = vw.findViewById(android.R.id.list);
        final View pinnedHeaderView = LayoutInflater.from(requireActivity()).inflate(R.layout.list_item_pinned_header, listView, false);
        listView.setPinnedHeaderView(pinnedHeaderView);

        // Set the OnScrollListener on the ListView.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view instanceof PinnedHeaderListView) {
                    ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
                }

                // Reaching the last item while no request is pending asks for more memos.
                if (!loading && ((firstVisibleItem + visibleItemCount) == totalItemCount)) {
                    MemosFragment.this.loading = true;
                    if (MemosFragment.this.well != null)
                        MemosFragment.this.mMemoService.requestLatestMemos(MemosFragment.this.well.getGuid(), false);
                }
            }

            @Override public void onScrollStateChanged(AbsListView view, int i) {}
        });

        // When the account has no history, a new list is created and stored back on the account,
        // so later edits are saved with it.
        if (mAuthService != null && mAuthService.getAccount() != null) {
            previousSearches = mAuthService.getAccount().getPrevMemoSearches();
            if (previousSearches == null) {
                previousSearches = new ArrayList<String>();
                // Ensures account has a blank array
                mAuthService.getAccount().setPrevMemoSearches(previousSearches);
            }
        } else if (previousSearches == null) {
            previousSearches = new ArrayList<String>();
        }
        AutoCompleteTextView search = vw.findViewById(R.id.memoSearch);
        // A threshold of 0 allows the history dropdown to open while the box is empty.
        search.setThreshold(0);
        search.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(vw, v, actionId, event));
        search.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(vw, search, v, hasFocus));
        searchWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if( getActivity().isFinishing() ) {
                    return;
                }
                // Splitting on single whitespace characters leaves empty strings between repeated
                // spaces. For example, "pump  rate" gives ["pump","","rate"], and the loop below
                // keeps ["pump","rate"].
                String[] inputs = s.toString().split("\\s");
                searchTerms.clear();
                // Clearing shownMemos and the adapter makes onSearchTermUpdated rebuild the
                // results from all loaded memos.
                shownMemos.clear();
                memoAdapter.clear();
                memoAdapter.notifyDataSetChanged();
                for (String str : inputs) {
                    if (!"".equals(str))
                        searchTerms.add(str);
                }
                if ("".equals(s.toString()) && search.hasFocus()) {
                    Timber.d("Has focus");
                    search.showDropDown();
                } else { search.dismissDropDown(); }
                try {
                    displayPreviousSearches();
                    onSearchTermUpdated();
                } catch(WindowManager.BadTokenException e) {
                    Log.errorWithException("MemosFragment", "Failed to show search history", e);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };
        search.addTextChangedListener(searchWatcher);

        View memoRefresh = vw.findViewById(R.id.memo_refresh);
        memoRefresh.setOnClickListener(v -> onRefreshClick(v));

        // Registration happens last, once the adapter and lists exist for incoming events.
        mBus.register(this);

        return vw;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView.
        mBus.unregister(this);

        // Lookups go through the activity and are null-checked, since the view may already be
        // detached.
        View createMemoButton = requireActivity().findViewById(R.id.create_push_memo_btn);
        if ( createMemoButton != null ) {
            createMemoButton.setOnClickListener(null);
        }

        View pinnedList = requireActivity().findViewById(android.R.id.list);
        if ( pinnedList != null ) {
            ((PinnedHeaderListView) pinnedList).setOnScrollListener(null);
        }

        AutoCompleteTextView search = getActivity().findViewById(R.id.memoSearch);
        if(search != null) {
            search.setOnFocusChangeListener(null);
            search.removeTextChangedListener(searchWatcher);
            search.setOnEditorActionListener(null);
        }
    }

    @Subscribe public void onEvent(@NonNull MemoCreatedEvent event) {
        Toast.makeText(requireActivity(), R.string.push_memo_success, Toast.LENGTH_SHORT).show();
        // The refresh runs 70 seconds later on the main thread.
        AndroidSchedulers.mainThread().createWorker().schedule(()-> refreshMemos(), 70, TimeUnit.SECONDS);
    }

    @Override
    public void onResume() {
        Log.error("NAS", "Memos Fragment Resumed.");
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // ensure the menu item matches the selected fragment
        final MainActivity activity = (MainActivity) requireActivity();

        // Keeps the activity's menu selection on the "memos" item.
        activity.selectMenuItemByTag("memos");
    }

    @Subscribe public void onEvent(@NonNull MemoServiceDataEvent event) {
        this.loadedMemos = event.getMemoList();
        // An empty result ends loading and leaves the displayed list unchanged.
        if (this.loadedMemos.size() == 0) {
            loading = false;
            return;
        }
        onSearchTermUpdated();
    }
}
