/*
 * Holds an interval as a count plus a free-text unit; neither value is checked here.
 */
package com.welnevo.gambit.model.api.timedata.request

data class TimeResolution(
    val value: Long,
    val unit: String
)
