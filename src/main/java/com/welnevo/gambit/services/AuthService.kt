/*
 * Holds the signed-in Account in memory and announces it on the Otto bus. isLoggedIn and
 * sessionToken are both derived from this one field, so clearAccount logs out without posting any
 * event.
 */
package com.welnevo.gambit.services

import com.welnevo.gambit.events.AccountChangedEvent
import com.welnevo.gambit.events.AccountSetEvent
import com.welnevo.gambit.model.Account
import com.squareup.otto.Bus
import timber.log.Timber

open class AuthService(private val bus: Bus) {

    private var currentAccount: Account? = null

    open fun clearAccount() {
        setAccount(null)
    }

    open val account: Account?
        get() = currentAccount

    open val sessionToken: String?
        get() = account?.sessionId

    open fun setAccount(account: Account?) {
        // A non-null account always posts AccountSetEvent. AccountChangedEvent is posted before
        // it, and only when the account differs from the stored one by equality.
        val isNew: Boolean = (account != this.currentAccount)

        this.currentAccount = account

        if (account != null) {
            Timber.d(account.name)

            if (isNew) {
                bus.post(AccountChangedEvent(account))
            }

            bus.post(AccountSetEvent(account))
        }
    }

    open fun isLoggedIn(): Boolean {
        return sessionToken != null
    }

    fun hasAtLeastOneAccount(): Boolean {
        return account != null
    }
}
