/*
 * Bundles a target point, an optional corrected range and two movement flags.
 */
package com.welnevo.gambit.fragment.chart

class JumpArgs(
    val correctedRange: CorrectedRange?,
    val domainPoint: DomainPoint,
    val shouldMove: Boolean,
    val hasFollowChanged: Boolean
)
