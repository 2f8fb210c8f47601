/*
 * Drives the trace-editing action mode and reports it over the event bus. Creating the mode
 * inflates the editing menu, announces that editing has started and subscribes this callback.
 * Tapping save records the mode and requests a save, and ConfiguredTracesPostedEvent then finishes
 * the mode. Destroying the mode announces that editing has stopped, clears the last-viewed-page
 * preferences unless save was tapped, and unsubscribes.
 */
package com.welnevo.gambit.actionmode

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import com.pason.mobileviewer.R
import com.welnevo.gambit.App
import com.welnevo.gambit.events.ClearLastViewedPagePreferencesEvent
import com.welnevo.gambit.events.ConfiguredTracesPostedEvent
import com.welnevo.gambit.events.EditingTracesEvent
import com.welnevo.gambit.events.SaveConfiguredTracesEvent
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import javax.inject.Inject
import kotlin.jvm.JvmField

class TrackEditingActionModeCallback : ActionMode.Callback {
  @Inject @JvmField var mBus: Bus? = null
  private var editing = false
  private var actionMode: ActionMode? = null
  private var saved = false

  override fun onDestroyActionMode(mode: ActionMode) {
    if (editing) {
      editing = false
      mBus!!.post(EditingTracesEvent(false))
    }
    if (!saved) {
      mBus!!.post(ClearLastViewedPagePreferencesEvent())
    }
    mBus!!.unregister(this)
  }

  override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
    mode.menuInflater.inflate(R.menu.trace_editing, menu)

    // Injection has to come before the post below, which dereferences mBus.
    App.inject(this)
    mBus!!.post(EditingTracesEvent(true))
    editing = true

    mBus!!.register(this)
    return true
  }

  override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
    return false
  }

  override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.action_save -> {
        actionMode = mode
        saved = true
        mBus!!.post(SaveConfiguredTracesEvent())
        return true
      }
    }
    return false
  }

  @Subscribe
  fun onEvent(event: ConfiguredTracesPostedEvent?) {
    // actionMode is set only by the save tap, so this event does nothing before a save; finishing
    // the mode triggers onDestroyActionMode.
    actionMode?.finish()
  }

}
