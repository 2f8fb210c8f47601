/*
 * Pairs an account id with a user number; data-class equality compares both.
 */
package com.welnevo.gambit.accounts

import com.welnevo.gambit.model.AccountId

data class CompositeKey(val id: AccountId, val userNumber: Int)
