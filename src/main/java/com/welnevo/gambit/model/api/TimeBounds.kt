/*
 * Pairs a from bound and a to bound that delimit a time range.
 */
package com.welnevo.gambit.model.api

import com.welnevo.gambit.model.api.common.TimeBound

data class TimeBounds(
    val from: TimeBound,
    val to: TimeBound
)
