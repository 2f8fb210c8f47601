/*
 * Carries a list of group numbers as a request payload.
 */
package com.welnevo.gambit.model.api.auth

data class GroupInfoRequest(
    val groupNumbers: List<Int>
)
