/*
 * Holds a single preview lambda that renders the same orange swatch twice, first unselected and
 * then selected, for side-by-side comparison.
 */
package com.welnevo.gambit.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.welnevo.gambit.themes.AppColors

internal object ComposableSingletonsColorSelectorKt {
    //region lambda-1
    @JvmField
    var lambda_1: @Composable () -> Unit = {
        Preview()
    }

    @Composable
    private fun Preview() {
        // The backdrop comes from MaterialTheme, so the swatches are shown against whatever
        // background the current theme supplies.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.background(MaterialTheme.colors.background)) {
            SelectableColor(color = AppColors.gambitOrange, selected = false)
            // Only the selected flag differs from the line above.
            SelectableColor(color = AppColors.gambitOrange, selected = true)
        }
    }
    //endregion
}
