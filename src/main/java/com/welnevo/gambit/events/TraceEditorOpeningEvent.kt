/*
 * Event class whose flag tells whether the trace editor is opening.
 */
package com.welnevo.gambit.events

class TraceEditorOpeningEvent(val isOpening: Boolean)
