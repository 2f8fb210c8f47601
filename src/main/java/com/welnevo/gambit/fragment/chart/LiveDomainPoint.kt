package com.welnevo.gambit.fragment.chart

import com.welnevo.gambit.services.DomainService

/**
 * @property value the y value of the domainpoint.  See [com.welnevo.gambit.services.DomainService.isTimeMode]
 * @property timestamp the X value of the domain point
 */
data class LiveDomainPoint(
    override val timestamp: Double,
    private val domainService: DomainService,
    private val chartSession: ChartSession
) : DomainPoint() {

    /**
     * Worked out on every read, so it follows the current mode and buffer contents.
     */
    override val value: Double
        get() = if (domainService.isTimeMode()) {
            timestamp
        } else {
            // No depth at this timestamp gives 0.0, which hasValue reads as no value.
            chartSession.depthDataBuffer.getNearestValue(timestamp) ?: 0.0
        }
}
