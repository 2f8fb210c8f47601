package com.welnevo.gambit.events

/**
 * Signals that the trace selector has been dismissed.
 */
class TraceAndUnitSelectorDismissedEvent
