/*
 * Wraps one Account, fixed at construction and exposed read-only, nothing more.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.model.Account

class AccountSetEvent(val account: Account)
