/*
 * Drives MainActivity's Feedback and Contact dialogs through MenuSession and checks what reaches
 * the test server or the started intents. The feedback tests pick a type in the Compose dropdown
 * by searching merged semantics nodes across all shown windows, then fill in the dialog's classic
 * views. They press the positive button and parse the last feedback body the server recorded. The
 * contact test clicks each email entry and inspects the chooser intent Robolectric captured.
 */
package com.welnevo.gambit.settings

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonParser
import com.pason.mobileviewer.R
import com.welnevo.gambit.testutil.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
class FeedbackContactTest {

    /**
     * Searches every visible window, because the dropdown's menu opens in a popup window of its
     * own.
     */
    private fun nodes(s: MenuSession): List<SemanticsNode> = Screen.nodes(s.windows(), merged = true)

    /**
     * Joins all Text values of a node with spaces; a node without text gives an empty string.
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString(" ") { it.text }

    /** Chooses a feedback type in the Compose dropdown: opens its menu unless it is open, then taps the item. */
    private fun chooseType(s: MenuSession, name: String) {
        fun item() = nodes(s).firstOrNull { it.text().startsWith(name) && it.config.contains(SemanticsActions.OnClick) }
        // The menu is opened by tapping the field, the node with a SetText action; settling lets
        // the popup's items appear.
        if (item() == null) {
            nodes(s).first { it.config.contains(SemanticsActions.SetText) }.config[SemanticsActions.OnClick].action!!()
            Screen.settle(500)
        }
        item()!!.config[SemanticsActions.OnClick].action!!()
        Screen.settle(500)
    }

    /** The properties of the latest feedback upload the server received. */
    private fun lastFeedback(s: MenuSession): Map<String, String> {
        // Expects body.data[0].properties as an array of key/value objects; associate lets a later
        // duplicate key win.
        val body = JsonParser.parseString(s.server.receivedFeedback().last()).asJsonObject["body"].asJsonObject
        return body["data"].asJsonArray[0].asJsonObject["properties"].asJsonArray
            .associate { it.asJsonObject["key"].asString to it.asJsonObject["value"].asString }
    }

    /**
     * The chosen type is sent as "performance", alongside the comment, the contact flag and the
     * user id; no well_id is sent while no well is open.
     */
    @Test
    fun feedbackSendsTheChosenTypeAndComment() {
        val s = MenuSession(selectWell = false)
        val sent = s.server.receivedFeedback().size
        val dialog = s.open(R.id.action_feedback, "feedback_dialog_fragment")
        chooseType(s, "Performance")
        // The dropdown field now shows the chosen type.
        assertTrue(Screen.texts(dialog.window!!.decorView).any { it.startsWith("Performance") })
        dialog.findViewById<EditText>(R.id.commentsText)!!.setText("Charts lag on my tablet")
        dialog.findViewById<View>(R.id.requestContactCheckBox)!!.performClick()
        s.press(dialog, Dialog.BUTTON_POSITIVE)

        assertEquals(sent + 1, s.server.receivedFeedback().size)
        val p = lastFeedback(s)
        assertEquals("performance", p["feedback_type"])
        assertEquals("Charts lag on my tablet", p["comment"])
        // The ticked checkbox is sent as "1"; unticked gives "0".
        assertEquals("1", p["contact_requested"])
        assertEquals("jsmith", p["user_id"])
        assertEquals("127.0.0.1", p["hub"])
        assertNull(p["well_id"])
        assertEquals(s.activity.getString(R.string.message_feedback_submitted), ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
    }

    /**
     * Feedback stays disabled in the menu until an account exists. Sent untouched, the dialog uses
     * missing-data, an empty comment and the open well's GUID.
     */
    @Test
    fun feedbackNeedsAnAccountAndSendsAnEmptyCommentWithTheOpenWell() {
        val s = MenuSession(selectWell = false, login = false)
        assertFalse(s.feedbackEnabled())
        s.login()
        assertTrue(s.feedbackEnabled())
        // The same well selection MenuSession makes with selectWell, done here after the late
        // login.
        s.activity.mWellListService.reloadWells(com.welnevo.gambit.events.WellListRequestedEvent.AutoType.ALL, null)
        Screen.settle(1500)
        val well = s.activity.mWellListService.getWells().first()
        s.activity.mBus.post(com.welnevo.gambit.events.WellSelectedEvent(well, true))
        Screen.settle(1500)

        val dialog = s.open(R.id.action_feedback, "feedback_dialog_fragment")
        s.press(dialog, Dialog.BUTTON_POSITIVE)
        val p = lastFeedback(s)
        assertEquals("missing-data", p["feedback_type"])
        assertEquals("", p["comment"])
        assertEquals("0", p["contact_requested"])
        assertEquals(well.guid, p["well_id"])
    }

    @Test
    fun eachContactAddressOpensAnEmailChooserWithTheDeviceDetails() {
        val s = MenuSession(selectWell = false)
        val dialog = s.open(R.id.action_contact, "contact_dialog_fragment")
        val shown = Screen.texts(dialog.window!!.decorView)
        for ((id, address) in listOf(R.id.email to R.string.contact_canadian_email, R.id.us_email to R.string.contact_us_email)) {
            assertTrue(shown.contains(s.activity.getString(address)))
            dialog.findViewById<View>(id)!!.performClick()
            val chooser = shadowOf(s.activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            @Suppress("DEPRECATION")
            val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            assertEquals("mailto", mail.data!!.scheme)
            // For a mailto URI the scheme-specific part is the bare address, which must equal the
            // one shown.
            assertEquals(s.activity.getString(address), mail.data!!.schemeSpecificPart)
            assertEquals(s.activity.getString(R.string.message_technical_support_for_android_app), mail.getStringExtra(Intent.EXTRA_SUBJECT))
            val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
            assertTrue(body, body.contains("Account: jsmith") && body.contains("Package: " + s.activity.packageName)
                && body.contains("Device information:") && body.contains("Platform version: "))
        }
    }
}
