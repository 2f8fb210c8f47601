/*
 * Groups key-value properties with a Long timestamp for one feedback entry.
 */
package com.welnevo.gambit.model.api.analytics.feedback

data class Data(
    val properties: List<Property>,
    val timestamp: Long
)
