/*
 * Pairs an Int id with a title string; equality compares both.
 */
package com.welnevo.gambit.views

data class MenuItem(val id: Int, val title: String)
