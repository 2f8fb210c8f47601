package com.welnevo.gambit.surveys.domain

import com.welnevo.gambit.model.Well

interface SurveysService {
    /**
     * Callers unwrap the Result and cast the untyped success value themselves.
     */
    suspend fun fetchSurveys(well: Well): Result<Any>
}
