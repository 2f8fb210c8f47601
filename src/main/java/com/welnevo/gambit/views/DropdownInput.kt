/*
 * Java-facing helpers that bind Compose dropdown pickers into ComposeViews, plus a generic
 * `DropdownInput` composable and a preview. Each helper reads its items and current selection
 * (mostly from LiveData via `observeAsState`), says how one item draws as a menu row and as field
 * text, and passes all of that to `DropdownInput`. `DropdownInput` shows a read-only
 * `OutlinedTextField` inside an `ExposedDropdownMenuBox`, and focus changes drive whether the menu
 * is open. Picking a row only calls the callback. The field text changes only once the caller
 * writes the choice back into the selected LiveData or state that is passed in as `selectedItem`.
 */
package com.welnevo.gambit.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.MutableLiveData
import com.pason.mobileviewer.R
import com.welnevo.gambit.exts.setThemedContent
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.FeedbackType
import com.welnevo.gambit.model.Unit
import com.welnevo.gambit.themes.Dimens
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import com.welnevo.gambit.themes.AppColors
import com.welnevo.gambit.themes.PreviewUi

object DropdownInput {

    /**
     * Lets Java request focus on a FocusRequester handed to one of the dropdowns below.
     */
    @JvmStatic
    fun requestFocus(focusRequester: FocusRequester) {
        // Focus gained this way goes through the field's `onFocusChanged`, so the menu opens if
        // the field is enabled and no dismiss flag is pending.
        focusRequester.requestFocus()
    }

    /**
     * Binds given compose ui to given view.
     */
    @JvmStatic
    fun setFeedbackTypeContent(
        view: ComposeView,
        feedbackTypes: MutableLiveData<List<FeedbackType>>,
        selectedType: MutableLiveData<FeedbackType>,
        onFeedbackTypeSelected: (FeedbackType) -> kotlin.Unit,
        focusRequester: FocusRequester
    ) {
        view.setThemedContent {

            // Before the LiveData holds a value this falls back to an empty list, so the menu
            // opens with no rows.
            val listItems = feedbackTypes.observeAsState().value ?: emptyList()
            val subtitleStyle = MaterialTheme.typography.h6

            // The selection is null until selectedType is set.
            DropdownInput(
                items = listItems,
                renderItem = {
                    Column(
                        modifier = Modifier
                            .padding(vertical = Dimens.Spacing.small),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(text = it.name, style = subtitleStyle)
                        Text(text = it.description)
                    }
                },
                onItemSelected = { onFeedbackTypeSelected(it) },
                textFieldRepresentation = {
                    buildAnnotatedString {
                        // The text form mirrors renderItem: the name at subtitle size,
                        // then the description on a second line.
                        withStyle(style = SpanStyle(fontSize = subtitleStyle.fontSize)) {
                            append(it.name)
                        }
                        // The newline makes the read-only field show two lines, matching the two
                        // `Text` rows of `renderItem`.
                        append("\n")
                        append(it.description)
                    }
                },
                selectedItem = selectedType.observeAsState().value,
                label = stringResource(id = R.string.feedback_type),
                requester = focusRequester,
            )
        }
    }

    /**
     * Binds given compose ui to given view.
     */
    @JvmStatic
    fun setUnitSelectionContent(
        view: ComposeView,
        units: MutableLiveData<List<Unit>>,
        selectedUnit: MutableLiveData<Unit>,
        onUnitSelected: (Unit) -> kotlin.Unit
    ) {
        view.setThemedContent {

            // LocalContext.current is only readable in composable scope, so it is captured here
            // for getShortDisplayName inside textFieldRepresentation.
            val context = LocalContext.current
            // An unset units LiveData gives an empty list, as in `setFeedbackTypeContent`.
            val listItems = units.observeAsState().value ?: emptyList()

            // No requester is passed, so `DropdownInput` uses its own default `FocusRequester`,
            // and Java cannot open this one through `requestFocus`.
            DropdownInput(
                items = listItems,
                renderItem = {
                    Text(
                        text = it.getShortDisplayName(context),
                        style = MaterialTheme.typography.h6
                    )
                },
                onItemSelected = { onUnitSelected(it) },
                textFieldRepresentation = {
                    buildAnnotatedString {
                        append(it.getShortDisplayName(context))
                    }
                },
                selectedItem = selectedUnit.observeAsState().value,
                label = stringResource(id = R.string.unit)
            )
        }
    }

    /**
     * Binds given compose ui to given view.
     */
    @JvmStatic
    fun setAccountContent(
        view: ComposeView,
        accounts: List<Account>,
        onAccountSelected: (Account) -> kotlin.Unit,
        selectedAccount: MutableLiveData<Account>
    ) {
        // accounts is a plain list, not observed, so later changes to it are not shown.
        view.setThemedContent {

            val subtitleStyle = MaterialTheme.typography.h6

            // Only the selection is observed here, so `selectedAccount` changes redraw the field
            // but not the list.
            DropdownInput(
                items = accounts,
                renderItem = {
                    Column(
                        modifier = Modifier
                            .padding(vertical = Dimens.Spacing.small),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(text = it.name, style = subtitleStyle)
                        Text(text = it.site.name)
                    }
                },
                onItemSelected = { onAccountSelected(it) },
                textFieldRepresentation = {
                    buildAnnotatedString {
                        // The subtitle font size marks the account name apart from the site name
                        // on the next line.
                        withStyle(style = SpanStyle(fontSize = subtitleStyle.fontSize)) {
                            append(it.name)
                        }
                        append("\n")
                        append(it.site.name)
                    }
                },
                selectedItem = selectedAccount.observeAsState().value,
                label = stringResource(id = R.string.account)
            )
        }
    }

}

/**
 * Generic read-only picker. `renderItem` draws each menu row, `textFieldRepresentation` turns
 * `selectedItem` into field text, and `onItemSelected` only reports a click. The caller owns the
 * selection and must feed it back through `selectedItem`.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T> DropdownInput(
    items: List<T>,
    renderItem: @Composable RowScope.(T) -> kotlin.Unit,
    onItemSelected: (T) -> kotlin.Unit,
    textFieldRepresentation: (T) -> AnnotatedString,
    modifier: Modifier = Modifier,
    selectedItem: T? = null,
    label: String = "",
    isError: Boolean = false,
    enabled: Boolean = true,
    showTrailingIcon: Boolean = true,
    requester: FocusRequester = FocusRequester()
) {
    // `remember` keeps the first requester. A different requester passed on a later recomposition
    // is ignored, and the default `FocusRequester()` built on each call is dropped after the
    // first.
    val focusRequester = remember { requester }
    val focusManager = LocalFocusManager.current

    // Holds whether the menu is open. It is set both by box clicks and by focus changes below.
    var expanded by remember { mutableStateOf(false) }
    // Not remembered, so it is rebuilt from `selectedItem` on every recomposition. A null
    // selection gives an empty field.
    val textFieldValue = TextFieldValue(
        selectedItem
            ?.let(textFieldRepresentation)
            ?: AnnotatedString("")
    )
    // Set when the menu is dismissed, so the following focus gain clears focus instead of reopening the menu
    var focusRequested by remember { mutableStateOf(false) }
    // Only feeds the trailing icon tint.
    var focused by remember { mutableStateOf(false) }

    // Toggles on each box click. Opening needs `enabled`, so a disabled picker always stays
    // closed. For example, closed and disabled gives `!false && false`, which is `false`.
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = !expanded && enabled },
        modifier = modifier
    ) {
        val gambitTextFieldModifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .onFocusChanged { state ->
                focused = state.isFocused
                // Traced for a tap: focus gained with no pending dismiss and the field enabled
                // gives `true`, so the menu opens. Focus lost gives `false`, which is also how a
                // row click closes the menu.
                expanded = state.isFocused && !focusRequested && enabled
                // After a dismiss, a focus gain that would reopen the menu is swallowed here. The
                // flag is reset, and focus is dropped again at once.
                if (state.isFocused && focusRequested) {
                    focusRequested = false
                    focusRequester.freeFocus()
                    focusManager.clearFocus()
                }
            }

        // `readOnly` and the empty `onValueChange` mean the text comes only from `textFieldValue`.
        // Typing cannot change it.
        OutlinedTextField(
            value = textFieldValue,
            onValueChange = { },
            modifier = gambitTextFieldModifier,
            enabled = enabled,
            readOnly = true,
            label = { Text(label) },
            trailingIcon = {
                if (showTrailingIcon) {
                    // The arrow is flipped while the menu is open and turns orange while the field
                    // holds focus.
                    Icon(
                        imageVector = Icons.Default.ArrowDropDown,
                        contentDescription = null,
                        modifier = if (expanded) Modifier.rotate(180f) else Modifier,
                        tint = if (focused) AppColors.gambitOrange else MaterialTheme.colors.onSurface
                    )
                }
            },
            isError = isError,
            colors = AppColors.GAMBIT_TEXT_FIELD_COLORS
        )
        // On dismiss, `focusRequested` is set before focus is cleared. This lets `onFocusChanged`
        // tell a focus regain right after dismissal from a real tap, so the menu does not pop back
        // open.
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = {
            expanded = false;
            focusRequested = true
            focusRequester.freeFocus()
            focusManager.clearFocus()
        }) {
            // One `DropdownMenuItem` per item, in list order. Duplicates appear twice.
            items.forEach {
                // The click does not set `expanded` itself. Clearing focus closes the menu through
                // `onFocusChanged`, and only then is the caller told of the choice.
                DropdownMenuItem(onClick = {
                    focusRequester.freeFocus()
                    focusManager.clearFocus()
                    onItemSelected(it)
                }) {
                    // Called inside the `DropdownMenuItem` content, which supplies the `RowScope`
                    // receiver `renderItem` expects.
                    renderItem(it)
                }
            }
        }
    }
}

/**
 * Three fixed items show the two-line account layout in the IDE preview.
 */
@Composable
@RobotoPreview
fun PreviewItemSelection() {

    val previewItems = listOf(
        PreviewItem(
            line1 = "Account 1",
            line2 = "Canada (QA)"
        ),
        PreviewItem(
            line1 = "Account 2",
            line2 = "United States (QA)"
        ),
        PreviewItem(
            line1 = "Account 3",
            line2 = "Canada (QA)"
        ),
    )

    PreviewUi {
        Column(
            modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Remembered state closes the loop the real callers close with LiveData.
            // `onItemSelected` writes it, and it comes back in as `selectedItem`.
            var selectedItem by remember { mutableStateOf<PreviewItem?>(null) }
            DropdownInput(
                items = previewItems,
                renderItem = {
                    Text(it.line1)
                },
                onItemSelected = {
                    selectedItem = it
                },
                textFieldRepresentation = {
                    buildAnnotatedString {
                        // The bold span covers `line1` and the newline, so only `line2` is drawn
                        // in normal weight.
                        withStyle(
                            SpanStyle(
                                fontWeight = FontWeight.Bold
                            )
                        ) {
                            append(it.line1)
                            append("\n")
                        }
                        append(it.line2)
                    }
                },
                selectedItem = selectedItem,
                label = "Account"
            )
        }
    }
}
