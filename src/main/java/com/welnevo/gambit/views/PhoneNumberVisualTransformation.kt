/*
 * Formats phone input for display in Compose by running the raw text digit by digit through
 * libphonenumber's as-you-type formatter for the given region, prefixing "+1 ", and building
 * offset tables so the cursor maps between raw and shown text. filter rebuilds the whole
 * transformation on every call and clears the shared formatter first, so no result is kept between
 * calls.
 */
package com.welnevo.gambit.views

import android.telephony.PhoneNumberUtils
import android.text.Selection
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import com.google.i18n.phonenumbers.AsYouTypeFormatter
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

class PhoneNumberVisualTransformation(countryCode: String = Locale.getDefault().country) : VisualTransformation {

    private val formatter: AsYouTypeFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode)

    /**
     * inputDigitAndRememberPosition makes the formatter track where this digit lands in its
     * output; either call returns the whole number formatted so far.
     */
    private fun formatNumber(lastNonSeparator: Char, hasCursor: Boolean): String {
        return if (hasCursor) {
            formatter.inputDigitAndRememberPosition(lastNonSeparator)
        } else {
            formatter.inputDigit(lastNonSeparator)
        }
    }

    private data class Transformation(
        val formatted: String?,
        val originalToTransformed: List<Int>,
        val transformedToOriginal: List<Int>
    )

    private fun buildTransformation(s: CharSequence, cursor: Int): Transformation {
        var formattedNumber: String? = null
        var lastNonSeparator = '\u0000'
        var hasCursor = false
        formatter.clear()
        // Each digit is fed to the formatter once the next one is found, so the cursor flag belongs to it
        for (i in 0 until s.length) {
            val char = s[i]
            if (PhoneNumberUtils.isNonSeparator(char)) {
                if (lastNonSeparator.code != 0) {
                    formattedNumber = formatNumber(lastNonSeparator, hasCursor)
                    hasCursor = false
                }
                lastNonSeparator = char
            }
            // The digit remembered is therefore the last non-separator at or before position
            // cursor - 1.
            if (i == cursor - 1)
                hasCursor = true
        }
        if (lastNonSeparator.code != 0) {
            formattedNumber = formatNumber(lastNonSeparator, hasCursor)
        }
        val formatted = "+1 ${formattedNumber ?: ""}"
        val originalToTransformed = mutableListOf<Int>()
        val transformedToOriginal = mutableListOf<Int>()
        /**
         * Counts the prefix and every separator, so each formatted index maps back to the number
         * of digits before it: "+1 555" gives originalToTransformed [3, 4, 5, 6] and
         * transformedToOriginal [0, 0, 0, 0, 1, 2, 3].
         */
        var specialCharsCount = 0
        formatted.forEachIndexed { i, char ->
            transformedToOriginal.add(i - specialCharsCount)
            if (i >= 3 && PhoneNumberUtils.isNonSeparator(char)) {
                originalToTransformed.add(i)
            } else {
                specialCharsCount++
            }
        }
        /**
         * The extra entry maps the end of the raw text to just past the last digit, or to 3, right
         * after "+1 ", when no digit was formatted.
         */
        originalToTransformed.add(originalToTransformed.lastOrNull()?.plus(1) ?: 3)
        transformedToOriginal.add(formatted.length - specialCharsCount)
        return Transformation(
            formatted = formatted,
            originalToTransformed = originalToTransformed,
            transformedToOriginal = transformedToOriginal
        )
    }

    override fun filter(text: AnnotatedString): TransformedText {

        val transformation = buildTransformation(text, Selection.getSelectionEnd(text))
        val formatted = transformation.formatted ?: ""

        return TransformedText(
            text = AnnotatedString(formatted),
            offsetMapping = object : OffsetMapping {
                // Offsets index the lists directly; original offsets past the last entry map to
                // the end of the formatted text.
                override fun originalToTransformed(offset: Int): Int =
                    transformation.originalToTransformed[offset.coerceAtMost(transformation.originalToTransformed.lastIndex)]

                override fun transformedToOriginal(offset: Int): Int = transformation.transformedToOriginal[offset]
            }
        )
    }

}
