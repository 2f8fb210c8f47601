/*
 * Holds a section's resolution as a numeric value and unit string.
 */
package com.welnevo.gambit.model.api

data class Resolution(
    val value: Double,
    val unit: String
)
