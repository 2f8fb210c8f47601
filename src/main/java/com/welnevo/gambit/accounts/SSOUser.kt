/*
 * Holds an account id, a user name, and a group's name and number.
 */
package com.welnevo.gambit.accounts

data class SSOUser(
    val accountId: String,
    val userName: String,
    val groupName: String,
    val groupNumber: Int
)
