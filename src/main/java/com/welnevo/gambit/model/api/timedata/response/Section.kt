/*
 * One block of data: per-channel values, domain values, a Resolution, and time points that may be
 * null.
 */
package com.welnevo.gambit.model.api.timedata.response

import com.welnevo.gambit.model.api.common.ChannelValues
import com.welnevo.gambit.model.api.common.TimePoints

data class Section(
        val channels: List<ChannelValues>,
        val domainValues: TimePoints,
        val resolution: Resolution,
        val timePoints: TimePoints?
)
