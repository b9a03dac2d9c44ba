/*
 * Locates a document outline in a camera frame, straightens it and tones it for a scanned look.
 * findContours shrinks the frame to 500 rows, binarizes and edge-detects it, and returns the outer
 * contours largest first. getQuadrilateral turns the first contour with four well-placed corners
 * into ContourPoints. fourPointTransform scales those 500-row corners back to full size and warps
 * that area to a rectangle. enhanceDocument then adjusts the result in place.
 */
package scan.camera

import android.graphics.Bitmap
import android.graphics.Matrix
import com.welmeren.qscan.helper.views.ContourPoints
import java.util.Collections
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

internal fun Bitmap.rotate(degrees: Int): Bitmap {
    val matrix = Matrix().apply {
        postRotate(degrees.toFloat())
    }
    val newBmp = Bitmap.createScaledBitmap(this, width, height, true)
    // For 90 or 270 degrees the result's width and height swap.
    return Bitmap.createBitmap(newBmp, 0, 0, newBmp.width, newBmp.height, matrix, true)
}

/** Transform source picture to focus on pts area
 *
 */
internal fun Mat.fourPointTransform(pts: Array<Point>): Mat {
    // Corners come in 500-row coordinates, ordered tl, tr, br, bl as sortCorners returns them. A
    // 2000-row image gives ratio 4, so the corner (100, 50) maps to (400, 200).
    val ratio = size().height / 500
    val (tl, tr, br, bl) = pts

    // Here, I have used L2 norm. You can use L1 as well
    val widthA = sqrt((br.x - bl.x).pow(2.0) + (br.y - bl.y).pow(2.0))
    val widthB = sqrt((tr.x - tl.x).pow(2.0) + (tr.y - tl.y).pow(2.0))
    // Width and height each take the longer of a pair of opposite edges, at full resolution.
    val maxWidth = max(widthA, widthB) * ratio

    val heightA = sqrt((tr.x - br.x).pow(2.0) + (tr.y - br.y).pow(2.0))
    val heightB = sqrt((tl.x - bl.x).pow(2.0) + (tl.y - bl.y).pow(2.0))
    val maxHeight = max(heightA, heightB) * ratio
    val resultMat = Mat(maxHeight.toInt(), maxWidth.toInt(), CvType.CV_8UC4)

    val srcMat = Mat(4, 1, CvType.CV_32FC2)
    val dstMat = Mat(4, 1, CvType.CV_32FC2)

    srcMat.put(
        0, 0,
        tl.x * ratio, tl.y * ratio,
        tr.x * ratio, tr.y * ratio,
        br.x * ratio, br.y * ratio,
        bl.x * ratio, bl.y * ratio
    )
    dstMat.put(
        0, 0,
        0.0, 0.0,
        maxWidth, 0.0,
        maxWidth, maxHeight,
        0.0, maxHeight
    )

    val m = Imgproc.getPerspectiveTransform(srcMat, dstMat)
    srcMat.release()
    dstMat.release()
    Imgproc.warpPerspective(this, resultMat, m, resultMat.size())
    return resultMat
}

internal fun Mat.findContours(): java.util.ArrayList<MatOfPoint> {
    // A 1500x2000 frame gives scale 4 and a 375x500 copy, which is the coordinate space of the
    // returned contours.
    val scale = size().height / 500
    val rows = (size().height / scale).toInt()
    val cols = (size().width / scale).toInt()
    val newSize = Size(cols.toDouble(), rows.toDouble())
    val smallMat = Mat(newSize, CvType.CV_8UC4)
    val cannedMat = Mat(newSize, CvType.CV_8UC4)
    val redDrawingMat = Mat(newSize, CvType.CV_8UC1)
    Imgproc.resize(this, smallMat, newSize)
    Imgproc.cvtColor(smallMat, cannedMat, Imgproc.COLOR_BGRA2GRAY, 4)
    smallMat.release()
    // With THRESH_OTSU the 0.0 threshold is ignored and a threshold is chosen from the histogram.
    // The Laplacian then keeps only the edges between black and white.
    Imgproc.threshold(cannedMat, cannedMat, 0.0, 255.0, Imgproc.THRESH_OTSU)
    Imgproc.Laplacian(cannedMat, redDrawingMat, CvType.CV_8U)
    cannedMat.release()
    // Extract contours
    val contours: java.util.ArrayList<MatOfPoint> = java.util.ArrayList()
    val hierarchy = Mat()
    Imgproc.findContours(
        redDrawingMat,
        contours,
        hierarchy,
        Imgproc.RETR_EXTERNAL,
        Imgproc.CHAIN_APPROX_SIMPLE
    )
    hierarchy.release()
    redDrawingMat.release()

    // sort contours by descending area
    contours.sortWith(ContourAreaComparator)
    return contours
}

/**
 * Works in place. A pixel keeps its hue, stretched so its largest channel is 255, when that
 * channel exceeds backgroundThreshold and the mean is under 80% of it; otherwise it turns black.
 * With threshold 110, (200, 100, 50) becomes (255, 127, 63), but (200, 190, 180), whose mean is
 * 190, becomes black.
 */
private fun normalizeChannels(mat: Mat, backgroundThreshold: Int) {
    // Assumes three bytes per pixel across the whole matrix. Each byte is read unsigned (0-255).
    val byteCount = (mat.size().height * mat.size().width).toInt() * 3
    val arr = ByteArray(byteCount)
    mat.get(0, 0, arr)

    (0 until byteCount step 3).forEach {
        val first = arr[it].toInt() and 0xFF
        val second = arr[it + 1].toInt() and 0xFF
        val third = arr[it + 2].toInt() and 0xFF
        if (first == 255) {
            return@forEach
        }

        val max = max(max(first, second), third).toDouble()
        val avg = (first + second + third) / 3.0

        if (max > backgroundThreshold && avg < max * 0.8) { //High brightness and low saturation
            arr[it] = (first * 255.0 / max).toInt().toByte()
            arr[it + 1] = (second * 255.0 / max).toInt().toByte()
            arr[it + 2] = (third * 255.0 / max).toInt().toByte()
        } else {
            arr[it + 2] = 0
            arr[it + 1] = arr[it + 2]
            arr[it] = arr[it + 1]
        }
    }

    mat.put(0, 0, arr)
}

/** Enhance picture to make it looks like "Scanned document"
 *
 * @param toGrayscale set to false to only blur the picture
 * @param adaptativeThreshold set to true to appli an adaptative threshold
 *
 * If toGrayscale true and adaptativeThreshold true, the result will look like black and white.
 * If toGrayscale true and adaptativeThreshold false, the picture is left unchanged.
 */
internal fun Mat.enhanceDocument(toGrayscale: Boolean, adaptativeThreshold: Boolean) {

    // Needs a three-channel RGB matrix, as the gray conversion, the CV_8UC3 copy and
    // normalizeChannels all assume one.
    if (toGrayscale && adaptativeThreshold) {
        //Contrast & Brightness
        var alpha = 1.5 //Contrast control
        var beta = 0.0 // Brightness control
        convertTo(this, -1, alpha, beta)

        //Filtering
        val img = Mat(size(), CvType.CV_8UC1)
        Imgproc.cvtColor(this, img, Imgproc.COLOR_RGB2GRAY)

        val colorCopy = Mat(size(), CvType.CV_8UC3)
        copyTo(colorCopy)
        var maxValue = 255.0
        // A pixel becomes 255 when it is above its Gaussian-weighted 15x15 mean minus 15, and 0
        // otherwise; the result serves as the mask below.
        Imgproc.adaptiveThreshold(img, img, maxValue, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C,
            Imgproc.THRESH_BINARY, 15, 15.0
        )

        //Render result in rgb image
        setTo(Scalar(255.0, 255.0, 255.0))
        // Pixels the mask set to 0 stay white and are then skipped by normalizeChannels.
        colorCopy.copyTo(this, img)
        colorCopy.release()
        img.release()


        var backgroundColor = 110
        normalizeChannels(this, backgroundColor)

    } else if (!toGrayscale) {
        // A false toGrayscale still converts the matrix to one gray channel in place.
        Imgproc.cvtColor(this, this, Imgproc.COLOR_RGB2GRAY)

        if (adaptativeThreshold) {
            val maxValue = 255.0
            Imgproc.adaptiveThreshold(
                this,
                this,
                maxValue,
                Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C,
                Imgproc.THRESH_BINARY,
                15,
                15.0
            )
        }
    }
}

/**
 * The receiver is the full frame size, rebuilt into the 500-row space of findContours, so
 * 1500x2000 becomes 375x500. Contours are tried in list order, so the largest valid one wins, and
 * the result is null when none qualifies.
 */
fun Size.getQuadrilateral(contours: java.util.ArrayList<MatOfPoint>): ContourPoints? {

    val ratio = height / 500
    val width = (this.width / ratio).toInt().toDouble()
    val height = (this.height / ratio).toInt().toDouble()
    val size = Size(width, height)

    for (c in contours) {
        val c2f = MatOfPoint2f(*c.toArray())
        val peri = Imgproc.arcLength(c2f, true)
        val approx = MatOfPoint2f()
        // Only outlines that simplify to exactly four vertices, at a tolerance of 2% of the
        // perimeter, are checked.
        Imgproc.approxPolyDP(c2f, approx, 0.02 * peri, true)

        val points = approx.toArray()

        // select biggest 4 angles polygon
        if (points.size == 4) {
            val foundPoints = sortCorners(points)

            if (isValidQuadrilateral(size, foundPoints)) {
                return ContourPoints(c, foundPoints)
            }
        }
    }

    return null
}

/**
 * Each corner must sit near its own frame corner. For 375x500, quarterHeight is 125 and halfWidth
 * is 187. Then tl needs x ≤ 62 and y ≤ 125, tr needs x ≥ 312 and y ≤ 125, br needs x ≥ 312 and y ≥
 * 375, and bl needs x ≤ 62 and y ≥ 375.
 */
private fun isValidQuadrilateral(size: Size, points: Array<Point>): Boolean {
    val imageWidth = size.width.toInt()
    val imageHeight = size.height.toInt()

    val quarterHeight = imageHeight / 4
    val threeQuarterHeight = imageHeight - quarterHeight
    val halfWidth = imageWidth / 2
    val halfWidthPlusQuarterHeight = halfWidth + quarterHeight

    // tl
    if (points[0].x > halfWidth - quarterHeight || points[0].y > quarterHeight) {
        return false
    }

    // tr
    if (points[1].x < halfWidthPlusQuarterHeight || points[1].y > quarterHeight) {
        return false
    }

    // br
    if (points[2].x < halfWidthPlusQuarterHeight || points[2].y < threeQuarterHeight) {
        return false
    }

    // bl
    if (points[3].x > halfWidth - quarterHeight || points[3].y < threeQuarterHeight) {
        return false
    }
    return true
}

private fun sortCorners(points: Array<Point>): Array<Point> {
    // top-left -> min(x + y)
    // top-right -> min(y - x)
    // bottom-right -> max(x + y)
    // bottom-left -> max (y - x)

    val l = java.util.ArrayList(points.toList())
    val tl = Collections.min(l, PointSumComparator)
    val tr = Collections.min(l, PointDiffComparator)
    val br = Collections.max(l, PointSumComparator)
    val bl = Collections.max(l, PointDiffComparator)

    return arrayOf(tl, tr, br, bl)
}
