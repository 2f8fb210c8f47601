/*
 * Pairs a list of time values with a domain type and unit; equality and hashing use only
 * domainType and unit, so two instances with different values lists still compare equal.
 */
package com.welnevo.gambit.model.tvd

data class TimePoints(val domainType: String, val unit: String, val values: List<Long>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != TimePoints::class.java) return false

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
