package com.welnevo.gambit.surveys.presentation

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import com.welnevo.gambit.exts.isTablet

/**
 * Tablets count as landscape whatever the orientation, so a tablet held in portrait still returns
 * true.
 */
@Composable
fun isLandscape(): Boolean {
    val configuration = LocalConfiguration.current
    return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ||
        isTablet(context = LocalContext.current)
}
