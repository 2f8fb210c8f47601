package com.welnevo.gambit.services.tvd

import com.google.gson.annotations.SerializedName

/**
 * Represents a leg on the wellbore trajectory, realized by multiple survey points
 * See [AugmentedSurveyLegType] for the version augmented with creation time ranges
 */
data class SurveyLeg(
        /** The unit id of the depth units present in this leg */
        @SerializedName("depthUnit")
        val depthUnitId: String,
        /** The survey points of this leg */
        @SerializedName("surveys")
        val surveys: List<Survey>)
