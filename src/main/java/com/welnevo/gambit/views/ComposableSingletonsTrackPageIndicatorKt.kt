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
        // Covers more pages than visible (8 and 4), all pages visible (8 and 8), and a non-zero
        // offset (5 pages, 2 visible, offset 2).
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            indicators(totalPages = 8, visiblePages = 4, currentOffset = 0)
            indicators(totalPages = 8, visiblePages = 8, currentOffset = 0)
            indicators(totalPages = 5, visiblePages = 2, currentOffset = 2)
        }
    }
    //endregion
}
