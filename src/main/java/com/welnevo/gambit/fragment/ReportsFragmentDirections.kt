/*
 * Exposes the navigation actions available from the reports screen, each delegating to the
 * NavGraphDirections action of the same name; the private constructor leaves only these companion
 * functions.
 */
package com.welnevo.gambit.fragment

import androidx.navigation.NavDirections
import com.welnevo.gambit.NavGraphDirections

public class ReportsFragmentDirections private constructor() {
  public companion object {
    public fun actionShowReports(): NavDirections =
        NavGraphDirections.actionShowReports()

    public fun actionShowAccount(): NavDirections =
        NavGraphDirections.actionShowAccount()

    public fun actionShowWells(): NavDirections = NavGraphDirections.actionShowWells()
  }
}
