/*
 * Wire strings for requestType, each equal to an UpdateUserInfoRequest field name.
 */
package com.welnevo.gambit.model.api.userinfo

enum class UpdateUserInfoRequestType(val type: String) {
    SMS("sms"),
    EMAIL("email"),
    DISABLE_NOTIFICATIONS("disableNotification")
}
