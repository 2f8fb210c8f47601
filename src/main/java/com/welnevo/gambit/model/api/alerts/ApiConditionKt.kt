/*
 * Passes metric, value and units positionally, so their order must match Condition's constructor.
 */
@file:JvmName("ApiConditionKt")

package com.welnevo.gambit.model.api.alerts

import com.welnevo.gambit.model.domain.alerts.Condition

fun ApiCondition.toDomain(): Condition = Condition(
        this.metric, this.value, this.units
)
