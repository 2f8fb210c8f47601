/*
 * Carries a domain type and unit together with an array of long values.
 */
package com.welnevo.gambit.model.api.common

data class TimePoints(
    val domainType: String,
    val unit: String,
    val values: Array<Long>
) {
    /**
     * Compares only domainType and unit, and hashCode uses the same fields, so differing values
     * arrays still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TimePoints
        if (domainType != other.domainType) return false
        if (unit != other.unit) return false
        return true
    }

    override fun hashCode(): Int {
        var result = domainType.hashCode()
        result = 31 * result + unit.hashCode()
        return result
    }
}
