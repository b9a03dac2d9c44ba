/*
 * Returns the screen width and height in pixels from the display metrics.
 */
package scan.camera

import android.content.Context
import android.graphics.Point

internal fun Context.getScreenSize(): Point {
    val dm = resources.displayMetrics
    return Point(dm.widthPixels, dm.heightPixels)
}
