/*
 * A single string key and string value attached to feedback data.
 */
package com.welnevo.gambit.model.api.analytics.feedback

data class Property(
    val key: String,
    val value: String
)
