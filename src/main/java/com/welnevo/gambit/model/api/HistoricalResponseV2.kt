/*
 * Converts the first section of a historical response into TVD-over-time data: time points times
 * 1000 become timestamps, and the first channel becomes the only trace.
 */
package com.welnevo.gambit.model.api

import com.welnevo.gambit.model.TvdTimeDataResponse

data class HistoricalResponseV2(
    val sections: List<Section>
) {

    fun toTvdTimeDataResponse(): TvdTimeDataResponse? {
        if (sections.isEmpty() || sections.first().channels.isEmpty()) return null
        return TvdTimeDataResponse(
            timestamps = sections.first().timePoints.values.map { it * 1000 }.toTypedArray(),
            traces = mapOf("Drilling.Interpolated.TVD" to sections.first().channels.first().values)
        )
    }

}
