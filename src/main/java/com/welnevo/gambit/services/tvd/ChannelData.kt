package com.welnevo.gambit.services.tvd

import com.welnevo.gambit.model.api.HistoricalResponseV2
import com.welnevo.gambit.model.api.Resolution
import com.welnevo.gambit.model.api.Section
import com.welnevo.gambit.model.api.common.ChannelValues
import com.welnevo.gambit.model.tvd.TimePoints

/**
 * A collection of data for a given channel id
 * @property channelId The channel id associated with this data
 * @property unitId The unit id associated with this data
 * @property timestamps The timestamps for the series
 * @property domainVals The domain values for the TVD series
 * @property data The TVD series
 * @property dataRange The range of values for the data series
 * @property resolutionRanges The resolution ranges for the data series
 */
data class ChannelData(val channelId: String,
                       val unitId: String?,
                       var timestamps: List<Long>,
                       var domainVals: List<Double>,
                       var data: List<Double>,
                       val dataRange: DataRange,
                       var resolutionRanges: List<ResolutionRange>
) {
    /**
     * Series start empty, and the default DataRange is never finite.
     */
    constructor(channelId: String, unitId: String?
    ) : this(
            channelId = channelId,
            unitId = unitId,
            timestamps = listOf(),
            domainVals = listOf(),
            data = listOf(),
            dataRange = DataRange(),
            resolutionRanges = listOf()
    )


    /**
     * Replaces all four series together; dataRange is left as it was and list lengths are not
     * checked.
     */
    fun updateSeries(timestamps: List<Long>, domainVals: List<Double>, data: List<Double>, resolutionRanges: List<ResolutionRange>) {
        this.timestamps = timestamps
        this.domainVals = domainVals
        this.data = data
        this.resolutionRanges = resolutionRanges
    }

    /**
     * Convert to old response object
     *
     * @return The synthesized response object
     */
    fun toHistoricalResponseV2(): HistoricalResponseV2 {
        // A null unitId becomes an empty unit here but the meters system unit in the resolution
        // below.
        val tp1 = TimePoints("time",  this.unitId ?: "", this.timestamps)
        val tp2 = TimePoints("", "", listOf<Long>())
        val channel1 = ChannelValues( "Drilling.Interpolated.TVD", "max", this.data.toTypedArray())

        // Without resolution ranges the response has no sections; otherwise only the first range's
        // resolution is used.
        return if (resolutionRanges.isNotEmpty()) {
            val section = Section(listOf(channel1), tp2, Resolution(this.resolutionRanges[0].resolution, this.unitId ?: DomainUnit.METERS.systemUnit()), tp1)
            HistoricalResponseV2(listOf(section))
        } else {
            HistoricalResponseV2(listOf())
        }
    }
}
