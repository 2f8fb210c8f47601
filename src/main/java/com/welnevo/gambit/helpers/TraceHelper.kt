package com.welnevo.gambit.helpers

import android.os.Trace

/**
 * Wrapper for the class [android.os.Trace].
 *
 * The [enabled] flag controls the ability to collect profiling data in the application.
 *
 * See also [android.os.Trace].
 */
object TraceHelper {

    private val enabled = false

    @JvmStatic
    fun beginSection(section: String?) {
        // Every beginSection needs a matching endSection on the same thread.
        if (enabled) Trace.beginSection(section!!)
    }

    @JvmStatic
    fun endSection() {
        if (enabled) Trace.endSection()
    }
}
