/*
 * Groups one section's per-channel values with the domain values, resolution and time points they
 * share.
 */
package com.welnevo.gambit.model.api.depthdata.response

import com.welnevo.gambit.model.api.common.ChannelValues
import com.welnevo.gambit.model.api.common.TimePoints
import com.welnevo.gambit.model.api.depthdata.request.DepthResolution

/**
 * Generated equality delegates to DomainValues.equals, which ignores the values array, so sections
 * with different depth values can compare equal.
 */
data class Section(
    val channels: List<ChannelValues>,
    val domainValues: DomainValues,
    val resolution: DepthResolution,
    val timePoints: TimePoints
)
