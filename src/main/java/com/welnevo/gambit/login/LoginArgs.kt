/*
 * Bundles the login mode and an optional SSO email as Parcelable arguments.
 */
package com.welnevo.gambit.login

import android.os.Parcelable
import com.google.errorprone.annotations.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class LoginArgs(
    val loginMode: LoginMode,
    val ssoEmail: String?
) : Parcelable
