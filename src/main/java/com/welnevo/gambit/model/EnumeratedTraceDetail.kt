/*
 * Model with an optional numeric value and optional text, both defaulting to null.
 */
package com.welnevo.gambit.model

import org.parceler.Parcel

@Parcel
class EnumeratedTraceDetail @JvmOverloads constructor(
    val value: Double? = null,
    val text: String? = null
)
