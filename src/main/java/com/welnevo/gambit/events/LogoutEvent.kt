/*
 * Event class carrying the account involved in a logout, which may be null.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.model.Account

class LogoutEvent(val account: Account?)
