/*
 * Shows a well's alerts as a pull-to-refresh list with an add button, and lets the user long-press
 * an alert to select it for editing or deleting from a contextual toolbar. The fragment takes the
 * well from its navigation arguments, passes it to the view model while the view is started, and
 * refreshes the data on every resume. The Compose screen observes the view model's uiState and
 * sends taps back to the fragment, which either navigates or changes the selection. The selection
 * lives in the view model and the toolbar lives in the fragment, so each path that hides the
 * toolbar also calls onDeselectAlerts.
 */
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
import com.welnevo.gambit.actionmode.AlertSelectedActionModeCallback
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.pason.mobileviewer.R
import com.welnevo.gambit.model.domain.alerts.Condition
import com.welnevo.gambit.themes.AppColors
import com.welnevo.gambit.themes.AppTheme
import com.welnevo.gambit.themes.Dimens.Spacing
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.zIndex
import com.welnevo.gambit.views.PrimaryButton

class AlertListFragment : Fragment() {
    private val viewModel: AlertListViewModel by viewModels()
    private val navArgs: AlertListFragmentArgs by navArgs()
    /**
     * Set in onViewCreated; the add and edit callbacks read it, and they can only fire after the
     * view exists.
     */
    private lateinit var well: Well
    /**
     * Holds the running contextual toolbar so it can be finished later; it is null while no
     * toolbar is shown.
     */
    private var actionMode: ActionMode? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        createComposableScreen {
            // Adding opens the modify screen in CREATE mode with a fresh Alert(true, true) for the
            // current well.
            AlertListScreen(viewModel,
                onAddAlert = {
                    findNavController().navigate(AlertListFragmentDirections.actionModifyAlert(
                        mode = ModifyAlertMode.CREATE,
                        alert = Alert(true, true),
                        well = well))
                },
                onAlertClick = { alert ->
                    if (!viewModel.onAlertClick(alert)) {
                        // Navigation to the edit screen happens only when the view model reports
                        // that it did not consume the click itself.
                        navigateToEditAlert(alert)
                    }
                },
                onAlertLongClick = { alert ->
                    viewModel.onAlertLongClick(alert)
                    showSelectedAlertToolbar(alert.conditions.firstOrNull()?.metric ?: "")
                },
                onBackgroundClick = {
                    viewModel.onDeselectAlerts()
                    hideSelectedAlertToolbar()
                })
        }

    private fun navigateToEditAlert(alert: Alert) =
        findNavController().navigate(
            AlertListFragmentDirections.actionModifyAlert(
                mode = ModifyAlertMode.EDIT,
                alert = alert,
                well = well))

    /**
     * The safe cast makes startSupportActionMode a no-op on a non-AppCompat host, which leaves
     * actionMode null and the title unset.
     */
    private fun showSelectedAlertToolbar(title: String) {
        actionMode = (activity as? AppCompatActivity)?.startSupportActionMode(
            AlertSelectedActionModeCallback(
                editAction = {
                    hideSelectedAlertToolbar()
                    viewModel.uiState.value?.selectedAlert?.let {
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
        // Finishing ends the action mode, and clearing the field afterwards makes a second call do
        // nothing.
        actionMode?.finish()
        actionMode = null
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).selectMenuItemByTag("alert_list")
        // Refreshing on every resume reloads the list after returning from the modify screen,
        // where an alert may have been created or changed.
        viewModel.refreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        well = navArgs.well
        viewLifecycleOwner.lifecycleScope.launch {
            // The block runs again each time the view reaches STARTED, so the well is handed to
            // the view model again after the app comes back from the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.setWell(well)
            }
        }
    }
}

@Composable
private fun AlertListScreen(
    model: AlertListViewModel,
    onAddAlert: () -> Unit,
    onAlertClick: (Alert) -> Unit,
    onAlertLongClick: (Alert) -> Unit,
    onBackgroundClick: () -> Unit
) {
    // Until the LiveData emits, the screen draws a default AlertListUiState.
    val uiState by model.uiState.observeAsState(AlertListViewModel.AlertListUiState())
    val alerts = uiState.alerts
    val selectedAlert = uiState.selectedAlert
    val loading = uiState.loading

    AlertListContent(
        alerts = alerts,
        selectedAlert = selectedAlert,
        loading = loading,
        onAlertClick = onAlertClick,
        onAlertLongClick = onAlertLongClick,
        onAddAlert = onAddAlert,
        onRefresh = {
            model.refreshData()
        },
        onBackgroundClick = onBackgroundClick
    )
}

@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
internal fun AlertListContent(
    alerts: List<Alert> = listOf(),
    selectedAlert: Alert? = null,
    loading: Boolean = false,
    onAlertClick: (Alert) -> Unit = {},
    onAlertLongClick: (Alert) -> Unit = {},
    onAddAlert: () -> Unit = {},
    onRefresh: () -> Unit = {},
    onBackgroundClick: () -> Unit = {},
) {
    // This tap handler has no ripple and only receives taps that no list item consumes, such as
    // taps on empty space, so those taps clear the selection.
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onBackgroundClick() }
    ) {
        // The refresh state follows loading from the view model, so the spinner stays visible
        // until the view model sets loading to false.
        val refreshState = rememberPullRefreshState(
            refreshing = loading,
            onRefresh = { onRefresh() }
        )

        Box(
            Modifier
                .weight(1f)
                .pullRefresh(refreshState)
        ) {
            PullRefreshIndicator(
                refreshing = loading,
                state = refreshState,
                modifier = Modifier.align(Alignment.TopCenter).zIndex(1f),
                contentColor = AppColors.gambitOrange,
            )

            LazyColumn(
                Modifier.fillMaxSize()
            ) {
                items(alerts.size) { index ->
                    val alert = alerts[index]
                    AlertListItem(
                        alert = alert,
                        isSelected = alert.alertId == selectedAlert?.alertId,
                        modifier = Modifier.combinedClickable(
                            onLongClick = {
                                onAlertLongClick(alert)
                            },
                            onClick = {
                                onAlertClick(alert)
                            }
                        )
                    )
                }
            }
        }

        PrimaryButton(
            stringResource(R.string.add_alert),
            onClick = { onAddAlert() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(Spacing.medium)
        )
    }
}

@Composable
private fun AlertListItem(
    alert: Alert,
    isSelected: Boolean,
    modifier: Modifier = Modifier
) {
    // The caller's click modifier comes first, so the padding is part of the touch area, while the
    // background is drawn inside the padding and gives the card an xSmall inset.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(Spacing.xSmall)
            .background(if (isSelected) AppColors.gambitOrange else MaterialTheme.colors.primary),
    ) {
        Column(
            modifier = Modifier.padding(Spacing.small)
        ) {
            // An alert with no conditions renders as an empty padded card; for three conditions,
            // two spacers are placed between them.
            alert.conditions.forEachIndexed { index, condition ->
                AlertCondition(condition)

                // dont do spacer if this is the last item
                if (index != alert.conditions.lastIndex) {
                    Spacer(modifier = Modifier.height(Spacing.small))
                }
            }
        }
    }
}


@Composable
private fun AlertCondition(condition: Condition) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = condition.metric,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.caption
        )

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The bell icon is decorative, so it carries no content description for accessibility
            // services.
            Icon(Icons.Filled.Notifications, contentDescription = null)
            // The value and its units are joined with a single space, so a value of 50 with units
            // psi reads "50 psi".
            Text(
                text = "${condition.value} ${condition.units}",
                style = MaterialTheme.typography.body2
            )
        }
    }
}

@Preview
@Composable
private fun PreviewAlertListContent() {
    AppTheme {
        // The preview relies on the default arguments, which give an empty list that is not
        // loading and has no selection.
        AlertListContent()
    }
}
