/*
 * One account entry from a login response; Gson reads the JSON key "username" into userName.
 */
package com.welnevo.gambit.model.api.auth

import com.google.gson.annotations.SerializedName

data class SSOAccount(
    val userNumber: Int,
    @SerializedName("username")
    val userName: String,
    val userFullName: String,
    val email: String,
    val groupNumber: Int
)
