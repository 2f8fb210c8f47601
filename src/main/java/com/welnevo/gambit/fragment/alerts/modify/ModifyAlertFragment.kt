/*
 * Hosts an alert editing screen: a Fragment reads its navigation arguments, hands them to
 * ModifyAlertViewModel and renders a Compose tree that reads the view model's uiState LiveData.
 * User actions in the tree are passed up as callbacks, which the Fragment forwards to the view
 * model, except cancel, which pops the back stack directly. The view model answers by publishing a
 * new ModifyAlertUiState, which recomposes ModifyAlertContent, and by emitting navigation events
 * that the Fragment turns into a back-stack pop. ModifyAlertContent takes its data from the state
 * and flags passed in, so the preview can render it with a default state and no view model.
 */
package com.welnevo.gambit.fragment.alerts.modify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.welnevo.gambit.exts.createComposableScreen
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pason.mobileviewer.R
import com.welnevo.gambit.model.domain.alerts.Condition
import com.welnevo.gambit.themes.AppColors
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.PreviewUi
import com.welnevo.gambit.views.DropdownInput

/**
 * Connects navigation arguments and the view model to the Compose screen; the view is built in
 * onCreateView, and the view model is initialized only after the view exists, in onViewCreated.
 */
class ModifyAlertFragment : Fragment() {

    /**
     * Parsed lazily from the fragment's arguments on first access; its mode, alert and well are
     * only read in onViewCreated.
     */
    private val navArgs by navArgs<ModifyAlertFragmentArgs>()
    /**
     * Scoped to this fragment, so the same instance survives configuration changes and the view
     * recreation that follows them.
     */
    private val viewModel: ModifyAlertViewModel by viewModels()

    /**
     * The back button and view model events both go through the NavController.
     */
    private fun navigateBack() {
        findNavController().popBackStack()
    }

    /**
     * The lambdas only forward user actions: condition edits, toggles, save and delete go to the
     * view model, which owns the resulting state, while cancel leaves without consulting it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createComposableScreen {
            ModifyAlertScreen(
                viewModel = viewModel,
                onConditionsUpdated = { conditions ->
                    this.viewModel.onConditionsUpdated(conditions)
                },
                onSmsToggled = { enabled ->
                    this.viewModel.onSmsUpdated(enabled)
                },
                onEmailToggled = { enabled ->
                    this.viewModel.onEmailUpdated(enabled)
                },
                onSaveClick = {
                    viewModel.onConfirmClick()
                },
                onCancelClick = {
                    navigateBack()
                },
                onDeleteClick = {
                    viewModel.onDeleteClick()
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Args are read once, outside the coroutine.
        val mode = navArgs.mode
        val alert = navArgs.alert
        val well = navArgs.well

        // Initialize viewModel with mode, alert and well data.
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs once per view, so initialize is called and the navigation observer is
            // registered a single time.
            run {
                // initialize gets the arguments before the navigation observer is attached; the
                // observer is bound to viewLifecycleOwner, so it is removed when this view is
                // destroyed and a recreated view registers its own.
                viewModel.initialize(
                    mode = mode,
                    alert = alert,
                    well = well
                )
                // Navigate back when the view model emits the back navigation event.
                viewModel.navigation.observe(viewLifecycleOwner) { event ->
                    if (event == "ModifyAlertViewModel.NAVIGATE_BACK") {
                        // Any other event value is ignored; a match pops one entry, returning to
                        // the previous destination.
                        findNavController().popBackStack()
                    }
                }
            }
        }
    }
}

/**
 * Renders the form for the given state and reports every condition edit as a whole new list
 * through onConditionsUpdated instead of changing uiState, so the caller decides what the new
 * state is. alertTypeEditable only gates the metric dropdown; the unit dropdown and value field
 * have no such gate.
 */
@Composable
internal fun ModifyAlertContent(
    uiState: ModifyAlertViewModel.ModifyAlertUiState,
    alertTypeEditable: Boolean = false,
    onConditionsUpdated: (List<Condition>) -> Unit = {},
    onSmsToggled: (Boolean) -> Unit = {},
    onEmailToggled: (Boolean) -> Unit = {},
    onSaveClick: () -> Unit = {},
    onCancelClick: () -> Unit = {},
    onDeleteClick: () -> Unit = {}
) {

    Surface(
        modifier = Modifier.background(
            MaterialTheme.colors.background,
        )
    ) {

        // While loading, only the progress bar is composed; the form and its buttons are absent,
        // so no edits, saves or deletes can happen until loading ends.
        if (uiState.isLoading) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                color = AppColors.gambitOrange
            )
        } else {
            Spacer(modifier = Modifier.height(4.dp))

            // Everything scrolls as one column, so a long list of conditions pushes the SMS, email
            // and button rows down instead of shrinking them.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(Dimens.Spacing.medium)
            ) {

                // One block per condition; index ties each condition to its entries in inputErrors
                // and units, so those must follow the same order as conditions. A null error entry
                // shows no error texts.
                uiState.conditions.forEachIndexed { index, condition ->
                    val inputErrors = uiState.inputErrors[index]
                    // Matched on longName, so a metric that equals no trace's longName leaves the
                    // dropdown with no selection.
                    val selectedTrace = uiState.traces.find { trace -> trace.longName == condition.metric }
                    // Selecting a trace replaces every condition that == this one with a copy
                    // whose metric is the trace's longName, or an empty string when longName is
                    // null; other conditions pass through unchanged, and two equal conditions
                    // change together.
                    DropdownInput(
                        items = uiState.traces,
                        renderItem = { trace -> Text(text = trace.longName ?: "") },
                        onItemSelected = { trace -> onConditionsUpdated(uiState.conditions.map { existing -> if (existing == condition) { existing.copy(metric = trace.longName ?: "") } else existing }) },
                        textFieldRepresentation = { buildAnnotatedString { append(it.longName ?: "") } },
                        modifier = Modifier
                            .padding(vertical = Dimens.Spacing.small)
                            .fillMaxWidth(0.50f),
                        selectedItem = selectedTrace,
                        label = stringResource(id = R.string.type),
                        isError = inputErrors?.metricError != null,
                        enabled = alertTypeEditable
                    )
                    // Each error is a string resource id, shown as a caption under its field only
                    // when present.
                    inputErrors?.metricError?.let { stringResId ->
                        Text(
                            text = stringResource(id = stringResId),
                            color = MaterialTheme.colors.error,
                            style = MaterialTheme.typography.caption
                        )
                    }

                    // With no units entry for this row the dropdown has no items; selectedUnit is
                    // null when no unit's shortName equals condition.units.
                    val allowedUnits = uiState.units[index] ?: emptyList()
                    val selectedUnit = uiState.units[index]?.firstOrNull { unit -> unit.shortName == condition.units }
                    DropdownInput(
                        items = allowedUnits,
                        renderItem = { unit -> Text(text = unit.shortName) },
                        onItemSelected = { unit -> onConditionsUpdated(uiState.conditions.map { existing -> if (existing == condition) { existing.copy(units = unit.shortName) } else existing }) },
                        textFieldRepresentation = { buildAnnotatedString { append(it.shortName) } },
                        modifier = Modifier
                            .padding(vertical = Dimens.Spacing.small)
                            .fillMaxWidth(0.50f),
                        selectedItem = selectedUnit,
                        label = stringResource(id = R.string.unit),
                        isError = inputErrors?.unitError != null
                    )
                    inputErrors?.unitError?.let { stringResId ->
                        Text(
                            text = stringResource(id = stringResId),
                            color = MaterialTheme.colors.error,
                            style = MaterialTheme.typography.caption
                        )
                    }

                    // The field keeps its own text, seeded from condition.value when this row is
                    // first composed; because remember has no key, a later change to
                    // condition.value in uiState does not replace what the field shows.
                    val value = remember { mutableStateOf(condition.value) }

                    // Input is reduced to digits before it is shown or sent up, since the Number
                    // keyboard alone does not stop other characters: typing "12.5" yields "125"
                    // and "-3" yields "3".
                    OutlinedTextField(
                        value = value.value,
                        onValueChange = { text ->
                            val numberText = text.filter { it.isDigit() }
                            value.value = numberText
                            onConditionsUpdated(uiState.conditions.map { existing -> if (existing == condition) { existing.copy(value = numberText) } else existing })
                        },
                        modifier = Modifier
                            .padding(vertical = Dimens.Spacing.small)
                            .fillMaxWidth(),
                        label = { Text(text = stringResource(id = R.string.value)) },
                        isError = inputErrors?.valueError != null,
                        keyboardOptions = KeyboardOptions.Default.copy(
                            keyboardType = KeyboardType.Number
                        ),
                        colors = AppColors.GAMBIT_TEXT_FIELD_COLORS
                    )
                    inputErrors?.valueError?.let { stringResId ->
                        Text(
                            text = stringResource(id = stringResId),
                            color = MaterialTheme.colors.error,
                            style = MaterialTheme.typography.caption
                        )
                    }

                    // Separates condition blocks; one also follows the last condition, before the
                    // toggles.
                    Divider(
                        modifier = Modifier.padding(vertical = Dimens.Spacing.medium)
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = stringResource(id = R.string.sms))
                    // The switch shows smsEnabled from state rather than its own state, so a tap
                    // only changes it after the view model publishes a new uiState; allowSmsToggle
                    // false disables it.
                    Switch(
                        checked = uiState.smsEnabled,
                        onCheckedChange = { enabled -> onSmsToggled(enabled) },
                        enabled = uiState.allowSmsToggle
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = stringResource(id = R.string.email))
                    // Same pattern as the SMS switch, driven by emailEnabled and allowEmailToggle.
                    Switch(
                        checked = uiState.emailEnabled,
                        onCheckedChange = { enabled -> onEmailToggled(enabled) },
                        enabled = uiState.allowEmailToggle
                    )
                }

                // Delete sits at the start when shown; the inner Row's weight(1f) takes the
                // remaining width and right-aligns cancel and save, so they stay at the end
                // whether or not delete is present.
                Row(
                    modifier = Modifier.fillMaxWidth()
                ) {

                    if(uiState.showDeleteOption) {
                        AlertActionButton(label = stringResource(id = R.string.delete)) { onDeleteClick() }
                    }

                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.End
                    ) {
                        AlertActionButton(label = stringResource(id = R.string.alert_dialog_cancel)) { onCancelClick() }
                        AlertActionButton(label = stringResource(id = R.string.alert_dialog_save)) { onSaveClick() }
                    }
                }
            }
        }
    }
}

@Composable
@Preview
fun PreviewModifyAlertContent() {
    PreviewUi {
        // Uses a default state with the do-nothing default callbacks and alertTypeEditable left
        // false, so any metric dropdown renders disabled.
        ModifyAlertContent(ModifyAlertViewModel.ModifyAlertUiState())
    }
}

/**
 * Bridges the view model to the content: reads its state and editable flag, and passes the
 * fragment's callbacks through unchanged.
 */
@Composable
private fun ModifyAlertScreen(
    viewModel: ModifyAlertViewModel,
    onConditionsUpdated: (List<Condition>) -> Unit,
    onSmsToggled: (Boolean) -> Unit,
    onEmailToggled: (Boolean) -> Unit,
    onSaveClick: () -> Unit,
    onCancelClick: () -> Unit,
    onDeleteClick: () -> Unit
) {
    // A fresh default ModifyAlertUiState is shown until the LiveData holds a value; each later
    // value recomposes the content.
    val uiState = viewModel.uiState.observeAsState(ModifyAlertViewModel.ModifyAlertUiState())
    // Read as a plain property on each composition, not observed like uiState.
    val alertTypeEditable = viewModel.isAlertTypeEditable
    ModifyAlertContent(
        uiState = uiState.value,
        alertTypeEditable = alertTypeEditable,
        onConditionsUpdated = onConditionsUpdated,
        onSmsToggled = onSmsToggled,
        onEmailToggled = onEmailToggled,
        onSaveClick = onSaveClick,
        onCancelClick = onCancelClick,
        onDeleteClick = onDeleteClick
    )
}

/**
 * Shared by delete, cancel and save: a text button using onPrimary as content color, with the
 * label upper-cased at render time so the string resources keep their own casing.
 */
@Composable
private fun AlertActionButton(label: String, onClick: () -> Unit) {
    TextButton(
        onClick = { onClick() },
        colors = ButtonDefaults.textButtonColors(
            contentColor = MaterialTheme.colors.onPrimary
        )
    ) {
        Text(text = label.uppercase())
    }
}
