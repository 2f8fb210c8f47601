/*
 * Turns doubles into display strings with String.format in the default locale, so the decimal
 * separator may be a comma.
 */
package com.welnevo.gambit.helpers

object FormatHelper {

    @JvmStatic
    fun formatWithLimit(value: Double?, maxLength: Int, maxPrecision: Int): String {
        var localMaxLength = maxLength
        // The limit is raised to at least maxPrecision and to at least 1.
        if (localMaxLength < maxPrecision) {
            localMaxLength = maxPrecision
        }
        if (localMaxLength == 0) {
            localMaxLength = 1
        }
        var precision: Int = maxPrecision
        var outputString = String.format("%." + precision + "f", value)
        // Decimals are dropped one at a time, e.g. (123.456, 5, 2) gives "123.46", which is too
        // long, then "123.5", which fits.
        while (outputString.length > localMaxLength) {
            if (precision != 0) {
                precision--
                outputString = String.format("%." + precision + "f", value)
                continue
            }
            // With no decimals left and still too long, the value is retried in %g form from
            // maxPrecision+1 significant digits downward. Values such as "1e+05" may still exceed
            // the limit once precision reaches 0.
            precision = maxPrecision + 1
            outputString = String.format("%." + precision + "g", value)
            while (outputString.length > localMaxLength && precision != 0) {
                precision--
                outputString = String.format("%." + precision + "g", value)
            }
            break
        }
        return outputString
    }

    @JvmStatic
    fun formatTwoDecimalsTrimmed(number: Double): String {
        // Strips trailing zeros and a trailing separator, e.g. 2.50 gives "2.5" and 10.00 gives
        // "10".
        return Regex("[.,]?0*\$").replace(String.format("%.2f", number), "")
    }

    @JvmStatic
    fun formatOneDecimal(number: Double): String {
        return String.format("%.1f", number)
    }

    /**
     * Only shows decimal places based on precision
     *
     * @param number    The number to be formatted
     * @param precision Number of decimal places. If null or 0, defaults to 1
     */
    @JvmStatic
    fun formatWithPrecision(precision: Int?, number: Double): String {
        // A null or zero precision gives one decimal, so 3.14159 becomes "3.1".
        return if (precision == null || precision == 0) {
            String.format("%.1f", number)
        } else {
            String.format("%." + precision + "f", number)
        }
    }
}
