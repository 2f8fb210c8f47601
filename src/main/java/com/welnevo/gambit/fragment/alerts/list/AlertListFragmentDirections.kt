/*
 * Builds the navigation actions offered from the alert list screen, with the private constructor
 * leaving the companion factories as the only entry points. Four factories forward to shared
 * NavGraphDirections actions. actionModifyAlert instead wraps the mode, alert and well in a
 * private NavToModifyAlert. Its arguments Bundle is rebuilt each time the property is read,
 * storing each value under the keys "mode", "alert" and "well".
 */
package com.welnevo.gambit.fragment.alerts.list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pason.mobileviewer.R
import com.welnevo.gambit.NavGraphDirections
import com.welnevo.gambit.fragment.alerts.modify.ModifyAlertMode
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.model.domain.alerts.Alert
import java.io.Serializable

class AlertListFragmentDirections private constructor() {
  companion object {
    /**
     * Despite its name, this delegates to NavGraphDirections.actionShowAlertsList and passes the
     * given well along.
     */
    fun actionShowWell(well: Well): NavDirections = NavGraphDirections.actionShowAlertsList(well)

    fun actionShowAccount(): NavDirections = NavGraphDirections.actionShowAccount()

    fun actionShowReports(): NavDirections = NavGraphDirections.actionShowReports()

    fun actionShowWells(): NavDirections = NavGraphDirections.actionShowWells()

    fun actionModifyAlert(
        mode: ModifyAlertMode,
        alert: Alert,
        well: Well
    ): NavDirections = NavToModifyAlert(mode, alert, well)

    private data class NavToModifyAlert(
        val mode: ModifyAlertMode, 
        val alert: Alert, 
        val well: Well
    ) : NavDirections {
        // actionId is the action the NavController follows, and arguments supplies the Bundle that
        // goes with it.
        override val actionId: Int = R.id.nav_to_modifyAlert

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // All three values take the same path: Parcelable if the class implements it,
                // otherwise Serializable, otherwise an UnsupportedOperationException that stops
                // the Bundle from being built. So a failure on mode means alert and well are never
                // written.
                if (Parcelable::class.java.isAssignableFrom(ModifyAlertMode::class.java)) {
                    result.putParcelable("mode", this.mode as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ModifyAlertMode::class.java)) {
                    result.putSerializable("mode", this.mode as Serializable)
                } else {
                    throw UnsupportedOperationException(ModifyAlertMode::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (Parcelable::class.java.isAssignableFrom(Alert::class.java)) {
                    result.putParcelable("alert", this.alert as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Alert::class.java)) {
                    result.putSerializable("alert", this.alert as Serializable)
                } else {
                    throw UnsupportedOperationException(Alert::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (Parcelable::class.java.isAssignableFrom(Well::class.java)) {
                    result.putParcelable("well", this.well as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Well::class.java)) {
                    result.putSerializable("well", this.well as Serializable)
                } else {
                    throw UnsupportedOperationException(Well::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }
  }
}
