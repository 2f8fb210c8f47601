/*
 * Tells whether the device counts as a tablet by its screen size class.
 */
package com.welnevo.gambit.exts

import android.content.Context
import android.content.res.Configuration

fun Context.isTablet(): Boolean {
    // Masking keeps only the size bits; using >= counts both large and xlarge screens.
    return resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
