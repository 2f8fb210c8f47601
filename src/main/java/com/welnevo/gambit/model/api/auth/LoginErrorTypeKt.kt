/*
 * Turns login failures into user text by mapping each error kind to a string resource, and reads a
 * numeric code and error type from a URI string.
 */
package com.welnevo.gambit.model.api.auth

import android.content.Context
import com.pason.mobileviewer.R
import java.net.URI

fun LoginErrorType.displayMessage(context: Context): String {
    return when (this) {
        LoginErrorType.ServerError -> context.getString(R.string.sso_server_error)
        LoginErrorType.RequestError -> context.getString(R.string.sso_request_error)
        LoginErrorType.SessionExpired -> context.getString(R.string.sso_session_error)
    }
}

fun String.parseCodeAndErrorType(): Pair<Int, String>? {
    return try {
        val url = URI(this)
        val code = url.path.split("/").filter { it.isNotEmpty() }.firstOrNull()?.toIntOrNull()

        val query = url.query?.split("&")?.associate {
            val (key, value) = it.split("=")
            key to value
        }
        val type = query?.get("errorType") ?: ""
        if (code != null) Pair(code, type) else null
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
