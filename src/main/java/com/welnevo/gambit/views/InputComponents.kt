/*
 * Compose outlined text fields for a masked password and a plain username, built on shared color
 * helpers. Each field reads its text from a MutableState that the caller owns and writes every
 * edit back into it. Each field also keeps its own remembered focus flag, which inputLabelColor
 * turns into the label color. inputFieldColor supplies the remaining field colors, and the
 * previews wrap each field in PreviewUi.
 */
package com.welnevo.gambit.views

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.welnevo.gambit.themes.AppColors
import com.welnevo.gambit.themes.PreviewUi
import com.welnevo.gambit.themes.inputTextColor
import com.welnevo.gambit.themes.pasonTypography

@Composable
fun PasswordInput(
    modifier: Modifier = Modifier,
    input: MutableState<String>,
    label: String
){
    val colors = MaterialTheme.colors
    // Focus state lives only in this composition and is used just to choose the label color.
    val focus = remember { mutableStateOf(false) }
    // Each keystroke is written straight into the caller's state, so no filtering or length limit
    // is applied here.
    OutlinedTextField(
        value = input.value, onValueChange ={ input.value = it },
        modifier = modifier.onFocusChanged {
            // Updating the flag recomposes the label, so its color follows focus immediately.
            focus.value = it.isFocused
            },
        textStyle = pasonTypography.body2,
        label = { Text(label, color = colors.inputLabelColor(focus.value), style = pasonTypography.body2) },
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Password),
        maxLines = 1,
        colors = inputFieldColor()
    )
}

@Preview
@Composable
private fun PreviewPasswordInput(){
    PreviewUi {
        PasswordInput(
            modifier = Modifier
                .padding(0.dp, 20.dp)
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            input = remember { mutableStateOf("") },
            label = "password"
        )
    }
}

@Composable
fun UserNameInput(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    input: MutableState<String>,
    label: String
){
    val colors = MaterialTheme.colors
    val focus = remember { mutableStateOf(false) }
    // Unlike PasswordInput, this field shows plain text, turns autocorrect off and passes enabled
    // through to the field.
    OutlinedTextField(
        value = input.value, onValueChange ={ input.value = it },
        modifier = modifier.onFocusChanged {
            focus.value = it.isFocused
        },
        textStyle = pasonTypography.body2,
        label = { Text(label, color = colors.inputLabelColor(focus.value), style = pasonTypography.body2) },
        keyboardOptions = KeyboardOptions.Default.copy(autoCorrectEnabled = false),
        enabled = enabled,
        maxLines = 1,
        colors = inputFieldColor()
    )
}

@Preview
@Composable
private fun PreviewUserNameInput(){
    PreviewUi {
        // The preview renders the disabled state rather than the default enabled one.
        UserNameInput(
            enabled = false,
            modifier = Modifier
                .padding(0.dp, 20.dp)
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            input = remember { mutableStateOf("") },
            label = "username"
        )
    }
}

@Composable
fun inputFieldColor() : TextFieldColors {
    // Only text, cursor, focused indicator and unfocused label colors are overridden; every other
    // color comes from TextFieldDefaults.
    return  TextFieldDefaults
        .textFieldColors(
            textColor = MaterialTheme.colors.inputTextColor,
            cursorColor = AppColors.pasonTheme,
            focusedIndicatorColor = AppColors.pasonTheme,
            unfocusedLabelColor = AppColors.pasonLightGrey
        )
}

@Composable
fun Colors.inputLabelColor(focused: Boolean) : Color {
    // Example: a light theme without focus gives pasonLightGrey, and a dark theme without focus
    // gives pasonWhite; a focused field gets pasonTheme in either theme.
    return when (isLight) {
        true -> if (focused) AppColors.pasonTheme else AppColors.pasonLightGrey
        false -> if (focused) AppColors.pasonTheme else AppColors.pasonWhite
    }
}
