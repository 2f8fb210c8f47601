package com.welnevo.gambit.events

/**
 * Signals whether the trace with the given varPath is ignored.
 */
class TraceVarPathIgnoredEvent(val traceVarPath: String, val isIgnored: Boolean)
