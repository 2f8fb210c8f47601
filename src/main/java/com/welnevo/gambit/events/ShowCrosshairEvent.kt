package com.welnevo.gambit.events

/**
 * Requests showing the crosshair.
 */
class ShowCrosshairEvent(val y: Float)
