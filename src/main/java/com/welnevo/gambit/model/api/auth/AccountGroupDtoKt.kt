/*
 * Builds a comma-joined key from the account name, group number, title and name, in that order.
 */
package com.welnevo.gambit.model.api.auth

fun AccountGroupDto.uniqueIdForGroup(accountName: String) =
    "$accountName,$groupNumber,$groupTitle,$groupName"
