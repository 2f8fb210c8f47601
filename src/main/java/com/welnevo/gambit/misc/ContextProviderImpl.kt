/*
 * Returns the Context given to the constructor, and reads Resources from that same Context on
 * every call.
 */
package com.welnevo.gambit.misc

import android.content.Context
import android.content.res.Resources

class ContextProviderImpl(
    private val applicationContext: Context
) : ContextProvider {

    override fun context(): Context = applicationContext

    override fun resources(): Resources = applicationContext.resources
}
