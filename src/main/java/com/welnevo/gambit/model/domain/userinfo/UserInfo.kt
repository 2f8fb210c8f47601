/*
 * Holds a user's notification preference, mobile number with its verification flag, and email.
 */
package com.welnevo.gambit.model.domain.userinfo

data class UserInfo(
        val notificationsEnabled: Boolean,

        val mobileNumber: String,
        val hasVerifiedMobileNumber: Boolean,

        val email: String
)
