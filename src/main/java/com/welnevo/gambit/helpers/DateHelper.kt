/*
 * Formats an epoch-millisecond instant as 24-hour time in the well's own time zone, followed by
 * that zone's short name.
 */
package com.welnevo.gambit.helpers

import android.annotation.SuppressLint
import com.welnevo.gambit.model.Well
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object DateHelper {

    @SuppressLint("SimpleDateFormat")
    private var formatter: SimpleDateFormat? = null

    @JvmStatic
    fun formatTime(well: Well, time: Long): String {
        // The formatter is created once and reused, and its zone is reset on every call.
        if (formatter == null) {
            formatter = SimpleDateFormat("HH:mm:ss")
        }
        // An unrecognised zone id makes getTimeZone return GMT.
        val timeZone: TimeZone = TimeZone.getTimeZone(well.timezone)
        formatter!!.timeZone = timeZone
        // The daylight-saving name is chosen only if the instant falls in daylight time, e.g. PDT
        // rather than PST.
        return "${formatter!!.format(Date(time))} ${
            timeZone.getDisplayName(
                timeZone.inDaylightTime(Date(time)),
                TimeZone.SHORT
            )
        }"
    }
}
