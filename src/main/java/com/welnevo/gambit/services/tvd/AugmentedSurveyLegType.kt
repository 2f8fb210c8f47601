/*
 * Groups surveys under a depth unit id with adjustable creation-time bounds.
 */
package com.welnevo.gambit.services.tvd

data class AugmentedSurveyLegType(
        val depthUnitId: String,
        var minCreationTime: Long,
        var maxCreationTime: Long,
        val surveys: List<Survey>)
