/*
 * Holds one preview lambda that draws a single ColoredDot in the app's orange, with nothing else
 * around it.
 */
package com.welnevo.gambit.views

import androidx.compose.runtime.Composable
import com.welnevo.gambit.themes.AppColors

internal object ComposableSingletonsColoredDotKt {
    //region lambda-1
    @JvmField
    var lambda_1: @Composable () -> Unit = {
        Preview()
    }

    @Composable
    private fun Preview() {
        ColoredDot(color = AppColors.gambitOrange)
    }
    //endregion
}
