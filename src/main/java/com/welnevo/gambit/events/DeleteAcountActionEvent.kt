package com.welnevo.gambit.events

import com.welnevo.gambit.model.Account

class DeleteAcountActionEvent {
    /**
     * Reading this before it is set throws UninitializedPropertyAccessException; only this class
     * can set it.
     */
    lateinit var account: Account
        private set
}
