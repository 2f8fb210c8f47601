/*
 * Holds a survey response as two separate lists of SurveyLeg records.
 */
package com.welnevo.gambit.surveys.data.models

import androidx.annotation.Keep

@Keep
internal data class SurveyApiResponse(
    val surveyLegsWithPlanVsd: List<SurveyLeg>,
    val surveyLegsWithLegVsd: List<SurveyLeg>
)
