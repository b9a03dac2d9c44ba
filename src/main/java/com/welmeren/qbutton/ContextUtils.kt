/*
 * Context helpers that convert between dp, sp and pixels using the display metrics, and that read
 * colors from the current theme.
 */
package com.welmeren.qbutton

import android.content.Context
import android.util.Log
import android.util.TypedValue

fun Context.dpToPx(dp: Int): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics
    )
}

fun Context.spToPx(sp: Int): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        sp.toFloat(),
        resources.displayMetrics
    )
}

/**
 * Inverse of spToPx: with scaledDensity 2.0, 28px gives 14sp.
 */
fun Context.pxToSp(px: Float): Float {
    return (px / resources.displayMetrics.scaledDensity)
}

fun Context.getThemeColor(colorAttr: Int): Int {
    val value = TypedValue()
    val colorIds = intArrayOf(colorAttr)
    val ta = obtainStyledAttributes(value.data, colorIds)
    // If the attribute is not found, the fallback 0 is returned as the color.
    val color = ta.getColor(0, 0)
    ta.recycle()
    Log.i("dadada", "$color")
    return color
}

fun Context.getThemeResource(resourceID:Int) : Int {
    val typedValue = TypedValue()
    // With resolveRefs true, a color attribute resolves to its final value in data; if resolution
    // fails, the fresh TypedValue's data is returned unchanged.
    theme.resolveAttribute(resourceID,typedValue, true)
    return typedValue.data
}
