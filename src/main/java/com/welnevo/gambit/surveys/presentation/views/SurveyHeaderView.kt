/*
 * Draws the surveys screen header, whose first row holds the selected leg's name, a status chip
 * and a filter icon, and whose second row holds the leg's tie-in point with its depth unit and its
 * vertical-section direction. State stays with the caller: the chip reports the inverse of
 * `expanded` through `onMenuExpanded`, and sheet taps report a `ModalOption` before opening
 * `modalSheetState`. Tapping the header column requests the leg filter sheet. Tapping the filter
 * icon first pushes `temporaryFilter` into the view model and then requests the survey filter
 * sheet. A preview renders the header with a hidden sheet and a leg named "181".
 */
package com.welnevo.gambit.surveys.presentation.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SwipeableDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.pason.mobileviewer.R
import com.welnevo.gambit.surveys.domain.models.SurveyLeg
import com.welnevo.gambit.surveys.presentation.SurveysViewModel
import com.welnevo.gambit.surveys.presentation.SurveysViewModel.ModalOption
import com.welnevo.gambit.surveys.presentation.SurveysViewModel.SurveyStatus
import com.welnevo.gambit.surveys.presentation.uiComponent.ChipButton
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.filterChipBorder
import com.welnevo.gambit.themes.filterChipSelectedBackground
import com.welnevo.gambit.themes.filterChipSelectedText
import com.welnevo.gambit.themes.filterIconColorTint
import com.welnevo.gambit.themes.legText
import com.welnevo.gambit.themes.pasonGreen
import com.welnevo.gambit.themes.pasonTypography
import com.welnevo.gambit.themes.surveyHeaderBackground
import kotlinx.coroutines.launch

@Composable
fun SurveyHeaderView(
    selectedLeg: SurveyLeg,
    expanded: Boolean,
    modalSheetState: ModalBottomSheetState,
    onModalOptionClick: (optionSelected: ModalOption) -> Unit,
    onMenuExpanded: (Boolean) -> Unit,
    temporaryFilter: Boolean,
    viewModel: SurveysViewModel,
    selectedMenuItem: SurveyStatus
) {
    // `ModalBottomSheetState.show()` is a suspending animation, so it must be launched from a
    // coroutine. This scope is tied to the composition and is cancelled when the header leaves it.
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier.clickable {
            // The option is reported before `show()` is launched, so the caller can choose the
            // sheet's content before the sheet starts opening.
            onModalOptionClick(ModalOption.LEG_FILTER)
            scope.launch { modalSheetState.show() } }.padding(
            start = Dimens.Spacing.small,
            top = Dimens.Spacing.small,
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(id = R.string.survey_header_view_leg, selectedLeg.name),
                style = pasonTypography.h4,
                color = MaterialTheme.colors.legText
            )

            // The weighted spacer takes all width left over in the row. This pushes the chip and
            // filter icon to the end, with the leg title at the start.
            Spacer(modifier = Modifier.weight(1f))
            // The chip does not track its own open state. Each click reports the opposite of the
            // `expanded` value passed in, so if `expanded` is true the callback receives false,
            // and the menu changes only when the caller recomposes with a new value.
            ChipButton(
                backgroundColor = MaterialTheme.colors.filterChipSelectedBackground,
                onClick = {
                    onMenuExpanded(expanded.not())
                },
                text = selectedMenuItem.properties.first,
                contentColor = MaterialTheme.colors.filterChipSelectedText,
                borderColor = MaterialTheme.colors.filterChipBorder,
                trailingIcon = null,
                leadingIcon = { Icon(
                    painterResource(id = R.drawable.baseline_access_time_24),
                    tint = MaterialTheme.colors.onPrimary,
                    contentDescription = "access icon"
                ) }
            )
            // This icon sits inside the clickable column. Compose's clickable consumes the tap at
            // the innermost handler, so a tap here runs the survey filter path below and not the
            // leg filter path above.
            Image(
                painter = painterResource(id = R.drawable.filter),
                contentDescription = stringResource(id = R.string.survey_header_view_column_filter),
                modifier = Modifier
                    .padding(
                        start = Dimens.Spacing.medium,
                        end = Dimens.Spacing.medium
                    )
                    .width(Dimens.Spacing.large)
                    .align(Alignment.CenterVertically)
                    .clickable {
                        // Order matters here. The view model receives `temporaryFilter` first,
                        // then the caller learns which sheet is wanted, and only then does the
                        // sheet animate open.
                        viewModel.updateTemporaryFilter(temporaryFilter)
                        onModalOptionClick(ModalOption.SURVEY_FILTER)
                        scope.launch { modalSheetState.show() }
                    },
                colorFilter = ColorFilter.tint(MaterialTheme.colors.filterIconColorTint),
            )
        }
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The label is the tie-in point's `toString()` followed by the unit in parentheses.
            // For example, a value printing as 1500 with unit "ft" reads "1500 (ft)".
            Text(
                text = selectedLeg.tieInPoint.toString() + " (" + selectedLeg.depthUnit + ")",
                color = pasonGreen,
                style = pasonTypography.subtitle1
            )

            // Padding on a spacer applies to all four sides. In this row it leaves a gap twice
            // `Dimens.Spacing.medium` wide between the tie-in point and the direction.
            Spacer(modifier = Modifier.padding(Dimens.Spacing.medium))
            Text(
                text = stringResource(id = R.string.survey_header_view_deg, selectedLeg.vsDirection),
                color = pasonGreen,
                style = pasonTypography.subtitle1
            )
        }
    }
}

@androidx.compose.ui.tooling.preview.Preview(showBackground = true, name = "Survey header view landscape")
@Composable
fun PreviewSurveyHeaderLandscapeView() {
    val selectedLeg = SurveyLeg(name = "181")
    // The sheet starts hidden. Because `confirmValueChange` rejects `HalfExpanded`, the sheet can
    // never settle half-open.
    val modalBottomSheetState = ModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        density = LocalDensity.current,
        animationSpec = SwipeableDefaults.AnimationSpec,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        isSkipHalfExpanded = false,
    )
    Column(
        modifier = Modifier.background(MaterialTheme.colors.surveyHeaderBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The callbacks are no-ops, so in the preview only the filter icon's view model call has
        // any effect. Sheet `show()` calls still run against the local state.
        SurveyHeaderView(
            selectedLeg = selectedLeg,
            expanded = true,
            onMenuExpanded = {},
            onModalOptionClick = {},
            modalSheetState = modalBottomSheetState,
            temporaryFilter = false,
            viewModel = SurveysViewModel(),
            selectedMenuItem = SurveysViewModel.SurveyStatus.ACCEPTED
        )
    }
}
