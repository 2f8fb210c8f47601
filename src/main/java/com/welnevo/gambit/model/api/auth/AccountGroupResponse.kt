/*
 * Wraps a list of account group records from a response.
 */
package com.welnevo.gambit.model.api.auth

data class AccountGroupResponse(
    val groupInfoList: List<AccountGroupDto>
)
