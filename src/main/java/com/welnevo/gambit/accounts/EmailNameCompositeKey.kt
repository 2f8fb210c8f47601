/*
 * Pairs a name with a site name; two keys are equal when both fields match.
 */
package com.welnevo.gambit.accounts

data class EmailNameCompositeKey(val name: String, val siteName: String)
