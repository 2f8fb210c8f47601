/*
 * Describes the depth-data request a response answers: channels, domain type, resolution and
 * data-handling flags.
 */
package com.welnevo.gambit.model.api.depthdata.response

import com.welnevo.gambit.model.api.common.Channel
import com.welnevo.gambit.model.api.depthdata.request.DepthResolution

data class Request(
    val channelList: List<Channel>,
    val domainType: String,
    val omitDuplicateDepths: Boolean,
    val resolution: DepthResolution,
    val useDefaultDisplayUnit: Boolean,
    val useRawData: Boolean
)
