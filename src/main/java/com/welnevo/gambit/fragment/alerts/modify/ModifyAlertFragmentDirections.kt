/*
 * Exposes three app-wide navigation actions, to reports, wells and account, from the alert editing
 * screen by delegating to NavGraphDirections. The private constructor leaves the companion
 * functions as the only way in.
 */
package com.welnevo.gambit.fragment.alerts.modify

import androidx.navigation.NavDirections
import com.welnevo.gambit.NavGraphDirections

public class ModifyAlertFragmentDirections private constructor() {
  public companion object {
    public fun actionShowReports(): NavDirections =
        NavGraphDirections.actionShowReports()

    public fun actionShowWells(): NavDirections = NavGraphDirections.actionShowWells()

    public fun actionShowAccount(): NavDirections = NavGraphDirections.actionShowAccount()
  }
}
