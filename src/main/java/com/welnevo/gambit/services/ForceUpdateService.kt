/*
 * Fetches the list of supported app versions and compares the installed version name against it.
 * When the installed version is older than every supported one, it posts one of two not-supported
 * events. When the installed version is supported but behind the latest, it posts the
 * optional-update event. The optional prompt is rate-limited through preferences:
 * remindAboutOptionalUpdate stores the latest version and a timestamp, ignoreLatestVersion stores
 * a version to skip, and the check clears both just before posting. Every check reads versions[0],
 * so setSupportedVersions must first produce a non-empty list.
 */
package com.welnevo.gambit.services

import androidx.annotation.VisibleForTesting
import com.welnevo.gambit.events.AppNotSupportedEvent
import com.welnevo.gambit.events.AppVersionNotSupportedEvent
import com.welnevo.gambit.events.NewAppVersionAvailableEvent
import com.welnevo.gambit.model.AppVersion
import com.welnevo.gambit.model.api.forceupdate.SupportedVersionsResponse
import com.squareup.otto.Bus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForceUpdateService(
    private val bus: Bus,
    private val dataService: DataService,
    private val preferences: DefaultPreferencesService,
    private val versionProvider: CurrentVersionProvider
) {
    companion object {
        /**
         * 1 week: 7 * 24 * 60 * 60 * 1000
         */
        private const val REMINDER_DURATION = 604800000L
    }

    /**
     * Kept sorted newest first by AppVersion.comparator with duplicates removed. Index 0 is the latest
     * version, so every reader of it needs a non-empty list.
     */
    private var versions: MutableList<AppVersion> = mutableListOf()
    val currentVersionStr: String
        get() = versionProvider.getCurrentVersionStr()

    val latestAppVersion: AppVersion
        get() {
            // Throws IndexOutOfBoundsException on an empty list, which is why
            // checkSupportedVersions returns early when versions is empty.
            return versions[0]
        }

    fun checkSupportedVersions() {

        // The result is handled in the callback, so this method returns before any event is
        // posted.
        dataService.getSupportedVersions2(object : Callback<SupportedVersionsResponse> {
            override fun onResponse(
                call: Call<SupportedVersionsResponse>,
                response: Response<SupportedVersionsResponse>
            ) {

                // A missing body or a missing android section is treated as an empty list, which
                // then ends the check at the isEmpty test.
                val appVersionList = response.body()
                val supportedVersionStrings: List<String>
                try {
                    supportedVersionStrings = appVersionList?.android?.versions ?: emptyList()
                    setSupportedVersions(supportedVersionStrings)
                } catch (ex: Exception) {
                    return
                }

                // Nothing to compare against without any supported versions
                if (versions.isEmpty()) {
                    return
                }

                // Don't notify the user if this is the latest version
                if (isLatestVersion) {
                    return
                }

                if (isCurrentVersionSupported) {
                    // The optional prompt needs all three conditions: a newer latest version, a
                    // due reminder, and a latest version that is not marked ignored. Clearing both
                    // preferences means the next check can prompt again unless the user sets a
                    // reminder or ignores the version again.
                    if (isUpdateAvailable && checkRemindAboutOptionalUpdate() && !isOptionalUpdateIgnored) {
                        clearIgnoredVersion() //remove the old preference
                        clearUpdateReminder()
                        bus.post(NewAppVersionAvailableEvent())
                    }
                } else {
                    // The latest supported version's absoluteVersion, compared with a fixed
                    // threshold, decides which of the two not-supported events is posted.
                    if (versions[0].absoluteVersion >= 2000000L) {
                        bus.post(AppNotSupportedEvent())
                    } else {
                        bus.post(AppVersionNotSupportedEvent())
                    }
                }
            }

            // Network failures are dropped, leaving versions as it was before the call.
            override fun onFailure(call: Call<SupportedVersionsResponse>, t: Throwable) {}
        })
    }

    fun setSupportedVersions(versionStrings: List<String>) {
        versions.clear()
        for (s in versionStrings) {
            versions.add(AppVersion(s))
        }
        // Sorting on the reversed comparator puts the newest version first. toSet then drops later
        // equal entries and keeps that order, because Kotlin's toSet preserves iteration order.
        versions = versions.sortedWith(AppVersion.Companion.comparator.reversed()).toSet().toMutableList()
    }

    val isCurrentVersionSupported: Boolean
        get() = isVersionSupported(currentVersionStr)

    /**
     * A version counts as supported when it is at least as new, by absoluteVersion, as some listed
     * version, which means not older than the oldest entry. An empty list supports nothing.
     */
    private fun isVersionSupported(versionStr: String): Boolean =
        versions.any { version ->
            AppVersion(version.version).absoluteVersion <= AppVersion(versionStr).absoluteVersion
        }

    @get:VisibleForTesting
    val isOptionalUpdateIgnored: Boolean
        get() {
            val lastIgnoredStr = preferences.getString("IGNORED_APP_VERSION", "")
            // An empty stored string means nothing is ignored. Otherwise only an exact match with
            // the latest version string counts, so a newer release makes the prompt show again.
            return if (lastIgnoredStr.isEmpty()) {
                false
            } else latestAppVersion.version.equals(lastIgnoredStr)
        }

    @VisibleForTesting
    fun checkRemindAboutOptionalUpdate(): Boolean {
        val lastReminderStr = preferences.getString("REMINDER_APP_VERSION", "")
        val lastReminderTimestamp: Long = preferences.getLong("REMINDER_TIMESTAMP", 0L)

        // Example: a reminder for 3.2.0 stored two days ago, with 3.2.0 still the latest, gives
        // false. Once REMINDER_DURATION has passed, or 3.3.0 becomes the latest, it gives true.
        if (lastReminderStr.isEmpty()) {
            return true
        }
        val currentAppVersion = latestAppVersion
        val lastRemindAppVersion = AppVersion(lastReminderStr)
        return System.currentTimeMillis() - lastReminderTimestamp > REMINDER_DURATION ||
                currentAppVersion.isGreater(lastRemindAppVersion)
    }

    fun ignoreLatestVersion() {
        // Stores the exact string that isOptionalUpdateIgnored compares against. Like every reader
        // of latestAppVersion, this needs a non-empty version list.
        preferences.putString("IGNORED_APP_VERSION", latestAppVersion.version)
    }

    fun remindAboutOptionalUpdate() {
        preferences.putString("REMINDER_APP_VERSION", latestAppVersion.version)
        // This timestamp in milliseconds is what checkRemindAboutOptionalUpdate measures
        // REMINDER_DURATION from.
        preferences.putLong("REMINDER_TIMESTAMP", System.currentTimeMillis())
    }

    private fun clearUpdateReminder() {
        preferences.putString("REMINDER_APP_VERSION", "")
        preferences.putLong("REMINDER_TIMESTAMP", 0L)
    }

    private fun clearIgnoredVersion() {
        preferences.putString("IGNORED_APP_VERSION", "")
    }

    val isLatestVersion: Boolean
        get() {
            // An installed version at or past versions[0], such as a build newer than any
            // published one, counts as latest even when it is not in the list.
            if (isLatestOrNewer(currentVersionStr)) {
                return true
            }
            if (!isCurrentVersionSupported) {
                return false
            }
            return versions[0] == AppVersion(currentVersionStr)
        }

    private fun isLatestOrNewer(versionStr: String): Boolean {
        val latestVersion = versions[0]
        val localAppVersion = AppVersion(versionStr)
        return latestVersion.absoluteVersion <= localAppVersion.absoluteVersion
    }

    /**
     * @return true if there is a newer version available
     */
    private val isUpdateAvailable: Boolean
        get() {
            val currentVersion = AppVersion(currentVersionStr)
            val newVersion = latestAppVersion
            return currentVersion.isLower(newVersion)
        }
}
