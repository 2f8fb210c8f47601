/*
 * Shows a full-width row of filter chips that slides and fades in or out as `visible` changes, and
 * reports each chip tap to the caller through `applyFilter`. The selected chip index is kept in
 * remembered local state, so highlighting is decided here, not by the caller. Each tap calls
 * `applyFilter` before the stored index is updated, so the callback compares against the previous
 * selection.
 */
package com.welnevo.gambit.surveys.presentation.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.welnevo.gambit.surveys.presentation.SurveysViewModel
import com.welnevo.gambit.surveys.presentation.uiComponent.ChipButton
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.filterChipBorder
import com.welnevo.gambit.themes.filterChipSelectedBackground
import com.welnevo.gambit.themes.filterChipSelectedText
import com.welnevo.gambit.themes.filterChipUnselectedBackground
import com.welnevo.gambit.themes.filterChipUnselectedText
import com.welnevo.gambit.themes.menuChipBackground
import java.util.Locale

@Preview
@Composable
fun PreviewSurveySubMenuView() {
    // The preview feeds the SurveyStatus entry names as chip labels and ignores every tap.
    SurveySubMenuView(
        visible = true,
        menuItems = SurveysViewModel.SurveyStatus.entries.map { it.name },
        applyFilter = { filter, index -> },
    )
}

@Composable
fun SurveySubMenuView(
    visible: Boolean,
    menuItems: List<String>,
    applyFilter: (String, Int) -> Unit,
) {
    // Starts at 1, so the second chip is highlighted before any tap; with fewer than two items no
    // chip shows as selected.
    var selectedIndex by remember { mutableIntStateOf(1) }
    // `initialOffsetY` turns 0.dp into 0 px, so the slide starts at its resting place and the
    // visible entry comes from growing downward from the top edge while fading up from 30% alpha.
    val expandDensity = LocalDensity.current

    // Set animation type
    val expand = slideInVertically(
        initialOffsetY = { expandDensity.run { 0.dp.roundToPx() } },
    ) + expandVertically(expandFrom = Alignment.Top) + fadeIn(initialAlpha = 0.3f)
    // Exit uses the library defaults for slide offset, shrink direction and fade.
    val shrink = slideOutVertically() + shrinkVertically() + fadeOut()

    AnimatedVisibility(
        visible = visible,
        enter = expand,
        exit = shrink,
    ) {
        // `clipToBounds` comes after the padding, so chips are clipped to the padded area while
        // the row grows or shrinks.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.menuChipBackground)
                .padding(start = Dimens.Spacing.small, end = Dimens.Spacing.small)
                .clipToBounds(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // The label lowercases the whole name and title-cases only its first character, so
            // "IN_PROGRESS" shows as "In_progress", while `applyFilter` still gets the raw name.
            // Tapping chip 2 while 1 is selected sends (name, 2). Tapping chip 2 again sends
            // (name, -1). The index stays 2, so later taps on it keep sending -1.
            menuItems.forEachIndexed { index, menuItem ->
                ChipButton(
                    backgroundColor = if (index == selectedIndex) {
                        MaterialTheme.colors.filterChipSelectedBackground
                    } else {
                        MaterialTheme.colors.filterChipUnselectedBackground
                    },
                    onClick = {
                        // Selecting the already selected item sends -1
                        applyFilter(menuItem, if (index != selectedIndex) index else -1)
                        selectedIndex = index
                    },
                    text = menuItem.lowercase(Locale.getDefault()).replaceFirstChar { value ->
                        if (value.isLowerCase()) value.titlecase(Locale.getDefault()) else value.toString()
                    },
                    contentColor = if (index == selectedIndex) {
                        // Text color and background use the same index test, so they always switch
                        // together.
                        MaterialTheme.colors.filterChipSelectedText
                    } else {
                        MaterialTheme.colors.filterChipUnselectedText
                    },
                    borderColor = MaterialTheme.colors.filterChipBorder,
                    leadingIcon = null,
                    trailingIcon = null,
                )
            }
        }
    }
}
