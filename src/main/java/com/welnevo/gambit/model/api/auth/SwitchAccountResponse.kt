/*
 * Holds the session id that Gson reads from the JSON key "datahub_SID".
 */
package com.welnevo.gambit.model.api.auth

import com.google.gson.annotations.SerializedName

data class SwitchAccountResponse(
    @SerializedName("datahub_SID")
    val sessionId: String
)
