package com.welnevo.gambit.model.api.timedata.request

import com.welnevo.gambit.model.api.common.Channel

/**
 * Request object for TimeDataV2 request body.
 *  @param domainType The geodata domain of requested timeseries for the request.
 *  @param channelList All channel objects for requested device channels.
 *  @param compositeDataFormat Includes a composite data object in the response,
 *  containing all channel values at any timestamp. This is equivalent to setting 'deviceChannels
 *  include=true' for each individual channel requested. This requires meta channels to be enabled
 *  @param includeMemos Set to true if requesting memos.
 *  @param resolution The requested interval between timeseries returned.
 *  @param timeBounds Contains the lower and upper bounds in milliseconds since epoch for
 *  timeseries. |from| <= |range| < |to|.
 *  @param useDefaultDisplayUnit Values are returned in the device channel's configured unit and
 *  rate unit. The current org, device, channel and sensor parameters are not considered.
 */
data class TimeDataRequestV2(
    val domainType: String,
    val channelList: List<Channel>,
    val compositeDataFormat: Boolean,
    val includeMemos: Boolean,
    val resolution: TimeResolution,
    val timeBounds: TimeBounds,
    val useDefaultDisplayUnit: Boolean
)
