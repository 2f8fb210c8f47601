/*
 * Declares the Retrofit suspend endpoints that create, list, update and delete alert rules; create
 * and list are keyed by a well's GUID, and update and delete by rule ID.
 */
package com.welnevo.gambit.services

import com.welnevo.gambit.model.api.alerts.ApiAlert
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AlertsApi {

    @POST("/rules/wellGuid/{wellGuid}")
    suspend fun createRule(
            @Path("wellGuid") wellGuid: String,
            @Body alert: ApiAlert): Response<ApiAlert>

    @GET("/rules/wellGuid/{wellGuid}")
    suspend fun getRulesForWell(
            @Path("wellGuid") wellGuid: String): Response<List<ApiAlert>>

    @PUT("/rules/{ruleId}")
    suspend fun updateRule(
            @Path("ruleId") ruleId: String,
            @Body alert: ApiAlert): Response<ApiAlert>

    /**
     * The response body type is left open, so callers can only read the status.
     */
    @DELETE("/rules/{ruleId}")
    suspend fun deleteRule(@Path("ruleId") ruleId: String): Response<*>
}
