/*
 * Carries a Well and an optional array of Track to a destination, storing them under the keys
 * "well" and "tracks". toBundle and toSavedStateHandle write the same two keys and decide at
 * runtime, from what the Well class implements, whether the well is stored as Parcelable or
 * Serializable. fromBundle reads the keys back: "well" must be present and non-null, while a
 * missing or null "tracks" becomes null.
 */
package com.welnevo.gambit.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.welnevo.gambit.model.Track
import com.welnevo.gambit.model.Well
import java.io.Serializable

public data class BoxesFragmentArgs(
  public val well: Well,
  public val tracks: Array<Track>?
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // The check looks at the Well class rather than the instance, so every call takes the same
    // branch; Parcelable is tested first, so a Well implementing both interfaces is stored as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(Well::class.java)) {
      result.putParcelable("well", this.well as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Well::class.java)) {
      result.putSerializable("well", this.well as Serializable)
    } else {
      throw UnsupportedOperationException(Well::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // putParcelableArray accepts null, so a null tracks value is stored as a null entry, which
    // fromBundle turns back into null.
    result.putParcelableArray("tracks", this.tracks)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(Well::class.java)) {
      result.set("well", this.well as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Well::class.java)) {
      result.set("well", this.well as Serializable)
    } else {
      throw UnsupportedOperationException(Well::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("tracks", this.tracks)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): BoxesFragmentArgs {
      // Setting the class loader lets the bundle rebuild Well and Track objects from the app's own
      // classes; without it, unparceling custom types can fail with a class-not-found error.
      bundle.setClassLoader(BoxesFragmentArgs::class.java.classLoader)
      val __well : Well?
      if (bundle.containsKey("well")) {
        if (Parcelable::class.java.isAssignableFrom(Well::class.java) ||
            Serializable::class.java.isAssignableFrom(Well::class.java)) {
          __well = bundle.get("well") as Well?
        } else {
          throw UnsupportedOperationException(Well::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"well\" is missing and does not have an android:defaultValue")
      }
      // A "well" key holding null passes the containsKey check, so this second check is what
      // enforces a non-null well.
      if (__well == null) {
        throw IllegalArgumentException("Argument \"well\" is marked as non-null but was passed a null value.")
      }

      val __tracks : Array<Track>?
      if (bundle.containsKey("tracks")) {
        // getParcelableArray returns an Array of Parcelable, so each element is cast and copied
        // into a new Array of Track; two stored tracks give a two-element array, and an element of
        // another type throws ClassCastException.
        val __tracksSplit = bundle.getParcelableArray("tracks")
        __tracks= if (__tracksSplit != null) {
          __tracksSplit.map {
             it as Track
          }
          .toTypedArray()
        } else {
          null
        }
      } else {
        // An absent "tracks" key is treated the same as an explicit null, so this argument is
        // optional.
        __tracks = null
      }
      return BoxesFragmentArgs(__well, __tracks)
    }
  }
}
