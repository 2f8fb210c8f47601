/*
 * Carries an API alert rule; its conditions default to an empty list.
 */
package com.welnevo.gambit.model.api.alerts

data class ApiAlert(
        val useSms: Boolean,
        val useEmail: Boolean,
        val ruleId: String?,
        val ruleStatus: String?,
        val conditions: List<ApiCondition> = emptyList()
)
