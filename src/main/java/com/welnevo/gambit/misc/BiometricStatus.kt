package com.welnevo.gambit.misc

import android.content.Context
import androidx.biometric.BiometricManager
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DefaultPreferencesService

/**
 * this controls user prepared responses to biometric login settings to identify how the login flow
 * should behave
 *
 * @param context this is the current applications context. this will be used for password retrieval
 * from the [AuthService]
 * @param preferenceService all preferences within the app will be interacted with using this instance
 * @param authService the current account available will be needed for password switching
 * @param biometricManager interactor between preferences and biometric owner responses
 */
class BiometricStatus(
    private val context: Context,
    private val preferenceService: DefaultPreferencesService,
    private val authService: AuthService,
    private val biometricManager: BiometricManager,
) {
    /**
     * These strings are the stored preference names. Renaming one loses the value saved under the
     * old name.
     */
    private val loginEnabledKey = "isBiometricsLoginEnabled"
    /**
     * Read with a false default, so a missing entry counts as a suggestion not yet completed.
     */
    private val suggestionCompletedKey = "hasCompletedBiometricSuggestion"

    /**
     * A stored true still gives isEnabled false while isAvailable is false.
     */
    fun setBiometricLoginEnabled(value: Boolean) {
        preferenceService.putBoolean(loginEnabledKey, value)
    }

    /**
     * Marks the suggestion as made, so hasCompletedBiometricSuggestion reads true from now on.
     */
    fun completeBiometricSuggestion() {
        preferenceService.putBoolean(suggestionCompletedKey, true)
    }

    /**
     * Biometric query not user preference
     */
    val isAvailable get() =
        biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS

    /**
     * Biometric query and user preference
     */
    val isEnabled get() =
        isAvailable && preferenceService.getBoolean(loginEnabledKey, false)

    /**
     * logic to identify if this the first time biometrics are suggested
     */
    val hasCompletedBiometricSuggestion get() =
        preferenceService.getBoolean(suggestionCompletedKey, false)

    /**
     * logic to identify if biometrics are available/enabled and make a suggestion if the user has
     * not completed a previous suggestion
     */
    val canSuggestBiometricLogin get() =
        isAvailable && !isEnabled && !hasCompletedBiometricSuggestion

    /**
     * true when an account exists but its password can't be retrieved
     */
    val isAccountPasswordPromptRequired get() =
        authService.account != null && authService.account?.getPassword(context) == null
}
