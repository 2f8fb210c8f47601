/*
 * Holds the alert list screen as one immutable AlertListUiState in LiveData and replaces it with
 * copies through applyUiStateUpdate. setWell must be called first: it injects alertsService and
 * sets the lateinit well, then refreshData loads that well's alerts in viewModelScope. A long
 * click selects an alert, and once an alert is selected, plain clicks move the selection. Delete
 * launches the service call and removes the alert from the list without waiting for the call to
 * finish.
 */
package com.welnevo.gambit.fragment.alerts.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welnevo.gambit.App
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.model.domain.alerts.Alert
import com.welnevo.gambit.services.AlertsService
import javax.inject.Inject
import kotlinx.coroutines.launch

class AlertListViewModel : ViewModel() {

    @Inject lateinit var alertsService: AlertsService

    data class AlertListUiState(
        val alerts: List<Alert> = emptyList(),
        val selectedAlert: Alert? = null,
        val loading: Boolean = true
    )

    private lateinit var well: Well

    private val mutableUiState = MutableLiveData(AlertListUiState())
    val uiState: LiveData<AlertListUiState> = mutableUiState

    /**
     * mutableUiState starts with a default state and is only ever set to non-null copies, so the
     * null branch never skips an update; the assignment needs the main thread.
     */
    private fun applyUiStateUpdate(block: (AlertListUiState) -> AlertListUiState) {
        mutableUiState.value?.let {
            mutableUiState.value = block(it)
        }
    }

    fun setWell(well: Well) {
        // Injection happens here rather than at construction, so alertsService is usable only
        // after setWell; calling setWell again injects again.
        App.inject(this)
        this.well = well
        refreshData()
    }

    // A click only changes the selection while an alert is already selected;
    // the result tells whether the click was handled here.
    fun onAlertClick(alert: Alert): Boolean {
        return if (uiState.value?.selectedAlert != null) {
            applyUiStateUpdate {
                it.copy(selectedAlert = alert)
            }
            true
        } else false
    }

    fun onAlertLongClick(alert: Alert) {
        applyUiStateUpdate {
            it.copy(selectedAlert = alert)
        }
    }

    fun onDeleteClick() {
        // With nothing selected, delete does nothing.
        uiState.value?.selectedAlert?.let { alert ->
            viewModelScope.launch {
                alertsService.deleteAlert(alert)
            }
            applyUiStateUpdate {
                // List minus removes only the first element equal to alert.
                it.copy(alerts = it.alerts - alert, selectedAlert = null)
            }
        }
    }

    fun onDeselectAlerts() {
        applyUiStateUpdate {
            it.copy(selectedAlert = null)
        }
    }

    fun refreshData() {
        // Loading goes back to true before each fetch; if refreshes overlap, the one that finishes
        // last sets the list.
        viewModelScope.launch {
            applyUiStateUpdate {
                it.copy(loading = true)
            }

            val newData = alertsService.getAlerts(well)
            applyUiStateUpdate {
                it.copy(alerts = newData, loading = false)
            }
        }
    }
}
