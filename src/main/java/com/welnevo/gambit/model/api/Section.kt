/*
 * Holds one section of historical data: channel values, domain values, time points and resolution.
 */
package com.welnevo.gambit.model.api

import com.welnevo.gambit.model.api.common.ChannelValues
import com.welnevo.gambit.model.tvd.TimePoints

data class Section(
    val channels: List<ChannelValues>,
    val domainValues: TimePoints,
    val resolution: Resolution,
    val timePoints: TimePoints
)
