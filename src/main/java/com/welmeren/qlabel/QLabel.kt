package com.welmeren.qlabel

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.NonNull

/**
 * QLabel, a component to display short text, to label, categorize or indicate the status of content.
 * The default type of label is round, but rectangle and rounded rectangle labels can also be created.
 * It also supports icons on the left side.
 */
class QLabel : TextView {
    // The list of the attributes this class reads
    private val attributeIds = intArrayOf(
        android.R.attr.textSize,
        android.R.attr.textColor,
        android.R.attr.fontFamily,
        android.R.attr.textAllCaps,
        android.R.attr.padding,
        android.R.attr.paddingStart,
        android.R.attr.paddingEnd,
        android.R.attr.paddingBottom,
        android.R.attr.paddingTop,
        android.R.attr.drawableStart,
        android.R.attr.drawablePadding
    )
    /**
     * Type codes: 0 round, 1 rectangle, 2 rounded rectangle, matching LabelType.value. setBorder
     * also checks for 3.
     */
    var mType = 0
    var mTextAllCaps = false
    var mDrawable: Drawable? = null
    /**
     * These initializers run before the constructor body, so each default is already set when
     * readAttributes falls back to it. Dimensions are stored as Float pixels.
     */
    var mLabelColor = context.getThemeColor(R.attr.colorPrimary)
    var mBorderWidth = context.dpToPx(2)
    var mRadius = context.dpToPx(10)
    var mFontFamily: Typeface = Typeface.create("sans-serif", Typeface.NORMAL)
    var mTextSize = context.spToPx(14)
    var defaultPadding = context.dpToPx(16)
    var mPadding = defaultPadding
    var mPaddingLeft = defaultPadding
    var mPaddingRight = defaultPadding
    var mPaddingTop = defaultPadding
    var mPaddingBottom = defaultPadding
    var mDrawablePadding = defaultPadding
    var mOverridableIconColor = true

    /**
     * Only the XML constructor exists, so this view can only be created with an AttributeSet.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // obtainStyledAttributes expects the attribute ids in ascending order
        attributeIds.sort()
        // Must come after the sort. applyAttributes finds each TypedArray index with indexOf on
        // the sorted array.
        readAttributes(context, attrs)
    }

    private fun applyCornerRadius(drawable: GradientDrawable) {
        drawable.cornerRadius = mRadius
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.QLabel)
        val standardAttrs = context.obtainStyledAttributes(attrs, attributeIds)
        applyAttributes(styledAttributes, standardAttrs)
        // Recycling happens only after applyAttributes has read every value it needs.
        styledAttributes.recycle()
        standardAttrs.recycle()
        // Runs once every field has been resolved from XML, so the first draw uses the final
        // values.
        refreshStyle()
    }

    private fun applyAttributes(qlabelAttributes: TypedArray, androidAttributes: TypedArray) {
        // General attributes
        mType = qlabelAttributes.getInt(R.styleable.QLabel_ql_type, 0)

        // Sets the per-type default before ql_radius is read, so an explicit radius wins.
        // Reversing the two lines would throw the XML radius away.
        updateRadiusForType()

        // Color attributes
        mLabelColor = qlabelAttributes.getColor(R.styleable.QLabel_ql_labelColor, mLabelColor)

        // Border attributes
        mBorderWidth =
            qlabelAttributes.getDimension(R.styleable.QLabel_ql_borderWidth, mBorderWidth)
        mRadius = qlabelAttributes.getDimension(R.styleable.QLabel_ql_radius, mRadius)

        // Icon attributes
        mDrawable = androidAttributes.getDrawable(attributeIds.indexOf(android.R.attr.drawableStart))
        // The start drawable goes straight onto the view and the field is cleared. Later tinting
        // works on compoundDrawables, not on mDrawable.
        if (mDrawable != null) {
            setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null)
            mDrawable = null
        }
        mDrawablePadding = androidAttributes.getDimension(
            attributeIds.indexOf(android.R.attr.drawablePadding),
            mDrawablePadding
        )
        mOverridableIconColor =
            qlabelAttributes.getBoolean(
                R.styleable.QLabel_ql_overridableIconColor,
                mOverridableIconColor
            )

        // Text style attributes
        mTextAllCaps = androidAttributes.getBoolean(
            attributeIds.indexOf(android.R.attr.textAllCaps),
            mTextAllCaps
        )
        mTextSize =
            androidAttributes.getDimension(attributeIds.indexOf(android.R.attr.textSize), mTextSize)
        val fontFamilyAttrValue = androidAttributes.getString(attributeIds.indexOf(android.R.attr.fontFamily))
        if (fontFamilyAttrValue != null) {
            // Any family name containing "bold" gets the BOLD style; every other name gets NORMAL.
            mFontFamily =
                Typeface.create(
                    fontFamilyAttrValue,
                    if (fontFamilyAttrValue.contains("bold")) Typeface.BOLD else Typeface.NORMAL
                )
        }

        // Padding attributes
        mPadding = androidAttributes.getDimension(attributeIds.indexOf(android.R.attr.padding), mPadding)
        // Each side falls back to the resolved general padding. Example: padding=8dp and
        // paddingTop=4dp give top 4dp and the other sides 8dp. With neither set, each side is
        // 16dp.
        mPaddingLeft =
            androidAttributes.getDimension(attributeIds.indexOf(android.R.attr.paddingStart), mPadding)
        mPaddingRight =
            androidAttributes.getDimension(attributeIds.indexOf(android.R.attr.paddingEnd), mPadding)
        mPaddingTop = androidAttributes.getDimension(attributeIds.indexOf(android.R.attr.paddingTop), mPadding)
        mPaddingBottom =
            androidAttributes.getDimension(attributeIds.indexOf(android.R.attr.paddingBottom), mPadding)
    }

    /**
     * 10dp for every type except rounded rectangle (2), which gets 6dp.
     */
    private fun updateRadiusForType() {
        mRadius = if (mType != LabelType.ROUNDED_RECTANGLE.value) context.dpToPx(10) else context.dpToPx(6)
    }

    /**
     * Float pixel values are truncated to Int here.
     */
    private fun applyPadding() {
        // Apply padding
        setPadding(
            mPaddingLeft.toInt(),
            mPaddingTop.toInt(),
            mPaddingRight.toInt(),
            mPaddingBottom.toInt()
        )

        // Apply padding to drawable
        compoundDrawablePadding = mDrawablePadding.toInt()
    }

    /**
     * Every setter that changes the look reruns this whole sequence, so it must stay idempotent.
     */
    private fun refreshStyle() {
        applyPadding()

        // Draw the border in the label color
        setBorder(mLabelColor)

        // Set text color
        setTextColor(mLabelColor)

        // Set font family
        setTypeface(mFontFamily)

        // Color icon only if override by user has been enabled
        if (mOverridableIconColor) setIconColor(mLabelColor)
    }

    /**
     * This method initializes the shape with the borders
     */
    private fun setBorder(color: Int) {
        // Type 3 only zeroes the border width. No shape is built and the current background is
        // kept.
        if (mType == 3) mBorderWidth = 0f
        else {
            val shape = GradientDrawable()

            //Check the type of the border's corner radius
            if (mType == LabelType.ROUND.value || mType == LabelType.ROUNDED_RECTANGLE.value)
                // Only round (0) and rounded rectangle (2) get rounded corners; rectangle (1)
                // keeps square ones.
                applyCornerRadius(shape)

            // Set border (create bg color with transparent bg)
            shape.setColor(resources.getColor(android.R.color.transparent))
            // The stroke width is truncated to whole pixels.
            shape.setStroke(mBorderWidth.toInt(), color)

            // Update QLabel's background
            background = shape
        }
    }

    /**
     * This method applies the icon color equal to label's text color.
     */
    private fun setIconColor(color: Int) {
        // Each non-null compound drawable is re-set as the start drawable, which clears the other
        // three slots.
        for (drawable in compoundDrawables) {
            drawable?.let {
                // mutate() keeps the tint from reaching other drawables that share the same
                // constant state.
                val mutated = it.mutate()
                mutated.setTint(color)
                setCompoundDrawablesWithIntrinsicBounds(mutated, null, null, null)
            }
        }
    }

    /**
     * Set color for the label
     *
     * @param labelColor The color used for the text, the border and the icon
     */
    fun setLabelColor(@ColorInt labelColor: Int) {
        this.mLabelColor = labelColor
        refreshStyle()
    }

    /**
     * Set icon for the label
     *
     * @param labelIcon The resource id for the Drawable to be displayed before the text.
     */
    fun setLabelIcon(@DrawableRes labelIcon: Int) {
        // This replaces all four compound drawables. The new icon is not tinted until refreshStyle
        // runs again with mOverridableIconColor true.
        setCompoundDrawablesWithIntrinsicBounds(labelIcon, 0, 0, 0)
        compoundDrawablePadding = mDrawablePadding.toInt()
    }


    /**
     * Set type of the label
     *
     * @param labelType The mode of the label
     */
    fun setLabelType(@NonNull labelType: LabelType) {
        // mRadius keeps its current value here. Only the XML path calls updateRadiusForType.
        mType = labelType.value
        refreshStyle()
    }
}
