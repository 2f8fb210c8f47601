/*
 * Maps an API alert to the domain Alert, converting each condition in order.
 */
@file:JvmName("ApiAlertKt")

package com.welnevo.gambit.model.api.alerts

import com.welnevo.gambit.model.domain.alerts.Alert
import com.welnevo.gambit.model.domain.alerts.AlertStatus

fun ApiAlert.toDomain(): Alert = Alert(
        useSms = this.useSms,
        useEmail = this.useEmail,
        alertId = this.ruleId,
        alertStatus = AlertStatus.from(this.ruleStatus)?: AlertStatus.Unknown,
        conditions = this.conditions.map { it.toDomain() }
)
