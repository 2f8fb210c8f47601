/*
 * Runs an action mode that has no menu items and, when the mode ends, announces a cancelled
 * account creation on the event bus.
 */
package com.welnevo.gambit.actionmode

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import com.welnevo.gambit.App
import com.welnevo.gambit.events.CreateAccountCancelledEvent
import com.squareup.otto.Bus
import javax.inject.Inject
import kotlin.jvm.JvmField

class CreateAccountActionModeCallback : ActionMode.Callback {
  @Inject @JvmField var mBus: Bus? = null

  override fun onDestroyActionMode(actionMode: ActionMode) {
    mBus!!.post(CreateAccountCancelledEvent())
  }

  override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
     // The bus is injected only here, so mBus stays null until the mode is created, and
     // onDestroyActionMode depends on this having run first.
     App.inject(this)
    return true
  }

  override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
    return false
  }

  override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
    return false
  }
}
