/*
 * Holds the user profile as the API returns it, with every field nullable, and maps it to the
 * domain UserInfo. That mapping keeps only four values and replaces each null with a default.
 */
package com.welnevo.gambit.model.api.userinfo

import androidx.annotation.Keep
import com.welnevo.gambit.model.domain.userinfo.UserInfo

/**
 * Mobile numbers with fewer digits than this are kept whole.
 */
private const val PHONE_NUMBER_LENGTH = 10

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

/**
 * Keeps the last ten digits of the mobile number: "1-403-555-1234" becomes "4035551234".
 */
fun UserInfoResponse.toDomain(): UserInfo {
    /**
     * A null notificationsDisabled gives notificationsEnabled false, not true. A null mobileNumber
     * or email becomes an empty string.
     */
    return UserInfo(
            notificationsEnabled = notificationsDisabled?.let { !it } ?: false,
            mobileNumber = (mobileNumber.orEmpty()).filter(Char::isDigit).takeLast(PHONE_NUMBER_LENGTH),
            hasVerifiedMobileNumber = hasVerifiedMobileNumber ?: false,
            email = email.orEmpty()
    )
}
