/*
 * Converts Joda DateTime values to display or API date strings and parses API-format strings back.
 * Null input gives null, and the API conversions return null on exceptions.
 */
@file:JvmName("ReportConfigurationKt")

package com.welnevo.gambit.model

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatterBuilder

private const val apiDateFormat = "yyyy/MM/dd"

fun DateTime?.formatDate() = this?.toString("dd MMM yyyy")

fun DateTime?.toApiDate(): String? = try {
    this?.toString(apiDateFormat)
} catch (e: Exception) {
    null
}

fun String?.toDateTime(): DateTime? = try {
    val dateTimeFormatter = DateTimeFormatterBuilder().appendPattern(apiDateFormat).toFormatter()
    DateTime.parse(this, dateTimeFormatter)
} catch (e: Exception) {
    null
}
