/*
 * Checks the app's start-up version check against the server's list of supported Android versions.
 * For each case the test sets the installed version name in Robolectric's package manager and
 * starts a new activity. startAs closes the previous activity and resets recorded dialogs, so
 * dialogText sees only the dialog from the new start. One case lists 2.0.0 on the server and
 * expects the app to point to a new app instead.
 */
package com.welnevo.gambit.wells

import android.content.DialogInterface
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pason.mobileviewer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The force-update check against the server's supported versions (1.13.0, 1.12.2, 1.12.0). */
@RunWith(HostRunner::class)
class UpdateTest {

    /**
     * The activity to close before the next start; null before the first one.
     */
    private var last: Ui? = null

    /** Starts the app as if [version] were installed. */
    private fun startAs(version: String): Ui {
        last?.close()
        ShadowDialog.reset()
        val app = RuntimeEnvironment.getApplication()
        // Sets the version name this app's package reports, before the activity is started.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = version
        return Ui.start().also { last = it }
    }

    @Test
    fun optionalUpdateRemindLaterAndIgnore() {
        var ui = startAs("1.12.2")
        assertEquals(ui.activity.getString(R.string.new_version_available, "1.13.0", "1.12.2"), ui.dialogText())
        ui.answer(DialogInterface.BUTTON_NEUTRAL) // remind me later
        // "Remind me later" stores the offered version, and the next start shows no dialog.
        assertEquals("1.13.0", ui.prefs.getString("REMINDER_APP_VERSION", ""))
        ui = startAs("1.12.2")
        assertNull(ui.dialogText())

        // Backdating the reminder by eight days makes the next start offer 1.13.0 again.
        ui.prefs.putLong("REMINDER_TIMESTAMP", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L) // a week later
        ui = startAs("1.12.2")
        ui.answer(DialogInterface.BUTTON_NEGATIVE) // ignore this version
        ui = startAs("1.12.2")
        assertNull(ui.dialogText())
        // 1.13.0 is the newest listed version, so nothing is offered.
        assertNull(startAs("1.13.0").dialogText())
    }

    @Test
    fun forcedUpdateAndNewApp() {
        var ui = startAs("1.11.0")
        assertEquals(ui.activity.getString(R.string.current_version_not_supported, "1.11.0", "1.13.0"), ui.dialogText())
        ui.answer(DialogInterface.BUTTON_NEGATIVE)
        // Declining the forced update finishes the activity.
        assertTrue(ui.activity.isFinishing)

        @Suppress("UNCHECKED_CAST")
        val versions = (Ui.serverData("usersFile") as JsonObject)
            .getAsJsonObject("supportedVersions").getAsJsonArray("android") as JsonArray
        // Changes the server's list in place; the finally removes the last entry again, so other
        // tests see the original three versions.
        versions.add("2.0.0")
        try {
            ui = startAs("1.11.0")
            assertEquals(ui.activity.getString(R.string.app_no_longer_supported), ui.dialogText())
            ui.answer()
            // Confirming starts an activity whose data names the new app's package.
            assertTrue(shadowOf(ui.activity).nextStartedActivity.dataString!!.contains(ui.activity.getString(R.string.new_app_package_name)))
        } finally {
            versions.remove(versions.size() - 1)
        }
    }
}
