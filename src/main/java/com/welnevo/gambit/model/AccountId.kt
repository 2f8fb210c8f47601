/*
 * Holds an account's name, email and site; toString prints them slash-separated, with a null email
 * or site printed as empty.
 */
package com.welnevo.gambit.model

data class AccountId(
    private val accountName: String?,
    val email: String?,
    val site: Site?
) {
    override fun toString(): String {
        return String.format("%s/%s/%s", accountName, email ?: "", site?.id ?: "")
    }
}
