/*
 * Holds one survey record, linked to its leg through legId, with depth, angles, status and
 * trajectory values.
 */
package com.welnevo.gambit.surveys.domain.models

import androidx.annotation.Keep

import com.welnevo.gambit.surveys.presentation.SurveysViewModel

/**
 * isExpanded is a constructor property, so toggling it changes equals and hashCode results for
 * this record.
 */
@Keep
data class Survey(
    val id: Int,
    val guid: String,
    val legId: Int,
    val timepoint: Double,
    val depth: Double,
    val inclination: Double,
    val azimuth: Double,
    val type: String,
    val status: SurveysViewModel.SurveyStatus,
    val source: String,
    val fac: String,
    val createTime: Long,
    val updateTime: Long,
    val modifiedTime: Long?,
    val doglegSeverity: Double,
    val trueVerticalDepth: Double,
    val verticalSection: Double,
    val displacementNorthSouth: Double,
    val displacementEastWest: Double,
    val subseaElevation: Double,

    var isExpanded: Boolean = false,
)
