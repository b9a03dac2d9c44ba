/*
 * Draws a list of shapes that callers add or clear, in the order they were added, over the view's
 * content area.
 */
package com.welmeren.qscan.helper.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

internal class DocumentView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val shapes = ArrayList<ShapeItem>()

    /**
     * Add the [documentShape] to the shapes drawn on this view.
     */
    fun addShape(documentShape: ShapeItem) {
        shapes.add(documentShape)
    }

    /**
     * Remove all the shapes.
     */
    fun clearShapes() {
        shapes.clear()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // For example, a view 200 wide with 10 padding on each side gives each shape 180 of width.
        val usableWidth = width - paddingLeft - paddingRight
        val usableHeight = height - paddingTop - paddingBottom

        for (shape in shapes) {
            // Resizing on every draw keeps shapes fitted when the view's size or padding changes,
            // and later shapes paint over earlier ones.
            shape.getShape().resize(usableWidth.toFloat(), usableHeight.toFloat())

            shape.draw(canvas)
        }
    }
}
