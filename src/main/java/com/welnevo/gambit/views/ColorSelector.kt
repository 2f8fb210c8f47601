package com.welnevo.gambit.views

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.MutableLiveData
import com.welnevo.gambit.exts.setThemedContent
import com.welnevo.gambit.helpers.ColorHelper

object ColorSelector {
    /**
     * Lets Java callers call ColorSelector.setContent without going through INSTANCE.
     */
    @JvmStatic
    fun setContent(
        view: ComposeView,
        selectedColor: MutableLiveData<Color>,
        onColorSelected: (String, Color) -> Unit
    ) {
        view.setThemedContent {
            val isDarkTheme = isSystemInDarkTheme()
            val colors = ColorHelper.getSelectableColors(isDarkTheme)
            // Black is shown until the LiveData holds a value.
            val selected = selectedColor.observeAsState(Color(0xFF000000)).value

            ColorSelector(
                colors,
                selected,
                onColorPicked = { color ->
                    onColorSelected(ColorHelper.findColorName(color.value.toLong()), color)
                }
            )
        }
    }
}
