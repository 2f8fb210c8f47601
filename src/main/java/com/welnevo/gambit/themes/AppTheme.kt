/*
 * Sets up the composition theme by reading Material colors from the Android context's AppCompat
 * theme and pairing them with the app typography; PreviewUi wraps content in that theme on a white
 * box.
 */
package com.welnevo.gambit.themes

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.google.accompanist.themeadapter.appcompat.createAppCompatTheme

@Composable
fun AppTheme(
    content: @Composable () -> Unit
) {
    // Reads colors only (colors true, typography false); component1() is the colors entry, and the
    // !! throws if it is null.
    val colors = LocalContext.current.createAppCompatTheme(
                                      true,
                                      false).component1()
    MaterialTheme(colors = colors!!,
                  typography = pasonTypography) {
        // readTypography false keeps the typography set by the outer MaterialTheme.
        AppCompatTheme(readTypography = false) {
            content()
        }
    }
}

@Composable
fun PreviewUi(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    AppTheme {
        Box(
            modifier
                .background(Color.White)
        ) {
            content()
        }
    }
}
