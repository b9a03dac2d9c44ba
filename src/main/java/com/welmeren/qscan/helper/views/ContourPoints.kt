/*
 * Pairs an OpenCV contour with its array of points and returns both unchanged.
 */
package com.welmeren.qscan.helper.views

import org.opencv.core.MatOfPoint
import org.opencv.core.Point

class ContourPoints(private val contour: MatOfPoint, private val points: Array<Point>) {
    fun getContour(): MatOfPoint = contour

    fun getPoints(): Array<Point> = points
}
