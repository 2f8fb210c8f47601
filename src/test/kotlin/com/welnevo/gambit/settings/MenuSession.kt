package com.welnevo.gambit.settings

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.pason.mobileviewer.R
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.events.WellListRequestedEvent
import com.welnevo.gambit.events.WellSelectedEvent
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.testutil.Login
import com.welnevo.gambit.testutil.Screen
import com.welnevo.gambit.testutil.TestServer
import org.robolectric.Robolectric
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem

/** MainActivity with jsmith logged in as LoginViewModel does it, optionally with a well selected as WellsFragment does. */
class MenuSession(selectWell: Boolean, login: Boolean = true) {
    val server = TestServer.ensureStarted()
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    lateinit var account: Account

    init {
        Screen.settle(1000)
        if (login) login()
        if (selectWell) {
            activity.mWellListService.reloadWells(WellListRequestedEvent.AutoType.ALL, null)
            Screen.settle(1500)
            activity.mBus.post(WellSelectedEvent(activity.mWellListService.getWells().first(), true))
            Screen.settle(1500)
        }
    }

    fun login() {
        account = Login.account()
        Screen.settle(1500)
        activity.invalidateOptionsMenu()
    }

    /** Whether the main menu, as MainActivity builds it now, offers Feedback. */
    fun feedbackEnabled(): Boolean =
        RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }.findItem(R.id.action_feedback).isEnabled

    /** The views of every window now shown (dialogs, Compose popups). */
    fun windows(): List<View> = Screen.windows().filter { it.isShown }

    /** Opens a main-menu item and returns the dialog it shows under the given tag. */
    fun open(itemId: Int, tag: String): AlertDialog {
        activity.onOptionsItemSelected(RoboMenuItem(itemId))
        Screen.settle(1000)
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }

    fun press(dialog: AlertDialog, which: Int) {
        dialog.getButton(which).performClick()
        Screen.settle(1500)
    }

    /** The server's android.userSettings.visible_columns for jsmith, read through the app's own service (null = none stored). */
    fun storedColumns(): Int? {
        val r = activity.mDataService!!.getAccountService(account).getVisibleColumns(account.sessionId).execute()
        return if (r.isSuccessful) r.body() else null
    }

    /** Clears jsmith's stored settings on the server through the app's own restore call. */
    fun restoreServerDefaults() {
        activity.mDataService!!.getDataHubService(account).getRestoreDefaultSettings().execute()
    }
}
