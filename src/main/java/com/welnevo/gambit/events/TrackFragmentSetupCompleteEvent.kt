package com.welnevo.gambit.events

/**
 * Signals that the track fragment has completed its setup.
 */
class TrackFragmentSetupCompleteEvent
