package com.welnevo.gambit.helpers

import android.app.Activity
import android.content.pm.PackageManager
import android.widget.TextView
import com.pason.mobileviewer.R
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

object VersionHelper {

    /**
     * Fills the given views from the installed package: the version name, the date of the last
     * install or update and the copyright line. A null view (or activity) is skipped.
     */
    @JvmStatic
    fun showVersionInfo(activity: Activity?, versionView: TextView?, lastUpdatedView: TextView?, contentView: TextView?) {
        activity ?: return
        val packageInfo = try {
            activity.packageManager.getPackageInfo(activity.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        versionView?.text = activity.getString(R.string.about_version_template, packageInfo?.versionName ?: "")
        packageInfo?.let {
            lastUpdatedView?.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(it.lastUpdateTime))
        }
        contentView?.text = activity.getString(R.string.copyright, Calendar.getInstance().get(Calendar.YEAR))
    }
}
