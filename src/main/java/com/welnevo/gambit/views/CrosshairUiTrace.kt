/*
 * Pairs a Long color with a display string; the defaults are zero and "--".
 */
package com.welnevo.gambit.views

data class CrosshairUiTrace(
    val color: Long = 0,
    val value: String = "--"
)
