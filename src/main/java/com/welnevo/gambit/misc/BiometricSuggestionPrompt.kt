/*
 * Shows a dialog offering biometric login. OK switches the stored preference on, and any dismissal
 * marks the suggestion done in BiometricStatus, so canSuggestBiometricLogin reads false
 * afterwards.
 */
package com.welnevo.gambit.misc

import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.pason.mobileviewer.R

/**
 * Offers to turn on fingerprint login. Either answer completes the suggestion, so it is made once.
 */
class BiometricSuggestionPrompt(private val biometricStatus: BiometricStatus) {

    fun show(activity: FragmentActivity) {
        // Completion is recorded by the dismiss listener, not by a button, so closing the dialog
        // by back press or an outside tap also ends the suggestion; Cancel has no handler of its
        // own.
        MaterialAlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.biometrics_title))
            .setMessage(activity.getString(R.string.biometrics_suggestion_message))
            .setPositiveButton(activity.getString(android.R.string.ok)) { _, _ ->
                biometricStatus.setBiometricLoginEnabled(true)
            }
            .setNegativeButton(activity.getString(android.R.string.cancel), null)
            .setOnDismissListener { biometricStatus.completeBiometricSuggestion() }
            .show()
    }
}
