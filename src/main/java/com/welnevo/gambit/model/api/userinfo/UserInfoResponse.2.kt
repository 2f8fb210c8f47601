package com.welnevo.gambit.model.api.userinfo

import com.welnevo.gambit.model.domain.userinfo.UserInfo

private const val PHONE_NUMBER_LENGTH = 10

fun UserInfoResponse.toDomain(): UserInfo {
    return UserInfo(
            isSubscribedToNotifications = notificationsDisabled?.let { !it } ?: false,
            mobileNumber = (mobileNumber.orEmpty()).filter(Char::isDigit).take(PHONE_NUMBER_LENGTH),
            hasVerifiedMobileNumber = hasVerifiedMobileNumber ?: false,
            email = email.orEmpty()
    )
}
