package com.welnevo.gambit.services

import com.welnevo.gambit.model.api.userinfo.GetVerificationCodeRequest
import com.welnevo.gambit.model.api.userinfo.GetVerificationCodeResponse
import com.welnevo.gambit.model.api.userinfo.UpdateUserInfoRequest
import com.welnevo.gambit.model.api.userinfo.UpdateUserInfoResponse
import com.welnevo.gambit.model.api.userinfo.UserInfoResponse
import com.welnevo.gambit.model.api.userinfo.VerifySmsCodeRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * An API to handle requests to update the user's information.
 */
interface UserInfoApi {

    /**
     * Request a verification code to be sent via SMS.
     */
    @POST("/verify")
    suspend fun requestVerificationCode(
        @Body request: GetVerificationCodeRequest
    ): Response<GetVerificationCodeResponse>

    /**
     * Submit the verification code that the user received via SMS.
     */
    @POST("/verify/{uuid}")
    suspend fun submitVerificationCode(
        @Path("uuid") uuid: String,
        @Body request: VerifySmsCodeRequest
    ): Response<Unit>

    /**
     * Request current user information on this account.
     */
    @GET("/userinfo")
    suspend fun getUserInfo(): Response<UserInfoResponse>

    /**
     * Update the user's information such as phone number, disable notifications, etc.
     */
    @PATCH("/userinfo")
    suspend fun updateUserInfo(@Body request: UpdateUserInfoRequest): Response<UpdateUserInfoResponse>
}
