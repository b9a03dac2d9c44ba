package com.welmeren.qscan.helper.views

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.shapes.Shape

internal class ShapeItem(private val shape: Shape, private val paint: Paint, private val border: Paint) {

    init {
        // The border paint is forced to STROKE so it outlines the shape. The fill paint keeps its
        // own style.
        border.style = Paint.Style.STROKE
    }

    /**
     * Get the shape.
     */
    fun getShape(): Shape = shape

    /**
     * Draw the shape with its paint, then its border.
     */
    fun draw(canvas: Canvas) {
        // The fill goes first so the border stays visible on top.
        shape.draw(canvas, paint)
        shape.draw(canvas, border)
    }
}
