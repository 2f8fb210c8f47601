/*
 * Turns a RetrofitError into a message for the user. It reads the roaming state from the telephony
 * service, lets NetworkErrorClassifier pick a classification, and maps each classification to a
 * string resource. It returns null when the telephony service is unavailable, and for
 * unprocessable-entity errors outside the memo screen.
 */
@file:JvmName("RetrofitErrorKt")

package com.welnevo.gambit.events

import android.content.Context
import android.telephony.TelephonyManager
import com.pason.mobileviewer.R
import com.welnevo.gambit.helpers.ErrorClassification
import com.welnevo.gambit.helpers.NetworkErrorClassifier
import timber.log.Timber

fun RetrofitError.errorMessage(context: Context, isMemoScreen: Boolean = false): String? {
    // Without a TelephonyManager there is no roaming state, so no message is produced at all.
    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        ?: return null
    val classification = NetworkErrorClassifier.classify(
        this,
        telephonyManager.isNetworkRoaming
    )
    val errorMessage = when (classification) {
        // cause is the throwable passed to the constructor, and its message is appended when it is
        // present.
        ErrorClassification.UNKNOWN_ERROR -> if (cause != null) {
            context.getString(R.string.error_unknown) + ": ${cause!!.message}"
        } else {
            context.getString(R.string.error_unknown)
        }

        ErrorClassification.HOST_LOOKUP_FAILED -> context.getString(R.string.error_host_lookup_failed)
        ErrorClassification.NETWORK_ROAMING -> context.getString(R.string.network_error_roaming)
        ErrorClassification.SESSION_UNAUTHORIZED -> context.getString(R.string.error_unknown)
        // Outside the memo screen this yields null, so callers must handle the case of no message.
        ErrorClassification.UNPROCESSABLE_ENTITY -> if (isMemoScreen) context.getString(R.string.current_well_error) else null
        ErrorClassification.ACESSS_FORBIDDEN -> context.getString(R.string.error_access_forbidden)
    }
    Timber.w("RetrofitError Error classification=$classification, message =$errorMessage")

    return errorMessage

}
