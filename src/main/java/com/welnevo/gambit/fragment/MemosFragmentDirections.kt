/*
 * Provides the navigation actions available from the memos screen, each forwarding to the
 * same-named NavGraphDirections action.
 */
package com.welnevo.gambit.fragment

import androidx.navigation.NavDirections
import com.welnevo.gambit.NavGraphDirections
import com.welnevo.gambit.model.Well

public class MemosFragmentDirections private constructor() {
  public companion object {
    public fun actionShowReports(): NavDirections =
        NavGraphDirections.actionShowReports()

    public fun actionShowAccount(): NavDirections =
        NavGraphDirections.actionShowAccount()

    public fun actionShowWells(): NavDirections = NavGraphDirections.actionShowWells()

    /**
     * The well is passed through unchanged to the graph-level action that takes it to the memos
     * destination.
     */
    public fun actionShowMemos(well: Well): NavDirections = NavGraphDirections.actionShowMemos(well)
  }
}
