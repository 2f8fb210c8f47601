/*
 * Holds the state of an alert settings dialog: account email, a phone number with SMS
 * verification, and a notifications toggle. The UI reads one immutable AlertSettingsUiState
 * through uiState, and every handler replaces it with a modified copy through updateState. Phone
 * verification runs in two steps: onVerifyPhoneNumberRequest saves the number if it changed and
 * stores a token, then onSubmitVerificationCode sends that token with the typed code and reloads
 * the user on success. Handlers that touch userInfoService or bus depend on initialize having run
 * first, because nothing else in this class sets those lateinit fields.
 */
package com.welnevo.gambit.fragment.alerts.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pason.mobileviewer.R
import com.welnevo.gambit.App
import com.welnevo.gambit.events.HideLoadingDialogEvent
import com.welnevo.gambit.events.ShowLoadingDialogEvent
import com.welnevo.gambit.model.domain.userinfo.UserInfo
import com.welnevo.gambit.services.UserInfoService
import com.squareup.otto.Bus
import javax.inject.Inject
import kotlinx.coroutines.launch

class AlertSettingsDialogViewModel : ViewModel() {
    companion object {
        /**
         * This is also the exact length a code needs to be valid, so six digits both caps the
         * input and enables the submit button.
         */
        private const val verificationCodeMaxLength = 6
    }

    @Inject
    lateinit var userInfoService: UserInfoService

    @Inject
    lateinit var bus: Bus

    data class AlertSettingsUiState(
        val email: String = "",
        val hasRequestedVerificationCode: Boolean = false,
        val isSubmitCodeButtonEnabled: Boolean = false,
        val isVerifyPhoneButtonEnabled: Boolean = false,
        val notificationsEnabled: Boolean = false,
        val phoneNumber: String = "",
        val phoneNumberInputErrorRes: Int? = null,
        val showPhoneAsVerified: Boolean = false,
        val smsVerificationCode: String = "",
        val smsVerificationCodeErrorRes: Int? = null
    )

    /**
     * Starts non-null because updateState does nothing while the value is null.
     */
    private val uiStateData = MutableLiveData(AlertSettingsUiState())

    val uiState: LiveData<AlertSettingsUiState> = uiStateData

    /**
     * Null until fetchUserInfo completes; while null, the phone is never shown as verified.
     */
    private var userInfo: UserInfo? = null
    /**
     * Set only when a code request returns a token; while it is null, submitting reports an
     * invalid code.
     */
    private var verificationToken: String? = null

    fun initialize() {
        App.inject(this)

        viewModelScope.launch {
            fetchUserInfo()
        }
    }

    fun onNotificationsUpdated(enabled: Boolean) {
        updateState {
            it.copy(notificationsEnabled = enabled)
        }

        viewModelScope.launch {
            userInfoService.updateNotificationsEnabled(enabled)
        }
    }

    /**
     * The enabled button and the verified flag use the sanitized number, but the error is
     * computed from the raw input.
     */
    fun onPhoneNumberUpdated(phoneNumber: String?) {
        // Drop a leading "0" and "1" and keep at most 10 characters
        val sanitizedNumber = (phoneNumber ?: "").removePrefix("0").removePrefix("1").take(10)

        // Example: raw "01234567890" becomes "234567890" after both prefixes are removed, so the
        // button is disabled (9 digits) and the 11-character raw input also sets the error. Any
        // edit clears hasRequestedVerificationCode, so a new code must be requested.
        updateState {
            it.copy(
                hasRequestedVerificationCode = false,
                isVerifyPhoneButtonEnabled = isValidPhoneNumber(sanitizedNumber),
                phoneNumber = sanitizedNumber,
                phoneNumberInputErrorRes = phoneNumberError(phoneNumber ?: ""),
                showPhoneAsVerified = (userInfo?.hasVerifiedMobileNumber ?: false) && sanitizedNumber == userInfo?.mobileNumber
            )
        }
    }

    fun onSmsVerificationCodeUpdated(code: String?) {
        // Input longer than the limit is ignored, so the state keeps its previous code.
        if ((code ?: "").length > verificationCodeMaxLength) {
            return
        }

        updateState {
            it.copy(
                isSubmitCodeButtonEnabled = code?.let { value -> isValidVerificationCode(value) } ?: false,
                smsVerificationCode = code ?: "",
                smsVerificationCodeErrorRes = null
            )
        }
    }

    fun onVerifyPhoneNumberRequest() {
        uiState.value?.let { uiState ->
            val input = uiState.phoneNumber

            updateState {
                it.copy(phoneNumberInputErrorRes = phoneNumberError(input))
            }

            viewModelScope.launch {
                bus.post(ShowLoadingDialogEvent())

                // An unchanged number skips the update call; a changed number gets a code only if
                // the update reports success. The loading dialog is hidden in both cases.
                if (input == userInfo?.mobileNumber) {
                    requestVerificationCode()
                } else {
                    if (userInfoService.updatePhoneNumber(formatPhone(input))) {
                        requestVerificationCode()
                    }
                }

                bus.post(HideLoadingDialogEvent())
            }
        }
    }

    fun onSubmitVerificationCode() {
        viewModelScope.launch {
            updateState {
                it.copy(smsVerificationCodeErrorRes = null)
            }

            bus.post(ShowLoadingDialogEvent())

            val code = uiState.value?.smsVerificationCode
            val token = verificationToken

            // A missing code or token is shown the same way as a rejected code.
            if (code != null && token != null) {
                if (userInfoService.submitSmsVerificationCode(token, code)) {
                    updateState {
                        it.copy(
                            hasRequestedVerificationCode = false,
                            isSubmitCodeButtonEnabled = false,
                            smsVerificationCode = ""
                        )
                    }

                    // Reloading lets showPhoneAsVerified reflect the server's new verified status.
                    fetchUserInfo()
                } else {
                    updateState {
                        it.copy(smsVerificationCodeErrorRes = R.string.error_sms_code_invalid)
                    }
                }
            } else {
                updateState {
                    it.copy(smsVerificationCodeErrorRes = R.string.error_sms_code_invalid)
                }
            }

            bus.post(HideLoadingDialogEvent())
        }
    }

    private suspend fun fetchUserInfo() {
        userInfo = userInfoService.getUserInfo()
        updateState {
            it.copy(
                email = userInfo?.email ?: "",
                phoneNumber = userInfo?.mobileNumber ?: "",
                showPhoneAsVerified = userInfo?.hasVerifiedMobileNumber ?: false,
                isVerifyPhoneButtonEnabled = userInfo?.mobileNumber?.let { isValidPhoneNumber(it) } ?: false,
                notificationsEnabled = userInfo?.notificationsEnabled ?: false
            )
        }
    }

    private suspend fun requestVerificationCode() {
        userInfoService.requestSmsVerificationCode()?.let { token ->
            verificationToken = token
            updateState {
                it.copy(hasRequestedVerificationCode = true)
            }
        }
    }

    /**
     * Example: "4035551234" becomes "1-403-555-1234", with dashes placed before indexes 3 and 6.
     */
    private fun formatPhone(phoneNumber: String): String =
        "1-" +
            phoneNumber.withIndex().fold(StringBuilder()) { builder, (i, c) ->
                builder.apply {
                    if (i == 3 || i == 6) append("-")
                    append(c)
                }
            }

    private fun updateState(block: (AlertSettingsUiState) -> AlertSettingsUiState) {
        // If the current value is null, the block is not run and the state stays unchanged.
        uiStateData.value?.let {
            uiStateData.value = block(it)
        }
    }

    private fun isValidPhoneNumber(phoneNumber: String): Boolean = phoneNumber.length == 10 && phoneNumber.all { it.isDigit() }

    private fun isValidVerificationCode(code: String): Boolean = code.length == verificationCodeMaxLength

    /**
     * Returns null for a valid number, which clears any error shown before.
     */
    private fun phoneNumberError(phoneNumber: String): Int? = if (!isValidPhoneNumber(phoneNumber)) {
        R.string.error_phone_invalid
    } else {
        null
    }
}
