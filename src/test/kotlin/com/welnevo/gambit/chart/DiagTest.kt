package com.welnevo.gambit.chart

import com.welnevo.gambit.testutil.Screen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiagTest {
    @Test fun diag() {
        val activity = ChartDriver.open()
        for (i in 0..3) {
            val c = ChartDriver.trackFragments(activity)[0]
            val m = ChartDriver.model(c)
            val s = m.seriesMap.values.first()
            println("DIAG follow=" + ChartDriver.field<Boolean>(m, "followMode") + " visible=" + ChartDriver.field<Boolean>(m, "visible") +
                " range=" + ChartDriver.range(c) + " newest=" + ChartDriver.points(s).maxOf { -it.y } + " n=" + ChartDriver.points(s).size +
                " latest=" + ChartDriver.field<com.welnevo.gambit.fragment.chart.DomainPoint>(c, "latestDomainPoint").value + " sess=" + ChartDriver.session().mostRecentDomainValue)
            Screen.settle(5000)
        }
    }
}
