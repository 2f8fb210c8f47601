package com.welnevo.gambit.settings

import android.app.Dialog
import com.pason.mobileviewer.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimingProbeTest {
    @Test
    fun timing() {
        var t = System.currentTimeMillis()
        fun lap(n: String) { val now = System.currentTimeMillis(); println("LAP $n ${now - t}"); t = now }
        val s = MenuSession(selectWell = false); lap("session")
        s.restoreServerDefaults(); lap("restore")
        s.storedColumns(); lap("stored")
        val d = s.open(R.id.action_settings, "settings_dialog_fragment"); lap("open")
        s.press(d, Dialog.BUTTON_NEGATIVE); lap("cancel")
        val d2 = s.open(R.id.action_feedback, "feedback_dialog_fragment"); lap("openfb")
        s.press(d2, Dialog.BUTTON_NEGATIVE); lap("cancelfb")
    }
}
