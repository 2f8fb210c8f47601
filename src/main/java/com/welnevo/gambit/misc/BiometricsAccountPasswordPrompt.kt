package com.welnevo.gambit.misc

import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.pason.mobileviewer.R

class BiometricsAccountPasswordPrompt {
    /**
     * Gets the only response the dialog reports.
     */
    interface Listener  {
        fun onLogout()
    }

    /**
     * opens a dialog notifying the user they need to log out
     *
     * @param activity is the current activity used to create context
     * @param listener handles user response
     */
    fun show(activity: FragmentActivity, listener: Listener) {
        val builder = MaterialAlertDialogBuilder(activity)
        builder.setMessage(activity.getString(R.string.biometrics_account_password_prompt_message))
        // Only this button calls the listener. Closing the dialog any other way calls nothing on
        // it.
        builder.setPositiveButton(activity.getString(R.string.biometrics_account_password_prompt_activate)) { _, _ ->
            listener.onLogout()
        }
        builder.show()
    }
}
