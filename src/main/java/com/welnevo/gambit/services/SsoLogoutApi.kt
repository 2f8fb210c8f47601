/*
 * Retrofit interface for the SSO logout GET, which sends the session only in the Cookie header.
 */
package com.welnevo.gambit.services

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

interface SsoLogoutApi {
    
    @GET("/v1/logout")
    suspend fun logout(@Header("Cookie") sessionIdCookie: String): Response<Any>
}
