/*
 * Carries the four navigation arguments of the track pager screen, converts them to a Bundle or a
 * SavedStateHandle, and rebuilds them from a Bundle. toBundle and fromBundle use the same four
 * keys, so a bundle written by one is read back by the other. The well argument is required in
 * every direction, while tracks, the trace template id and the memo may be null or absent.
 */
package com.welnevo.gambit.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.welnevo.gambit.model.Memo
import com.welnevo.gambit.model.Track
import com.welnevo.gambit.model.Well
import java.io.Serializable

/**
 * As a data class holding an Array, its generated equals and hashCode compare tracks by array
 * reference, not by contents.
 */
@StabilityInferred(parameters = 0)
data class TrackPagerFragmentArgs(
    val well: Well,
    val tracks: Array<Track>?,
    val selectedTraceTemplateId: String?,
    val selectedMemo: Memo?
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The storage method depends on the Well class, not the instance. A class implementing
        // Parcelable is stored with putParcelable even if it is also Serializable, and one
        // implementing neither makes every call throw.
        if (Parcelable::class.java.isAssignableFrom(Well::class.java)) {
            result.putParcelable("well", this.well as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Well::class.java)) {
            result.putSerializable("well", this.well as Serializable)
        } else {
            throw UnsupportedOperationException(Well::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Passing Array<Track> here requires Track to be Parcelable. A null array is still stored
        // under the key, so fromBundle reads it back as null.
        result.putParcelableArray("tracks", this.tracks)
        result.putString("selectedTraceTemplateId", this.selectedTraceTemplateId)
        // Unlike well, a Memo class that is neither Parcelable nor Serializable is not rejected
        // here; the key is simply left out, and fromBundle then yields a null memo.
        if (Parcelable::class.java.isAssignableFrom(Memo::class.java)) {
            result.putParcelable("selectedMemo", this.selectedMemo as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Memo::class.java)) {
            result.putSerializable("selectedMemo", this.selectedMemo as Serializable?)
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // This uses the same class-based choice as toBundle, so both outputs store well the same
        // way.
        if (Parcelable::class.java.isAssignableFrom(Well::class.java)) {
            result.set("well", this.well as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Well::class.java)) {
            result.set("well", this.well as Serializable)
        } else {
            throw UnsupportedOperationException(Well::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.set("tracks", this.tracks)
        result.set("selectedTraceTemplateId", this.selectedTraceTemplateId)
        if (Parcelable::class.java.isAssignableFrom(Memo::class.java)) {
            result.set("selectedMemo", this.selectedMemo as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Memo::class.java)) {
            result.set("selectedMemo", this.selectedMemo as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TrackPagerFragmentArgs {
            // Setting this class loader lets the bundle unmarshal the app's own Parcelable
            // classes, such as Well and Track.
            bundle.classLoader = TrackPagerFragmentArgs::class.java.classLoader
            val __well : Well?
            if (bundle.containsKey("well")) {
                if (Parcelable::class.java.isAssignableFrom(Well::class.java) ||
                        Serializable::class.java.isAssignableFrom(Well::class.java)) {
                    __well = bundle.get("well") as Well?
                    if (__well == null) {
                        throw IllegalArgumentException("Argument \"well\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(Well::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"well\" is missing and does not have an android:defaultValue")
            }
            val __tracks : Array<Track>?
            if (bundle.containsKey("tracks")) {
                // The array comes back typed as Parcelable[], which cannot be cast to Array<Track>
                // as a whole. Each element is therefore cast and copied into a new array, and any
                // element that is not a Track throws ClassCastException.
                val __array = bundle.getParcelableArray("tracks")
                if (__array != null) {
                    __tracks = Array<Track>(__array.size) {
                        __array[it] as Track
                    }
                } else {
                    __tracks = null
                }
            } else {
                __tracks = null
            }
            val __selectedTraceTemplateId : String?
            if (bundle.containsKey("selectedTraceTemplateId")) {
                __selectedTraceTemplateId = bundle.getString("selectedTraceTemplateId")
            } else {
                __selectedTraceTemplateId = null
            }
            val __selectedMemo : Memo?
            if (bundle.containsKey("selectedMemo")) {
                if (Parcelable::class.java.isAssignableFrom(Memo::class.java) ||
                        Serializable::class.java.isAssignableFrom(Memo::class.java)) {
                    __selectedMemo = bundle.get("selectedMemo") as Memo?
                } else {
                    throw UnsupportedOperationException(Memo::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __selectedMemo = null
            }
            return TrackPagerFragmentArgs(__well, __tracks, __selectedTraceTemplateId, __selectedMemo)
        }
    }
}
