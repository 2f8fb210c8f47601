/*
 * Draws a collapsible horizontal strip of pill buttons, one for each menu item, above a green
 * chevron tab that opens and closes it. WellNavigationMenu keeps the expanded flag.
 * NavigationButton draws one item, colours it by selection and the system dark theme, and reports
 * its index back. Picking an item first calls the caller's onClick with that index and then flips
 * expanded, so the strip closes after a choice. The caller holds the selected index and passes it
 * back in; while collapsed, the strip has zero height and its buttons are disabled.
 */
package com.welnevo.gambit.activity.navigation

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pason.mobileviewer.R
import com.welnevo.gambit.themes.AppColors
import com.welnevo.gambit.themes.AppTheme
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.pasonWhite

/**
 * Hands its own index back through onClick, so the menu can tell which item was pressed.
 */
@Composable
private fun NavigationButton(
    index: Int,
    text: String,
    selected: Boolean,
    onClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean
) {
    // A selected button is pasonGreen in both themes; only the unselected background changes with
    // the theme.
    val backgroundColor: Color =
        if (isSystemInDarkTheme()) {
            if (selected) {
                AppColors.pasonGreen
            } else {
                Color(0xFF232326)
            }
        } else {
            if (selected) {
                AppColors.pasonGreen
            } else {
                Color.White
            }
        }

    // In the dark theme the text is white whether or not the button is selected; in the light
    // theme only the selected button gets white text.
    val contentColor: Color =
        if (isSystemInDarkTheme()) {
            if (selected) {
                Color.White
            } else {
                Color.White
            }
        } else {
            if (selected) {
                Color.White
            } else {
                Color(0xFF424345)
            }
        }

    // Only the background is overridden; the text colour is set directly on Text below, so it does
    // not dim when the button is disabled.
    val colors =
        ButtonDefaults.outlinedButtonColors(
            backgroundColor = backgroundColor
        )

    // The xSmall start and end padding spaces the buttons apart along the row.
    OutlinedButton(
        onClick = { onClick(index) },
        modifier
            .padding(
                start = Dimens.Spacing.xSmall,
                top = 0.dp,
                end = Dimens.Spacing.xSmall,
                bottom = 0.dp
            )
            .wrapContentSize(),
        enabled = enabled,
        colors = colors,
        shape = RoundedCornerShape(32.dp)
    ) {
        // Only the first character is upper-cased, so "traces" becomes "Traces"; an empty title is
        // left as it is.
        Text(
            text.replaceFirstChar { it.uppercaseChar() },
            color = contentColor
        )
    }
}

/**
 * Preview with four items and the first one selected; it starts collapsed because expanded
 * defaults to false.
 */
@Preview
@Composable
private fun PreviewNightNavigationMenu() {
    AppTheme {
        WellNavigationMenu(
            menuItems = listOf(GambitMenuItem(R.string.title_traces, ""), GambitMenuItem(R.string.title_boxes, ""), GambitMenuItem(R.string.title_memos, ""), GambitMenuItem(R.string.title_reports, "")),
            selectedIndex = 0,
            onClick = { },
        )
    }
}

/**
 * selectedIndex is not range-checked; a value outside the list simply leaves no button selected.
 */
@Composable
fun WellNavigationMenu(
    menuItems: List<GambitMenuItem>,
    selectedIndex: Int,
    onClick: (Int) -> Unit
) {
    // Starts collapsed; because it uses remember, the state is lost when the composable leaves
    // composition.
    var expanded by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color.Transparent,
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // horizontalScroll lets a row wider than the screen scroll sideways. animateContentSize
        // comes before the height switch, so the change between zero height and wrapped height is
        // animated.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(
                        color = if (isSystemInDarkTheme()) {
                            Color(0xFF1E1E1F)
                        } else {
                            Color(0xFFBEBEC3)
                        }
                    )
                    .horizontalScroll(rememberScrollState())
                    .animateContentSize()
                    .then(
                        if (expanded) {
                            Modifier.wrapContentSize()
                        } else {
                            // Zero height hides the buttons but keeps them in composition; they
                            // stay laid out, only disabled.
                            Modifier.height(0.dp)
                        }
                    ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The loop position is used both for the selected test and as the value sent to
            // onClick.
            menuItems.forEachIndexed { index, menuItem ->
                val menuItemName = stringResource(menuItem.titleId)

                // The remember key includes onClick, so the wrapped lambda is rebuilt only when
                // the caller's handler or the index changes.
                NavigationButton(
                    index,
                    text = menuItemName,
                    selected = index == selectedIndex,
                    onClick = remember(onClick, index) {
                        {
                            // The caller hears of the selection before the toggle. Buttons are
                            // enabled only while expanded, so this toggle always collapses the
                            // strip.
                            onClick(index)
                            expanded = !expanded
                        }
                    },
                    enabled = expanded
                )
            }
        }

        // The chevron tab is always visible and is the only way to open the strip.
        TextButton(
            onClick = {
                expanded = !expanded

            },
            modifier =
                Modifier
                    .clip(
                        RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomStart = 10.dp,
                            bottomEnd = 10.dp
                        )
                    )
                    .background(AppColors.pasonGreen)
                    .width(Dimens.navigationChevronWidth)
                    .height(24.dp),
            contentPadding = PaddingValues(Dimens.Spacing.xxSmall)
        ) {
            // Rotating the down icon by 180 degrees makes it point up while the strip is open; it
            // has no content description.
            Icon(
                modifier = Modifier.rotate(if (expanded) 180f else 0f),
                painter = painterResource(id = R.drawable.ic_down),
                tint = pasonWhite,
                contentDescription = null,
            )
        }
    }
}
