/*
 * Keeps one private Boolean that can be read only through isEditing and never changes afterwards.
 */
package com.welnevo.gambit.events

class EditingTracesEvent(private val editing: Boolean) {
    fun isEditing(): Boolean {
        return editing
    }
}
