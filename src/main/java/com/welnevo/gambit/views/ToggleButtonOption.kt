/*
 * Holds one toggle option's id, label and whether it is selected.
 */
package com.welnevo.gambit.views

data class ToggleButtonOption(val id: Int, val text: String, val isSelected: Boolean)
