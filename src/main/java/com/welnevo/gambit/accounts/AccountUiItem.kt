/*
 * Holds an account's id, name or email, site name and optional SSO users.
 */
package com.welnevo.gambit.accounts

/**
 * Equality compares all four fields; ssoUsers may be null as well as empty.
 */
data class AccountUiItem(
    val id: String,
    val nameOrEmail: String,
    val siteName: String,
    val ssoUsers: List<SSOUser>?
)
