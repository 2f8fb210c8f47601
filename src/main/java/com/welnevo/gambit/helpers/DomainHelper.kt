/*
 * Converts nullable epoch-millisecond values between Double and Date or Double forms, passing null
 * straight through.
 */
package com.welnevo.gambit.helpers

import java.util.Date

object DomainHelper {

    @JvmStatic
    fun toDate(value: Double?): Date? {
        if (value == null) return null
        // toLong truncates, so 1.9 becomes 1 ms.
        return Date(value.toLong())
    }

    @JvmStatic
    fun toDouble(value: Long?): Double? {
        if (value == null) return null
        return value.toDouble()
    }
}
