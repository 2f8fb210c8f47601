package com.welnevo.gambit.services.tvd

/**
 * A data resolution range: a domain range together with its resolution.
 */
data class ResolutionRange(val range: DomainRange, val resolution: Double) {
    /**
     * Convenience constructor that wraps start and end into a DomainRange.
     */
    constructor(
            start: Long,
            end: Long,
            resolution: Double) : this(DomainRange(start, end), resolution)
}
