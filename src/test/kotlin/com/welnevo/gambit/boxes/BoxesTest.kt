package com.welnevo.gambit.boxes

import com.welnevo.gambit.chart.ChartDriver
import com.welnevo.gambit.testutil.Screen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoxesTest {
    @Test
    fun rowsFromConfiguredBoxesUpdateLive() {
        val f = BoxesSession.open()
        println("ROWS1 " + BoxesSession.rows())
        Screen.settle(8000)
        println("ROWS2 " + BoxesSession.rows())
    }
}
