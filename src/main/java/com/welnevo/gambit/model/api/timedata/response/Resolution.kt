/*
 * Pairs a numeric resolution value with its unit, which is kept as free text.
 */
package com.welnevo.gambit.model.api.timedata.response

data class Resolution(
    val value: Double,
    val unit: String
)
