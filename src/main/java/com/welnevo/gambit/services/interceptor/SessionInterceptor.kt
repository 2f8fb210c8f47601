/*
 * Rebuilds each outgoing request to carry a User-Agent header and, when a session token is
 * available, matching Cookie and Authorization headers before sending it down the chain.
 */
package com.welnevo.gambit.services.interceptor

import com.welnevo.gambit.services.AuthService
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class SessionInterceptor(
    private val authService: AuthService,
    private val specificSessionId: String?,
    private val userAgent: String,
    private val useAuthServiceSessionToken: Boolean = true
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        val headersBuilder: Headers.Builder = original.headers.newBuilder()

        // A non-null specificSessionId always wins; the auth service token is used only when
        // useAuthServiceSessionToken is true.
        val token = specificSessionId ?: run {
            if (useAuthServiceSessionToken) {
                authService.sessionToken
            } else {
                null
            }
        }

        // With no token, neither the Cookie nor the Authorization header is added.
        token?.let {
            headersBuilder.add("Cookie", "datahub_SID=$it")
            headersBuilder.add("Authorization", "Bearer $it")
        }

        // add appends rather than replaces, so any User-Agent the request already had is kept
        // alongside this one.
        headersBuilder.add("User-Agent", userAgent)

        val modifiedRequest = original.newBuilder().headers(headersBuilder.build()).build()

        return chain.proceed(modifiedRequest)
    }
}
