/*
 * Renders a crosshair readout: an optional domain label above one row per trace, each row holding
 * its value text and a colored dot. Every text shares one remembered font size that starts at
 * body2's size. Each AutosizeText reports sizes through its onFontSize callback, and the shared
 * size only ever moves down. So the label and all the trace values end up at the same size, the
 * smallest any of them reported.
 */
@file:JvmName("CrosshairKt")

package com.welnevo.gambit.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.PreviewUi

@Composable
fun Crosshair(uiState: CrosshairUiState) {
    val body2TextStyle = MaterialTheme.typography.body2
    // Kept across recompositions with no key, so the shared size also survives later uiState
    // changes.
    var fontSize by remember {
        mutableStateOf(body2TextStyle.fontSize)
    }

    // Shrinks the shared font size to the smallest size reported by any text.
    val onFontSizeChanged = remember {
        { newSize: TextUnit ->
            if (newSize < fontSize) {
                fontSize = newSize
            }
        }
    }
    // Fixed 80dp height. SpaceBetween spreads the label and the traces from top to bottom, and End
    // alignment right-aligns them.
    Column(
        modifier = Modifier
            .height(80.dp)
            .fillMaxWidth()
            .padding(Dimens.Spacing.xxSmall),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.End,
    ) {
        // With an empty label the column holds only trace rows.
        if (uiState.domainLabel.isNotEmpty()) {
            AutosizeText(
                text = uiState.domainLabel,
                style = body2TextStyle.copy(
                    fontSize = fontSize,
                ),
                modifier = if (uiState.domainLabel.contains("--")) {
                    // Extra end padding when the label contains "--".
                    Modifier.padding(end = Dimens.emptyCrosshairSpacing)
                } else {
                    Modifier
                },
                onFontSize = onFontSizeChanged,
            )
        }
        // Rows follow list order, and each trace's color is converted to a Compose Color.
        uiState.traces.forEach {
            Trace(
                value = it.value,
                color = Color(it.color),
                style = body2TextStyle.copy(
                    fontSize = fontSize,
                ),
                onFontSizeChanged = onFontSizeChanged,
            )
        }
    }
}

@Composable
@Preview(backgroundColor = 0xFF000000, showBackground = true)
private fun PreviewCrosshair() = PreviewUi {
    Crosshair(
        uiState = CrosshairUiState()
    )
}

@Composable
private fun Trace(
    modifier: Modifier = Modifier,
    value: String,
    color: Color,
    style: TextStyle,
    onFontSizeChanged: (TextUnit) -> Unit = {},
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The value text is right-aligned and sits to the left of the dot.
        AutosizeText(
            text = value,
            style = style.copy(
                textAlign = TextAlign.End,
            ),
            modifier = Modifier
                .weight(1f, fill = false)
                .padding(end = Dimens.Spacing.xSmall),
            onFontSize = onFontSizeChanged,
        )
        ColoredDot(
            color = color,
            modifier = Modifier.padding(end = Dimens.Spacing.xxSmall),
            size = Dimens.crosshairDotSize
        )
    }
}
