/*
 * Holds a long value paired with its unit string.
 */
package com.welnevo.gambit.model.api.common

data class TimeBound(
    val value : Long,
    val unit : String
)
