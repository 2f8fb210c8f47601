package com.welnevo.gambit.model.api.depthdata.response

data class DomainValues(
    val domainType: String,
    val unit: String,
    val values: Array<Double>
) {
    // Equality and hash only look at domainType and unit; values are left out.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DomainValues

        // Objects differing only in values collapse into one as set members or map keys.
        if (domainType != other.domainType) return false
        if (unit != other.unit) return false

        return true
    }

    /**
     * Hashes the same two fields equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = domainType.hashCode()
        result = 31 * result + unit.hashCode()
        return result
    }
}
