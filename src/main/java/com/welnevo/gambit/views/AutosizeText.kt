/*
 * Renders a single line of text that keeps shrinking its own font while the last line is
 * ellipsized, and reports each new size to the caller.
 */
package com.welnevo.gambit.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.welnevo.gambit.exts.textDp

@Composable
fun AutosizeText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    minFontSize: TextUnit = 6.sp,
    autoSize: Boolean = false,
    onFontSize: (TextUnit) -> Unit = {}
) {
    // When autoSize is set, both the starting size and the floor go through textDp before they are
    // compared.
    val entryStyle = if (autoSize) { style.copy(fontSize = textDp(style.fontSize.value)) } else style
    val minFont = if (autoSize) { textDp(minFontSize.value) } else { minFontSize }
    // The remembered style keeps a shrunk size across recompositions, and a larger entry size
    // later never enlarges it again.
    var myStyle by remember { mutableStateOf(entryStyle) }

    // Clamp myStyle's font size back down when the entry font size is smaller
    if (entryStyle.fontSize < myStyle.fontSize) {
        myStyle = myStyle.copy(fontSize = entryStyle.fontSize)
    }

    Text(
        text,
        modifier = modifier,
        onTextLayout = { result ->
            if (result.isLineEllipsized(result.lineCount - 1)) {
                if (myStyle.fontSize > minFont) {
                    // Each overflowing layout cuts the size by 10% and triggers another layout:
                    // 20sp becomes 18sp, then 16.2sp, until the text fits or the size is no longer
                    // above minFont, so the final size can end just below the floor.
                    myStyle = myStyle.copy(fontSize = myStyle.fontSize * 0.9)
                    onFontSize(myStyle.fontSize)
                }
            }
        },
        style = myStyle,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
    )
}
