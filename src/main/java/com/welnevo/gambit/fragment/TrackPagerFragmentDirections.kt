/*
 * Offers the navigation actions available from the track pager screen. Each one delegates to the
 * matching action in NavGraphDirections and returns its NavDirections unchanged.
 */
package com.welnevo.gambit.fragment

import androidx.compose.runtime.internal.StabilityInferred
import androidx.navigation.NavDirections
import com.welnevo.gambit.NavGraphDirections
import com.welnevo.gambit.model.Memo
import com.welnevo.gambit.model.Track
import com.welnevo.gambit.model.Well

@StabilityInferred(parameters = 1)
class TrackPagerFragmentDirections private constructor() {
    companion object {
        /**
         * Takes the same four values as TrackPagerFragmentArgs and forwards them in that order to
         * actionShowTraces.
         */
        fun actionTrackPager(
            well: Well,
            tracks: Array<Track>?,
            selectedTraceTemplateId: String?,
            selectedMemo: Memo?
        ): NavDirections =
            NavGraphDirections.actionShowTraces(well, tracks, selectedTraceTemplateId, selectedMemo)

        fun actionShowAccount(): NavDirections = NavGraphDirections.actionShowAccount()

        fun actionShowReports(): NavDirections = NavGraphDirections.actionShowReports()

        fun actionShowWells(): NavDirections = NavGraphDirections.actionShowWells()
    }
}
