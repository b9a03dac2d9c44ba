/*
 * A camera view that shows the back camera's preview, looks for a four-cornered document in each
 * preview frame it handles, and draws the outline on the hud overlay; on request it takes a full
 * picture, crops and enhances it, and hands a Bitmap to onPictureTakenListener. turnCameraOn
 * registers the surface callbacks, surfaceCreated opens and configures the camera, and
 * refreshCamera starts the preview with this view as the frame callback. imageProcessorBusy is the
 * shared gate: it starts true, is cleared by turnCameraOn, and is held during preview detection
 * and picture processing. Preview detection stores points that the next picture's DocumentImage
 * receives.
 */
package com.welmeren.qscan.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.shapes.PathShape
import android.hardware.Camera
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout

import com.welmeren.qscan.helper.views.ContourPoints
import com.welmeren.qscan.helper.views.DocumentImage
import com.welmeren.qscan.helper.views.DocumentView
import com.welmeren.qscan.helper.views.MatHolder
import com.welmeren.qscan.helper.views.ShapeItem

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.math.max
import kotlin.math.min

import org.opencv.android.OpenCVLoader
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Size
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc

import scan.camera.core.R
import scan.camera.enhanceDocument
import scan.camera.findContours
import scan.camera.fourPointTransform
import scan.camera.getMaxPictureResolution
import scan.camera.getMaxPreviewResolution
import scan.camera.getQuadrilateral
import scan.camera.getScreenSize
import scan.camera.openBackCamera
import scan.camera.releaseCamera
import scan.camera.setupFocusAndFlash

class ScanView : FrameLayout, SurfaceHolder.Callback, Camera.PictureCallback, Camera.PreviewCallback {

    /**
     * Called on the main thread with the final cropped and enhanced document.
     */
    interface PictureTakenListener {
        fun onPictureTaken(bitMap: Bitmap)
    }

    /**
     * Must be assigned before the first picture finishes processing, or the access in
     * processPicture throws.
     */
    lateinit var onPictureTakenListener: PictureTakenListener
    /**
     * While true, onPreviewFrame skips detection. It starts true, so no frame is processed until
     * turnCameraOn runs.
     */
    private var imageProcessorBusy = true
    /**
     * Both flags are only passed to enhanceDocument for each taken picture.
     */
    private var colorMode: Boolean = false
    private var filterMode: Boolean = false
    private var mCamera: Camera? = null
    private var mSurfaceHolder: SurfaceHolder? = null
    /**
     * Corners from the last successful preview detection, or null when the last frame had none.
     */
    private var mPreviewPoints: Array<Point>? = null
    private var mPreviewSize: Size? = null
    private lateinit var hud: DocumentView
    private lateinit var surfaceView: SurfaceView
    /**
     * False while autofocus is moving, so frames taken mid-focus are not analysed.
     */
    private var mFocused: Boolean = false
    /**
     * Set by each preview frame and cleared on each picture request or preview stop, so
     * takePicture is only called after the preview has delivered a frame.
     */
    private var safeToTakePicture: Boolean = false

    companion object {
        @JvmStatic
        val TAG: String = ScanView::class.java.simpleName
    }

    /**
     * Runs after whichever of the three constructors delegated to super, so every instance
     * inflates its layout and loads OpenCV.
     */
    init {
        init(context)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    /**
     * The hud shows at most one shape, so it is cleared before adding the new outline.
     */
    private fun addShape(shape: ShapeItem) {
        hud.clearShapes()
        hud.addShape(shape)
        hud.invalidate()
    }

    private fun clearHud() {
        hud.clearShapes()
        hud.invalidate()
    }

    /**
     * Emits one DocumentImage. With a quadrilateral the frame is perspective-cropped to it;
     * otherwise the whole frame is copied, so enhancement never writes into the input Mat.
     */
    private fun detectDocument(frame: Mat): Observable<DocumentImage> =
        Observable.create<DocumentImage> { emitter ->
            val contours = frame.findContours()
            val document = DocumentImage(frame)
            val frameSize = frame.size()
            val contour: ContourPoints? =
                frameSize.getQuadrilateral(contours)
            val doc: Mat
            if (contour != null) {
                //found four points
                document.setContourPoints(contour)
                // These come from the last preview detection and may be null or belong to an
                // earlier frame.
                document.setPoints(mPreviewPoints)
                document.setOptions(mPreviewSize)
                doc = frame.fourPointTransform(contour.getPoints())
            } else {
                doc = Mat(frame.size(), CvType.CV_8UC4)
                frame.copyTo(doc)
            }

            doc.enhanceDocument(colorMode, filterMode)
            document.processedMat = doc
            emitter.onNext(document)
        }

    /**
     * Returns true and draws the outline when a quadrilateral is found. A null frame or no match
     * clears the hud.
     */
    private fun detectPreviewDocument(inputRgba: Mat?): Boolean {
        if (inputRgba != null) {
            val contours = inputRgba.findContours()

            val frameSize = inputRgba.size()
            val contour: ContourPoints? =
                frameSize.getQuadrilateral(contours)

            // Reset before checking, so a frame without a document does not leave stale corners
            // for the next picture.
            mPreviewPoints = null
            mPreviewSize = inputRgba.size()
            if (contour != null) {
                val rescaledPoints = arrayOfNulls<Point>(4)
                // Corner coordinates are scaled by height / 500. For a 720-row frame the ratio is
                // 1.44, so (100, 200) becomes (144, 288) after truncation to Int.
                val ratio = inputRgba.size().height / 500
                for (i in 0..3) {
                    val x = (contour.getPoints()[i].x * ratio).toInt()
                    val y = (contour.getPoints()[i].y * ratio).toInt()
                    rescaledPoints[i] = Point(x.toDouble(), y.toDouble())
                }
                // The loop filled all four slots, so requireNoNulls does not throw here.
                mPreviewPoints = rescaledPoints.requireNoNulls()
                drawDocumentBox(mPreviewPoints!!, mPreviewSize!!)
                return true
            }
        }

        clearHud()
        return false
    }

    /**
     * The preview is rotated 90 degrees on screen, so width and height swap and each frame point
     * (x, y) maps to (width − y, x). For a 1280×720 frame, width is 720 and (100, 50) lands at
     * (670, 100).
     */
    private fun drawDocumentBox(points: Array<Point>, dimensions: Size) {
        val path = Path()
        val width = dimensions.height.toFloat()
        val height = dimensions.width.toFloat()
        path.moveTo(width - points[0].y.toFloat(), points[0].x.toFloat())
        path.lineTo(width - points[1].y.toFloat(), points[1].x.toFloat())
        path.lineTo(width - points[2].y.toFloat(), points[2].x.toFloat())
        path.lineTo(width - points[3].y.toFloat(), points[3].x.toFloat())
        path.close()

        val shape = PathShape(path, width, height)
        val p1 = Paint()
        // The fill is translucent (alpha 77 of 255); p2 has stroke width 0.
        p1.color = Color.argb(77, 0, 73, 123)

        val p2 = Paint()
        p2.color = Color.rgb(0, 0, 0)
        p2.strokeWidth = 0f
        addShape(ShapeItem(shape, p1, p2))
    }

    private fun init(context: Context) {
        // Must run first: hud and surfaceView are lateinit and only exist after inflation.
        inflate(context, R.layout.scan_view, this)
        hud = findViewById(R.id.hud)
        surfaceView = findViewById(R.id.surfaceView)
        initOpenCV()
    }

    private fun initOpenCV() {
        // Throws if the native library is missing. A failed initDebug is only logged.
        System.loadLibrary("opencv_java3")

        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Unable to load OpenCV")
        } else {
            Log.d(TAG, "OpenCV loaded")
        }
    }

    @SuppressLint("CheckResult")
    private fun processPicture(picture: Mat) {
        // imdecode takes the bytes as one row (OpenCV 4 rejects a two-dimensional buffer).
        val mat = Imgcodecs.imdecode(picture.reshape(1, 1), Imgcodecs.IMREAD_UNCHANGED)
        // The camera stops the preview after takePicture, so it is restarted here before the
        // slower detection begins.
        picture.release()
        mCamera?.startPreview()
        // Detection runs on the computation scheduler and the result on the main thread. Clearing
        // imageProcessorBusy there lets preview detection resume.
        detectDocument(mat)
            .subscribeOn(Schedulers.computation())
            .flatMap { pair ->
                pair.toBitmap()
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe { bitmap ->
                clearHud()
                imageProcessorBusy = false
                onPictureTakenListener.onPictureTaken(bitmap)
            }
    }

    /**
     * matHolder must not be null. The Mat is released after detection, and the gate is reopened
     * for the next frame.
     */
    private fun processPreviewFrame(matHolder: MatHolder?) {
        val mat: Mat? = matHolder!!.getMat()
        detectPreviewDocument(mat)
        mat?.release()
        imageProcessorBusy = false
    }

    /**
     * Errors from stopping or starting are ignored. The preview callback is registered again after
     * each restart.
     */
    private fun refreshCamera() {
        val camera = mCamera
        if (camera != null) {
            try {
                camera.stopPreview()
                safeToTakePicture = false
            } catch (e: Exception) {
                // ignored
            }

            try {
                camera.setPreviewDisplay(mSurfaceHolder)
                camera.startPreview()
                camera.setPreviewCallback(this)
            } catch (e: Exception) {
                // ignored
            }
        }
    }

    private fun setLayoutParams(height: Int) {
        surfaceView.layoutParams.height = height
        hud.layoutParams.height = height
    }

    /**
     * Letterboxes the preview when the screen is narrower than the camera image. For a 1080×1920
     * portrait screen (0.5625) and a 2160×1080 preview (0.5), the layout height becomes 1920 /
     * 0.5625 × 0.5 ≈ 1706.
     */
    private fun setParams() {
        val camera = mCamera
        if (camera != null) {
            val params = camera.getParameters()
            val size = camera.getMaxPreviewResolution()
            if (size != null) {
                params.setPreviewSize(size.width, size.height)
                val screenSize = context.getScreenSize()

                val displayHeightRatio = min(screenSize.x, screenSize.y).toFloat() /
                        max(screenSize.x, screenSize.y).toFloat()

                val cameraPixelsHeightRatio = size.height.toFloat() / size.width.toFloat()
                if (displayHeightRatio > cameraPixelsHeightRatio) {
                    val newLayoutHeight =
                        (screenSize.y / displayHeightRatio * cameraPixelsHeightRatio).toInt()
                    setLayoutParams(newLayoutHeight)
                }

                // The picture size is chosen to match the preview's aspect ratio.
                val bestFitPictureResolution =
                    camera.getMaxPictureResolution(cameraPixelsHeightRatio)
                if (bestFitPictureResolution != null) {
                    params.setPictureSize(
                        bestFitPictureResolution.width,
                        bestFitPictureResolution.height
                    )
                }

                params.setupFocusAndFlash(context)

                camera.setParameters(params)
                // drawDocumentBox's coordinate swap depends on this 90-degree rotation.
                camera.setDisplayOrientation(90)
                try {
                    camera.setAutoFocusMoveCallback { start, _ ->
                        mFocused = !start
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "failed setting AutoFocusMoveCallback")
                }
                // Starts true so detection can begin before any focus-move callback arrives.
                mFocused = true
            }
        }
    }

    /**
     * Callbacks from Camera Class
     */
    override fun onPictureTaken(data: ByteArray?, camera: Camera?) {
        if (camera != null) {
            val params = camera.getParameters()
            val pictureSize = params.getPictureSize()

            Log.d(
                TAG,
                "onPictureTaken - received image " + pictureSize.width + "x" + pictureSize.height
            )
            // This single-channel Mat is a raw buffer for the compressed picture bytes, not pixel
            // data; processPicture decodes it.
            val tmp = Mat(
                Size(
                    pictureSize.width.toDouble(),
                    pictureSize.height.toDouble()
                ), CvType.CV_8UC1
            )
            tmp.put(0, 0, data)
            // Blocks preview detection until processPicture's subscriber clears the flag.
            imageProcessorBusy = true
            // Runs processPicture on the io scheduler. This Observable itself emits nothing.
            Observable.create<Unit> { processPicture(tmp) }
                .subscribeOn(Schedulers.io())
                .subscribe()
        }
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        safeToTakePicture = true
        val previewSize = camera?.getParameters()?.getPreviewSize()

        // The gate is taken before converting, so overlapping frames are dropped rather than
        // queued.
        if (mFocused && !imageProcessorBusy) {
            imageProcessorBusy = true
            if (previewSize != null) {
                // NV21 holds a full-size luma plane plus half as many chroma bytes, hence 1.5 ×
                // height rows. A 1280×720 preview gives 1280 columns × 1080 rows.
                var tmp =
                    Mat(
                        Size(
                            previewSize.width.toDouble(),
                            previewSize.height * 1.5
                        ), CvType.CV_8UC1
                    )
                tmp.put(0, 0, data)
                var gray =
                    Mat(
                        Size(
                            previewSize.width.toDouble(),
                            previewSize.height.toDouble()
                        ), CvType.CV_8UC4
                    )
                // Converts to four-channel RGB, the input findContours receives.
                Imgproc.cvtColor(tmp, gray, Imgproc.COLOR_YUV2RGB_NV21, 4)
                tmp.release()
                processPreviewFrame(MatHolder(gray, false, true))
            }

        }
    }

    fun pauseCamera() {
        // Stays null if no camera was open.
        mCamera = mCamera?.let { releaseCamera(it) }
    }

    /**
     * The flag is cleared at once, so repeated calls before the next preview frame do nothing. The
     * picture is taken whatever the autofocus result, and its data arrives in onPictureTaken.
     */
    fun requestPicture() {
        if (safeToTakePicture) {
            safeToTakePicture = false
            mCamera?.autoFocus { _, camera ->
                try {
                    camera.takePicture(null, null, this);
                } catch (e: Exception) {
                    Log.i(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Camera preview stuff
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // The preview is restarted on every surface change so it follows the new surface.
        refreshCamera()
    }

    /**
     * The camera is opened only once the surface exists, so its life follows the surface.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        mCamera = openBackCamera()
        setParams()
        refreshCamera()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Only stops the preview; the camera is released by pauseCamera.
        mCamera?.stopPreview()
    }

    /**
     * Entry point that starts everything: surface callbacks are registered here, and clearing the
     * gate lets preview detection begin.
     */
    fun turnCameraOn() {
        mSurfaceHolder = surfaceView.holder
        if (mSurfaceHolder != null) {
            mSurfaceHolder!!.addCallback(this)
            mSurfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
        imageProcessorBusy = false
    }
}
