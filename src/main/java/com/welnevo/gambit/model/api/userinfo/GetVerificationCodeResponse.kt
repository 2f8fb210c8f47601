/*
 * Response to a verification code request, carrying only a uuid string.
 */
package com.welnevo.gambit.model.api.userinfo

data class GetVerificationCodeResponse(
    val uuid: String
)
