/*
 * Orders by y − x: minimum is top-right, maximum bottom-left corner.
 */
package scan.camera

import java.util.Comparator
import org.opencv.core.Point

object PointDiffComparator : Comparator<Point> {
    override fun compare(o1: Point, o2: Point): Int {
        return compareValues(o1.y - o1.x, o2.y - o2.x)
    }
}
