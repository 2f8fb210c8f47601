/*
 * Holds one account group's name, number and title.
 */
package com.welnevo.gambit.model.api.auth

data class AccountGroupDto(
    val groupName: String,
    val groupNumber: Int,
    val groupTitle: String
)
