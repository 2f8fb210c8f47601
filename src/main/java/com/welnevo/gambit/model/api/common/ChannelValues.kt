/*
 * Carries a channel's identifier and summarization together with an array of numeric values.
 */
package com.welnevo.gambit.model.api.common

data class ChannelValues(
    val channelId: String,
    val summarization: String,
    val values: Array<Double>
) {
    /**
     * Compares only channelId and summarization, so two instances whose values arrays differ still
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ChannelValues
        if (channelId != other.channelId) return false
        if (summarization != other.summarization) return false
        return true
    }

    /**
     * Computes 31 * channelId hash + summarization hash, so it matches equals.
     */
    override fun hashCode(): Int {
        var result = channelId.hashCode()
        result = 31 * result + summarization.hashCode()
        return result
    }
}
