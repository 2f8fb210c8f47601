package com.welnevo.gambit.testutil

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
}
