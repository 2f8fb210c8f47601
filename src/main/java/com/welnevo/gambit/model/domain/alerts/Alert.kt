/*
 * Parcelable alert settings: delivery flags, plus an optional id and status and a conditions list
 * that defaults to empty.
 */
package com.welnevo.gambit.model.domain.alerts

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class Alert(
        val useSms: Boolean,
        val useEmail: Boolean,
        val alertId: String? = null,
        val alertStatus: AlertStatus? = null,
        val conditions: List<Condition> = listOf()
) : Parcelable
