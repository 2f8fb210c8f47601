package com.welnevo.gambit.helpers

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

object CountryHelper {

    /**
     * The device's country as a lower-case ISO code: the SIM's country, else the network's, else
     * the locale's. Empty when none is known.
     */
    @JvmStatic
    fun getCountryCode(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val code = telephonyManager?.simCountryIso?.takeIf { it.isNotEmpty() }
            ?: telephonyManager?.networkCountryIso?.takeIf { it.isNotEmpty() }
            ?: context.resources.configuration.locales[0]?.country
            ?: Locale.getDefault().country
        return code.lowercase(Locale.US)
    }
}
