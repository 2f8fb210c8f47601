package com.welnevo.gambit.services.tvd

import com.google.gson.annotations.SerializedName

/**
 * Captured features of a directional survey point.
 * */
data class Survey(
        /** The measurement depth in measured units at this survey point */
        @SerializedName("depth")
        val measuredDepth: Double,
        /** The true vertical depth in measured units at this survey point */
        @SerializedName("trueVerticalDepth")
        val trueVerticalDepth: Double,
        /** System timestamp of this survey point */
        @SerializedName("timepoint")
        val timepoint: Long,
        /** The creation time of this survey point */
        @SerializedName("createTime")
        val creationTime: Long,
        /** The current trust state of this survey, see [SurveyStatus] */
        @SerializedName("status")
        val status: String)
