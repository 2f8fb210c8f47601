package com.welnevo.gambit.events

/**
 * Signals that a scale gesture has been received
 *
 * @param focusX - The current X coordinate of the touch point for the gesture.
 * @param focusY - The current Y coordinate of the touch point for the gesture.
 * @param scaleFactor - The delta factor from the start of the gesture to the current state.
 */
class ScaleGestureEvent(val focusX: Float, val focusY: Float, val scaleFactor: Float)
