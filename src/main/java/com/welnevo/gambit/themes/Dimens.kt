/*
 * Central dp sizes and the spacing scale for layouts; Spacing is the nested step scale running
 * from 2.dp up to 48.dp.
 */
package com.welnevo.gambit.themes

import androidx.compose.ui.unit.dp

@Suppress("UnusedReceiverParameter")
object Dimens {
    val minAccessibleSize = 48.dp

    val navigationChevronWidth = 64.dp

    val crosshairDotSize = 8.dp
    /**
     * Derived by Dp addition: 8 + 4 + 2 gives 14.dp.
     */
    val emptyCrosshairSpacing = crosshairDotSize + Spacing.xSmall + Spacing.xxSmall

    val toggleButtonHeight = 56.dp

    object Spacing {
        val xxSmall = 2.dp
        val xSmall = 4.dp
        val small = 8.dp
        val medium = 16.dp
        val large = 24.dp
        val xLarge = 32.dp
        val x2Large = 36.dp
        val x3Large = 48.dp
    }
}
