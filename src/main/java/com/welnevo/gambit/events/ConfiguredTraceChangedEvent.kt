/*
 * Wraps a single ConfiguredTrace, fixed at construction and exposed read-only.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.model.ConfiguredTrace

class ConfiguredTraceChangedEvent(val configuredTrace: ConfiguredTrace)
