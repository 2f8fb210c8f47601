package com.welnevo.gambit.testutil

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import server.GambitServer

/** The stand-in server (stubs/server), started once per test JVM on the port the build's stub.port gives. */
object TestServer {
    val server: GambitServer by lazy {
        GambitServer.fromSettings().also {
            it.start()
            Runtime.getRuntime().addShutdownHook(Thread { it.stop() })
        }
    }

    fun ensureStarted(): GambitServer = server

    private val http = OkHttpClient()

    /** A call straight to the stand-in server as the user of [sessionId] (not through the app): the answer's code and body. */
    fun call(sessionId: String, method: String, path: String, body: String? = null): Pair<Int, String> {
        val request = Request.Builder().url(server.baseUrl() + path)
            .header("Authorization", "Bearer $sessionId")
            .method(method, body?.toRequestBody("application/json".toMediaType()))
            .build()
        return http.newCall(request).execute().use { it.code to it.body!!.string() }
    }
}
