package com.welnevo.gambit.surveys.presentation.views.legContent

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pason.mobileviewer.R
import com.welnevo.gambit.surveys.domain.models.Survey
import com.welnevo.gambit.surveys.domain.models.SurveyLeg
import com.welnevo.gambit.surveys.presentation.SurveysViewModel
import com.welnevo.gambit.themes.filterIconColorTint
import com.welnevo.gambit.themes.surveyDarkBackground
import com.welnevo.gambit.themes.surveyLightBackground
import kotlinx.coroutines.launch

/**
 * Renders content-view for leg-card, displays various survey legs and
 * their associated surveys in row form.
 *
 * @param viewModel Survey View-Model.
 * @param activeSelectedLeg Current active-selected-leg in the list.
 * @param activeSelectedLegIndex Current active-selected-leg-index in the list.
 * @param activeFilteredLegs List of active-filtered-legs.
 * @param activeSelectedStatus Current active-selected-status.
 * @param portraitActiveAllColumns Portrait current active-all-columns.
 * @param landscapeActiveAllColumns Landscape current active-all-columns.
 * @param horizontalScrollState Scroll state to manage horizontal scrolling.
 * @param isLandscape True if layout is landscape. False if its portrait.
 * @param modifier Modifier to be applied to the layout.
 */
@Composable
fun LegContentView(
    viewModel: SurveysViewModel,
    activeSelectedLeg: SurveyLeg,
    activeSelectedLegIndex: Int,
    activeFilteredLegs: List<SurveyLeg>,
    activeSelectedStatus: SurveysViewModel.SurveyStatus,
    portraitActiveAllColumns: List<SurveysViewModel.ColumnState>,
    landscapeActiveAllColumns: List<SurveysViewModel.ColumnState>,
    horizontalScrollState: ScrollState,
    isLandscape: Boolean,
    modifier: Modifier = Modifier
) {
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Whenever the active selected leg changes then scroll it to the top.
    LaunchedEffect(activeSelectedLeg) {
        coroutineScope.launch {
            // The scroll runs in the scope remembered for the whole composition, so a restart of
            // this effect when the leg changes does not cancel a scroll already launched.
            listState.scrollToItem(activeSelectedLegIndex)
        }
    }

    LazyColumn(state = listState, modifier = modifier.fillMaxHeight()) {
        // Each leg adds one sticky header plus either one row per matching survey or a single
        // empty row, so it always adds at least two list items. For example, legs with 3 and 0
        // matching surveys give 4 + 2 = 6 items.
        activeFilteredLegs.forEachIndexed { index, leg ->
            // Read whether this leg is expanded or collapsed.
            val isExpanded = leg.isExpanded
            // Check if this leg is selected.
            val isLegSelected = viewModel.isSelectedLeg(leg.id)

            // Pin leg-header to the top.
            stickyHeader {
                LegTitleHeaderView(
                    title = stringResource(
                        R.string.survey_leg_content_view_leg,
                        leg.name
                    ),
                    isExpanded = isExpanded,
                    isSelected = isLegSelected,
                    modifier = Modifier.clickable {
                        // The whole header is the tap target. The new state is read from the leg
                        // on the next recomposition.
                        viewModel.toggleExpandedState(leg)
                    }
                )
                Divider(
                    color = MaterialTheme.colors.filterIconColorTint,
                    thickness = 0.5.dp
                )
            }

            // Filter the surveys of the current leg, by the current active-status.
            val filteredSurveysForLeg: List<Survey> =
                if (activeSelectedStatus == SurveysViewModel.SurveyStatus.ALL) {
                    leg.survey
                } else {
                    // Order is kept. A leg with no survey of this status falls through to the
                    // empty row below.
                    leg.survey.filter { it.status == activeSelectedStatus }
                }

            // If there is at least one item in the leg's list of surveys then show it
            // otherwise show the "no items to display" empty text.
            if (filteredSurveysForLeg.isNotEmpty()) {
                // The colour follows the leg index, not the survey index, so every row of one leg
                // shares a colour. Leg 0 is dark, leg 1 is light, leg 2 is dark again.
                items(filteredSurveysForLeg.size) { indexSurvey ->
                    val survey: Survey = filteredSurveysForLeg[indexSurvey]
                    // Alternate row background color. Set it to dark when the leg's index is an even number.
                    // Set it to light when the leg's index is an odd number.
                    val rowBackgroundColor = if (index % 2 == 0) {
                        MaterialTheme.colors.surveyDarkBackground
                    } else {
                        MaterialTheme.colors.surveyLightBackground
                    }
                    // Read which column selection to apply based on phone orientation.
                    val activeAllColumns =
                        if (isLandscape) landscapeActiveAllColumns
                        else portraitActiveAllColumns

                    // Render a single [Survey] row. Meaning each [Survey] belonging to the current leg
                    // will have is own [LegItemView].
                    LegItemView(
                        survey = survey,
                        allColumns = activeAllColumns,
                        scrollState = horizontalScrollState,
                        isInFrame = isExpanded,
                        onSurveySelected = { selectedSurveyItem ->
                            viewModel.toggleSurveyExpanded(selectedSurveyItem)
                        },
                        hideChevron = isLandscape,
                        modifier = Modifier.background(rowBackgroundColor)
                    )
                }
            } else {
                // This row is coloured by the same leg-index rule as the survey rows, so it
                // matches its leg's colour.
                item {
                    // Alternate row background color by the leg's index.
                    val rowBackgroundColor = if (index % 2 == 0) {
                        MaterialTheme.colors.surveyDarkBackground
                    } else {
                        MaterialTheme.colors.surveyLightBackground
                    }
                    // This row is added even when the leg is collapsed. Its expanded state is
                    // passed on, so the row itself decides what to show.
                    EmptyLegItemView(
                        leg = stringResource(
                            R.string.survey_leg_content_view_empty_leg,
                            leg.name
                        ),
                        status = activeSelectedStatus.properties.first,
                        visible = isExpanded,
                        modifier = Modifier.background(rowBackgroundColor)
                    )
                }
            }
        }
    }
}
