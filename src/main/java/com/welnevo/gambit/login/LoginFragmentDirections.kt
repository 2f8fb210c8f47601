/*
 * Lists the navigation actions available from the login screen, each one taken from the graph-wide
 * actions in NavGraphDirections.
 */
package com.welnevo.gambit.login

import androidx.navigation.NavDirections
import com.welnevo.gambit.NavGraphDirections

class LoginFragmentDirections private constructor() {
  companion object {
    /**
     * Opens login again with a new argument, which may be null.
     */
    fun actionWithFragmentArg(fragmentArg: LoginArgs?): NavDirections = NavGraphDirections.actionShowLogin(fragmentArg)

    fun actionShowAccount(): NavDirections = NavGraphDirections.actionShowAccount()

    fun actionShowReports(): NavDirections = NavGraphDirections.actionShowReports()

    fun actionShowWells(): NavDirections = NavGraphDirections.actionShowWells()
  }
}
