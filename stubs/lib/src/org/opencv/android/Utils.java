// Stand-in for org.opencv.android.Utils of OpenCV's Android SDK: its pixel copy between a Mat and
// a Bitmap is native Android code (libopencv_java for Android), which the desktop OpenCV library
// used here does not have. Written from the app's one call, matToBitmap(mat, bitmap) in
// DocumentImage: the same copy in Java, for the Mat types the Android code accepts (8-bit gray,
// RGB or RGBA, read as Android's OpenCV reads them) into an ARGB_8888 bitmap of the same size.
package org.opencv.android;

import android.graphics.Bitmap;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        if (mat == null) throw new IllegalArgumentException("mat == null");
        if (bitmap == null) throw new IllegalArgumentException("bitmap == null");
        int width = mat.cols();
        int height = mat.rows();
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("Mat and Bitmap sizes differ");
        }
        int type = mat.type();
        int channels;
        if (type == CvType.CV_8UC1) channels = 1;
        else if (type == CvType.CV_8UC3) channels = 3;
        else if (type == CvType.CV_8UC4) channels = 4;
        else throw new IllegalArgumentException("Mat type must be CV_8UC1, CV_8UC3 or CV_8UC4: " + mat);
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * channels;
            int r = data[o] & 0xff;
            int g = channels == 1 ? r : data[o + 1] & 0xff;
            int b = channels == 1 ? r : data[o + 2] & 0xff;
            int a = channels == 4 ? data[o + 3] & 0xff : 0xff;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        // Bitmap.setPixels throws on an immutable bitmap and premultiplies any alpha below 255,
        // unlike OpenCV's native copy, which writes the bytes unchanged into the bitmap's pixels.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
