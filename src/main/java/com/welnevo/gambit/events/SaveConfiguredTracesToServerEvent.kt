/*
 * Event class whose flag tells whether any trace edits were found.
 */
package com.welnevo.gambit.events

class SaveConfiguredTracesToServerEvent(val isEditsFound: Boolean)
