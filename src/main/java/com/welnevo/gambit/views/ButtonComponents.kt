/*
 * Provides a shared orange, upper-cased action button and a composable helper that hides the soft
 * keyboard and clears focus.
 */
package com.welnevo.gambit.views

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import com.welnevo.gambit.themes.AppColors
import com.welnevo.gambit.themes.Dimens

@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Button(
        onClick = { onClick() },
        modifier = modifier.defaultMinSize(minWidth = Dimens.minAccessibleSize),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = AppColors.gambitOrange,
            contentColor = Color.White
        )
    ) {
        Text(text.uppercase())
    }
}

@Composable
fun hideKeyBoard() {
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // The keyboard controller can be null, and then only the focus is cleared.
    if (keyboard != null) {
        keyboard.hide()
    }
    focusManager.clearFocus()
}
