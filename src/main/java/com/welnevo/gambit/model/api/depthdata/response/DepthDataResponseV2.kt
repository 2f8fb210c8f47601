/*
 * Holds a depth-data reply: the request it answers and its result sections.
 */
package com.welnevo.gambit.model.api.depthdata.response

data class DepthDataResponseV2(
    val request: Request,
    val sections: List<Section>
)
