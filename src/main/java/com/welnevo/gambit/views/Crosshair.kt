/*
 * Bridges a LiveData of crosshair state into a themed ComposeView, redrawing the Crosshair
 * composable on each new value.
 */
package com.welnevo.gambit.views

import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.MutableLiveData

import com.welnevo.gambit.exts.setThemedContent

object Crosshair {
    @JvmStatic
    fun setContent(view: ComposeView, uiState: MutableLiveData<CrosshairUiState>) {
        view.setThemedContent {
            val uiStateValue by uiState.observeAsState()
            // Before the LiveData holds a value, the empty default state is drawn.
            Crosshair(uiState = uiStateValue ?: CrosshairUiState())
        }
    }
}
