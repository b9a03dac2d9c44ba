/*
 * Fakes the scan screen's camera for Robolectric. photographSheet draws a test photo on disk, and
 * addBackCamera registers the back camera the screen looks for. takePicture pushes ScanView
 * through surface creation, a preview frame, the shutter tap and the picture callback.
 * addBackCamera must run before the scan screen opens its camera, and takePicture after the screen
 * is set up.
 */
package ro.pellavio.casamea.testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import com.welmeren.qscan.views.ScanView
import java.io.File
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import ro.pellavio.casamea.R

/** A landscape 800x600 JPEG (the camera's picture size) of a light, slightly skewed sheet on a darker table. */
fun photographSheet(dir: File): File {
    val bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.rgb(70, 60, 55))
    // The corners (120,60), (690,80), (700,540) and (100,520) give no edge that is parallel to an
    // axis, so the sheet is skewed. It stays inside the 800x600 frame with table showing on every
    // side.
    val sheet = Path().apply { moveTo(120f, 60f); lineTo(690f, 80f); lineTo(700f, 540f); lineTo(100f, 520f); close() }
    canvas.drawPath(sheet, Paint().apply { color = Color.rgb(240, 238, 230); isAntiAlias = true })
    val ink = Paint().apply { color = Color.DKGRAY; strokeWidth = 6f }
    // y runs 150, 190, …, 430, which gives eight ink lines, each dropping 8 px over its 400 px
    // width.
    for (y in 150..450 step 40) canvas.drawLine(200f, y.toFloat(), 600f, y + 8f, ink)
    return File(dir, "sheet.jpg").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
}

/** The back camera the scan screen looks for (Robolectric reports none until one is added). */
fun addBackCamera() = ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })

/**
 * Takes a picture on the scan screen as the device does: the preview surface comes up, a preview
 * frame arrives, the shutter button is tapped, and once autofocus was asked for, the camera hands
 * the JPEG bytes of [photo] to the screen's picture callback (Robolectric's camera shadow would
 * hand over none).
 */
fun Activity.takePicture(photo: File) {
    val scanView = findViewById<ScanView>(R.id.scanView)!!
    // mCamera is private to ScanView, so it is read through reflection.
    val field = ScanView::class.java.getDeclaredField("mCamera").apply { isAccessible = true }
    // A null camera means the surface has not come up yet. Calling surfaceCreated with the view's
    // own holder does what the surface coming up would do, after which the field holds a Camera.
    if (field.get(scanView) == null) {
        // The SurfaceView's id comes from the scan library's R class, not the app's.
        scanView.surfaceCreated(scanView.findViewById<SurfaceView>(scan.camera.core.R.id.surfaceView)!!.holder)
    }
    val camera = field.get(scanView) as Camera
    // 640*480*3/2 = 460800 bytes, the size of a 640x480 YUV 4:2:0 frame; its contents are all
    // zero.
    shadowOf(camera).invokePreviewCallback(ByteArray(640 * 480 * 3 / 2))
    findViewById<View>(R.id.takePhotoBtn)!!.performClick()
    // Fails the test if the shutter tap did not ask the camera for autofocus.
    assertTrue(shadowOf(camera).hasRequestedAutoFocus())
    // The JPEG bytes are handed to ScanView's callback directly, together with the same camera.
    scanView.onPictureTaken(photo.readBytes(), camera)
}
