/*
 * Draws a red filled circle with a white, bold, centred count near the top-right of the drawable's
 * bounds. setCount stores the text, hides the badge when the text is "0", and calls invalidateSelf
 * so the host redraws it. The paints are set up once in the constructor and reused on every draw.
 */
package ro.pellavio.casamea.helper.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue

class BadgeDrawable(context: Context) : Drawable() {
    private val mTextSize: Float
    private val mBadgePaint: Paint
    private val mTextPaint: Paint
    private val mTxtRect = Rect()
    private var mCount: String = ""
    /**
     * Starts false, so nothing is drawn until setCount is called with something other than "0".
     */
    private var mWillDraw: Boolean = false

    init {
        // Converting 10dp to pixels here makes the text size follow the screen density.
        mTextSize = dipToPixels(context, 10f)
        mBadgePaint = Paint()
        mBadgePaint.color = Color.parseColor("#ff5555")
        mBadgePaint.isAntiAlias = true
        mBadgePaint.style = Paint.Style.FILL
        mTextPaint = Paint()
        mTextPaint.color = Color.WHITE
        mTextPaint.typeface = Typeface.DEFAULT_BOLD
        mTextPaint.textSize = mTextSize
        mTextPaint.isAntiAlias = true
        mTextPaint.textAlign = Paint.Align.CENTER
    }

    private fun dipToPixels(context: Context, dp: Float): Float {
        val r = context.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.displayMetrics)
    }

    override fun draw(canvas: Canvas) {
        if (!mWillDraw) {
            return
        }

        val bounds = bounds
        val width = (bounds.right - bounds.left).toFloat()
        // Worked example: with a bounds width of 100, the radius is 25, centerX is 100 + 25 − 20 =
        // 105 and centerY is 25 − 20 = 5. The circle is therefore centred beyond the right edge of
        // the bounds.
        val radius = 0.25f * width

        // Position the badge in the top-right quadrant of the icon.
        val damp = 20F
        val centerX = width + radius - damp
        val centerY = radius - damp

        if (mCount.length <= 2) {
            // Draw badge circle.
            canvas.drawCircle(centerX, centerY, radius + 9, mBadgePaint)
        } else {
            // Strings longer than two characters get a circle 1 pixel larger.
            canvas.drawCircle(centerX, centerY, radius + 10, mBadgePaint)
        }

        // Draw badge count text inside the circle.
        mTextPaint.getTextBounds(mCount, 0, mCount.length, mTxtRect)
        // The height is measured from mCount even when "9+" is the text drawn.
        val textHeight = (mTxtRect.bottom - mTxtRect.top).toFloat()
        // drawText places the baseline at y, so moving it down by half the text height centres the
        // glyphs vertically on centerY.
        val textY = centerY + textHeight / 2f
        // Any count longer than one character shows as "9+", so both "10" and "250" display "9+".
        if (mCount.length > 1) {
            canvas.drawText("9+", centerX, textY, mTextPaint)
        } else {
            canvas.drawText(mCount, centerX, textY, mTextPaint)
        }
    }

    /**
     * Alpha and colour filters are ignored, so the badge always draws with the fixed paint
     * colours.
     */
    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }

    /**
     * Only the exact string "0" hides the badge; an empty string still draws an empty circle.
     */
    fun setCount(count: String) {
        mCount = count

        // Only draw a badge if there are more then 0 messages.
        mWillDraw = !count.equals("0", ignoreCase = true)
        invalidateSelf()
    }
}
