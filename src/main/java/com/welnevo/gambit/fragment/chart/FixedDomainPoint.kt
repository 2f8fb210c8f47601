/*
 * Chart point whose timestamp and value are stored, not computed.
 */
package com.welnevo.gambit.fragment.chart

import kotlin.jvm.JvmStatic

data class FixedDomainPoint(override val timestamp: Double, override val value: Double) :
    DomainPoint() {

    companion object {
        /**
         * The origin point; its 0.0 value makes hasValue false.
         */
        @JvmStatic
        fun none() = FixedDomainPoint(0.0, 0.0)
    }
}
