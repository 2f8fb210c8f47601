/*
 * Update request; requestType holds strings from UpdateUserInfoRequestType, which match the field
 * names below.
 */
package com.welnevo.gambit.model.api.userinfo

import androidx.annotation.Keep

@Keep
data class UpdateUserInfoRequest(
    val requestType: List<String>,
    val sms: String?,
    val email: String?,
    val disableNotification: Boolean?
)
