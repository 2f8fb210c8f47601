/*
 * Parses a dotted major.minor.patch version string and compares versions by a single number built
 * from the three parts.
 */
package com.welnevo.gambit.model

class AppVersion(val version: String) {
    val major: Int
    val minor: Int
    val patch: Int

    val absoluteVersion: Long
        get() = (major * 1000000.0 + minor * 1000.0 + patch).toLong()

    init {
        val versions = version.split(".")
        major = Integer.parseInt(versions[0])
        minor = Integer.parseInt(versions[1])
        // Text after a dash in the third part is dropped, so 2.15.3-beta gives patch 3; fewer than
        // three parts or non-numeric parts throw.
        patch = Integer.parseInt(versions[2].split("-")[0])
    }

    fun isGreater(appVersion: AppVersion): Boolean {
        return this.absoluteVersion > appVersion.absoluteVersion
    }

    fun isLower(appVersion: AppVersion): Boolean {
        return this.absoluteVersion < appVersion.absoluteVersion
    }

    override fun equals(other: Any?): Boolean {
        return other is AppVersion && this.version == other.version
    }

    override fun hashCode(): Int {
        return version.hashCode()
    }

    companion object {
        val comparator: Comparator<AppVersion>
            get() = compareBy({ it.major }, { it.minor }, { it.patch })
    }
}
