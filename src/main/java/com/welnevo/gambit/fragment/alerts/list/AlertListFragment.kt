package com.welnevo.gambit.fragment.alerts.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.exts.createComposableScreen
import com.welnevo.gambit.fragment.alerts.modify.ModifyAlertMode
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.model.domain.alerts.Alert
import kotlinx.coroutines.launch
import unnamed.AlertSelectedActionModeCallback

class AlertListFragment : Fragment() {
    private val viewModel: AlertListViewModel by viewModels()
    private val navArgs: AlertListFragmentArgs by navArgs()
    private lateinit var well: Well
    private var actionMode: ActionMode? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        createComposableScreen {
            showAlertListScreen(viewModel,
                onAddAlertClick = {
                    findNavController().navigate(AlertListFragmentDirections.actionModifyAlert(
                        mode = ModifyAlertMode.CREATE,
                        alert = Alert(true, true),
                        wells = well))
                },
                onAlertClick = { alert ->
                    if (!viewModel.onAlertClick(alert)) {
                        // Edit opens only when the view model reports the click as not handled.
                        navigateToEditAlert(alert)
                    }
                },
                onAlertLongClick = { alert ->
                    viewModel.onAlertLongClick(alert)
                    showSelectedAlertToolbar(alert.conditions.firstOrNull()?.metric ?: "")
                },
                onUnselectAlerts = {
                    viewModel.onDeselectAlerts()
                    hideSelectedAlertToolbar()
                })
        }

    private fun navigateToEditAlert(alert: Alert) =
        findNavController().navigate(
            AlertListFragmentDirections.actionModifyAlert(
                mode = ModifyAlertMode.EDIT,
                alert = alert,
                wells = well))

    /**
     * The title is the first condition's metric, or empty when the alert has no conditions.
     */
    private fun showSelectedAlertToolbar(title: String) {
        // Stays null if the host is not an AppCompatActivity, and then no title is set.
        actionMode = (activity as? AppCompatActivity)?.startSupportActionMode(
            AlertSelectedActionModeCallback(
                editAction = {
                    hideSelectedAlertToolbar()
                    viewModel.uiState.value?.selectedAlert?.let {
                        // The selected alert is captured by let before deselecting, so navigation
                        // still gets it.
                        viewModel.onDeselectAlerts()
                        navigateToEditAlert(it)
                    }
                },
                deleteAction = {
                                    hideSelectedAlertToolbar()
                                    viewModel.onDeleteClick()
                                }))?.apply {
            this.title = title
        }
    }

    private fun hideSelectedAlertToolbar() {
        actionMode?.finish()
        // Clearing the field makes repeated hide calls do nothing.
        actionMode = null
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).selectMenuItemByTag("alert_list")
        // Reloads on every resume, including returns from the modify screen.
        viewModel.refreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click handlers built in onCreateView read this lateinit field, but only on user
        // input, which comes after onViewCreated has assigned it.
        well = navArgs.well
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Runs again each time the view reaches STARTED, so the view model gets the well
                // back after every stop and restart.
                viewModel.well = well
            }
        }
    }
}
