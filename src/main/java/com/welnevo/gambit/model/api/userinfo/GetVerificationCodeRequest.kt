/*
 * Request body for a verification code, where verifyType defaults to "sms".
 */
package com.welnevo.gambit.model.api.userinfo

import androidx.annotation.Keep

@Keep
data class GetVerificationCodeRequest(
    val verifyType: String = "sms"
)
