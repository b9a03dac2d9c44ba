/*
 * A button view whose look (background shape, stroke, elevation, padding, text style) is built
 * from its field values. Construction seeds the fields from theme colors and dp/sp defaults, then
 * init reads the QButton styleable and a sorted list of platform attributes. readAttributes
 * applies the per-type defaults first, so XML values override them, and applyStyle then pushes
 * every field onto the view. Fields are public and mutable, but changes only reach the view when
 * applyStyle runs, which happens only in init and setQButtonType.
 */
package com.welmeren.qbutton

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton

class QButton(context: Context, attrs: AttributeSet) : AppCompatButton(context, attrs) {

    companion object {
        @JvmStatic
        val TAG: String = QButton::class.java.simpleName
    }

    /**
     * Platform attributes read with one obtainStyledAttributes call. Their positions are found
     * later with indexOf, so the order written here does not matter.
     */
    private val ATTRS: IntArray =
        intArrayOf(
            android.R.attr.gravity,
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.fontFamily,
            android.R.attr.elevation,
            android.R.attr.textAllCaps,
            android.R.attr.padding,
            android.R.attr.paddingStart,
            android.R.attr.paddingEnd,
            android.R.attr.paddingBottom,
            android.R.attr.paddingTop
        )

    /**
     * Holds a ButtonType value. The default 0 is MAIN, and values outside the enum fall into the
     * transparent else branch of applyBackground.
     */
    var mType: Int = 0
    var mElevation: Float
    var mPadding: Float
    var mGravity: Int
    var mBorderColor: Int
    var mBorderWidth: Float
    var mBackground: Int
    var mFontFamily: Typeface
    var mTextSize: Float
    var mTextColor: Int
    var mTextAllCaps: Boolean = false
    /**
     * When positive, this single radius is used for all corners, and the four per-corner fields
     * are ignored. They apply only when it is 0 or less.
     */
    var mRadius: Float
    var mRadiusTopLeft: Float = 0f
    var mRadiusTopRight: Float = 0f
    var mRadiusBottomLeft: Float = 0f
    var mRadiusBottomRight: Float = 0f
    var mPaddingLeft: Float
    var mPaddingRight: Float
    var mPaddingTop: Float
    var mPaddingBottom: Float

    /**
     * Declared before the init block, so it is already set when the block copies it into the
     * padding fields.
     */
    var defaultPadding: Float = context.dpToPx(16)

    init {
        mBorderWidth = context.dpToPx(2)
        mBorderColor = context.getThemeColor(R.attr.colorAccent)
        mRadius = context.dpToPx(10)
        mBackground = context.getThemeResource(R.attr.colorAccent)
        mGravity = Gravity.CENTER_VERTICAL
        mFontFamily = Typeface.create("sans-serif", Typeface.NORMAL)
        mTextSize = context.spToPx(14)
        mTextColor = context.getThemeColor(R.attr.colorPrimaryDark)
        mPadding = defaultPadding
        mPaddingLeft = defaultPadding
        mPaddingRight = defaultPadding
        mPaddingTop = defaultPadding
        mPaddingBottom = defaultPadding
        mElevation = context.dpToPx(4)
        // obtainStyledAttributes expects the attribute ids in ascending order
        ATTRS.sort()

        // Runs after the sort, so the index from ATTRS.indexOf matches the attribute order in the
        // array built from ATTRS.
        init(context, attrs, 0, 0)
    }

    private fun applyCornerRadii(drawable: GradientDrawable) {
        if (mRadius > 0)
            drawable.cornerRadius = mRadius
        else {
            // GradientDrawable takes x/y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left. For example, a top-left radius of 8 fills slots 0 and 1
            // with 8.
            val radii = FloatArray(8)
            radii[0] = mRadiusTopLeft
            radii[1] = mRadiusTopLeft
            radii[2] = mRadiusTopRight
            radii[3] = mRadiusTopRight
            radii[4] = mRadiusBottomRight
            radii[5] = mRadiusBottomRight
            radii[6] = mRadiusBottomLeft
            radii[7] = mRadiusBottomLeft
            drawable.cornerRadii = radii
        }
    }

    private fun init(context: Context, set: AttributeSet, defStyleAttr: Int, defStyleRes: Int) {
        // The custom qb_* attributes come from the styleable, which can use the style parameters;
        // the platform attributes are read from the XML set alone.
        val a = context.obtainStyledAttributes(set, R.styleable.QButton, defStyleAttr, defStyleRes)
        val a2 = context.obtainStyledAttributes(set, ATTRS)

        readAttributes(a, a2)

        // Every value has already been copied into fields, so nothing refers to the arrays after
        // they are recycled.
        a.recycle()
        a2.recycle()

        applyStyle()
    }

    private fun readAttributes(styleArray: TypedArray, attrArray: TypedArray) {

        // The type is read and its defaults are applied first. Each following read passes the
        // current field as its fallback, so only attributes present in XML replace a type default.
        mType = styleArray.getInt(R.styleable.QButton_qb_type, 0)
        applyTypeDefaults()

        mBackground =
            styleArray.getColor(R.styleable.QButton_qb_backgroundColor, mBackground)
        mBorderColor = styleArray.getColor(R.styleable.QButton_qb_borderColor, mBorderColor)
        mRadius = styleArray.getDimension(R.styleable.QButton_qb_radius, mRadius)
        mRadiusTopLeft = styleArray.getDimension(R.styleable.QButton_qb_radiusTopLeft, mRadiusTopLeft)
        mRadiusBottomLeft =
            styleArray.getDimension(R.styleable.QButton_qb_radiusBottomLeft, mRadiusBottomLeft)
        mRadiusBottomRight =
            styleArray.getDimension(R.styleable.QButton_qb_radiusBottomRight, mRadiusBottomRight)
        mRadiusTopRight =
            styleArray.getDimension(R.styleable.QButton_qb_radiusTopRight, mRadiusTopRight)
        mBorderWidth = styleArray.getDimension(R.styleable.QButton_qb_borderWidth, mBorderWidth)

        mGravity = attrArray.getInt(ATTRS.indexOf(android.R.attr.gravity), mGravity)
        mElevation = attrArray.getDimension(ATTRS.indexOf(android.R.attr.elevation), mElevation)
        mTextAllCaps = attrArray.getBoolean(ATTRS.indexOf(android.R.attr.textAllCaps), mTextAllCaps)
        mTextColor = attrArray.getColor(ATTRS.indexOf(android.R.attr.textColor), mTextColor)
        mTextSize = attrArray.getDimension(ATTRS.indexOf(android.R.attr.textSize), mTextSize)
        // getString returns null when fontFamily is absent, and the type's typeface then stays.
        attrArray.getString(ATTRS.indexOf(android.R.attr.fontFamily))?.let {
            mFontFamily = Typeface.create(it, Typeface.NORMAL)
        }
        // The general padding becomes the fallback for each side. For example, padding=8dp with
        // paddingStart=4dp gives left 4dp and the other sides 8dp. Start and end are always mapped
        // to left and right, whatever the layout direction.
        mPadding = attrArray.getDimension(ATTRS.indexOf(android.R.attr.padding), mPadding)
        mPaddingLeft =
            attrArray.getDimension(ATTRS.indexOf(android.R.attr.paddingStart), mPadding)
        mPaddingRight =
            attrArray.getDimension(ATTRS.indexOf(android.R.attr.paddingEnd), mPadding)
        mPaddingTop =
            attrArray.getDimension(ATTRS.indexOf(android.R.attr.paddingTop), mPadding)
        mPaddingBottom =
            attrArray.getDimension(ATTRS.indexOf(android.R.attr.paddingBottom), mPadding)

    }

    private fun applyBackground() {
        // A fresh drawable is built on every call, so nothing from an earlier type, such as a
        // stroke, carries over.
        val drawable = GradientDrawable()

        when (mType) {
            ButtonType.MAIN.getValue() -> {
                applyCornerRadii(drawable)
                elevation = mElevation
                drawable.setColor(mBackground)
            }
            ButtonType.SECONDARY.getValue() -> {
                applyCornerRadii(drawable)
                drawable.setColor(mBackground)
                elevation = mElevation
            }
            ButtonType.GHOST.getValue() -> {
                applyCornerRadii(drawable)
                drawable.setColor(resources.getColor(android.R.color.transparent))
                elevation = mElevation
                // The stroke width is truncated to whole pixels, so 2.7px becomes 2.
                drawable.setStroke(mBorderWidth.toInt(), mBorderColor)
            }
            else -> {
                // Covers LINK and any unknown type: no corners or stroke. Elevation is left as it
                // was, so a button switched to LINK keeps its earlier elevation.
                drawable.setColor(resources.getColor(android.R.color.transparent))
            }
        }

        background = drawable
    }

    private fun applyStyle() {
        applyPadding()
        applyBackground()
        // Gravity comes from XML or from the LINK default (CENTER). Otherwise it is
        // CENTER_VERTICAL from construction.
        gravity = mGravity
        applyTextStyle()
    }

    private fun applyPadding() {
        setPadding(
            mPaddingLeft.toInt(),
            mPaddingTop.toInt(),
            mPaddingRight.toInt(),
            mPaddingBottom.toInt()
        )
    }

    private fun applyTextStyle() {
        setTextColor(mTextColor)
        isAllCaps = mTextAllCaps
        // setTextSize(float) expects sp, while mTextSize is kept in pixels. For example, 14sp at
        // scaledDensity 2 is stored as 28px and passed back as 14.
        setTextSize(context.pxToSp(mTextSize))
        typeface = mFontFamily
    }

    /**
     * Overwrites only the fields named in the matching branch. LINK keeps the current background,
     * and an unknown type changes nothing.
     */
    private fun applyTypeDefaults() {
        when (mType) {
            ButtonType.MAIN.getValue() -> {
                mBackground = context.getThemeColor(R.attr.colorAccent)
                mFontFamily = Typeface.create("sans-serif-bold", Typeface.NORMAL)
                mTextColor = context.getThemeColor(R.attr.colorControlNormal)
                mTextAllCaps = true
            }
            ButtonType.SECONDARY.getValue() -> {
                mBackground = resources.getColor(android.R.color.white)
                mFontFamily = Typeface.create("sans-serif-bold", Typeface.NORMAL)
                mTextColor = context.getThemeColor(R.attr.colorPrimaryDark)
                mTextAllCaps = true
            }
            ButtonType.GHOST.getValue() -> {
                mBackground = resources.getColor(android.R.color.white)
                mFontFamily = Typeface.create("sans-serif-bold", Typeface.NORMAL)
                mTextColor = context.getThemeColor(R.attr.colorPrimaryDark)
                mTextAllCaps = false
            }
            ButtonType.LINK.getValue() -> {
                mFontFamily = Typeface.create("sans-serif", Typeface.NORMAL)
                mGravity = Gravity.CENTER
                mTextColor = context.getThemeColor(R.attr.colorAccent)
                mTextSize = context.spToPx(12)
                mTextAllCaps = true
            }
        }
    }

    /**
     * Re-applies the type defaults over the current fields, so any text color, typeface, caps or
     * background set in XML for those fields is replaced. Radii, padding and border values are
     * kept.
     */
    fun setQButtonType(type: ButtonType) {
        this.mType = type.getValue()
        applyTypeDefaults()
        applyStyle()
    }
}
