/*
 * Declares one suspending call that returns the survey legs for a well.
 */
package com.welnevo.gambit.surveys.domain

import com.welnevo.gambit.model.Well
import com.welnevo.gambit.surveys.domain.models.SurveyLeg

interface SurveysService {
    suspend fun fetchSurveys(well: Well): List<SurveyLeg>
}
