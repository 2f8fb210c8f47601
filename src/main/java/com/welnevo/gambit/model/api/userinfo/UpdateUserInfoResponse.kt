/*
 * Update result with one nullable flag per request field, each defaulting to null.
 */
package com.welnevo.gambit.model.api.userinfo

data class UpdateUserInfoResponse(
    val smsUpdated: Boolean? = null,
    val emailUpdated: Boolean? = null,
    val disableNotificationUpdated: Boolean? = null
)
