/*
 * Groups an email, name and site name; keys are equal only when all three match.
 */
package com.welnevo.gambit.accounts

data class SSOCompositeKey(val email: String, val name: String, val siteName: String)
