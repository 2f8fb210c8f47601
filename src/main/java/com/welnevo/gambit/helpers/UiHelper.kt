/*
 * Tells whether the given resources are currently in night mode.
 */
package com.welnevo.gambit.helpers

import android.content.res.Configuration
import android.content.res.Resources

object UiHelper {
    @JvmStatic
    fun isNightMode(resources: Resources?): Boolean {
        // Null resources count as not night; only uiMode's night bits are compared.
        return resources != null && (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
    }
}
