/*
 * Carries a single required Well to a destination under the key "well". toBundle and
 * toSavedStateHandle store it as Parcelable or Serializable according to what the Well class
 * implements, checked at runtime, and throw UnsupportedOperationException if it is neither.
 * fromBundle reads it back and rejects a missing key or a null value with
 * IllegalArgumentException.
 */
package com.welnevo.gambit.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.welnevo.gambit.model.Well
import java.io.Serializable

public data class MemosFragmentArgs(
  public val well: Well
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a Well implementing both interfaces is stored as Parcelable.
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

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    // SavedStateHandle.set takes both forms, so the same branching decides how the well is held
    // here.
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
    public fun fromBundle(bundle: Bundle): MemosFragmentArgs {
      // The class loader lets the bundle rebuild the app's own Well class when unparceling.
      bundle.setClassLoader(MemosFragmentArgs::class.java.classLoader)
      val __well : Well?
      if (bundle.containsKey("well")) {
        if (Parcelable::class.java.isAssignableFrom(Well::class.java) ||
            Serializable::class.java.isAssignableFrom(Well::class.java)) {
          // bundle.get returns the value in whichever form it was stored, so one cast covers both
          // storage paths.
          __well = bundle.get("well") as Well?
        } else {
          throw UnsupportedOperationException(Well::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"well\" is missing and does not have an android:defaultValue")
      }
      // An explicit null under "well" passes containsKey, so this check enforces the non-null
      // rule.
      if (__well == null) {
        throw IllegalArgumentException("Argument \"well\" is marked as non-null but was passed a null value.")
      }

      return MemosFragmentArgs(__well)
    }
  }
}
