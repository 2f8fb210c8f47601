/*
 * Renders the scrollable body of a bottom sheet for configuring table columns: a header with a
 * restore-defaults action, the column list from LegFilterView, and an Apply button. A single
 * layout flag, true in landscape or on a tablet, is computed on every recomposition and passed to
 * both resetColumnDefaults and applyTableFilter, so each works with the current screen shape.
 * Pressing Apply first applies the filter through the view model and then hides the sheet held in
 * modalBottomSheetState.
 */
package com.welnevo.gambit.surveys.presentation.views.filterModal

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pason.mobileviewer.R
import com.welnevo.gambit.exts.isTablet
import com.welnevo.gambit.surveys.presentation.SurveysViewModel
import com.welnevo.gambit.surveys.presentation.uiComponent.PasonButton
import com.welnevo.gambit.surveys.presentation.views.LegFilterView
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.filterIconColorTint
import com.welnevo.gambit.themes.menuChipSelectedBackground
import com.welnevo.gambit.themes.menuChipSelectedText
import com.welnevo.gambit.themes.pasonTypography
import kotlinx.coroutines.launch

/**
 * Sheet for choosing table columns. LegFilterView edits tempSelectedColumns, and Apply's enabled
 * state is read from tempSelectedColumns as well.
 */
@ExperimentalMaterialApi
@Composable
fun SurveyStateFilterModalView(
    filterSelectedColumns: List<SurveysViewModel.ColumnState>,
    tempSelectedColumns: List<SurveysViewModel.ColumnState>,
    modalBottomSheetState: ModalBottomSheetState,
    viewModel: SurveysViewModel
) {
    // The scope is tied to this composition, so work launched from it is cancelled when the sheet
    // content leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Remembered so the Apply button keeps the same interaction source across recompositions and
    // its press state is not lost.
    val interactionSource = remember { MutableInteractionSource() }
    // A phone in portrait gives false, and a tablet gives true in either orientation. This is read
    // from the composition locals, so rotating the device updates the value that both view model
    // calls receive.
    val isTabletOrLandscape: Boolean =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                LocalContext.current.isTablet()

    // The interop connection links this Compose scroll to an enclosing View-based nested scrolling
    // parent. verticalScroll keeps the Apply button reachable when the column list is taller than
    // the sheet.
    Column(
        modifier = Modifier.nestedScroll(rememberNestedScrollInteropConnection())
            .fillMaxWidth()
            .padding(vertical = Dimens.Spacing.small)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.padding(Dimens.Spacing.medium),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                stringResource(R.string.survey_state_filter_configure_columns),
                style = pasonTypography.subtitle1
            )
            // The weight takes up all free width, which pushes the restore-defaults text to the
            // end of the row.
            Spacer(Modifier.weight(1f))
            Text(
                stringResource(R.string.survey_state_filter_restore_defaults),
                modifier = Modifier.clickable {
                    // The sheet stays open after this call. The list shows any reset only when the
                    // caller passes updated tempSelectedColumns back in.
                    viewModel.resetColumnDefaults(isTabletOrLandscape)
                },
                style = pasonTypography.overline
            )
        }
        Divider(thickness = 0.5.dp, color = MaterialTheme.colors.filterIconColorTint)
        LegFilterView(tempSelectedColumns, viewModel)
        Divider(thickness = 0.5.dp, color = MaterialTheme.colors.filterIconColorTint)
        // The button is enabled while at least one column is SELECTED. If every column is
        // deselected, or the list is empty, any returns false and the button is disabled, so an
        // empty column set cannot be applied.
        PasonButton(
            modifier = Modifier.fillMaxWidth().padding(Dimens.Spacing.small),
            label = stringResource(R.string.survey_state_filter_button_apply),
            style = pasonTypography.button,
            buttonColors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.menuChipSelectedBackground,
                contentColor = MaterialTheme.colors.menuChipSelectedText,
            ),
            interactionSource = interactionSource,
            enabled = tempSelectedColumns.any {
                it.state == SurveysViewModel.ColumnSelectedState.SELECTED
            }
        ) {
            // hide() suspends, so it needs this scope. applyTableFilter runs before the hide
            // animation starts, so cancelling that animation does not skip it.
            coroutineScope.launch {
                viewModel.applyTableFilter(isTabletOrLandscape)
                // This runs only after applyTableFilter returns normally, so if that call throws,
                // the sheet stays visible.
                modalBottomSheetState.hide()
            }
        }
    }
}
