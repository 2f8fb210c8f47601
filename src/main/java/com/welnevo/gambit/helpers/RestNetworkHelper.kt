/*
 * Builds the HTTP User-Agent as app name, a slash, the installed version name, then the
 * parenthesised part of the platform's default agent.
 */
package com.welnevo.gambit.helpers

import android.content.Context
import android.content.pm.PackageManager
import com.pason.mobileviewer.R

object RestNetworkHelper {

    private val defaultUserAgent: String
        get() {
            // With http.agent unset, falls back to "Java" joined directly to java.version.
            var agent: String? = System.getProperty("http.agent")
            if (agent == null) {
                agent = "Java" + System.getProperty("java.version")
            }
            return agent
        }

    fun buildUserAgent(context: Context): String {
        var versionName: String?
        try {
            val application = context.applicationContext
            val packageName = application.packageName
            val manager = application.packageManager
            val packageInfo = manager.getPackageInfo(packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // A failed package lookup yields "UNKNOWN", and a null versionName becomes empty.
            versionName = "UNKNOWN"
        }
        versionName = versionName ?: ""
        val defaultUserAgent = defaultUserAgent
        // Without a '(' the index is -1 and is clamped to 0, so the whole agent is kept. For
        // example, "Agent/1 (Linux; U)" keeps "(Linux; U)".
        val startIndex = Math.max(defaultUserAgent.indexOf('('), 0)
        val substring = defaultUserAgent.substring(startIndex)
        return String.format("%s/%s %s", context.getString(R.string.app_name), versionName, substring)
    }
}
