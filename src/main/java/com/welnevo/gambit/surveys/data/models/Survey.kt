/*
 * Holds one survey record as read from the API and converts it to the domain Survey. The
 * conversion rounds measured values to two decimals and maps the status text to a SurveyStatus.
 */
package com.welnevo.gambit.surveys.data.models

import androidx.annotation.Keep

import com.welnevo.gambit.surveys.presentation.SurveysViewModel

import java.math.BigDecimal
import java.math.RoundingMode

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
    val status: String,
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
) {
    /**
     * Copies id, guid, legId, type, source, fac and the three times unchanged; timepoint is not
     * rounded.
     */
    fun toDomain(): com.welnevo.gambit.surveys.domain.models.Survey {
        // BigDecimal(Double) takes the exact binary value before HALF_EVEN rounding to two places,
        // so 2.675 becomes 2.67 and 1.125 becomes 1.12; NaN or infinity throws
        // NumberFormatException.
        return com.welnevo.gambit.surveys.domain.models.Survey(
            id = id,
            guid = guid,
            legId = legId,
            timepoint = timepoint,
            depth = BigDecimal(depth).setScale(2, RoundingMode.HALF_EVEN).toDouble(),
            inclination = BigDecimal(inclination).setScale(2, RoundingMode.HALF_EVEN).toDouble(),
            azimuth = BigDecimal(azimuth).setScale(2, RoundingMode.HALF_EVEN).toDouble(),
            type = type,
            status =
                when {
                    // Status matching ignores case, so ok and Ok are accepted too; any other text,
                    // including empty, is treated as rejected.
                    status.equals("OK", ignoreCase = true) -> SurveysViewModel.SurveyStatus.ACCEPTED
                    status.equals("PENDING", ignoreCase = true) -> SurveysViewModel.SurveyStatus.PENDING
                    else -> SurveysViewModel.SurveyStatus.REJECTED
                },
            source = source,
            fac = fac,
            createTime = createTime,
            updateTime = updateTime,
            modifiedTime = modifiedTime,
            doglegSeverity = BigDecimal(doglegSeverity).setScale(2, RoundingMode.HALF_EVEN).toDouble(),
            trueVerticalDepth = BigDecimal(trueVerticalDepth).setScale(2, RoundingMode.HALF_EVEN).toDouble(),
            verticalSection = BigDecimal(verticalSection).setScale(2, RoundingMode.HALF_EVEN).toDouble(),
            displacementNorthSouth = BigDecimal(displacementNorthSouth).setScale(2, RoundingMode.HALF_EVEN).toDouble(),
            displacementEastWest = BigDecimal(displacementEastWest).setScale(2, RoundingMode.HALF_EVEN).toDouble(),
            subseaElevation = BigDecimal(subseaElevation).setScale(2, RoundingMode.HALF_EVEN).toDouble(),
        )
    }
}
