/*
 * Holds one preview lambda that stacks two Crosshair states 8 dp apart: one fully populated and
 * one using default traces.
 */
package com.welnevo.gambit.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsCrosshairKt {
    //region Lambda-1
    @JvmField
    var lambda_1: @Composable () -> Unit = {
        Preview()
    }

    @Composable
    private fun Preview() {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            // Filled state: three traces, each with its own Long color value and preformatted
            // value string, under a preformatted domain label.
            Crosshair(uiState = CrosshairUiState(domainLabel = "24:00:00 @ 1141.5m", traces = listOf(CrosshairUiTrace(color = 0xFFFF0000L, value = "71.1"), CrosshairUiTrace(color = 0xFF00FF00L, value = "5123.2"), CrosshairUiTrace(color = 0xFF0000FFL, value = "534.2"))))
            // Default-constructed traces show the readout when no trace values are supplied.
            Crosshair(uiState = CrosshairUiState(domainLabel = "24:00:00 @ --", traces = listOf(CrosshairUiTrace(), CrosshairUiTrace(), CrosshairUiTrace())))
        }
    }
    //endregion
}
