/*
 * Runs callbacks on the main thread, inline when already there and posted through a Handler
 * otherwise; disabling drops pending posts and ignores new calls.
 */
package com.welnevo.gambit.misc

import android.os.Handler
import android.os.Looper

class UiThreadQueue {

    private val handler: Handler

    private var enabled = true

    // Constructors

    constructor() {
        handler = Handler(Looper.getMainLooper())
    }

    constructor(handler: Handler) {
        this.handler = handler
    }

    // Public Functions

    fun runOnUiThread(runnable: () -> Unit) {
        if (enabled) {
            // This checks the main looper rather than the handler's looper, so an injected handler
            // is only used for calls made off the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable()
            } else {
                handler.post { runnable() }
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled

        if (!enabled) {
            clear()
        }
    }

    val isEnabled get() = enabled

    // Private Functions

    private fun clear() {
        handler.removeCallbacksAndMessages(null)
    }
}
