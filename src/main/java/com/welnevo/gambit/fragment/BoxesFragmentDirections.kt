/*
 * Offers the navigation actions available from the boxes screen by forwarding each one to the
 * same-named NavGraphDirections action; the private constructor leaves only these companion
 * functions.
 */
package com.welnevo.gambit.fragment

import androidx.navigation.NavDirections
import com.welnevo.gambit.NavGraphDirections
import com.welnevo.gambit.model.Track
import com.welnevo.gambit.model.Well

public class BoxesFragmentDirections private constructor() {
  public companion object {
    public fun actionShowReports(): NavDirections =
        NavGraphDirections.actionShowReports()

    public fun actionShowAccount(): NavDirections =
        NavGraphDirections.actionShowAccount()

    /**
     * Well and tracks pass through unchanged, and tracks may be null.
     */
    public fun actionShowBoxes(well: Well, tracks: Array<Track>?): NavDirections =
        NavGraphDirections.actionShowBoxes(well, tracks)

    public fun actionShowWells(): NavDirections = NavGraphDirections.actionShowWells()
  }
}
