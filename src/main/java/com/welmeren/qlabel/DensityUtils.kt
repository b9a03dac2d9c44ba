package com.welmeren.qlabel

import android.content.Context
import android.util.Log
import android.util.TypedValue
import androidx.annotation.AttrRes

/**
 * Conveniently converts dip to pixel
 */
fun Context.dpToPx(dpValue: Int): Float {
    // Scales by screen density. Example: 16dp at density 2.0 gives 32f.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dpValue.toFloat(),
        resources.displayMetrics
    )
}

/**
 * Resolves the color of the given theme attribute
 */
fun Context.getThemeColor(
    @AttrRes attrColor: Int
): Int {
    // With a resource id of 0, the attribute is resolved against the context theme. An unset
    // attribute yields color 0.
    val array = obtainStyledAttributes(TypedValue().data, intArrayOf(attrColor))
    val color = array.getColor(0, 0)
    array.recycle()
    Log.i("dadada", color.toString())
    return color
}

/**
 * Conveniently converts sp to pixel
 */
fun Context.spToPx(spValue: Int): Float {
    // Scales by density and by the user's font scale.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        spValue.toFloat(),
        resources.displayMetrics
    )
}
