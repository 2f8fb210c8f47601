/*
 * Shows a survey legs screen as Compose content inside a fragment, with pull-to-refresh, a modal
 * bottom sheet for leg and column filters, a header with a status submenu, column headers and leg
 * rows. State flows from SurveysViewModel are collected as Compose state, and user actions call
 * back into the view model. Order matters: onAttach injects and passes the well from the
 * navigation arguments, then onCreateView calls vmInject and either restores stored filters or
 * refreshes data. onPause stores the filters that the next onCreateView tries to restore.
 * isLandscape counts any tablet as landscape, whatever its orientation.
 */
package com.welnevo.gambit.surveys.presentation

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.welnevo.gambit.App
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.exts.isTablet
import com.welnevo.gambit.exts.setThemedContent
import com.welnevo.gambit.surveys.presentation.SurveysViewModel.FilterUIState
import com.welnevo.gambit.surveys.presentation.SurveysViewModel.LegsListUiState
import com.welnevo.gambit.surveys.presentation.SurveysViewModel.ModalOption
import com.welnevo.gambit.surveys.presentation.SurveysViewModel.TempFilterState
import com.welnevo.gambit.surveys.presentation.views.LegColumnHeadersView
import com.welnevo.gambit.surveys.presentation.views.SurveyHeaderView
import com.welnevo.gambit.surveys.presentation.views.SurveySubMenuView
import com.welnevo.gambit.surveys.presentation.views.filterModal.LegFilterModalView
import com.welnevo.gambit.surveys.presentation.views.filterModal.SurveyStateFilterModalView
import com.welnevo.gambit.surveys.presentation.views.legContent.LegContentView
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.screenBackground
import com.welnevo.gambit.themes.actionBarBackground
import com.welnevo.gambit.themes.surveyLightBackground
import com.welnevo.gambit.themes.onScreenBackground
import kotlinx.coroutines.launch

class SurveysFragment : Fragment() {

    /**
     * Carries the well used by setWell in onAttach and by restoreFilters in onCreateView.
     */
    private val navArgs: SurveysFragmentArgs by navArgs()

    /**
     * Scoped to this fragment and handed to every child view, so the header, sheets and rows all
     * act on one shared state.
     */
    private val viewModel: SurveysViewModel by viewModels()

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun PullToRefreshContent(onRefresh: () -> Unit) {
        // Collecting the flow here recomposes this function on each new uiState, and its loading
        // flag drives both the refresh state and the indicator.
        val uiState = viewModel.uiState.collectAsState().value
        // Because refreshing comes from uiState.loading, the spinner stays until the view model
        // clears loading, not when onRefresh returns.
        val state = rememberPullRefreshState(
            refreshing = uiState.loading,
            onRefresh = onRefresh
        )
        // fillMaxSize followed by wrapContentSize fills the screen background while letting the
        // inner box measure at its own size inside that area.
        Column(
            Modifier
                .background(color = MaterialTheme.colors.screenBackground)
                .fillMaxSize()
                .wrapContentSize()
        ) {
            // The indicator is composed after SurveyContent, so it draws on top of it; pulls reach
            // pullRefresh through nested scrolling from the content.
            Box(Modifier.pullRefresh(state)) {
                SurveyContent(uiState)
                PullRefreshIndicator(
                    uiState.loading, state, Modifier.align(Alignment.TopCenter),
                    MaterialTheme.colors.actionBarBackground, MaterialTheme.colors.onScreenBackground
                )
            }
        }
    }
    /**
     * Default arguments collect the filter and temporary-filter flows, so callers need only pass
     * uiState.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun SurveyContent(uiState: LegsListUiState,
                      filterUiState: FilterUIState = viewModel.uiFilterState.collectAsState().value,
                      tempFilterState: TempFilterState = viewModel.tempFilterState.collectAsState().value) {
        // Rejecting HalfExpanded keeps the sheet moving only between hidden and fully expanded,
        // even though skipHalfExpanded is false.
        val modalState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
            skipHalfExpanded = false
        )
        // Chooses the sheet content and is set by the header callback; being plain remember, it
        // resets to NONE whenever this composition is recreated.
        val currentModalOption = remember { mutableStateOf(ModalOption.NONE) }
        val showSurveySubMenu = remember { mutableStateOf(false) }
        // Passed to both the column headers and the rows so their horizontal scrolling stays
        // aligned.
        val scrollState = rememberScrollState()
        val isLandscape = isLandscape()
        // With no active legs, neither the sheet nor the header, filters or rows are composed; the
        // pull-refresh box then holds an empty scrollable area and the indicator.
        if (uiState.activeAllLegs.isNotEmpty()) {
            ModalBottomSheetLayout(
                sheetContent = {
                    when (currentModalOption.value) {
                        // Gets every active leg plus the temporary leg choices, so edits in the
                        // sheet stay apart from the applied filter.
                        ModalOption.LEG_FILTER -> {
                            LegFilterModalView(
                                modalState,
                                uiState.activeAllLegs,
                                tempFilterState.tempLegFilterOption,
                                tempFilterState.tempFilteredLegs,
                                tempFilterState.tempSurveyLeg,
                                viewModel = viewModel,
                            )
                        }
                        // Picks the landscape or portrait column set for both the applied and
                        // temporary selections, matching the current layout.
                        ModalOption.SURVEY_FILTER -> {
                            SurveyStateFilterModalView(
                                if (isLandscape()) filterUiState.filterLandscapeSelectedColumns else filterUiState.filterPortraitSelectedColumns,
                                if (isLandscape()) tempFilterState.tempLandscapeSelectedColumns else tempFilterState.tempPortraitSelectedColumns,
                                modalState,
                                viewModel
                            )
                        }
                        else -> {}
                        }
                    },
                sheetState = modalState,
                sheetGesturesEnabled = true,
                sheetShape = RoundedCornerShape(
                    topStart = Dimens.Spacing.medium,
                    topEnd = Dimens.Spacing.medium
                ),
            ) {
                Column(Modifier.background(color = MaterialTheme.colors.surveyLightBackground)) {
                    // The callback calls initiateTempSurveyLeg before setting the option, so the
                    // temporary leg state is ready when the sheet content is composed.
                    SurveyHeaderView(
                        selectedLeg = uiState.activeSelectedLeg,
                        expanded = showSurveySubMenu.value,
                        modalSheetState = modalState,
                        onModalOptionClick = {
                            viewModel.initiateTempSurveyLeg()
                            currentModalOption.value = it
                                           },
                        onMenuExpanded = { showSurveySubMenu.value = it },
                        temporaryFilter = isLandscape,
                        viewModel = viewModel,
                        selectedMenuItem = filterUiState.filterSurveyStatus
                    )
                    // Items are the SurveyStatus names in declaration order; an index of -1 means
                    // no item was chosen, and the menu closes either way.
                    SurveySubMenuView(
                        visible = showSurveySubMenu.value,
                        SurveysViewModel.SurveyStatus.entries.map { it.name }
                    ) { selectedStatus, selectIndex ->
                        if (selectIndex != -1) {
                            viewModel.applySurveyStatusFilter(selectedStatus)
                        }
                        showSurveySubMenu.value = false
                    }
                    LegColumnHeadersView(
                        landscapeActiveAllColumns = uiState.landscapeActiveAllColumns,
                        portraitActiveAllColumns = uiState.portraitActiveAllColumns,
                        horizontalScrollState = scrollState,
                        isLandscape = isLandscape
                    )
                    // Weight 1f gives the rows all the height left below the header, submenu and
                    // column headers.
                    LegContentView(
                        viewModel = viewModel,
                        activeSelectedLeg = uiState.activeSelectedLeg,
                        activeSelectedLegIndex = uiState.activeSelectedLegIndex,
                        activeFilteredLegs = uiState.activeFilteredLegs,
                        activeSelectedStatus = uiState.activeSelectedStatus,
                        portraitActiveAllColumns = uiState.portraitActiveAllColumns,
                        landscapeActiveAllColumns = uiState.landscapeActiveAllColumns,
                        horizontalScrollState = scrollState,
                        isLandscape = isLandscape,
                        modifier = Modifier.weight(weight = 1f)
                    )
                }
            }
        } else {
            // The empty box is made vertically scrollable so a pull gesture still reaches
            // pullRefresh when there are no legs, letting the user retry.
            Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState()))
        }
    }

    /**
     * Runs before onCreateView, so the view model is injected and has its well before any data
     * load or filter restore.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        App.inject(this)
        viewModel.setWell(navArgs.well)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must precede restoreFilters and refreshData, which run on the injected view model.
        viewModel.vmInject()

        // Loads data only when no stored filters could be restored for this well; for example, the
        // first visit finds none and refreshes.
        if(viewModel.restoreFilters(navArgs.well).not())
            viewModel.refreshData()

        // DisposeOnViewTreeLifecycleDestroyed ties the composition to the view lifecycle rather
        // than the fragment, so it is disposed when the view is destroyed.
        return ComposeView(requireContext()).apply {
            /**
             * Dispose of the Composition when the view's LifecycleOwner
             * is destroyed
             */
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setThemedContent {
                // The scope belongs to the composition, so a refresh launched here is cancelled if
                // the composition is disposed.
                val scope = rememberCoroutineScope()
                PullToRefreshContent(
                    onRefresh = {
                        scope.launch {
                            viewModel.refreshData()
                        }
                    },
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves the current filters so that restoreFilters can bring them back when the view is
        // created again.
        viewModel.storeFilters()
    }

    /**
     * Casts the host to MainActivity and marks the menu item tagged "surveys" each time the screen
     * returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).selectMenuItemByTag("surveys")
    }
}

/**
 * Returns true in landscape orientation and on any tablet; a tablet held upright therefore still
 * gets the landscape columns and filters.
 */
@Composable
fun isLandscape(): Boolean {
    val configuration = LocalConfiguration.current
    return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ||
        LocalContext.current.isTablet()
}
