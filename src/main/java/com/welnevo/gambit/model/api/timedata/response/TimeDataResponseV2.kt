/*
 * Top-level value that pairs a Request with its list of Sections.
 */
package com.welnevo.gambit.model.api.timedata.response

data class TimeDataResponseV2(
    val request: Request,
    val sections: List<Section>
)
