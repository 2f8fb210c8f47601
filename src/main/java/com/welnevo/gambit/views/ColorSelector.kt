/*
 * Lets the user pick a color from a palette that changes with the system dark theme. A View-based
 * screen hosts it through ColorSelector.setContent, which observes a LiveData holding the current
 * color. Each pick is forwarded as a name from ColorHelper together with the Color itself. The
 * ColorSelector composable shows a header row with the current color, and tapping that row toggles
 * an animated horizontal list of SelectableColor dots. The dot matching the selection gets a
 * contrasting ring and check mark.
 */
package com.welnevo.gambit.views

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.MutableLiveData
import com.welnevo.gambit.exts.setThemedContent
import com.welnevo.gambit.helpers.ColorHelper
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.welnevo.gambit.exts.textDpInt
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.PreviewUi
import com.pason.mobileviewer.R

object ColorSelector {
    /**
     * JvmStatic lets Java callers invoke this as a plain static method on ColorSelector.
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
            // Until the LiveData holds a value, opaque black is treated as the selected color.
            val selected = selectedColor.observeAsState(Color(0xFF000000)).value

            ColorSelector(
                colors,
                selected,
                onColorSelected = { color ->
                    onColorSelected(ColorHelper.findColorName(color), color)
                }
            )
        }
    }
}

@Composable
fun ColorSelector(
    colors: List<Color>,
    selectedColor: Color,
    onColorSelected: (Color) -> Unit
) {
    // Starts collapsed. The flag lives in composition, so it resets whenever this composable
    // leaves and re-enters the tree.
    var expanded by remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        OrientationAwareLayout(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    expanded = !expanded
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.legend_editor_color),
                color = MaterialTheme.colors.onPrimary,
                style = MaterialTheme.typography.body1.copy(fontSize = textDpInt(18), fontWeight = FontWeight.Light)
            )
            // The header dot gets no callback, so taps on it fall through to the row's toggle.
            SelectableColor(color = selectedColor)
        }
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            LazyRow {
                // Items are addressed by index, and plain equality with selectedColor decides the
                // ring, so every entry equal to the selection is marked.
                items(colors.size) { i ->
                    val itemColor = colors[i]
                    SelectableColor(
                        color = itemColor,
                        selected = selectedColor == itemColor,
                        onColorSelected = onColorSelected
                    )
                }
            }

        }
    }
}

/**
 * Shows black, white and yellow first unselected and then selected, covering both explicit
 * contrast cases and the theme fallback.
 */
@Composable
@Preview("ColorSelector Preview")
private fun PreviewSelectableColor() {

    PreviewUi {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            SelectableColor(
                color = Color.Black,
                selected = false
            )
            SelectableColor(
                color = Color.White,
                selected = false
            )
            SelectableColor(
                color = Color.Yellow,
                selected = false
            )
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            SelectableColor(
                color = Color.Black,
                selected = true
            )
            SelectableColor(
                color = Color.White,
                selected = true
            )
            SelectableColor(
                color = Color.Yellow,
                selected = true
            )
        }
    }
}

@Composable
fun SelectableColor(
    color: Color,
    selected: Boolean = false,
    onColorSelected: ((Color) -> Unit)? = null
) {
    // Contrasting color for the selection border and check mark
    val checkColor = when (color) {
        // Black and white get the opposite color, and every other color uses the theme's
        // onPrimary.
        Color.Black -> Color.White
        Color.White -> Color.Black
        else -> MaterialTheme.colors.onPrimary
    }
    Box(contentAlignment = Alignment.TopStart) {
        val colorDotSize = 40.dp
        // Padding is applied first, so the ring and the click area sit inside the spacing around
        // the dot.
        var currentModifier = Modifier.padding(Dimens.Spacing.xSmall)
        currentModifier = if (selected) {
            currentModifier.border(
                border = BorderStroke(2.dp, checkColor),
                shape = CircleShape
            )
        } else {
            currentModifier
        }
        // Only dots given a callback become clickable, which leaves the header and preview dots
        // inert.
        onColorSelected?.let {
            currentModifier = currentModifier
                .clickable {
                    it(color)
                }
        }
        ColoredDot(
            color = color,
            modifier = currentModifier,
            size = colorDotSize
        )
        if (selected) {
            // The check is centered over the dot, while the Box aligns its other content to the
            // top-start.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center),
                tint = checkColor
            )
        }
    }
}
