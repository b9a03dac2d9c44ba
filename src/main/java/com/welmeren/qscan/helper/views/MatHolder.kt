/*
 * Wraps a nullable OpenCV Mat and exposes it through getMat.
 */
package com.welmeren.qscan.helper.views

import org.opencv.core.Mat

class MatHolder(private val mat: Mat?, flag1: Boolean, flag2: Boolean) {
     fun getMat(): Mat? = mat
}
