/*
 * Exposes three navigation actions by forwarding each one to NavGraphDirections. The private
 * constructor means callers can only use the companion functions.
 */
package com.welnevo.gambit.wells

import androidx.navigation.NavDirections
import com.welnevo.gambit.NavGraphDirections

class WellsFragmentDirections private constructor() {
    companion object {
        fun actionShowWells(): NavDirections = NavGraphDirections.actionShowWells()

        fun actionShowAccount(): NavDirections = NavGraphDirections.actionShowAccount()

        fun actionShowReports(): NavDirections = NavGraphDirections.actionShowReports()
    }
}
