package com.welnevo.gambit.events

import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.Unit
import com.welnevo.gambit.model.Well

/**
 * Contains a list of units
 * @param account The active account
 * @param well The active well
 * @param unitList The list of units
 */
class UnitListEvent(val account: Account, val well: Well, val unitList: List<Unit>)
