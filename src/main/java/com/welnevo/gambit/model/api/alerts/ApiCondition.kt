/*
 * Plain string triple of metric, value and units for one alert condition.
 */
package com.welnevo.gambit.model.api.alerts

data class ApiCondition(
        val metric: String,
        val value: String,
        val units: String
)
