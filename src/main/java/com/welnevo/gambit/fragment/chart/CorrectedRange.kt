/*
 * Pairs adjusted min and max bounds with their source NumberRange and exposes their span.
 */
package com.welnevo.gambit.fragment.chart

import com.rentavan.charts.NumberRange

class CorrectedRange(val min: Double, val max: Double, val originalRange: NumberRange) {
    val range: Double
        get() = max - min
}
