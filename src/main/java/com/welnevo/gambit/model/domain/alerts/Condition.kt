/*
 * A single parcelable alert rule holding a metric, its value and its units, all kept as strings.
 */
package com.welnevo.gambit.model.domain.alerts

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class Condition(
        val metric: String,
        val value: String,
        val units: String,
) : Parcelable
