/*
 * Pairs a from and a to TimeBound; nothing here checks that from comes before to.
 */
package com.welnevo.gambit.model.api.timedata.request

import com.welnevo.gambit.model.api.common.TimeBound

data class TimeBounds (
    val from: TimeBound,
    val to: TimeBound
)
