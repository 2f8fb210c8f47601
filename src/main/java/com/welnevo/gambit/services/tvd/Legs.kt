package com.welnevo.gambit.services.tvd

import com.google.gson.annotations.SerializedName

/**
 * A list of survey legs
 * @property surveyLegsWithPlanVsd A list of legs with depth unit ID and a list of surveys for that leg
 */
data class Legs(@SerializedName("surveyLegsWithPlanVsd") val surveyLegsWithPlanVsd: List<SurveyLeg>?) {
    /**
     * Normalize leg details; this cuts out any surveys that do not have a valid TVD or an OK status
     *
     * @return A list of normalized survey legs
     */
    private val normalizedLegs: List<SurveyLeg>
        get() = surveyLegsWithPlanVsd?.map { leg ->
            SurveyLeg(if (leg.depthUnitId == DomainUnit.FEET.unit) DomainUnit.FEET.unit
            else DomainUnit.METERS.unit, leg.surveys.filter { it.trueVerticalDepth > 0 && it.status == SurveyStatus.OK.status }.map {
                // Keeps surveys with positive TVD and OK status; any unit other than feet becomes
                // meters; a null list yields no legs.
                Survey(
                        measuredDepth = it.measuredDepth,
                        trueVerticalDepth = it.trueVerticalDepth,
                        timepoint = it.timepoint,
                        creationTime = it.creationTime,
                        status = it.status
                )
            }.toList())
        } ?: emptyList()

    /**
     * Generate TVD series for the given channel data from the normalized legs
     *
     * @param channelData The ChannelData from which to generate TVD
     * @return The ChannelData with generated TVD series
     */
    fun applyLegs(channelData: ChannelData): ChannelData {
        // normalizedLegs is a getter, so filtering reruns on every call.
        return TVDGenerator.generate(channelData, normalizedLegs)
    }
}
