package com.welnevo.gambit.helpers

/**
 * Wrapper for the Android Log class. Based on the [android.util.Log] implementation
 * but allows us to disable all logging statements in a single location. To enable
 * logging, set [enabled] to true.
 *
 */
object Log {
    /**
     * While this is false, every method below does nothing and its arguments are never checked.
     */
    private val enabled = false

    val isEnabled: Boolean
        get() = enabled

    @JvmStatic
    fun debug(tag: String?, string: String?) {
        // Once logging is enabled, a null message throws here.
        if (enabled) android.util.Log.d(tag, string!!)
    }

    @JvmStatic
    fun error(tag: String?, string: String?) {
        if (enabled) android.util.Log.e(tag, string!!)
    }

    @JvmStatic
    fun errorWithException(tag: String?, string: String?, ex: Throwable?) {
        if (enabled) android.util.Log.e(tag, string, ex)
    }

    @JvmStatic
    fun info(tag: String?, string: String?) {
        if (enabled) android.util.Log.i(tag, string!!)
    }

    @JvmStatic
    fun verbose(tag: String?, string: String?) {
        if (enabled) android.util.Log.v(tag, string!!)
    }

    @JvmStatic
    fun verboseWithException(tag: String?, string: String?, ex: Throwable?) {
        if (enabled) android.util.Log.v(tag, string, ex)
    }

    @JvmStatic
    fun warn(tag: String?, string: String?) {
        if (enabled) android.util.Log.w(tag, string!!)
    }
}
