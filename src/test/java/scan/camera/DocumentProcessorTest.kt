/*
 * Exercises the scan extension functions on OpenCV Mats: findContours and getQuadrilateral locate
 * a sheet's corners, fourPointTransform flattens the sheet, and enhanceDocument changes a page in
 * place. The frames are made here, a dark 800x600 background with a light convex quadrilateral
 * painted by frame(), so the corner positions are known in advance and expected values follow from
 * them.
 */
package scan.camera

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.annotation.GraphicsMode
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.Point
import org.opencv.core.Scalar
import org.opencv.imgproc.Imgproc

/**
 * The document detection on OpenCV (Debian's native library, loaded as the app loads it). Runs in
 * Robolectric's sandbox like the scan screens: a JVM loads a native library into one class loader.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentProcessorTest {
    @Before
    fun loadOpenCv() = System.loadLibrary("opencv_java3")

    /** An 800x600 dark frame with a light quadrilateral whose corners are given in [corners] (any start). */
    private fun frame(vararg corners: Point) = Mat(600, 800, CvType.CV_8UC3, Scalar(55.0, 60.0, 70.0)).also {
        // fillConvexPoly needs the corners in order round the outline, but any of them may come
        // first.
        Imgproc.fillConvexPoly(it, MatOfPoint(*corners), Scalar(230.0, 238.0, 240.0))
    }

    @Test
    fun cornersComeOutTopLeftTopRightBottomRightBottomLeftInTheReducedFrame() {
        // corners listed starting from the bottom right; the frame is reduced to 500 rows (factor 1.2)
        val photo = frame(Point(700.0, 540.0), Point(100.0, 520.0), Point(120.0, 60.0), Point(690.0, 80.0))
        val quad = photo.size().getQuadrilateral(photo.findContours())!!
        // The painted corners divided by 1.2 (600 rows down to 500): (120,60) gives (100,50),
        // (690,80) gives (575,66.7), (700,540) gives (583.3,450) and (100,520) gives (83.3,433.3),
        // listed top-left, top-right, bottom-right, bottom-left.
        val expected = listOf(Point(100.0, 50.0), Point(575.0, 66.7), Point(583.3, 450.0), Point(83.3, 433.3))
        // zip pairs the points by position, so the order getPoints returns is under test too,
        // within 4 pixels on each axis.
        expected.zip(quad.getPoints().toList()).forEach { (e, p) ->
            assertEquals(e.x, p.x, 4.0)
            assertEquals(e.y, p.y, 4.0)
        }
        val page = photo.fourPointTransform(quad.getPoints())
        // The sizes are full-frame edge lengths, not reduced ones: the bottom edge from (100,520)
        // to (700,540) is about 600 long and the left edge from (120,60) to (100,520) about 460,
        // whereas the reduced frame would give about 500 by 384.
        assertEquals(600.0, page.cols().toDouble(), 8.0)
        assertEquals(460.0, page.rows().toDouble(), 8.0)
    }

    @Test
    fun blackAndWhiteEnhancementKeepsAWhitePageWhite() {
        val page = Mat(40, 40, CvType.CV_8UC3, Scalar(255.0, 255.0, 255.0))
        page.enhanceDocument(true, true)
        // An all-white page must keep a first-channel mean of 255, within 0.5, with both
        // enhancement flags set.
        assertEquals(255.0, Core.mean(page).`val`[0], 0.5)
    }

    @Test
    fun noQuadrilateralWhenNothingOrTooSmallASheetIsInTheFrame() {
        val empty = Mat(600, 800, CvType.CV_8UC3, Scalar(55.0, 60.0, 70.0))
        // A uniform frame has no edges, so no quadrilateral may be found.
        assertNull(empty.size().getQuadrilateral(empty.findContours()))
        // A 200 by 200 square covers 40000 of the frame's 480000 pixels, a twelfth, and must also
        // give null.
        val small = frame(Point(300.0, 200.0), Point(500.0, 200.0), Point(500.0, 400.0), Point(300.0, 400.0))
        assertNull(small.size().getQuadrilateral(small.findContours()))
    }
}
