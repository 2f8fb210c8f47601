/*
 * Min/max bounds default to inverted infinities, so isFinite stays false until both are real.
 */
package com.welnevo.gambit.services.tvd

data class DataRange(val min: Double = Double.POSITIVE_INFINITY, val max: Double = Double.NEGATIVE_INFINITY) {
    val isFinite: Boolean
        get() = !min.isInfinite() && !min.isNaN() && !max.isInfinite() && !max.isNaN()
}
