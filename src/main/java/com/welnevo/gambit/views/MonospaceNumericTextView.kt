/*
 * Makes each digit take the width of the widest digit by wrapping every character in a pair of
 * non-breaking spaces and scaling those spaces horizontally. setText keeps the raw text, measures
 * the digits and the non-breaking space with the view's paint, then passes the padded, spanned
 * string to the parent's setText, while getText returns the raw text.
 */
package com.welnevo.gambit.views

import android.content.Context
import android.text.Spanned
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ScaleXSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MonospaceNumericTextView(
    context: Context?, attrs: AttributeSet?
) : AppCompatTextView(context!!, attrs) {

    private var text: CharSequence? = null

    /**
     * Keyed by the measured character string; setText always passes the same string, so
     * measurements are reused after the first call.
     */
    private var widthCache: HashMap<CharSequence, HashMap<Char, Float>>? = HashMap()

    override fun getText(): CharSequence {
        return text!!
    }

    override fun setText(
        text: CharSequence,
        type: BufferType
    ) {
        this.text = text
        applySpacing(measureCharWidths("0123456789\u00A0", this.paint))
    }

    // Widths of each character, plus the widest of them stored under '\u0001'
    private fun measureCharWidths(characters: CharSequence, paint: TextPaint): HashMap<Char, Float> {
        if (widthCache?.containsKey(characters) == true) return widthCache!![characters]!!
        val widths = HashMap<Char, Float>()
        val mWidths = FloatArray(characters.length)
        var maxWidth = 0f
        for (i in characters.indices) {
            mWidths[i] = paint.measureText(characters, i, i + 1)
            if (mWidths[i] > maxWidth) maxWidth = mWidths[i]
        }
        for (i in characters.indices) {
            widths[characters[i]] = mWidths[i]
        }
        widths['\u0001'] = maxWidth
        if (widthCache == null) {
            widthCache = HashMap()
        }
        widthCache!![characters] = widths
        return widths
    }

    // Pads every character with scaled non-breaking spaces so all digits take the widest digit's width
    private fun applySpacing(letterSpacing: HashMap<Char, Float>) {
        val chars = StringBuilder()
        for (c in 0 until text!!.length) {
            chars.append("\u00A0").append(text!![c]).append("\u00A0")
        }
        val charsToSpan = SpannableString(chars.toString())
        if (chars.toString().length > 1) {
            var i = 0
            // Steps over each space, character, space triple and spans the two spaces around the
            // character at i + 1.
            while (i < chars.toString().length - 2) {
                val charAt = chars[i + 1]
                var scaleAmount = 0.001f
                if (letterSpacing.containsKey(charAt)) {
                    // Each side gets half the gap to the widest digit, in units of the space
                    // width: widest 10, '1' 6, space 4 gives (10 - 6) / 4 / 2 = 0.5, so two 2-px
                    // spaces bring '1' to 10; the widest digit and unmeasured characters get
                    // 0.001.
                    scaleAmount = Math.max(
                        (((letterSpacing['\u0001']?.minus(letterSpacing[charAt]!!))!!
                                / letterSpacing['\u00A0']!!) / 2.0f).toDouble(), 0.001.toDouble()
                    ).toFloat()
                }
                charsToSpan.setSpan(ScaleXSpan(scaleAmount), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                charsToSpan.setSpan(ScaleXSpan(scaleAmount), i + 2, i + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                i += 3
            }
        }
        super.setText(charsToSpan, BufferType.SPANNABLE)
    }
}
