/*
 * Converts a series of measured-depth samples into true vertical depths by linear interpolation
 * between directional survey points. Each sample is matched first to a survey leg whose
 * creation-time span contains the sample's timestamp. It is then matched to the pair of
 * consecutive surveys in that leg whose measured depths bracket the sample's depth. Legs get their
 * creation-time spans and depth-sorted surveys before the loop, because the binary search and the
 * cached bracket check both rely on ascending measured depth. The leg and survey indices found for
 * one sample are kept and reused while later samples stay inside the same bracket.
 */
package com.welnevo.gambit.services.tvd

import kotlin.math.abs
import kotlin.math.floor

object TVDGenerator {
    /**
     * Generator of interpolated data. Assumes that depth units are all equivalent in input
     * parameters.
     */
    fun generate(depthData: ChannelData, surveyLegs: List<SurveyLeg>): ChannelData {
        // The result takes the input's unit id, so TVD values share the samples' depth unit; when
        // interpolation is not possible this channel is returned without any series update.
        val tvdData = ChannelData("Drilling.Interpolated.TVD", depthData.unitId)
        if (canInterpolate(depthData, surveyLegs)) {
            // Creation-time spans are computed before sorting, and the sort builds new leg objects
            // that carry those spans over.
            val legSurveys =
                    sortSurveysByDepth(
                            withCreationTimeRanges(surveyLegs),
                            DataDomainType.DEPTH
                    ) // Per-leg depth sort
                    val timepoints = depthData.timestamps
                    val depthMeasurement = depthData.data
                    val tvdMeasurements = mutableListOf<Double>()

                    // Because the next few data points will likely be on the same range, we cache
                    // the indices we find on each out-loop
                    var currentLegId = Int.InvalidIndex
                    // Both cached indices start at -1, so the first sample always takes the full
                    // search path.
                    var currentLegSurveyId = Int.InvalidIndex

                    // Loops over timestamp indices and reads the data list with the same index, so
                    // both lists must have the same length.
                    for (i in depthData.timestamps.indices) {
                        // Save time by checking if the depth is still within previous range
                        val tvd =
                                if (isValidIndex(currentLegId, currentLegSurveyId) &&
                                                isDepthInSurveyRange(
                                                        legSurveys[currentLegId],
                                                        currentLegSurveyId,
                                                        timepoints[i],
                                                        depthMeasurement[i]
                                                )
                                ) {
                                    // Fast path: the cached leg still covers this timestamp and
                                    // its cached survey pair brackets this depth, so no search is
                                    // needed.
                                    interpolateTvdAt(
                                            legSurveys[currentLegId].surveys,
                                            currentLegSurveyId,
                                            depthMeasurement[i]
                                    )
                                } else {
                                    // Find its leg
                                    currentLegId = findLegIndex(legSurveys, timepoints[i])

                                    // Find the data point below this point's depth
                                    currentLegSurveyId =
                                            if (currentLegId >= 0) {
                                                // Returns -1 when the leg has fewer than two surveys
                                                // or the depth lies outside its surveyed span, so
                                                // values are never extrapolated.
                                                findSurveyIndexInLeg(
                                                        legSurveys[currentLegId],
                                                        depthMeasurement[i]
                                                )
                                            } else Int.InvalidIndex
                                    // If the available data & intercept are sufficient, interpolate
                                    if (isValidIndex(currentLegId, currentLegSurveyId)) {
                                        interpolateTvdAt(
                                                legSurveys[currentLegId].surveys,
                                                currentLegSurveyId,
                                                depthMeasurement[i]
                                        )
                                    } else Double.NaN
                                }
                        // Every sample adds exactly one value, NaN where no leg or bracket was
                        // found, so the output lines up one-to-one with the input timestamps.
                        tvdMeasurements.add(tvd)
                    }

                    // Domain values are left empty, and the input's resolution ranges are passed
                    // to the result.
                    tvdData.updateSeries(
                            timestamps = timepoints,
                            domainVals = emptyList(),
                            data = tvdMeasurements,
                            resolutionRanges = depthData.resolutionRanges
                    )
                }
            return tvdData
    }

    /** True when there is depth data and more than one survey point in total */
    fun canInterpolate(depthData: ChannelData, surveyLegs: List<SurveyLeg>): Boolean =
            depthData.data.isNotEmpty() && countSurveys(surveyLegs) > 1

    /**
     * If the two measured depths differ by less than 0.01, the first survey's TVD is returned
     * instead of dividing by a near-zero span. Example: (100, 95) to (200, 185) at depth 150 gives
     * gradient 0.9 and 95 + 50 × 0.9 = 140.
     */
    private fun linearInterpolate(x1: Double, y1: Double, x2: Double, y2: Double, x: Double) =
            if (abs(x2 - x1) < 0.01) y1
            else {
                val gradient = (y2 - y1) / (x2 - x1)
                (x - x1) * gradient + y1
            }

    /**
     * Reads index i + 1, which is in range because findSurveyIndex never returns more than size -
     * 2 for two or more surveys.
     */
    private fun interpolateTvdAt(surveys: List<Survey>, i: Int, depth: Double): Double =
            linearInterpolate(
                    surveys[i].measuredDepth,
                    surveys[i].trueVerticalDepth,
                    surveys[i + 1].measuredDepth,
                    surveys[i + 1].trueVerticalDepth,
                    depth
            )

    /**
     * Implements a binary search for the last data point below the given depth
     * Iterative version
     */
    internal fun findSurveyIndex(surveys: List<Survey>, depth: Double): Int {
        // Expects surveys sorted by measured depth, with the caller having checked that depth lies
        // within the first and last survey depths.
        var l = 0
        var r = surveys.size - 1

        while (l < r - 1) {
            // m always lies strictly between l and r, so an exact hit is at most size - 2 and the
            // pair m, m + 1 stays in bounds. Example: depths 0, 100, 200, 300 and depth 150: m = 1
            // moves l to 1, m = 2 moves r to 2, and 1 is returned, bracketing 100..200.
            val m = floor(((l + r) / 2.0)).toInt()
            when {
                depth < surveys[m].measuredDepth -> r = m
                depth > surveys[m].measuredDepth -> l = m
                else -> return m
            }
        }

        // Reached when l and r are adjacent; a depth equal to the last survey's depth returns size
        // - 2.
        return l
    }

    /** Locate the legs current for this measurement [depthDataTimestamp] */
    internal fun findLegIndex(
            legs: List<AugmentedSurveyLegType>,
            depthDataTimestamp: Long
    ): Int {
        for (idx in legs.indices) {
            val leg = legs[idx]
            // The sample timestamp is compared with survey creation times, and both bounds are
            // inclusive. With overlapping spans the earliest leg in the list wins. A leg with no
            // surveys keeps its inverted sentinel span and never matches.
            if (depthDataTimestamp <= leg.maxCreationTime &&
                            leg.minCreationTime <= depthDataTimestamp
            )
                return idx
        }

        return Int.InvalidIndex
    }

    /** Look up an index value in the survey */
    internal fun findSurveyIndexInLeg(leg: AugmentedSurveyLegType, depthDataDepth: Double): Int =
            when {
                // Fewer than two points leaves no pair to interpolate between.
                leg.surveys.size < 2 -> Int.InvalidIndex
                depthDataDepth < leg.surveys.first().measuredDepth -> Int.InvalidIndex
                depthDataDepth > leg.surveys.last().measuredDepth -> Int.InvalidIndex
                else -> findSurveyIndex(leg.surveys, depthDataDepth)
            }

    /**
     * Callers pass cached indices from an earlier successful search, so surveyIndex + 1 is in
     * range. The time and depth checks are both inclusive, so a depth exactly on a survey point
     * may keep the previous pair, which gives the same value at the shared point.
     */
    internal fun isDepthInSurveyRange(
            leg: AugmentedSurveyLegType,
            surveyIndex: Int,
            depthDataTimestamp: Long,
            depthDataDepth: Double
    ): Boolean {
        val fromDepth = leg.surveys[surveyIndex].measuredDepth
        val toDepth = leg.surveys[surveyIndex + 1].measuredDepth
        return (depthDataTimestamp >= leg.minCreationTime &&
                depthDataTimestamp <= leg.maxCreationTime &&
                depthDataDepth in fromDepth..toDepth)
    }
}
