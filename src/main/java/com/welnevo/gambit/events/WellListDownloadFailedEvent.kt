/*
 * Event for a failed well list download, built either from a request error or from an account.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.model.Account

/**
 * Each constructor sets only one of the two fields and leaves the other null, so receivers must
 * check which one is present.
 */
class WellListDownloadFailedEvent {
    var error: RetrofitError? = null
        private set
    var account: Account? = null
        private set

    constructor(error: RetrofitError?) {
        this.error = error
    }

    constructor(account: Account?) {
        this.account = account
    }
}
