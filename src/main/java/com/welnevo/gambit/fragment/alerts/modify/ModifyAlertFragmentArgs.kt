/*
 * Carries the three required navigation arguments for the alert editing screen and converts them
 * to a Bundle or a SavedStateHandle and back from a Bundle. toBundle and toSavedStateHandle write
 * the same three keys, "mode", "alert" and "well", and fromBundle reads those same keys. A key
 * renamed in one method must therefore be renamed in all of them. Each value is stored as
 * Parcelable if its class implements Parcelable, otherwise as Serializable. A class that is
 * neither makes every method throw UnsupportedOperationException.
 */
package com.welnevo.gambit.fragment.alerts.modify

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.model.domain.alerts.Alert
import java.io.Serializable

/**
 * Being a data class, two instances with equal mode, alert and well compare equal. copy() gives a
 * changed set of arguments without altering the original.
 */
public data class ModifyAlertFragmentArgs(
  public val mode: ModifyAlertMode,
  public val alert: Alert,
  public val well: Well
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // The isAssignableFrom tests look only at the declared classes, not the runtime values, so the
    // same branch is taken on every call. ModifyAlertMode is an enum that does not implement
    // Parcelable, and Kotlin enums are Serializable, so mode always goes through putSerializable.
    if (Parcelable::class.java.isAssignableFrom(ModifyAlertMode::class.java)) {
      result.putParcelable("mode", this.mode as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ModifyAlertMode::class.java)) {
      result.putSerializable("mode", this.mode as Serializable)
    } else {
      throw UnsupportedOperationException(ModifyAlertMode::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // A class implementing both interfaces is stored as Parcelable, because that branch is tested
    // first.
    if (Parcelable::class.java.isAssignableFrom(Alert::class.java)) {
      result.putParcelable("alert", this.alert as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Alert::class.java)) {
      result.putSerializable("alert", this.alert as Serializable)
    } else {
      throw UnsupportedOperationException(Alert::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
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

  /**
   * Mirrors toBundle, writing the same keys with the same type choice into a fresh
   * SavedStateHandle, for code that reads arguments through a handle instead of a Bundle.
   */
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(ModifyAlertMode::class.java)) {
      result.set("mode", this.mode as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ModifyAlertMode::class.java)) {
      result.set("mode", this.mode as Serializable)
    } else {
      throw UnsupportedOperationException(ModifyAlertMode::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(Alert::class.java)) {
      result.set("alert", this.alert as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Alert::class.java)) {
      result.set("alert", this.alert as Serializable)
    } else {
      throw UnsupportedOperationException(Alert::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(Well::class.java)) {
      result.set("well", this.well as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Well::class.java)) {
      result.set("well", this.well as Serializable)
    } else {
      throw UnsupportedOperationException(Well::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ModifyAlertFragmentArgs {
      // The class loader is set before any value is read, so that Parcelable and Serializable
      // values of the app's own classes can be unmarshalled when the Bundle is unpacked.
      bundle.classLoader = ModifyAlertFragmentArgs::class.java.classLoader
      val __mode : ModifyAlertMode?
      if (bundle.containsKey("mode")) {
        if (Parcelable::class.java.isAssignableFrom(ModifyAlertMode::class.java) ||
            Serializable::class.java.isAssignableFrom(ModifyAlertMode::class.java)) {
          __mode = bundle.get("mode") as ModifyAlertMode?
        } else {
          throw UnsupportedOperationException(ModifyAlertMode::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__mode == null) {
          throw IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"mode\" is missing and does not have an android:defaultValue")
      }
      val __alert : Alert?
      if (bundle.containsKey("alert")) {
        if (Parcelable::class.java.isAssignableFrom(Alert::class.java) ||
            Serializable::class.java.isAssignableFrom(Alert::class.java)) {
          __alert = bundle.get("alert") as Alert?
        } else {
          throw UnsupportedOperationException(Alert::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__alert == null) {
          throw IllegalArgumentException("Argument \"alert\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"alert\" is missing and does not have an android:defaultValue")
      }
      val __well : Well?
      if (bundle.containsKey("well")) {
        if (Parcelable::class.java.isAssignableFrom(Well::class.java) ||
            Serializable::class.java.isAssignableFrom(Well::class.java)) {
          __well = bundle.get("well") as Well?
        } else {
          throw UnsupportedOperationException(Well::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__well == null) {
          throw IllegalArgumentException("Argument \"well\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"well\" is missing and does not have an android:defaultValue")
      }
      // All three locals are known non-null here, since every path that would leave one null
      // throws first.
      return ModifyAlertFragmentArgs(__mode, __alert, __well)
    }
  }
}
