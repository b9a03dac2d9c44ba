/*
 * Wraps the legacy android.hardware.Camera API. It chooses a camera id, preferring a rear facing
 * one, and opens it. It picks preview and picture sizes from the camera's supported lists, sets
 * focus and flash, and releases the camera. openBackCamera returns null instead of throwing when
 * Camera.open throws a RuntimeException. setupFocusAndFlash only edits a Parameters object, and
 * the change takes effect once that object is passed to Camera.setParameters. releaseCamera always
 * returns null, so a caller can clear its own reference with the result.
 */
package scan.camera

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.hardware.Camera.Size
import android.util.Log
import com.welmeren.qscan.views.ScanView

internal fun Camera.getResolutionList(): List<Size> {
    return parameters.supportedPreviewSizes
}

internal fun Camera.getMaxPreviewResolution(): Size? {
    // Picks the widest preview size, ignoring height, and returns null when the list is empty.
    return getResolutionList().maxByOrNull { it.width }
}

internal fun Camera.getPictureResolutionList(): List<Size> {
    return parameters.supportedPictureSizes
}

// Get the biggest supported picture size whose height/width ratio is less than the given ratio + 0.1.
internal fun Camera.getMaxPictureResolution(ratio: Float): Size? {
    // Sizes are sorted by area, largest first, and only an upper bound is tested. With ratio 0.75
    // a 4000x3000 size (0.75) passes, and so would a 1920x1080 size (0.5625).
    getPictureResolutionList().sortedWith { s1, s2 ->
        compareValues(s2.width * s2.height, s1.width * s1.height)
    }.forEach {
        if (it.height.toFloat() / it.width - ratio < 0.1) {
            return it
        }
    }
    return null
}

// Open the first rear facing camera, or the last camera if none faces back.
fun openBackCamera(): Camera? {
    return try {
        Camera.open(findBackCameraId())
    } catch (e: RuntimeException) {
        System.err.println(e)
        null
    }
}

fun findBackCameraId(): Int {
    // Stays -1 when the device reports no cameras.
    var index = -1
    for (i in 0 until Camera.getNumberOfCameras()) {
        val cameraInfo = CameraInfo()
        Camera.getCameraInfo(i, cameraInfo)
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
            return i
        }
        // no rear facing camera so far: fall back to the last one seen
        index = i
    }
    return index
}

fun releaseCamera(camera: Camera?): Camera? {
    camera?.apply {
        stopPreview()
        lock()
        setPreviewCallback(null)
        release()
    }
    return null
}

fun Camera.Parameters.setupFocusAndFlash(context: Context) {
    context.packageManager.run {
        if (hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            Log.d(ScanView.TAG, "enabling autofocus")
        } else {
            Log.d(ScanView.TAG, "autofocus not available")
        }
        if (hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashMode = Camera.Parameters.FLASH_MODE_OFF
        }
    }
}
