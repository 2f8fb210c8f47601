/*
 * Declares the Retrofit call that loads one well's survey legs, placing the well GUID into the
 * path.
 */
package com.welnevo.gambit.surveys.data

import com.welnevo.gambit.surveys.data.models.SurveyApiResponse

import retrofit2.http.GET
import retrofit2.http.Path

internal interface SurveysApi {
    @GET("/mobile_api/surveys/v1/{well_guid}/legs")
    suspend fun getLegs(@Path("well_guid") wellGuid: String?): SurveyApiResponse
}
