/*
 * Holds an OpenCV image and an optional processed copy, and turns one of them into a bitmap.
 * toBitmap reads processedMat when it is set and otherwise originalMat, copies it into an ARGB
 * bitmap of the same size, releases the Mats and the contour, then emits the bitmap rotated 90
 * degrees.
 */
package com.welmeren.qscan.helper.views

import android.graphics.Bitmap
import io.reactivex.Observable
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Size
import scan.camera.rotate

class DocumentImage(private val originalMat: Mat?) {

    /**
     * Only its contour Mat is used here, and release frees it.
     */
    private var contourPoints: ContourPoints? = null
    var processedMat: Mat? = null

    /**
     * Releases each held Mat and the contour. toBitmap calls this after its pixels are
     * copied.
     */
    private fun release() {
        processedMat?.release()
        originalMat?.release()
        contourPoints?.getContour()?.release()
    }

    fun setOptions(options: Size?) {
        // Intentionally a no-op
    }

    fun setContourPoints(contourPoints: ContourPoints?) {
        this.contourPoints = contourPoints
    }

    fun setPoints(points: Array<Point>?) {
        // Intentionally a no-op
    }

    fun toBitmap(): Observable<Bitmap> {
        return Observable.create<Bitmap> { subscriber ->
            val mat = processedMat ?: originalMat

            val bmp = Bitmap.createBitmap(mat?.cols() ?: 0, mat?.rows() ?: 0, Bitmap.Config.ARGB_8888)

            Utils.matToBitmap(mat, bmp)
            mat?.release()

            release()
            subscriber.onNext(bmp.rotate(90))
        }
    }
}
