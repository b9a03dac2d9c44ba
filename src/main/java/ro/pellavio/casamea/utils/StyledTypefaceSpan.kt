/*
 * Swaps in a given typeface for spanned text, shrinking it to 70% of its size and dimming it. When
 * the paint's current typeface had a bold or italic style that the new one lacks, it fakes that
 * style.
 */
package ro.pellavio.casamea.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class StyledTypefaceSpan(family: String = "", private val newType: Typeface) :
    TypefaceSpan(family) {

    constructor(typeface: Typeface) : this("", typeface)

    private fun applyStyle(paint: Paint, typeface: Typeface) {
        val oldStyle = paint.typeface?.style ?: 0
        val want: Int = typeface.style
        // styles the old typeface had that the new one lacks are faked
        val fake = oldStyle and want.inv()
        // E.g. old bold (1), new normal (0): fake = 1 and the inverse of 0, which is 1, so fake
        // bold is set.
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.textSize = (paint.textSize * 0.7).toFloat()
        paint.alpha = 80
        paint.typeface = typeface
    }

    override fun updateDrawState(ds: TextPaint) {
        applyStyle(ds, newType)
    }

    /**
     * Measuring with the same changes keeps layout widths in line with what is drawn.
     */
    override fun updateMeasureState(paint: TextPaint) {
        applyStyle(paint, newType)
    }

}
