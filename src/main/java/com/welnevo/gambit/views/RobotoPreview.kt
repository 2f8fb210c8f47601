package com.welnevo.gambit.views

import androidx.compose.ui.tooling.preview.Preview

/**
 * Preview with the Roboto (sans-serif) text of the app's theme, on a background.
 */
@Preview(showBackground = true, fontScale = 1f)
annotation class RobotoPreview
