package com.welnevo.gambit.settings

import android.app.Dialog
import com.pason.mobileviewer.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class TimingProbeTest {
    @Test
    fun timing() {
        var t = System.currentTimeMillis()
        fun lap(n: String) { val now = System.currentTimeMillis(); println("LAP $n ${now - t}"); t = now }
        val s = MenuSession(selectWell = false); lap("session")
        s.restoreServerDefaults(); lap("restore")
        s.storedColumns(); lap("stored")
        androidx.biometric.BiometricManager.from(s.activity).canAuthenticate(); lap("canAuth")
        s.account.getPassword(s.activity); lap("pw1")
        s.account.getPassword(s.activity); lap("pw2")
        s.activity.mFeatureFlagService.isNotificationUiEnabled(); lap("flag")
        com.welnevo.gambit.databinding.FragmentSettingsBinding.inflate(s.activity.layoutInflater); lap("inflate")
        val main = Thread.currentThread()
        val dog = Thread { try { while (true) { Thread.sleep(8000); println("STACK " + main.stackTrace.take(6).joinToString("\n  ")) } } catch (e: InterruptedException) {} }
        dog.start()
        val d = s.open(R.id.action_settings, "settings_dialog_fragment"); lap("open"); dog.interrupt()
        s.press(d, Dialog.BUTTON_NEGATIVE); lap("cancel")
        val d2 = s.open(R.id.action_feedback, "feedback_dialog_fragment"); lap("openfb")
        s.press(d2, Dialog.BUTTON_NEGATIVE); lap("cancelfb")
    }
}
