/*
 * Prepares survey legs for interpolation: withCreationTimeRanges attaches each leg's creation-time
 * span, and sortSurveysByDepth orders each leg's surveys by measured depth. The index helpers mark
 * failed lookups with -1. Both transforms return new leg objects, one for each input leg and in
 * the same order.
 */
@file:JvmName("TVDGeneratorKt")

package com.welnevo.gambit.services.tvd

internal fun sortSurveysByDepth(
        legs: List<AugmentedSurveyLegType>,
        dataDomain: DataDomainType
): List<AugmentedSurveyLegType> =
        legs.map {
            AugmentedSurveyLegType(
                    depthUnitId = it.depthUnitId,
                    minCreationTime = it.minCreationTime,
                    maxCreationTime = it.maxCreationTime,
                    surveys = it.surveys.sortedBy { s -> s.measuredDepth }
            )
        }

/** Index value marking that no valid index was found */
val Int.Companion.InvalidIndex: Int
    get() = -1

/**
 * Checks only for negative indices, not upper bounds.
 */
fun isValidIndex(legIndex: Int, surveyIndex: Int): Boolean =
        legIndex >= 0 && surveyIndex >= 0

fun countSurveys(legs: List<SurveyLeg>) = legs.fold(0) { acc, leg -> acc + leg.surveys.size }

internal fun withCreationTimeRanges(legs: List<SurveyLeg>): List<AugmentedSurveyLegType> =
        legs.map {
            val leg =
                    AugmentedSurveyLegType(
                            depthUnitId = it.depthUnitId,
                            minCreationTime = Long.MAX_VALUE,
                            maxCreationTime = Long.MIN_VALUE,
                            surveys = it.surveys
                    )
            // Example: creation times 30, 10, 20 give the span 10..30; a leg with no surveys keeps
            // Long.MAX_VALUE..Long.MIN_VALUE, which contains no timestamp.
            val (minCreationTime, maxCreationTime) =
                    it.surveys.fold(
                            leg.minCreationTime to leg.maxCreationTime,
                            { (min, max), next ->
                                minOf(min, next.creationTime) to maxOf(max, next.creationTime)
                            }
                    )
            leg.minCreationTime = minCreationTime
            leg.maxCreationTime = maxCreationTime
            leg
        }
