/*
 * Draws a solid circle of the given color, 12.dp across unless a size is passed, and applies the
 * caller's modifier before the size and circular background.
 */
package com.welnevo.gambit.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.welnevo.gambit.themes.PreviewUi

@Composable
fun ColoredDot(
    color: Color,
    modifier: Modifier = Modifier,
    size: Dp = 12.dp,
) {
    // The size is set before the background, so the circle fills exactly that square.
    Box(
        modifier = modifier
            .size(size)
            .background(
                color = color,
                shape = CircleShape,
            )
    )
}

/**
 * Previewed on black so a colored dot stands out.
 */
@Composable
@Preview(backgroundColor = 0xFF000000, showBackground = true)
fun PreviewColoredDot() = PreviewUi {
    ColoredDot(color = Color.Red)
}
