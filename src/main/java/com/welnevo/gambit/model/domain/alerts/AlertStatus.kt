/*
 * Lifecycle states of an alert, with parsing from text.
 */
package com.welnevo.gambit.model.domain.alerts

import androidx.annotation.Keep

@Keep
enum class AlertStatus {
    Deleted, Armed, Fired, Unknown;

    companion object {
        fun from(status: String?): AlertStatus? {
            // Matches enum names ignoring case, so "armed" gives Armed; null or unrecognised text
            // returns null rather than Unknown.
            return AlertStatus.values().firstOrNull { it.name.equals(status, ignoreCase = true) }
        }
    }
}
