/*
 * Throwable that holds an optional OkHttp response and uses the optional throwable as its cause.
 */
package com.welnevo.gambit.events

import okhttp3.Response

class RetrofitError(val response: Response? = null, val t: Throwable? = null) : Throwable(t)
