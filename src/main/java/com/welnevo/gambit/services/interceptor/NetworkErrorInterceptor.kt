/*
 * Passes every response through unchanged, but first posts a RetrofitError on the Otto bus when
 * the status is 403, 401 or 422.
 */
package com.welnevo.gambit.services.interceptor

import com.welnevo.gambit.events.RetrofitError
import com.welnevo.gambit.services.UnauthorizedException
import com.squareup.otto.Bus
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.Response

class NetworkErrorInterceptor(private val eventBus: Bus) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request()).also { response ->
        when (response.code) {
            HttpURLConnection.HTTP_FORBIDDEN -> eventBus.post(RetrofitError(response))
            // A 401 posts no response, only an UnauthorizedException, so subscribers cannot read
            // its body or headers.
            HttpURLConnection.HTTP_UNAUTHORIZED -> eventBus.post(RetrofitError(null, UnauthorizedException(null)))
            422 -> eventBus.post(RetrofitError(response))
        }
    }
}
