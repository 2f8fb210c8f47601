/*
 * Immutable holder for the request parameters that a TimeDataResponseV2 carries: channels, a
 * domain type, three boolean flags, a Resolution and TimeBounds.
 */
package com.welnevo.gambit.model.api.timedata.response

import com.welnevo.gambit.model.api.common.Channel

data class Request(
        val channelList: List<Channel>,
        val domainType : String,
        val omitDuplicateDepths : Boolean,
        val resolution: Resolution,
        val timeBounds: TimeBounds,
        val useDefaultDisplayUnit : Boolean,
        val useRawData : Boolean
)
