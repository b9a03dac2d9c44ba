package scan.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point as ScreenPoint
import android.hardware.Camera
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.Point
import org.opencv.core.Size

/**
 * The camera helpers under the object name ScanView calls them by; each forwards to the
 * top-level function in CameraHelper.kt.
 */
object CameraHelper {
    fun getMaxPreviewResolution(camera: Camera): Camera.Size? = camera.getMaxPreviewResolution()

    fun getMaxPictureResolution(camera: Camera, ratio: Float): Camera.Size? = camera.getMaxPictureResolution(ratio)

    fun setupFocusAndFlash(params: Camera.Parameters, context: Context) = params.addParameters(context)

    fun openBackCamera(): Camera? = scan.camera.openBackCamera()

    fun releaseCamera(camera: Camera?): Camera? = scan.camera.releaseCamera(camera)
}

/**
 * The display helper under the object name ScanView calls it by (DisplayHelper.kt).
 */
object DisplayHelper {
    fun getScreenSize(context: Context): ScreenPoint = context.getSize()
}

/**
 * The image steps under the object name ScanView and DocumentImage call them by; each forwards to
 * the top-level function in DocumentProcessor.kt.
 */
object DocumentProcessor {
    fun findContours(mat: Mat): java.util.ArrayList<MatOfPoint> = mat.findContours()

    fun getQuadrilateral(size: Size, contours: java.util.ArrayList<MatOfPoint>) = size.getQuadrilateral(contours)

    fun fourPointTransform(mat: Mat, pts: Array<Point>): Mat = mat.fourPointTransform(pts)

    fun enhanceDocument(mat: Mat, toGrayscale: Boolean, adaptativeThreshold: Boolean) =
        mat.enhanceDocument(toGrayscale, adaptativeThreshold)

    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap = bitmap.rotate(degrees)
}
