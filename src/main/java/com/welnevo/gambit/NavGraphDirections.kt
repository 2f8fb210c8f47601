/*
 * Builds navigation directions for the app's graph: each companion factory returns a NavDirections
 * that pairs an action resource id with the arguments for that action. Actions without arguments
 * use ActionOnlyNavDirections, whose arguments bundle is empty. Actions with arguments are private
 * data classes, so callers see only NavDirections. Their arguments getter builds a new Bundle each
 * time it is read, putting each value under a key the destination must read by the same name.
 * Because these are data classes, equality compares the fields, and Array fields compare by
 * reference, not content.
 */
package com.welnevo.gambit

import android.os.Bundle
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pason.mobileviewer.R
import com.welnevo.gambit.login.LoginArgs
import com.welnevo.gambit.model.Memo
import com.welnevo.gambit.model.Track
import com.welnevo.gambit.model.Well
import java.io.Serializable

@StabilityInferred(parameters = 1)
class NavGraphDirections private constructor() {
  /**
   * Carries a single Well under the key "well".
   */
  private data class ActionShowAlertsList(
    val well: Well
  ) : NavDirections {
    override val actionId: Int = R.id.action_show_alertsList
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check uses the declared class Well, not the runtime object, so every call takes the
        // same branch. If Well implemented neither interface, the exception would come from
        // reading arguments, not from building the directions.
        if (Parcelable::class.java.isAssignableFrom(Well::class.java)) {
          result.putParcelable("well", this.well as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Well::class.java)) {
          result.putSerializable("well", this.well as Serializable)
        } else {
          throw UnsupportedOperationException(Well::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Carries a Well and an optional array of tracks.
   */
  private data class ActionShowBoxes(
    val well: Well,
    val tracks: Array<Track>?
  ) : NavDirections {
    override val actionId: Int = R.id.action_show_boxes
    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Well::class.java)) {
          result.putParcelable("well", this.well as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Well::class.java)) {
          result.putSerializable("well", this.well as Serializable)
        } else {
          throw UnsupportedOperationException(Well::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The array cast requires Track to implement Parcelable; a null tracks array is stored as
        // a null entry.
        result.putParcelableArray("tracks", this.tracks as Array<Parcelable?>?)
        return result
      }
  }

  /**
   * The argument defaults to null, so this action can be built with no login arguments.
   */
  private data class ActionShowLogin(
    val fragmentArg: LoginArgs? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_show_login
    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(LoginArgs::class.java)) {
          // Unlike Well, a LoginArgs type fitting neither branch leaves the key out of the bundle
          // instead of throwing. A null fragmentArg is stored as a null entry under the key.
          result.putParcelable("fragmentArg", this.fragmentArg)
        } else if (Serializable::class.java.isAssignableFrom(LoginArgs::class.java)) {
          result.putSerializable("fragmentArg", this.fragmentArg as Serializable?)
        }
        return result
      }
  }

  private data class ActionShowMemos(
    val well: Well
  ) : NavDirections {
    override val actionId: Int = R.id.action_show_memos
    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Well::class.java)) {
          result.putParcelable("well", this.well as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Well::class.java)) {
          result.putSerializable("well", this.well as Serializable)
        } else {
          throw UnsupportedOperationException(Well::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionShowSurveys(
    val well: Well
  ) : NavDirections {
    override val actionId: Int = R.id.action_show_surveys
    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Well::class.java)) {
          result.putParcelable("well", this.well as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Well::class.java)) {
          result.putSerializable("well", this.well as Serializable)
        } else {
          throw UnsupportedOperationException(Well::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Carries a Well, optional tracks, an optional trace template id and an optional memo.
   */
  private data class ActionShowTraces(
    val well: Well,
    val tracks: Array<Track>?,
    val selectedTraceTemplateId: String?,
    val selectedMemo: Memo?
  ) : NavDirections {
    override val actionId: Int = R.id.action_show_traces
    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Well::class.java)) {
          result.putParcelable("well", this.well as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Well::class.java)) {
          result.putSerializable("well", this.well as Serializable)
        } else {
          throw UnsupportedOperationException(Well::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putParcelableArray("tracks", this.tracks as Array<Parcelable?>?)
        // A null id is stored as-is, so the destination sees the key with a null value.
        result.putString("selectedTraceTemplateId", this.selectedTraceTemplateId)
        // Memo follows the LoginArgs pattern: a null memo is stored as null, and a type fitting
        // neither interface omits the key without an exception.
        if (Parcelable::class.java.isAssignableFrom(Memo::class.java)) {
          result.putParcelable("selectedMemo", this.selectedMemo as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Memo::class.java)) {
          result.putSerializable("selectedMemo", this.selectedMemo as Serializable?)
        }
        return result
      }
  }

  companion object {
    /**
     * The factories are the only way to create these directions, because the outer constructor is
     * private.
     */
    fun actionShowAlertsList(well: Well): NavDirections = ActionShowAlertsList(well)

    fun actionShowAccount(): NavDirections = ActionOnlyNavDirections(R.id.action_show_account)

    fun actionShowReports(): NavDirections = ActionOnlyNavDirections(R.id.action_show_reports)

    fun actionShowWells(): NavDirections = ActionOnlyNavDirections(R.id.action_show_wells)

    /**
     * Example: actionShowBoxes(well, null) gives action_show_boxes with a bundle of "well" mapped
     * to well and "tracks" mapped to null.
     */
    fun actionShowBoxes(well: Well, tracks: Array<Track>?): NavDirections = ActionShowBoxes(well,
        tracks)

    fun actionShowLogin(fragmentArg: LoginArgs?): NavDirections = ActionShowLogin(fragmentArg)

    fun actionShowMemos(well: Well): NavDirections = ActionShowMemos(well)

    fun actionShowSurveys(well: Well): NavDirections = ActionShowSurveys(well)

    /**
     * Example: actionShowTraces(well, tracks, null, memo) gives a bundle holding "well", "tracks",
     * "selectedTraceTemplateId" mapped to null and "selectedMemo" mapped to memo.
     */
    fun actionShowTraces(
      well: Well,
      tracks: Array<Track>?,
      selectedTraceTemplateId: String?,
      selectedMemo: Memo?
    ): NavDirections = ActionShowTraces(well, tracks, selectedTraceTemplateId, selectedMemo)
  }
}
