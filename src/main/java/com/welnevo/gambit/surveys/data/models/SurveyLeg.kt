/*
 * Holds one survey leg as received, with its tie-in values, timestamps, elevations and surveys,
 * and converts it to the domain SurveyLeg.
 */
package com.welnevo.gambit.surveys.data.models

import androidx.annotation.Keep

@Keep
internal data class SurveyLeg(
    val id: Int,
    val vsDirection: Double,
    val initialTvd: Double,
    val initialVs: Double,
    val initialNs: Double,
    val initialEw: Double,
    val initialDls: Double,
    val modifiedTime: Long,
    val createTime: Long,
    val updateTime: Long,
    val guid: String,
    val parentLegGuid: String,
    val active: Boolean,
    val depthUnit: String,
    val kbElevation: Double,
    val gdElevation: Double,
    val tieInPoint: Double,
    val surveys: List<Survey>
) {
    fun toDomain() = com.welnevo.gambit.surveys.domain.models.SurveyLeg(
        id = guid,
        name = id.toString(),
        tieInPoint = tieInPoint,
        vsDirection = vsDirection,
        depthUnit = depthUnit,
        parent = parentLegGuid,
        survey = surveys.map { it.toDomain() }
    )
}
