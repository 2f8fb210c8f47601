package com.welnevo.gambit.events

import com.welnevo.gambit.model.Account

class DeleteAcountActionEvent(account: Account) {
    /**
     * The account to delete, as given to the constructor; only this class can set it.
     */
    var account: Account = account
        private set
}
