/*
 * Pairs a LegendHolder with a validation error message string, both read-only.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.fragment.chart.LegendHolder

class ConfiguredTraceValidationFailedEvent(
    val legendHolder: LegendHolder,
    val validationError: String
)
