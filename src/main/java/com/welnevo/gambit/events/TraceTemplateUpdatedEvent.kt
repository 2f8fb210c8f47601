package com.welnevo.gambit.events

/**
 * An event which signals that a trace template has been updated.
 */
class TraceTemplateUpdatedEvent(val templateId: String)
