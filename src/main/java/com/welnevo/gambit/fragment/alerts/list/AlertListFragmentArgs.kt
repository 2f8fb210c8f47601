/*
 * Carries the single required "well" argument for the alert list screen and converts it between a
 * Bundle, a SavedStateHandle and this typed holder. toBundle and toSavedStateHandle write the
 * value under the key "well", choosing Parcelable or Serializable storage by checking Well's class
 * at runtime. fromBundle reads the same key back, so the key string must stay identical in all
 * three places.
 */
package com.welnevo.gambit.fragment.alerts.list

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.welnevo.gambit.model.Well
import java.io.Serializable

data class AlertListFragmentArgs(
        val well: Well
) : NavArgs {

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a Well that implements both interfaces is stored as a
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Well::class.java)) {
            result.putParcelable("well", this.well as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Well::class.java)) {
            result.putSerializable("well", this.well as Serializable)
        } else {
            throw UnsupportedOperationException(Well::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(Well::class.java)) {
            result.set("well", this.well as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Well::class.java)) {
            result.set("well", this.well as Serializable)
        } else {
            throw UnsupportedOperationException(Well::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AlertListFragmentArgs {
            // The class loader is set before reading so that a stored Well can be unmarshalled
            // using this app's classes.
            bundle.classLoader = AlertListFragmentArgs::class.java.classLoader
            val __well : Well?
            if (bundle.containsKey("well")) {
                if (Parcelable::class.java.isAssignableFrom(Well::class.java) || Serializable::class.java.isAssignableFrom(Well::class.java)) {
                    // bundle.get returns the value however it was stored, so one cast covers both
                    // the Parcelable and the Serializable case.
                    __well = bundle.get("well") as Well?
                    if (__well == null) {
                        throw IllegalArgumentException("Argument \"well\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(Well::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // A missing key and a key holding null both end in IllegalArgumentException, so a
                // returned instance always holds a non-null Well.
                throw IllegalArgumentException("Required argument \"well\" is missing and does not have an android:defaultValue")
            }
            return AlertListFragmentArgs(__well)
        }
    }
}
