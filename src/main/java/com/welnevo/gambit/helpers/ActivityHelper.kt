/*
 * Locks tablets, as flagged by the isTablet boolean resource, to sensor-driven landscape, and lets
 * every other device follow its default orientation.
 */
package com.welnevo.gambit.helpers

import android.app.Activity
import android.content.pm.ActivityInfo
import com.pason.mobileviewer.R

object ActivityHelper {
    @JvmStatic
    fun applyTabletOrientation(activity: Activity) {
        if (activity.resources.getBoolean(R.bool.isTablet)) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}
