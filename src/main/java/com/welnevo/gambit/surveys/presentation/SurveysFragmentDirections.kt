/*
 * Exposes the surveys screen's navigation actions by delegating each one to the matching
 * NavGraphDirections action.
 */
package com.welnevo.gambit.surveys.presentation

import androidx.navigation.NavDirections
import com.welnevo.gambit.NavGraphDirections
import com.welnevo.gambit.model.Well

class SurveysFragmentDirections private constructor() {
    companion object {
        /**
         * actionShowWell forwards the Well unchanged to actionShowSurveys.
         */
        fun actionShowWell(well: Well): NavDirections =
            NavGraphDirections.actionShowSurveys(well)

        fun actionShowAccount(): NavDirections =
            NavGraphDirections.actionShowAccount()

        fun actionShowReports(): NavDirections =
            NavGraphDirections.actionShowReports()

        fun actionShowWells(): NavDirections =
            NavGraphDirections.actionShowWells()
    }
}
