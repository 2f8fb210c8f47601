/*
 * Holds the state for a screen that creates, edits or deletes one alert on a well, published as a
 * single immutable ModifyAlertUiState through LiveData. initialize must be called first: it
 * injects the services, stores mode, alert and well, and loads user info before filling in
 * conditions, depth traces, units and toggles. Later edits come back through onConditionsUpdated
 * and the toggle callbacks, and each replaces the state with a modified copy. onConfirmClick
 * validates every condition and then creates or updates the alert, while onDeleteClick deletes it.
 * Both wrap the service call in loading-dialog events on the bus and finish by posting
 * NAVIGATE_BACK to navigation.
 */
package com.welnevo.gambit.fragment.alerts.modify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pason.mobileviewer.R
import com.welnevo.gambit.App
import com.welnevo.gambit.events.HideLoadingDialogEvent
import com.welnevo.gambit.events.ShowLoadingDialogEvent
import com.welnevo.gambit.exts.getUnitsForTrace
import com.welnevo.gambit.fragment.chart.ChartSession
import com.welnevo.gambit.model.Trace
import com.welnevo.gambit.model.Unit
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.model.domain.alerts.Alert
import com.welnevo.gambit.model.domain.alerts.Condition
import com.welnevo.gambit.model.domain.userinfo.UserInfo
import com.welnevo.gambit.services.AlertsService
import com.welnevo.gambit.services.UserInfoService
import com.squareup.otto.Bus
import javax.inject.Inject
import kotlinx.coroutines.launch

class ModifyAlertViewModel : ViewModel() {

    /**
     * Each value is a string resource id, and null means that field has no error.
     */
    data class InputError(
        val metricError: Int?,
        val valueError: Int?,
        val unitError: Int?
    )

    /**
     * units and inputErrors are keyed by a condition's position in conditions.
     */
    data class ModifyAlertUiState(
        val conditions: List<Condition> = emptyList(),
        val traces: List<Trace> = emptyList(),
        val units: Map<Int, List<Unit>> = emptyMap(),
        val inputErrors: Map<Int, InputError?> = emptyMap(),
        val smsEnabled: Boolean = false,
        val emailEnabled: Boolean = false,
        val allowSmsToggle: Boolean = false,
        val allowEmailToggle: Boolean = false,
        val showDeleteOption: Boolean = false,
        val isLoading: Boolean = false
    )

    /**
     * Read from App.mainModule on every access; it is null when there is no module.
     */
    val chartSession: ChartSession?
        get() = App.mainModule?.provideChartSession()

    val availableAlertTypes: List<Trace>
        get() {
            /**
             * Only traces whose varPath starts with "Drilling.Depth", ignoring case, are kept; a
             * null varPath is dropped, and without a session the list is empty.
             */
            return chartSession?.traceList
                ?.filter { it.varPath?.startsWith("Drilling.Depth", ignoreCase = true) == true }
                ?: emptyList()
        }

    /**
     * True only when there are two or more traces to choose from.
     */
    val isAlertTypeEditable: Boolean
        get() = availableAlertTypes.size > 1

    private fun createBlankCondition(): Condition {
        val types = availableAlertTypes
        // With exactly one trace its longName is prefilled; with zero or several traces the metric
        // starts empty. The unit comes from well.depthUnit, so this needs initialize to have run
        // first and depthUnit to be non-null.
        val name = if (types.size <= 1) types.firstOrNull()?.longName ?: "" else ""
        return Condition(name, "", well.depthUnit!!)
    }

    private fun validateCondition(condition: Condition?): InputError? {
        if (condition == null) {
            return null
        }

        var metricError: Int? = null
        var unitError: Int? = null
        var valueError: Int? = null

        // Each empty field sets its own message; an InputError is returned only when at least one
        // field failed.
        if (condition.metric.isEmpty()) {
            metricError = R.string.error_alert_needs_type
        }
        if (condition.units.isEmpty()) {
            unitError = R.string.error_alert_needs_unit
        }
        if (condition.value.isEmpty()) {
            valueError = R.string.error_alert_needs_value
        }

        if (metricError == null && unitError == null && valueError == null) {
            return null
        }
        return InputError(metricError, valueError, unitError)
    }

    companion object {
        const val NAVIGATE_BACK = "ModifyAlertViewModel.NAVIGATE_BACK"
    }

    private fun getMetricTraces(condition: Condition): List<Unit> {
        // The trace is matched on longName, so an unknown or empty metric gives no units.
        val trace = availableAlertTypes.find { it.longName == condition.metric }
            ?: return emptyList()
        return chartSession?.getUnitsForTrace(trace) ?: emptyList()
    }

    private fun updateUiState(block: ModifyAlertUiState.() -> ModifyAlertUiState) {
        // Does nothing while the value is null; the source starts with a default state, so in
        // normal use the block always applies.
        uiStateSource.value?.let { uiStateSource.value = it.block() }
    }

    /**
     * These are assigned in initialize, and reading them before that throws.
     */
    private lateinit var mode: ModifyAlertMode
    private lateinit var alert: Alert
    private lateinit var well: Well
    private var userInfo: UserInfo? = null

    @Inject
    lateinit var alertsService: AlertsService

    @Inject
    lateinit var bus: Bus

    @Inject
    lateinit var userInfoService: UserInfoService

    private val uiStateSource = MutableLiveData(ModifyAlertUiState())
    val uiState: LiveData<ModifyAlertUiState> = uiStateSource
    val navigation = MutableLiveData<String>()

    fun initialize(mode: ModifyAlertMode, alert: Alert, well: Well) {
        App.inject(this)

        this.mode = mode
        this.alert = alert
        this.well = well

        viewModelScope.launch {
            updateUiState { copy(isLoading = true) }
            userInfo = userInfoService.getUserInfo(false)
            // An alert with no conditions starts with one blank condition.
            val availableConditions = alert.conditions.ifEmpty { listOf(createBlankCondition()) }
            updateUiState {
                // SMS starts on only if the alert wants it and the user has a verified mobile
                // number. The email toggle is allowed only with a non-empty email, and delete is
                // offered only in EDIT mode.
                copy(
                    conditions = availableConditions,
                    traces = availableAlertTypes,
                    units = availableConditions.mapIndexed { index, condition ->
                        index to getMetricTraces(condition)
                    }.toMap(),
                    smsEnabled = alert.useSms && userInfo?.hasVerifiedMobileNumber == true,
                    emailEnabled = alert.useEmail,
                    allowSmsToggle = userInfo?.hasVerifiedMobileNumber == true,
                    allowEmailToggle = ! userInfo?.email.isNullOrEmpty(),
                    showDeleteOption = mode == ModifyAlertMode.EDIT,
                    isLoading = false
                )
            }
        }
    }

    fun onConditionsUpdated(conditions: List<Condition>) {
        // Find the condition that _wasn't_ previously there, as it will be the one with any changes.
        val delta = conditions.find { !(uiStateSource.value?.conditions?.contains(it) ?: true) }
        // When delta is null, indexOf gives -1.
        val index = conditions.indexOf(delta)
        // validateCondition(null) returns null.
        val updateInputError = validateCondition(delta)
        val existingInputError = uiStateSource.value?.inputErrors?.get(index)
        // Errors can only be cleared here, never added. A field keeps its message only if it
        // already had one and the changed condition still fails it; with no earlier error the
        // result is null.
        val newInputError = existingInputError?.let {
            it.copy(
                metricError = if (it.metricError != null && updateInputError != null) updateInputError.metricError else null,
                valueError = if (it.valueError != null && updateInputError != null) updateInputError.valueError else null,
                unitError = if (it.unitError != null && updateInputError != null) updateInputError.unitError else null
            )
        }
        val newInputErrors = uiStateSource.value?.inputErrors?.toMutableMap()?.apply {
            this[index] = newInputError
        }?.toMap() ?: emptyMap<Int, InputError?>()
        updateUiState {
            copy(
                conditions = conditions,
                units = conditions.mapIndexed { index, condition -> index to getMetricTraces(condition) }.toMap(),
                inputErrors = newInputErrors
            )
        }
    }

    fun onConfirmClick() {
        // A snapshot is taken first; validateAlert changes only inputErrors, so the conditions and
        // toggles sent are the ones the user confirmed.
        val uiState = uiStateSource.value ?: return
        if (!validateAlert()) {
            return
        }
        // The loading dialog is shown before the coroutine starts and hidden only after the
        // service call returns.
        bus.post(ShowLoadingDialogEvent())
        viewModelScope.launch {
            when (mode) {
                ModifyAlertMode.CREATE -> {
                    // Only CREATE passes the well; EDIT sends the alert alone.
                    alertsService.createAlert(alert.copy(
                        useSms = uiState.smsEnabled,
                        useEmail = uiState.emailEnabled,
                        conditions = uiState.conditions
                    ), well)
                }
                ModifyAlertMode.EDIT -> {
                    alertsService.updateAlert(alert.copy(
                        useSms = uiState.smsEnabled,
                        useEmail = uiState.emailEnabled,
                        conditions = uiState.conditions
                    ))
                }
                else -> { }
            }
            bus.post(HideLoadingDialogEvent())
            navigation.value = NAVIGATE_BACK
        }
    }

    fun onDeleteClick() {
        bus.post(ShowLoadingDialogEvent())
        viewModelScope.launch {
            // Deletes the alert passed to initialize, not the edited state.
            alertsService.deleteAlert(alert)
            bus.post(HideLoadingDialogEvent())
            navigation.value = NAVIGATE_BACK
        }
    }

    fun onEmailUpdated(newState: Boolean) {
        updateUiState { copy(emailEnabled = newState) }
    }

    fun onSmsUpdated(newState: Boolean) {
        updateUiState { copy(smsEnabled = newState) }
    }

    private fun validateAlert(): Boolean {
        val errors = mutableMapOf<Int, InputError?>()
        // Replaces all existing errors, storing null for each valid condition, so fixed conditions
        // lose their messages.
        uiState.value?.conditions?.forEachIndexed { index, condition ->
            errors[index] = validateCondition(condition)
        }
        updateUiState { copy(inputErrors = errors) }
        // True when every entry is null, including when there are no conditions.
        return errors.filter { it.value != null }.isEmpty()
    }
}
