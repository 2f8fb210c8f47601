/*
 * Checks MainActivity's Settings dialog against what it writes to shared preferences, to the
 * server's stored column count and to the chart session. Each test starts with a well selected and
 * server defaults restored. It changes radio buttons, switches and dropdowns, presses a button,
 * then reads the preferences, storedColumns and mChartSession. A new session object for the same
 * well shows the well was selected again.
 */
package com.welnevo.gambit.settings

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import com.pason.mobileviewer.R
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.events.RequestRestoreDefaultSettingsEvent
import com.welnevo.gambit.testutil.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(HostRunner::class)
class SettingsDialogTest {

    /**
     * The !! fails the test when the id is not in the dialog.
     */
    private fun AlertDialog.click(id: Int) = findViewById<View>(id)!!.performClick()

    /** Picks an entry of a settings dropdown's list, as choosing it does (the text becomes the item). */
    private fun AlertDialog.pick(id: Int, position: Int) {
        val field = findViewById<AutoCompleteTextView>(id)!!
        // false as the filter argument sets the text without popping up the suggestion list.
        field.setText(field.adapter.getItem(position).toString(), false)
    }

    @Test
    fun savingStoresEachSettingPutsColumnsAndReloadsTheOpenWell() {
        val s = MenuSession(selectWell = true)
        // Restoring first leaves no stored column count from earlier tests.
        s.restoreServerDefaults()
        val prefs = s.activity.mPreferences!!
        val session = s.activity.mChartSession!!
        val dialog = s.open(R.id.action_settings, "settings_dialog_fragment")
        // Defaults shown on opening: Light theme, Time view mode, and 3 and 4 in the dropdowns.
        assertTrue(Screen.texts(dialog.window!!.decorView).containsAll(listOf("Light", "Time", "3", "4")))

        dialog.click(R.id.view_mode_depth)
        dialog.click(R.id.auto_refresh)
        dialog.click(R.id.disable_screen_lock)
        dialog.click(R.id.biometrics_login)
        // Index 1 in each list is the value 2 checked below for traces and columns.
        dialog.pick(R.id.number_of_traces, 1)
        dialog.pick(R.id.number_of_columns, 1)
        s.press(dialog, Dialog.BUTTON_POSITIVE)

        assertEquals("depth", prefs.getString("view_mode", "?"))
        assertEquals("light", prefs.getString("interface_theme", "?"))
        assertFalse(prefs.getBoolean("auto_refresh", true))
        assertTrue(prefs.getBoolean("disable_screen_lock", false))
        assertTrue(prefs.getBoolean("isBiometricsLoginEnabled", false))
        assertEquals(2, prefs.getInt("NUMBER_OF_TRACES", 0))
        assertEquals(2, s.storedColumns())
        // The disable_screen_lock setting shows up on the activity window as FLAG_KEEP_SCREEN_ON.
        assertTrue(s.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        // Same theme: no restart prompt, the open well is selected again (a new chart session for it).
        assertNotSame(session, s.activity.mChartSession)
        assertEquals(session.well!!.guid, s.activity.mChartSession!!.well!!.guid)
    }

    @Test
    fun cancelSavesNothingThemeChangeAsksToRestartAndRestoreDefaultsReselectsTheWell() {
        val s = MenuSession(selectWell = true)
        s.restoreServerDefaults()
        val prefs = s.activity.mPreferences!!
        val session = s.activity.mChartSession!!
        var dialog = s.open(R.id.action_settings, "settings_dialog_fragment")
        dialog.click(R.id.theme_dark)
        dialog.click(R.id.view_mode_depth)
        dialog.pick(R.id.number_of_columns, 0)
        s.press(dialog, Dialog.BUTTON_NEGATIVE)
        // Cancel writes nothing: neither key exists and no columns are stored.
        assertFalse(prefs.contains("interface_theme") || prefs.contains("view_mode"))
        assertNull(s.storedColumns())
        assertSame(session, s.activity.mChartSession)

        dialog = s.open(R.id.action_settings, "settings_dialog_fragment")
        dialog.click(R.id.theme_dark)
        s.press(dialog, Dialog.BUTTON_POSITIVE)
        assertEquals("dark", prefs.getString("interface_theme", "?"))
        // Only the theme was changed, yet view_mode is stored too.
        assertEquals("time", prefs.getString("view_mode", "?"))
        assertNull(s.storedColumns()) // an unchanged column count is not sent
        // Another theme: no reload, a restart prompt whose Yes relaunches the app.
        assertSame(session, s.activity.mChartSession)
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(Screen.texts(prompt.window!!.decorView).contains(s.activity.getString(R.string.restart_prompt)))
        s.press(prompt, Dialog.BUTTON_POSITIVE)
        val restart = shadowOf(s.activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        // A stored count of 5 gives the restore below something to clear.
        s.activity.mDataService!!.postColumnsToDisplay(5)
        Screen.settle(1000)
        assertEquals(5, s.storedColumns())
        s.activity.mBus.post(RequestRestoreDefaultSettingsEvent())
        Screen.settle(2000)
        assertNull(s.storedColumns())
        assertNotSame(session, s.activity.mChartSession)
        assertEquals(session.well!!.guid, s.activity.mChartSession!!.well!!.guid)
    }
}
