/*
 * Carries the single required Well argument for the surveys screen and converts it to and from a
 * Bundle or SavedStateHandle under the key "well". toBundle and toSavedStateHandle choose the
 * storage form at run time by checking whether Well is Parcelable, then Serializable. fromBundle
 * reads the same key back and rejects a missing or null value. The key string must match on both
 * sides for a round trip to work.
 */
package com.welnevo.gambit.surveys.presentation

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.welnevo.gambit.model.Well
import java.io.Serializable

data class SurveysFragmentArgs(
    val well: Well
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a Well that implements both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Well::class.java)) {
            result.putParcelable("well", this.well as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Well::class.java)) {
            result.putSerializable("well", this.well as Serializable)
        } else {
            // The check depends only on the Well class, not the value, so if Well implements
            // neither interface every call throws here.
            throw UnsupportedOperationException(Well::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // Same branch order as toBundle, so both forms store the value the same way.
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

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SurveysFragmentArgs {
            // Sets the loader that the bundle uses when it rebuilds the stored Well on read.
            bundle.setClassLoader(SurveysFragmentArgs::class.java.classLoader)
            val __well : Well?
            if (bundle.containsKey("well")) {
                if (Parcelable::class.java.isAssignableFrom(Well::class.java) ||
                        Serializable::class.java.isAssignableFrom(Well::class.java)) {
                    // The cast to Well? lets a stored null pass through to the explicit null check
                    // below.
                    __well = bundle.get("well") as Well?
                } else {
                    throw UnsupportedOperationException(Well::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__well == null) {
                    throw IllegalArgumentException("Argument \"well\" is marked as non-null but was passed a null value.")
                }
            } else {
                // There is no default, so a bundle without the key always fails here.
                throw IllegalArgumentException("Required argument \"well\" is missing and does not have an android:defaultValue")
            }
            return SurveysFragmentArgs(__well)
        }
    }
}
