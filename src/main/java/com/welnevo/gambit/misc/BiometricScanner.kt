package com.welnevo.gambit.misc

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import com.pason.mobileviewer.R
import java.util.concurrent.Executors

/**
 * This is a wrapper for BiometricPrompt.
 *
 * @param fragment this fragments current context will be used to get information to configure the
 * ui and to use as the lifecycle owner
 */
class BiometricScanner(private val fragment: Fragment) {

    interface Listener {
        /**
         * an error occured and is reported
         *
         * @param message error message to be possibly shown
         */
        fun onAuthenticationError(message: String)

        /**
         * there was a failure at the biometric level
         */
        fun onAuthenticationFailed()

        /**
         * there was a success at the biometric level
         */
        fun onAuthenticationSucceeded()
    }

    /**
     * Kept so cancelAuthentication can reach the prompt from the latest scan. It stays null until
     * scan is first called.
     */
    private var prompt: BiometricPrompt? = null

    /**
     * One worker thread shared by every scan of this scanner.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Rebuilt on every read, so the title and button strings come from the fragment when the
     * prompt is shown.
     */
    private val promptInfo get() =
        BiometricPrompt.PromptInfo.Builder()
            .setTitle(fragment.getString(R.string.biometrics_title))
            .setDescription(fragment.getString(R.string.biometrics_description))
            .setNegativeButtonText(fragment.getString(R.string.biometrics_use_password))
            .build()

    /**
     * showing the biometric prompt and waiting for a result
     *
     * @param listener this listener will be allowed to handle the biometric status
     */
    fun scan(listener: Listener) {
        // Each scan makes a new prompt that uses the shared single-thread executor. Listener callbacks
        // therefore run off the main thread, and UI work must be moved to the main thread.
        prompt = BiometricPrompt(
            fragment,
            executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    listener.onAuthenticationError(errString.toString())
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    listener.onAuthenticationSucceeded()
                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    listener.onAuthenticationFailed()
                }
            }
        )

        prompt?.authenticate(promptInfo)
    }

    /**
     * if a prompt has been opened, this will close and stop any events from happening
     */
    fun cancelAuthentication() {
        // Does nothing before the first scan because prompt is still null.
        prompt?.cancelAuthentication()
    }
}
