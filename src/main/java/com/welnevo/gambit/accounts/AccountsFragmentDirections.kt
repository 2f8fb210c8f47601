/*
 * Gives the accounts screen its wells, reports and account destinations by delegating each to the
 * matching NavGraphDirections action; the private constructor leaves the companion functions as
 * the only entry.
 */
package com.welnevo.gambit.accounts

import androidx.navigation.NavDirections
import com.welnevo.gambit.NavGraphDirections

class AccountsFragmentDirections private constructor() {

    companion object {
        fun actionShowWells(): NavDirections = NavGraphDirections.actionShowWells()
        fun actionShowReports(): NavDirections = NavGraphDirections.actionShowReports()
        fun actionShowAccount(): NavDirections = NavGraphDirections.actionShowAccount()
    }
}
