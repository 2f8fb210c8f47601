/*
 * Request body that sends a one-time code for checking, with the verification type defaulting to
 * "sms".
 */
package com.welnevo.gambit.model.api.userinfo

import androidx.annotation.Keep

@Keep
data class VerifySmsCodeRequest(
        val otpCode: String,
        val verifyType: String = "sms"
)
