package com.welnevo.gambit.services

import android.content.Context
import android.content.pm.PackageManager

/**
 * Looks up the live value of the app version.
 */
open class CurrentVersionProvider(private val context: Context) {

    /**
     * Retrieve the current version from the application's package info
     */
    open fun getCurrentVersionStr(): String {
        // Returns "" when the package has no version name, but "0.0.0" when the app's own package
        // cannot be found.
        return try {
            val pInfo = context.packageManager.getPackageInfo(
                context.packageName,
                0
            )
            // Use the version name instead of the version number
            pInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            // Default for error case
            "0.0.0"
        }
    }
}
