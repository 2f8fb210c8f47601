/*
 * Draws one chip per entry in selectedColumns, laid out in a wrapping row, and sends each chip tap
 * to the SurveysViewModel. Each chip's background and text colours come from the column's selected
 * state, and its label comes from displayName. Taps go to viewModel.toggleSelectedState together
 * with the current orientation. The chips reflect the new state only once the caller recomposes
 * with an updated list. The preview feeds five columns in mixed states into a fresh view model.
 */
package com.welnevo.gambit.surveys.presentation.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.welnevo.gambit.surveys.presentation.SurveysViewModel
import com.welnevo.gambit.surveys.presentation.isLandscape
import com.welnevo.gambit.surveys.presentation.uiComponent.ChipButton
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.configureChipBorder
import com.welnevo.gambit.themes.configureChipSelectedBackground
import com.welnevo.gambit.themes.configureChipSelectedText
import com.welnevo.gambit.themes.configureChipUnselectedBackground
import com.welnevo.gambit.themes.configureChipUnselectedText

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LegFilterView(selectedColumns: List<SurveysViewModel.ColumnState>, viewModel: SurveysViewModel) {
    // Read once per composition and captured by every chip's click lambda, so a toggle reports the
    // orientation from the most recent recomposition.
    val isLandscape = isLandscape()

    FlowRow(
        modifier = Modifier.padding(Dimens.Spacing.small),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalArrangement = Arrangement.Top,
        maxItemsInEachRow = Int.MAX_VALUE
    ) {
        // An empty list leaves the FlowRow with no children, so only its padding is drawn.
        for (column in selectedColumns) {
            // Only SELECTED picks the selected colours. Any other state value falls through to the
            // unselected pair, and textColor below follows the same rule.
            val backgroundColor =
                if (column.state == SurveysViewModel.ColumnSelectedState.SELECTED) {
                    MaterialTheme.colors.configureChipSelectedBackground
                } else {
                    MaterialTheme.colors.configureChipUnselectedBackground
                }

            val textColor =
                if (column.state == SurveysViewModel.ColumnSelectedState.SELECTED) {
                    MaterialTheme.colors.configureChipSelectedText
                } else {
                    MaterialTheme.colors.configureChipUnselectedText
                }
            val border = MaterialTheme.colors.configureChipBorder
            // The lambda captures this loop's column, so each chip toggles its own entry and no
            // other.
            ChipButton(
                modifier = Modifier.padding(all = Dimens.Spacing.xSmall),
                backgroundColor,
                { viewModel.toggleSelectedState(column, isLandscape) },
                column.displayName,
                textColor,
                border,
                {},
                {}
            )
            // A spacer follows every chip, including the last one in a row, which adds trailing
            // width to that row.
            Spacer(modifier = Modifier.width(Dimens.Spacing.small))
        }
    }

}

@Composable
@Preview
fun PreviewLegFilterView() {
    // Three SELECTED and two NOT_SELECTED columns, so the preview shows both colour branches.
    @Suppress("MagicNumber")
    LegFilterView(
        listOf(
            SurveysViewModel.ColumnState(
                columnName = "test0",
                state = SurveysViewModel.ColumnSelectedState.SELECTED,
                displayName = "display test0",
                propertyName = "property test0"
            ),
            SurveysViewModel.ColumnState(
                columnName = "test1",
                state = SurveysViewModel.ColumnSelectedState.NOT_SELECTED,
                displayName = "display test1",
                propertyName = "property test1"
            ),
            SurveysViewModel.ColumnState(
                columnName = "test2",
                state = SurveysViewModel.ColumnSelectedState.SELECTED,
                displayName = "display test2",
                propertyName = "property test2"
            ),
            SurveysViewModel.ColumnState(
                columnName = "test3",
                state = SurveysViewModel.ColumnSelectedState.SELECTED,
                displayName = "display test3",
                propertyName = "property test3"
            ),
            SurveysViewModel.ColumnState(
                columnName = "test4",
                state = SurveysViewModel.ColumnSelectedState.NOT_SELECTED,
                displayName = "display test4",
                propertyName = "property test4"
            )
        ), viewModel = SurveysViewModel()
    )
}
