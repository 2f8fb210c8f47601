/*
 * Holds one preview lambda that stacks three indicators calls with differing count, visibleCount
 * and currentPage.
 */
package com.welnevo.gambit.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

internal object ComposableSingletonsTrackPageIndicatorKt {
    //region lambda-1
    @JvmField
    var lambda_1: @Composable () -> Unit = {
        Preview()
    }

    @Composable
    private fun Preview() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Shown together: 8 with 4 visible, 8 with all visible, and 5 with 2 visible, with
            // currentPage 2 instead of 0.
            indicators(count = 8, visibleCount = 4, currentPage = 0)
            indicators(count = 8, visibleCount = 8, currentPage = 0)
            indicators(count = 5, visibleCount = 2, currentPage = 2)
        }
    }
    //endregion
}
