/*
 * Renders the body of the leg-filter bottom sheet: a tree of survey legs with some rows
 * highlighted, one radio row for each leg filter option, and an apply button. A tap on a tree leg
 * or a radio option is sent to the view model straight away through updateSelectedOptionFilter.
 * applyLegFilter runs only when apply is pressed, and the sheet is then hidden. The tree choice
 * and the radio choice each live in local remembered state, so a tap shows at once. The temp
 * parameters seed that state and also decide, on every recomposition, which legs the tree
 * highlights.
 */
package com.welnevo.gambit.surveys.presentation.views.filterModal

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pason.mobileviewer.R
import com.welnevo.gambit.surveys.domain.models.SurveyLeg
import com.welnevo.gambit.surveys.presentation.SurveysViewModel
import com.welnevo.gambit.surveys.presentation.uiComponent.PasonButton
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.filterIconColorTint
import com.welnevo.gambit.themes.menuChipSelectedBackground
import com.welnevo.gambit.themes.menuChipSelectedText
import com.welnevo.gambit.themes.pasonGreen
import com.welnevo.gambit.themes.pasonLightGrey
import com.welnevo.gambit.themes.pasonTypography
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * activeAllLegs must contain at least one leg whose parent is empty, because that leg becomes the
 * tree root; tempSurveyLeg seeds the tree selection and is also the leg passed along with every
 * radio-option change.
 */
@Composable
fun LegFilterModalView(
    modalBottomSheetState: ModalBottomSheetState,
    activeAllLegs: List<SurveyLeg>,
    tempLegFilterOption: SurveysViewModel.LegFilterOption,
    tempFilteredLegs: List<SurveyLeg>,
    tempSurveyLeg: SurveyLeg,
    viewModel: SurveysViewModel,
) {
    val coroutineScope = rememberCoroutineScope()
    val interactionSource = remember { MutableInteractionSource() }
    // remember has no keys, so the user's tree choice survives recomposition, and a new
    // tempSurveyLeg from the caller does not reset it while this composable stays in composition.
    var selectedRootLeg by remember {  mutableStateOf(tempSurveyLeg)}

    // nestedScroll comes before verticalScroll so this column's scrolling is linked, through the
    // interop connection, to a View-based nested-scrolling parent.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .nestedScroll(rememberNestedScrollInteropConnection())
            .fillMaxWidth()
            .padding(top = Dimens.Spacing.small, bottom = Dimens.Spacing.small)
            .verticalScroll(rememberScrollState())
    ) {
        // Inside with, this is the padded full-width modifier, and the Row below receives it as
        // its modifier.
        with(Modifier.fillMaxWidth().padding(Dimens.Spacing.small)) {
            Row(
                modifier = this,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(R.string.survey_leg_filter_selected_leg),
                    style = pasonTypography.subtitle2
                )
            }
        }

        with(Modifier) {
            Divider(
                modifier = this,
                color = MaterialTheme.colors.filterIconColorTint,
                thickness = .5f.dp
            )
        }

        // One alternating row colour per active leg (plus one spare); TreeView uses one per row.
        val expandedStates = getTreeColors(activeAllLegs.size)
        Timber.d("tempFilteredLegs Tree --- ${tempFilteredLegs.map { "${it.name} "  }}")


        // Rebuilt on every recomposition from the current option and filtered legs, so it is never
        // stale and holds no state of its own.
        val highlightLegs = mutableListOf<SurveyLeg>()

        when (tempLegFilterOption) {
            SurveysViewModel.LegFilterOption.ALL_LEGS,
            SurveysViewModel.LegFilterOption.SELECTED_LEG -> {
                highlightLegs.addAll(tempFilteredLegs)
            }

            // Each filtered leg highlights itself plus every earlier sibling under its parent. For
            // example, with parent children [A, B, C], a filtered C adds A, B and C, and a
            // filtered B adds A and B again.
            SurveysViewModel.LegFilterOption.SELECTED_LEG_SURFACE -> {
                val allPathsToSelectedLeg = mutableListOf<SurveyLeg>()
                for (selectedLeg in activeAllLegs) {
                    // Legs are matched by id, not by object equality, so a filtered copy of a leg
                    // still counts.
                    if (tempFilteredLegs.any { it.id == selectedLeg.id }) {
                        val parent =
                            activeAllLegs.firstOrNull { it.id == selectedLeg.parent }
                        // A leg whose parent id matches no active leg, such as the root, adds
                        // nothing to the highlight.
                        if (parent != null) {
                            val indexSelectedItem = parent.children.indexOfFirst {
                                it.id == selectedLeg.id
                            }
                            // If the parent's children list does not contain the leg, no path is
                            // added for it.
                            if (indexSelectedItem != -1) {
                                val path = parent.children.slice(0..indexSelectedItem)
                                allPathsToSelectedLeg.addAll(path)
                            }
                        }
                    }
                }
                // distinct removes the overlap between sibling paths. In the example above, the
                // combined list A, B, C, A, B becomes A, B, C.
                highlightLegs.addAll(allPathsToSelectedLeg.distinct())
            }

            else -> {}
        }
        Timber.d("highlight list Tree --- ${highlightLegs.map { "${it.name} "  }}")


        // first throws if no active leg has an empty parent. The tree receives the derived
        // highlight list, not the raw filtered legs.
        TreeView(
            activeAllLegs.first { it.parent.isEmpty() },
            selectedRootLeg,
            expandedStates,
            {
                // Updating local state first makes the new tree selection show at once, before the
                // view model reacts.
                selectedRootLeg = it
                // Sends the option the sheet was opened with (tempLegFilterOption) together with
                // the newly chosen leg; the local radio choice is not used here.
                viewModel.updateSelectedOptionFilter(
                    tempLegFilterOption,
                    selectedRootLeg
                )
            },
            tempFilteredLegs = highlightLegs,
            filterOption = tempLegFilterOption
        )

        with(Modifier) {
            Divider(
                modifier = this,
                color = MaterialTheme.colors.filterIconColorTint,
                thickness = .5f.dp
            )
        }

        with(Modifier.fillMaxWidth().padding(Dimens.Spacing.small)) {
            Row(
                modifier = this,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(R.string.survey_leg_filter_leg_selection),
                    style = pasonTypography.subtitle2
                )
            }
        }

        // Initial selection
        var selectedOption by remember {
            // Seeded once from tempLegFilterOption and kept across recompositions. After that,
            // only the radio clicks below change it.
            mutableStateOf(tempLegFilterOption)
        }
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // One radio row is built for each enum entry, in declaration order, with the option's
            // label beside it.
            SurveysViewModel.LegFilterOption.entries.forEach { option ->
                val isSelected = option == selectedOption

                // The whole row is selectable and runs the same action as the RadioButton, so
                // tapping the label works the same as tapping the button.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(
                            selected = isSelected,
                            onClick = {
                                viewModel.updateSelectedOptionFilter(
                                    option,
                                    tempSurveyLeg
                                )
                                selectedOption = option
                            }
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = isSelected,
                        onClick = {
                            viewModel.updateSelectedOptionFilter(
                                option,
                                tempSurveyLeg
                            )
                            selectedOption = option
                        },
                        colors = RadioButtonDefaults.colors(
                            selectedColor = pasonGreen,
                            unselectedColor = pasonLightGrey
                        )
                    )
                    Text(
                        text = option.label,
                        modifier = Modifier.padding(start = Dimens.Spacing.small),
                        style = MaterialTheme.typography.body1
                    )
                }
            }
        }
        Divider(
            modifier = Modifier.padding(
                top = Dimens.Spacing.medium,
                bottom = Dimens.Spacing.small
            ),
            color = MaterialTheme.colors.filterIconColorTint,
            thickness = .5f.dp
        )

        val modifierButton =
            Modifier
                .fillMaxWidth()
                .padding(Dimens.Spacing.small)

        // The button shares the interactionSource remembered at the top, so its press state
        // persists across recompositions.
        PasonButton(
            modifier = modifierButton,
            label = stringResource(R.string.survey_leg_filter_button_apply),
            style = pasonTypography.button,
            buttonColors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.menuChipSelectedBackground,
                contentColor = MaterialTheme.colors.menuChipSelectedText
            ),
            interactionSource,
            onClick = {
                viewModel.applyLegFilter()
                coroutineScope.launch { modalBottomSheetState.hide() }
            }
        )
    }
}
