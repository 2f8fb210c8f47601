package com.welnevo.gambit.events

/**
 * An event which signals a change of the realtime data resolution
 */
class ResolutionChangedEvent(val resolution: Double)
