package com.welmeren.qscan.helper.views

import org.opencv.core.Mat
import org.opencv.core.Point

/**
 * The name ScanView uses for [ContourPoints].
 */
typealias ContourInfo = ContourPoints

/**
 * The corners of a [ContourPoints], read as a property.
 */
val ContourPoints.points: Array<Point>
    get() = getPoints()

/**
 * The held Mat of a [MatHolder], read as a property.
 */
val MatHolder.mat: Mat?
    get() = getMat()
