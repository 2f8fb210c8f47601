/*
 * Composable helpers that render a trace's long name, a unit's short name and the localized value
 * label as text, plus a preview of the modify-alert screen in its error state.
 */
package com.welnevo.gambit.fragment.alerts.modify

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pason.mobileviewer.R
import com.welnevo.gambit.model.Trace
import com.welnevo.gambit.model.Unit
import com.welnevo.gambit.model.domain.alerts.Condition

@Composable
fun RowScope.drawTraceName(trace: Trace) {
    // A trace without a long name renders as empty text.
    Text(trace.longName ?: "")
}

@Composable
fun RowScope.drawUnitShortName(unit: Unit) {
    Text(unit.shortName)
}

@Composable
fun drawValueLabel() {
    Text(stringResource(R.string.value))
}

@Composable
fun drawErrorPreview() {
    // Pairs one filled condition with an error entry under key 0, the position of that only
    // condition, so metric, value and unit errors all show together.
    ModifyAlertContent(
        uiState = ModifyAlertViewModel.ModifyAlertUiState(
            conditions = listOf(
                Condition(
                    metric = "Hole Depth",
                    value = "15,000",
                    units = "m"
                )
            ), inputErrors = mapOf(
                0 to ModifyAlertViewModel.InputError(
                    metricError = R.string.error_alert_needs_type,
                    valueError = R.string.error_alert_needs_value,
                    unitError = R.string.error_alert_needs_unit
                )
            )
        )
    )
}
