package com.welmeren.qscan.helper.views

import org.opencv.core.c_2
import org.opencv.core.d_2

/**
 * Both values are returned as the same references given; the points array is not copied.
 */
class ContourPoints(private val contour: c_2, private val points: Array<d_2>) {
    fun getContour(): c_2 = contour

    fun getPoints(): Array<d_2> = points
}
