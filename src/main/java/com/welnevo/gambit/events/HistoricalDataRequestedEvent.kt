/*
 * Carries start, end and resolution Doubles together with an IntervalRequest.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.services.IntervalRequest
import java.util.Date

class HistoricalDataRequestedEvent(
    val requestStart: Double, val requestEnd: Double, val resolution: Double,
    val intervalRequest: IntervalRequest
) {
    /**
     * Set when the object is constructed and never changed afterwards.
     */
    val date = Date()
    /**
     * Starts at zero and stays mutable so that holders can count retries.
     */
    var retryCount = 0
}
