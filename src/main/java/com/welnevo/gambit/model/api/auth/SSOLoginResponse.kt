/*
 * Login response body; Gson maps the JSON keys "emailAddress" and "ssoHubUserAccountList" onto
 * these fields.
 */
package com.welnevo.gambit.model.api.auth

import com.google.gson.annotations.SerializedName

data class SSOLoginResponse(
    @SerializedName("emailAddress")
    val userEmailAddress: String,
    @SerializedName("ssoHubUserAccountList")
    val accounts: List<SSOAccount>
)
