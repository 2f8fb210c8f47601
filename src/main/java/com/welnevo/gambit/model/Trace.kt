/*
 * Holds one trace's names, units, variable paths, enumerated value labels and per-unit display
 * precision, and is marked with Parceler's @Parcel so it can go through a Parcel by way of
 * Trace$$Parcelable. Enum lookups compare doubles exactly, so a label is found only for a value
 * equal to an entry's value.
 */
package com.welnevo.gambit.model

import org.parceler.Parcel

@Parcel
class Trace(var defaultDisplayUnit: String? = null,
            var longName: String? = null,
            var varPath: String? = null,
            var associatedMinMaxVarPath: String? = null,
            var shortName: String? = null,
            var systemUnit: String? = null,
            var summarization: String? = null,
            var enums: MutableList<EnumeratedTraceDetail> = mutableListOf(),
            var customUnit: Boolean? = null,
            var presentationPrecision: Map<String, Int>? = null) {

    fun hasAssociatedTrace(): Boolean {
        return !associatedMinMaxVarPath.isNullOrEmpty()
    }

    fun hasEnumeratedValue(value: Double): Boolean {
        return enums.any { it.value == value }
    }

    /**
     * Returns an empty string when no entry matches; if several entries share a value, the first
     * in list order wins.
     */
    fun getEnumeratedText(value: Double): String {
        return enums.firstOrNull { it.value == value }?.text.orEmpty()
    }

    fun getPrecision(displayUnit: String): Int? {
        return presentationPrecision?.get(displayUnit)
    }

    override fun toString(): String {
        return longName.orEmpty()
    }
}
