/*
 * Draws a segmented toggle in Compose: a rounded, bordered surface holding one pill button per
 * option, with thin vertical dividers between them. Each pill takes its highlighted look from the
 * option's own isSelected flag, and a click only passes the tapped option to the caller's
 * callback. The control keeps no selection state, so the caller must supply a new option list to
 * move the highlight. The enabled flag goes to every pill and also picks the border color.
 */
package com.welnevo.gambit.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.welnevo.gambit.themes.AppColors
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.pasonTypography

@Preview(showBackground = true)
@Composable
fun PreviewToggleButton() {
    // The same two options back both previews, so the enabled and disabled looks can be compared
    // side by side.
    val options = listOf(
        ToggleButtonOption(1, "Canada", true),
        ToggleButtonOption(2, "United States", false)
    )
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ToggleButton(
            options = options,
            enabled = true
        ){}
        Spacer(modifier = Modifier.height(20.dp))
        ToggleButton(
            options = options,
            enabled = false
        ){}
    }
}

@Composable
private fun SelectionPill(
    option: ToggleButtonOption,
    isSelected: Boolean,
    enabled: Boolean,
    callback: (ToggleButtonOption) -> Unit = {}
) {
    // The first argument is the background color. Unselected pills stay transparent in both
    // states, so only the selected pill is filled, with the disabled shade when the control is
    // off.
    val colors = ButtonDefaults.buttonColors(
        if (isSelected) AppColors.pasonTheme else Color.Transparent,
        disabledBackgroundColor = if(isSelected) AppColors.pasonThemeDisabled else Color.Transparent
    )
    // Zero elevation at rest and when pressed keeps the pills flat inside the shared border, with
    // no shadow.
    val elevation = ButtonDefaults.elevation(
        defaultElevation = 0.dp,
        pressedElevation = 0.dp
    )
    // With zero content padding, the text's own padding sets the pill's width, and the fixed
    // height matches the surrounding surface.
    Button(
        onClick = {
            callback(option)
        },
        Modifier.height(Dimens.toggleButtonHeight),
        enabled = enabled,
        elevation = elevation,
        colors = colors,
        contentPadding = PaddingValues(0.dp)
    ) {
        // The label is white on the filled selected pill and theme-colored on a transparent one,
        // so it stays readable either way.
        Text(
            option.text.uppercase(),
            modifier = Modifier.padding(Dimens.Spacing.medium),
            color = if (isSelected) Color.White else AppColors.pasonTheme,
            style = pasonTypography.body2
        )
    }
}

@Composable
private fun VerticalDivider() {
    // fillMaxHeight stretches this 1dp line to the Row, whose height the Surface fixes at
    // toggleButtonHeight.
    Divider(
        Modifier.fillMaxHeight().width(1.dp)
    )
}

@Composable
fun ToggleButton(
    options: List<ToggleButtonOption>,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    callback: (ToggleButtonOption) -> Unit = {}
) {
    // An empty list draws nothing. This also guards the first() and last() calls below, which
    // throw on an empty list.
    if (options.isEmpty()) return
    val border = BorderStroke(
        2.dp,
        if (enabled) AppColors.pasonTheme else AppColors.pasonThemeDisabled
    )
    // The Int overload of RoundedCornerShape is a percentage, so the corners round by 30 percent
    // of the shorter side.
    Surface(
        modifier.padding(0.dp).height(Dimens.toggleButtonHeight),
        shape = RoundedCornerShape(30),
        border = border,

        ) {
        val onItemClick: (ToggleButtonOption) -> Unit = { option -> callback(option) }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A single option gets one pill and no dividers.
            if (options.size == 1) {
                // add a single selection pill
                val option = options.first()
                SelectionPill(
                    option = option,
                    isSelected = option.isSelected,
                    enabled = enabled,
                    callback = onItemClick
                )
            } else {
                // init
                val option = options.first()
                val lastOption = options.last()
                // For two options the range is 1..0, which is empty, so first and last are split
                // by one divider. For four options it covers indices 1 and 2.
                val middleOptions = options.slice(1..options.size - 2)

                // add the first pill
                SelectionPill(
                    option = option,
                    isSelected = option.isSelected,
                    enabled = enabled,
                    callback = onItemClick
                )

                // add a divider
                VerticalDivider()

                // add the between pill(s)
                middleOptions.map {
                    // map is used only to emit pills, and its result is dropped. Each middle pill
                    // is followed by a divider, so n pills get n-1 dividers. The pills have no
                    // weight, so each one sizes to its text from the start edge.
                    SelectionPill(
                        option = it,
                        isSelected = it.isSelected,
                        enabled = enabled,
                        callback = onItemClick
                    )
                    // add a divider
                    VerticalDivider()
                }

                // add the last pill
                SelectionPill(
                    option = lastOption,
                    isSelected = lastOption.isSelected,
                    enabled = enabled,
                    callback = onItemClick
                )
            }
        }
    }
}
