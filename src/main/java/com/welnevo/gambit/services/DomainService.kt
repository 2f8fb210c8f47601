/*
 * Answers display-mode questions. Depth versus time comes from the view_mode preference, which is
 * read afresh on each call with time as the default. Any other stored value makes both isDepthMode
 * and isTimeMode false. Units come from the well of the injected chart session. Both injected
 * fields are filled by App.Companion.inject in init.
 */
package com.welnevo.gambit.services

import com.welnevo.gambit.App
import com.welnevo.gambit.fragment.chart.ChartSession
import javax.inject.Inject
import kotlin.jvm.JvmField

class DomainService {

    @Inject
    @JvmField
    var mChartSession: ChartSession? = null

    @Inject
    @JvmField
    var mPreferences: DefaultPreferencesService? = null

    private var cachedImperialUnits: Boolean? = null

    val unitShortName: String
        get() = mChartSession!!.well.getDepthUnit()

    init {
        App.Companion.inject(this)
    }

    fun isDepthMode(): Boolean {
        return "depth" == mPreferences!!.getString("view_mode", "time")
    }

    fun isImperialUnits(): Boolean {
        // The first answer is kept for the life of this object, so a later change to the well's
        // depth unit is not seen here, unlike unitShortName.
        if (cachedImperialUnits == null) {
            cachedImperialUnits = mChartSession!!.well.getDepthUnit() == "ft"
        }
        return cachedImperialUnits!!
    }

    fun isTimeMode(): Boolean {
        return "time" == mPreferences!!.getString("view_mode", "time")
    }
}
