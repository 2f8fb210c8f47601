package com.welnevo.gambit

import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.testutil.Screen
import com.welnevo.gambit.testutil.TestServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (mvn -Pstart test): starts the stand-in server, then App and MainActivity
 * under Robolectric; prints the visible text of the first screen and saves it as target/start.png.
 * The normal test run leaves it out.
 */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = TestServer.ensureStarted()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle()
        val root = activity.window.decorView
        println("Stand-in server on " + server.baseUrl())
        println("Visible text of the first screen:")
        Screen.texts(root).forEach { println("  $it") }
        val png = File("target/start.png")
        Screen.png(root, png)
        println("Saved " + png.absolutePath)
    }
}
