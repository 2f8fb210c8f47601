/*
 * Routes taps in an alert's action-mode menu to the edit and delete lambdas passed in; the menu is
 * inflated once, when the mode is created.
 */
package com.welnevo.gambit.actionmode

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import com.pason.mobileviewer.R

/**
 * Action mode shown while an alert is selected; its menu offers edit and delete of that alert.
 */
class AlertSelectedActionModeCallback(
  private val editAction: () -> Unit,
  private val deleteAction: () -> Unit
) : ActionMode.Callback {

  override fun onDestroyActionMode(mode: ActionMode) {
  }

  override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
    mode.menuInflater.inflate(R.menu.alert_selected, menu)
    return true
  }

  override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
    // False reports the menu as unchanged, so preparing the mode does no extra work.
    return false
  }

  override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
    when (item.itemId) {
      // Neither branch calls mode.finish(), so the mode stays open after the action runs.
      R.id.action_edit_alert -> {
        editAction()
        return true
      }
      R.id.action_delete_alert -> {
        deleteAction()
        return true
      }
    }
    return false
  }
}
