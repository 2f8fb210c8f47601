/*
 * Models survey legs as a tree: each leg holds its surveys and a mutable list of child legs.
 */
package com.welnevo.gambit.surveys.domain.models

import androidx.annotation.Keep

@Keep
data class SurveyLeg(
    val id: String = "",
    val name: String = "",
    val tieInPoint: Double = Double.NaN,
    val vsDirection: Double = Double.NaN,
    val depthUnit: String = "",
    val parent: String = "",
    val children: MutableList<SurveyLeg> = mutableListOf(),
    val survey: List<Survey> = emptyList(),

    var isExpanded: Boolean = true,
) {
    /**
     * Body properties, so equals, hashCode and copy ignore them; a copy starts both at 0.
     */
    var nodeDepth = 0
    var nodeIndex = 0
    /**
     * Read from the current children, which are linked after construction.
     */
    val hasChildren get() = children.any()

    fun toggleExpanded() {
        isExpanded = !isExpanded
    }
}
