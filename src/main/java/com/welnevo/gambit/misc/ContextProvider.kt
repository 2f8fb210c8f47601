/*
 * Declares access to a Context and its Resources through one interface.
 */
package com.welnevo.gambit.misc

import android.content.Context
import android.content.res.Resources

interface ContextProvider {
    fun context(): Context
    fun resources(): Resources
}
