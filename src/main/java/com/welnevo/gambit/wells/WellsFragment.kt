/*
 * Shows a paged, filterable list of wells and sends the user's choice and refresh requests over
 * the Otto bus. App.inject fills the services in onCreate, the binding exists from onCreateView,
 * and onViewCreated wires the views, so the order of these lifecycle calls matters. The bus
 * handlers run only between onResume and onPause. Each of the five filter buttons stores an index
 * in preferences and asks WellListService to reload with its AutoType and the current filter text.
 * The service reports new data with WellDataChangedEvent, which replaces the adapter contents.
 * Scrolling to the end requests the next page, and download or error events drive the refresh
 * spinner and the empty-list text.
 */
package com.welnevo.gambit.wells

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView

import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.pason.mobileviewer.R
import com.welnevo.gambit.App
import com.welnevo.gambit.accounts.AccountsFragmentDirections
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.adapters.WellListAdapter
import com.welnevo.gambit.databinding.FragmentWellsBinding
import com.welnevo.gambit.events.DownloadingWellListEvent
import com.welnevo.gambit.events.NoAccountsRegisteredEvent
import com.welnevo.gambit.events.RefreshWellListEvent
import com.welnevo.gambit.events.RetrofitError
import com.welnevo.gambit.events.WellChangedEvent
import com.welnevo.gambit.events.WellDataChangedEvent
import com.welnevo.gambit.events.WellListDownloadedEvent
import com.welnevo.gambit.events.WellListRequestedEvent
import com.welnevo.gambit.events.WellSelectedEvent
import com.welnevo.gambit.exts.hideKeyboard
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DatabaseService
import com.welnevo.gambit.services.DefaultPreferencesService
import com.welnevo.gambit.services.UnauthorizedException
import com.welnevo.gambit.services.WellListService
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

import javax.inject.Inject

import timber.log.Timber

/**
 * We show a list of wells to the user to choose from. We also listen for filter / refresh events.
 * When the user picks a well we post an event on the bus
 */
class WellsFragment : Fragment() {

    /* Keeps track of the currently selected position in the drawer list. */
    private var selectedPosition = 0
    /**
     * Holds the value of firstVisibleItem + visibleItemCount when the last next-page request was
     * made. A new request starts only once the end of the visible list passes it. It returns to 0
     * on a list reset or a text change.
     */
    private var nextPageThreshold = 0
    /**
     * Stays true from queryNextPage until showWells receives data, so repeated scroll callbacks
     * cannot start a second page request.
     */
    private var loadingMore = false
    private lateinit var wellsListAdapter: WellListAdapter

    private lateinit var binding: FragmentWellsBinding

    @Inject
    lateinit var mBus: Bus

    @Inject
    lateinit var mDatabaseService: DatabaseService

    @Inject
    lateinit var mPreferences: DefaultPreferencesService

    @Inject
    lateinit var mAuthService: AuthService

    @Inject
    lateinit var mWellListService: WellListService

    /**
     * Persist selected position as a class member.
     */
    private fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    /**
     * Show the given list of wells in the ListView
     */
    private fun showWells(wells: List<Well>) {
        // This ends a page load whenever data arrives, even if the list did not grow.
        loadingMore = false
        // The whole content is replaced, not appended, so getWells must return every page loaded
        // so far.
        wellsListAdapter.clear()
        wellsListAdapter.addAll(wells)
        wellsListAdapter.notifyDataSetChanged()
    }


    private fun createWellsListAdapter(): WellListAdapter {
        return WellListAdapter(requireActivity(), ArrayList<Well>())
    }

    private fun on1mClicked() {
        resetWellList()
        // These indices must match setupFilterButtons: 0 pinned, 1 active, 2 three days, 3 one
        // month, 4 six months.
        mPreferences.putInteger("selected_well_list_index", 3)
        mWellListService.reloadWells(
            WellListRequestedEvent.AutoType.MONTH,
            searchQuery = binding.filterText.text.toString()
        )
    }

    private fun on3dClicked() {
        resetWellList()
        mPreferences.putInteger("selected_well_list_index", 2)
        mWellListService.reloadWells(
            WellListRequestedEvent.AutoType.THREE_DAYS,
            searchQuery = binding.filterText.text.toString()
        )
    }

    private fun on6mClicked() {
        resetWellList()
        mPreferences.putInteger("selected_well_list_index", 4)
        mWellListService.reloadWells(
            WellListRequestedEvent.AutoType.SIX_MONTHS,
            searchQuery = binding.filterText.text.toString()
        )
    }

    private fun onActiveClicked() {
        resetWellList()
        mPreferences.putInteger("selected_well_list_index", 1)
        mWellListService.reloadWells(
            WellListRequestedEvent.AutoType.ACTIVE,
            searchQuery = binding.filterText.text.toString()
        )
    }

    private fun onPinnedClicked() {
        resetWellList()
        mPreferences.putInteger("selected_well_list_index", 0)
        mWellListService.reloadWells(
            WellListRequestedEvent.AutoType.PINNED,
            searchQuery = binding.filterText.text.toString()
        )
    }

    /**
     * The list is cleared and the paging state reset before a reload, so old rows do not remain
     * and a threshold from the previous list cannot block the first page request.
     */
    private fun resetWellList() {
        nextPageThreshold = 0
        loadingMore = false
        binding.drawerListView.smoothScrollToPosition(0)
        wellsListAdapter.clear()
        wellsListAdapter.notifyDataSetChanged()
        binding.drawerListView.adapter = wellsListAdapter
    }

    private fun setupFilterButtons() {
        // Active (1) is the default when nothing is stored. A value outside 0–4 checks no button.
        // Setting isChecked does not run the click listeners, so restoring the checked state
        // starts no reload.
        val selectedIndex = mPreferences.getInt("selected_well_list_index", 1)
        when (selectedIndex) {
            0 -> binding.buttonPinned.isChecked = true
            1 -> binding.buttonActive.isChecked = true
            2 -> binding.button3d.isChecked = true
            3 -> binding.button1m.isChecked = true
            4 -> binding.button6m.isChecked = true
        }
    }

    @SuppressLint("ResourceAsColor")
    private fun setupWellsListView() {
        wellsListAdapter = createWellsListAdapter()
        binding.drawerListView.setOnItemClickListener { _, _, position, _ ->
            setSelectedPosition(position)
            // getItem uses the clicked ListView position. A null item posts nothing.
            val well = wellsListAdapter.getItem(position)
            if (well != null) {
                mBus.post(WellSelectedEvent(well, true))
            }
        }
        binding.drawerListView.adapter = wellsListAdapter
        binding.drawerListView.setEmptyView(binding.emptyView)
        binding.drawerListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                val listView = binding.drawerListView
                // With no rows, getChildAt(0) is null and counts as 0, so pull-to-refresh stays
                // enabled on an empty list.
                val topRowVerticalPosition = listView.getChildAt(0)?.top ?: 0
                // Pull-to-refresh works only when the first row sits fully at the top, so it does
                // not compete with scrolling up.
                binding.swipeRefreshLayout.isEnabled =
                    firstVisibleItem == 0 && topRowVerticalPosition == 0
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Example: first 10, visible 8 and total 18 reach the end. With a threshold of
                    // 0 and more pages left, a request is sent and the threshold becomes 18. Later
                    // callbacks at 18 are skipped until the list grows, for example to 38, and 38
                    // is greater than 18.
                    if (mWellListService.hasMorePages() && !loadingMore && (firstVisibleItem + visibleItemCount) > nextPageThreshold) {
                        loadingMore = true
                        mWellListService.queryNextPage()
                        nextPageThreshold = firstVisibleItem+visibleItemCount
                    }
                }
            }
        })

        binding.swipeRefreshLayout.setOnRefreshListener {
            // Refresh goes over the bus instead of calling the service directly, so this
            // fragment's own RefreshWellListEvent handler and any other subscriber react to it.
            mBus.post(RefreshWellListEvent())
        }
        binding.swipeRefreshLayout.setColorSchemeResources(
            R.color.gambittheme_color,
            R.color.gambit_complementary1,
            R.color.gambit_complementary2,
            R.color.gambit_complementary3
        )

        binding.filterText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke sends the full current text, not the changed span s, and clears
                // the paging threshold for the new results.
                nextPageThreshold = 0
                mWellListService.updateSearchQuery(binding.filterText.text.toString())
            }

        })

        binding.filterText.setOnEditorActionListener { v, actionId, event ->
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                v.clearFocus()
                v.hideKeyboard()
                true
            } else {
                false
            }
        }
    }

    companion object {

        /**
         * Returns a new instance of this fragment.
         */
        fun newInstance(): WellsFragment {
            return WellsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Restores the position that onSaveInstanceState saved under the same key.
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position")
        }
        // Fills the @Inject fields. It must run before onViewCreated uses mPreferences or
        // mWellListService.
        App.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The lateinit binding is set here. Every handler that touches binding relies on the view
        // existing.
        binding = FragmentWellsBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Subscribe
    fun onEvent(event: WellDataChangedEvent) {
        // Loads the service's current full list into the adapter and clears loadingMore.
        showWells(mWellListService.getWells())
    }

    override fun onPause() {
        super.onPause()
        // Paired with register in onResume, so bus handlers, which use binding and the adapter,
        // run only while the fragment is resumed.
        mBus.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        mBus.register(this)
        (activity as? MainActivity)?.showStandardActionBar()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selected_navigation_drawer_position", selectedPosition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonActive.setOnClickListener { onActiveClicked() }
        binding.buttonPinned.setOnClickListener { onPinnedClicked() }
        binding.button3d.setOnClickListener { on3dClicked() }
        binding.button1m.setOnClickListener { on1mClicked() }
        binding.button6m.setOnClickListener { on6mClicked() }

        // setupWellsListView must create the adapter before any click or bus event can reach
        // resetWellList or showWells.
        setupWellsListView()
        setupFilterButtons()
        setSelectedPosition(selectedPosition)
        val dispatcher = requireActivity().onBackPressedDispatcher
        // Bound to viewLifecycleOwner, so the callback is removed with the view. While the view
        // exists, back always navigates to the accounts screen instead of doing the default back
        // action.
        dispatcher.addCallback(viewLifecycleOwner) {
            Timber.i("WellsFragment onBackPress. Should go back to accounts screen.")
            findNavController().navigate(AccountsFragmentDirections.actionShowAccount())
        }
    }

    @Subscribe
    fun onEvent(event: RefreshWellListEvent?) {
        resetWellList()
        // The spinner stays on until a WellListDownloadedEvent, RetrofitError,
        // UnauthorizedException or NoAccountsRegisteredEvent stops it.
        binding.swipeRefreshLayout.isRefreshing = true
    }

    @Subscribe
    fun onEvent(event: DownloadingWellListEvent?) {
        binding.swipeRefreshLayout.isRefreshing = true
        // The empty text is cleared while downloading, so the empty-list message does not show
        // during a load.
        binding.emptyView.text = null
    }

    @Subscribe
    fun onEvent(event: WellListDownloadedEvent?) {
        binding.swipeRefreshLayout.isRefreshing = false
        // The empty-list text is restored; the ListView shows it only if the adapter has no rows.
        binding.emptyView.text = getString(R.string.well_list_empty)
    }

    @Subscribe
    fun onEvent(event: RetrofitError?) {
        binding.swipeRefreshLayout.isRefreshing = false
        binding.emptyView.text = getString(R.string.well_list_empty)
    }

    @Subscribe
    fun onEvent(event: UnauthorizedException?) {
        // Only the spinner stops here. The empty text stays as the last event left it.
        binding.swipeRefreshLayout.isRefreshing = false
    }

    @Subscribe
    fun onEvent(event: NoAccountsRegisteredEvent?) {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    @Subscribe
    fun onEvent(event: WellChangedEvent?) {
        // Redraws the existing rows without replacing the adapter's data.
        wellsListAdapter.notifyDataSetChanged()
    }
}
