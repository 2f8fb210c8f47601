/*
 * Draws a full-width header row for one leg: a title on a colored background, followed by a
 * chevron. The background color follows the selection flag and the chevron icon follows the
 * expansion flag, and the two flags are independent of each other. The previews below render each
 * of the four flag combinations.
 */
package com.welnevo.gambit.surveys.presentation.views.legContent

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.pason.mobileviewer.R
import com.welnevo.gambit.themes.Dimens.Spacing
import com.welnevo.gambit.themes.pasonTypography
import com.welnevo.gambit.themes.pasonWhite
import com.welnevo.gambit.themes.tableSubSectionSelectedLegBackground
import com.welnevo.gambit.themes.tableSubSectionUnselectedLegBackground
import com.welnevo.gambit.themes.tableSubSectionUnselectedLegText

/**
 * The function holds no state and handles no clicks, so the caller owns both flags. Because the
 * caller's modifier comes first in the chain, any padding it adds sits outside the background.
 */
@Composable
fun LegTitleHeaderView(
    title: String,
    isExpanded: Boolean,
    isSelected: Boolean,
    modifier: Modifier = Modifier
) {
    // Selection changes only the background; the title keeps the unselected-leg text color in both
    // states.
    val backgroundColor = if (isSelected) {
        MaterialTheme.colors.tableSubSectionSelectedLegBackground
    } else {
        MaterialTheme.colors.tableSubSectionUnselectedLegBackground
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Row measures the unweighted chevron first, and weight(1f) gives the title whatever width
        // is left. A long title therefore wraps instead of pushing the icon out of the row.
        Text(
            modifier = Modifier.weight(1f).padding(
                start = Spacing.medium,
                top = Spacing.small,
                bottom = Spacing.small,
                end = Spacing.medium
            ),
            text = title,
            color = MaterialTheme.colors.tableSubSectionUnselectedLegText,
            style = pasonTypography.subtitle2
        )
        // The row aligns children to the top, so the icon centers itself to stay level with a
        // wrapped title. It shows a down chevron when expanded and a right chevron otherwise,
        // always tinted white, with no content description.
        Image(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = Spacing.large),
            painter = painterResource(
                id = if (isExpanded) R.drawable.chevron_down else R.drawable.chevron_right
            ),
            contentDescription = null,
            colorFilter = ColorFilter.tint(pasonWhite)
        )
    }
}

@Preview
@Composable
fun PreviewLegTitleHeaderViewNotSelectedExpanded() {
    LegTitleHeaderView(
        title = "Leg Title",
        isExpanded = true,
        isSelected = false
    )
}

@Preview
@Composable
fun PreviewLegTitleHeaderViewNotSelectedNotExpanded() {
    LegTitleHeaderView(
        title = "Leg Title",
        isExpanded = false,
        isSelected = false
    )
}

@Preview
@Composable
fun PreviewLegTitleHeaderViewSelectedExpanded() {
    LegTitleHeaderView(
        title = "Leg Title",
        isExpanded = true,
        isSelected = true
    )
}

@Preview
@Composable
fun PreviewLegTitleHeaderViewSelectedNotExpanded() {
    LegTitleHeaderView(
        title = "Leg Title",
        isExpanded = false,
        isSelected = true
    )
}
