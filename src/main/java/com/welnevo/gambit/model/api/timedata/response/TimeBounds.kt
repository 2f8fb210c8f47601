/*
 * Holds the from and to TimeBound that delimit a Request's range.
 */
package com.welnevo.gambit.model.api.timedata.response

import com.welnevo.gambit.model.api.common.TimeBound

data class TimeBounds(
    val from: TimeBound,
    val to: TimeBound
)
