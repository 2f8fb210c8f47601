/*
 * Bundles an Account with a LoginResponse in two read-only properties.
 */
package com.welnevo.gambit.model

class LoginResult(
        val account: Account, val response: LoginResponse
)
