/*
 * Groups a domain type, a channel list, a depth resolution and a display-unit flag into one
 * request.
 */
package com.welnevo.gambit.model.api.depthdata.request

import com.welnevo.gambit.model.api.common.Channel

data class DepthDataRequestV2(
    val domainType: String,
    val channelList: List<Channel>,
    val resolution: DepthResolution,
    val useDefaultDisplayUnit: Boolean
)
