package com.welnevo.gambit.events

import com.welnevo.gambit.model.TraceTemplate

/**
 * An event which signals that a new trace template has been selected by the user.
 */
class TraceTemplateSelectedEvent(val traceTemplate: TraceTemplate)
