package com.welnevo.gambit.events

import com.welnevo.gambit.fragment.chart.DomainPoint

/**
 * An event containing a single DomainPoint.
 * @param domainPoint Parsed real time event data.
 */
class RealTimeUpdatedEvent(var domainPoint: DomainPoint)
