package com.welnevo.gambit.events

import com.welnevo.gambit.model.TraceTemplate

/**
 * Carries the trace template whose changes are to be saved to the server.
 */
class SaveCustomConfiguredTracesToServerEvent(val traceTemplate: TraceTemplate)
