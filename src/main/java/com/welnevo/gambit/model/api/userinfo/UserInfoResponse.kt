package com.welnevo.gambit.model.api.userinfo

import androidx.annotation.Keep

@Keep
data class UserInfoResponse(
    val address: String? = null,
    val city: String? = null,
    val countryCode: String? = null,
    val email: String? = null,
    val groupNumber: Int? = null,
    val hasVerifiedMobileNumber: Boolean? = null,
    val mobileNumber: String? = null,
    val notificationsDisabled: Boolean? = null,
    val phoneNumber: String? = null,
    val postalCode: String? = null,
    val region: String? = null,
    val userFullName: String? = null,
    val userNumber: Int? = null,
    val username: String? = null
)
