/*
 * Lays out its content in a Column in landscape or on a tablet, and in a Row only on a non-tablet
 * in any other orientation. The caller's modifier is passed through in every case, but only the
 * arrangement and alignment parameters that fit the chosen container are used and the others are
 * ignored.
 */
package com.welnevo.gambit.views

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import com.welnevo.gambit.exts.isTablet

@Composable
fun OrientationAwareLayout(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable () -> Unit
    ) {
    val configuration = LocalConfiguration.current
    val context = LocalContext.current
    // Reading LocalConfiguration makes this recompose when the orientation changes, so the
    // container can switch between Row and Column.
    when (configuration.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> {
            Column(
                modifier = modifier,
                verticalArrangement = verticalArrangement,
                horizontalAlignment = horizontalAlignment
            ) { content() }
        }

        else -> {
            // isTablet is consulted only outside landscape, since landscape already chose a
            // Column.
            if (context.isTablet()) {
                Column(
                    modifier = modifier,
                    verticalArrangement = verticalArrangement,
                    horizontalAlignment = horizontalAlignment
                ) { content() }
            } else {
                Row(
                    modifier = modifier,
                    horizontalArrangement = horizontalArrangement,
                    verticalAlignment = verticalAlignment
                ) { content() }
            }
        }
    }
}
