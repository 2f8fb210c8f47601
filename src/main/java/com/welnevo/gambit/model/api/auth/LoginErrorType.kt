/*
 * Lists the three login failure kinds that displayMessage turns into text.
 */
package com.welnevo.gambit.model.api.auth

enum class LoginErrorType {
    ServerError,
    RequestError,
    SessionExpired
}
