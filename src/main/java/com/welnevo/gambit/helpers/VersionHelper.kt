package com.welnevo.gambit.helpers

import android.app.Activity
import android.widget.TextView
import com.pason.mobileviewer.R
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

object VersionHelper {

    /**
     * Fills the given views from the installed package: the version name, the date of the last
     * install or update and the copyright line. A null view is skipped.
     */
    @JvmStatic
    fun showVersionInfo(activity: Activity, versionView: TextView?, lastUpdatedView: TextView?, contentView: TextView?) {
        val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
        versionView?.text = activity.getString(R.string.about_version_template, packageInfo.versionName)
        lastUpdatedView?.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(packageInfo.lastUpdateTime))
        contentView?.text = activity.getString(R.string.copyright, Calendar.getInstance().get(Calendar.YEAR))
    }
}
