/*
 * Renders a table header row from the display names of the columns whose state is SELECTED, using
 * the landscape or portrait column list depending on isLandscape. In landscape the labels split
 * the configured screen width evenly in a fixed row. In portrait the row scrolls horizontally with
 * the caller's ScrollState, which lets the caller share the scroll position with other content,
 * and a thin divider follows the row. All widths are whole dp computed from the screen width.
 */
package com.welnevo.gambit.surveys.presentation.views

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.ScrollState
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import com.welnevo.gambit.surveys.presentation.SurveysViewModel
import com.welnevo.gambit.themes.surveyLightBackground
import com.welnevo.gambit.themes.tableSectionHeaderBackground
import com.welnevo.gambit.themes.tableSectionHeaderText
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.pasonTypography

@Composable
fun LegColumnHeadersView(
    landscapeActiveAllColumns: List<SurveysViewModel.ColumnState>,
    portraitActiveAllColumns: List<SurveysViewModel.ColumnState>,
    horizontalScrollState: ScrollState,
    isLandscape: Boolean
) {

    // Only SELECTED columns get a header, and they keep the order of the input list.
    val landscapeActiveColumns =
        landscapeActiveAllColumns.filter { columnState ->
            columnState.state == SurveysViewModel.ColumnSelectedState.SELECTED
        }
    val landscapeTextLabels = landscapeActiveColumns.map { it.displayName }
    val portraitActiveColumns: List<SurveysViewModel.ColumnState> =
                portraitActiveAllColumns.filter { columnState ->
                        columnState.state == SurveysViewModel.ColumnSelectedState.SELECTED
                        }
    val portraitTextLabels = portraitActiveColumns.map { it.displayName }

    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp

    if (isLandscape){
        // Integer division, so any remainder is left empty: 800 dp over 3 labels gives 266 dp
        // each. With no labels the divisor falls back to 1 to avoid dividing by zero, and the row
        // is simply empty.
        val columnWidth = screenWidth / if (landscapeTextLabels.isEmpty()) 1 else landscapeTextLabels.size

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = MaterialTheme.colors.tableSectionHeaderBackground)
                .padding(Dimens.Spacing.xSmall),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Each label has a fixed width, so a long name wraps inside its column instead of
            // widening it.
            landscapeTextLabels.forEach { label ->
                Text(
                    label,
                    modifier = Modifier.width(columnWidth.dp),
                    color = MaterialTheme.colors.tableSectionHeaderText,
                    style = pasonTypography.subtitle2
                )
            }
        }
    }
    else{
        // Both branches below overwrite this value, each first taking 56 dp off the screen width.
        var columnWidth = 0
        val minColumns = 4
        val spacerWidth = Dimens.Spacing.x3Large
        // Example: a 392 dp screen leaves 336 dp; with 6 labels each is 84 dp wide, totalling 504
        // dp plus the spacer, so the row scrolls. With 3 labels each is 112 dp.
        if (portraitTextLabels.count() > minColumns){
            // At most four columns share the visible width; the rest scroll.
            columnWidth =  (screenWidth - 56) / minColumns
            }
        else{
            // Fewer than five labels fill the reduced width exactly, and the empty case is guarded
            // as in landscape.
            columnWidth = (screenWidth - 56) / if (portraitTextLabels.isEmpty()) 1 else portraitTextLabels.count()
        }

        // Padding is applied before horizontalScroll, so it stays fixed while the labels scroll
        // inside it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = MaterialTheme.colors.tableSectionHeaderBackground)
                .padding(Dimens.Spacing.xSmall)
                .horizontalScroll( // need these for the header row.
                    state = horizontalScrollState
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            portraitTextLabels.forEach { name ->
                Text(
                    name,
                    modifier = Modifier.width(columnWidth.dp),
                    color = MaterialTheme.colors.tableSectionHeaderText,
                    style = pasonTypography.subtitle2
                )
            }
            // The spacer lengthens the scrollable content past the last label.
            Spacer(Modifier.width(spacerWidth).align(Alignment.CenterVertically))
        }

        // The divider is drawn only in portrait, under the scrolling row.
        Divider(
            color = MaterialTheme.colors.surveyLightBackground,
            thickness = 0.5.dp
        )
    }
}
