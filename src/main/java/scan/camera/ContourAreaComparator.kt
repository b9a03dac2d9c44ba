/*
 * Orders contours by descending area, so sorting puts the largest contour first.
 */
package scan.camera

import java.util.Comparator
import org.opencv.core.MatOfPoint
import org.opencv.imgproc.Imgproc

object ContourAreaComparator : Comparator<MatOfPoint> {
    override fun compare(o1: MatOfPoint, o2: MatOfPoint): Int {
        return compareValues(Imgproc.contourArea(o1), Imgproc.contourArea(o2)) * -1
    }
}
