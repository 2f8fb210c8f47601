/*
 * Two stateless Compose wrappers around Material components. ChipButton draws a Chip with a thin
 * border and places an optional leading composable, a centred label and an optional trailing
 * composable inside it. PasonButton draws a pill-shaped Button whose ripple is tied to an
 * interaction source the caller owns. All colours and click handlers come from the caller.
 */
package com.welnevo.gambit.surveys.presentation.uiComponent

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.Chip
import androidx.compose.material.ChipDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * A null onClick still leaves the Chip a non-null handler, so a tap simply does nothing.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ChipButton(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    onClick: (() -> Unit)?,
    text: String,
    contentColor: Color,
    borderColor: Color,
    leadingIcon: @Composable (() -> Unit)?,
    trailingIcon: @Composable (() -> Unit)?
) {
    // contentColor is also passed straight to the Text, so the label keeps this colour.
    val colors = ChipDefaults.chipColors(backgroundColor, contentColor)
    val borderWidth = 0.5.dp
    // The border is always drawn, so pass a colour matching the background to hide it.
    val border = BorderStroke(borderWidth, borderColor)

    Chip(
        onClick = {
            onClick?.invoke()
        },
        border = border,
        colors = colors,
        content = {

            leadingIcon?.let { it() }
            // The modifier is applied to the label, not to the chip itself.
            Text(
                text = text,
                modifier = modifier,
                color = contentColor,
                textAlign = TextAlign.Center,
                style = TextStyle.Default,
            )
            trailingIcon?.let { it() }
        }
    )
}

/**
 * The ripple is drawn from the caller's interactionSource through the modifier, so it shows only
 * for interactions recorded in that source.
 */
@Composable
fun PasonButton(
    modifier: Modifier = Modifier,
    label: String,
    style: TextStyle = TextStyle.Default,
    buttonColors: ButtonColors,
    interactionSource: MutableInteractionSource,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // A 30.dp corner radius makes the ends fully round for any button up to 60dp tall.
    Button(
        onClick = onClick,
        modifier = modifier.indication(
            interactionSource = interactionSource,
            indication = ripple()
        ),
        enabled = enabled,
        shape = RoundedCornerShape(30.dp),
        colors = buttonColors,
        content = {
            Text(
                text = label,
                style = style
            )
        }
    )
}
