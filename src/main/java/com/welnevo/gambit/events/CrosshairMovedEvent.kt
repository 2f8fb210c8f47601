/*
 * Couples a CrosshairOverlay with a Float y coordinate, both read-only.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.views.CrosshairOverlay

class CrosshairMovedEvent(val crosshairOverlay: CrosshairOverlay, val y: Float)
