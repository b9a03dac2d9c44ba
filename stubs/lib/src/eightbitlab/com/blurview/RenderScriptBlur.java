// Small replacement for BlurView (eightbitlab.com.blurview), which is not served here, written from
// the app's calls (new RenderScriptBlur(context), handed to BlurView.setBlurAlgorithm).
// RenderScript is deprecated and absent under Robolectric, so this blurs in plain Java: a box blur
// run three times (close to a Gaussian) over the pixels, horizontally then vertically.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;

public class RenderScriptBlur {

    /** The largest radius accepted, as with RenderScript's blur. */
    public static final float MAX_RADIUS = 25f;

    private static final int PASSES = 3;

    /** The context is not needed by the Java blur; it may be null. */
    public RenderScriptBlur(Context context) {
    }

    /**
     * Blurs the bitmap in place and returns it. The radius is in pixels of that bitmap; it is
     * rounded up and kept within 1..{@link #MAX_RADIUS}. The bitmap must be mutable.
     */
    public Bitmap blur(Bitmap bitmap, float radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return bitmap;
        }
        // Radii outside 1 to MAX_RADIUS are clamped here, while ScriptIntrinsicBlur, which the
        // library's class uses, throws for a radius of zero or less, or above 25.
        int r = (int) Math.ceil(Math.min(Math.max(radius, 1f), MAX_RADIUS));
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < PASSES; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            boxBlur(tmp, pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box pass along rows (horizontal) or columns, from src into dst. Each output pixel is the
     * mean of the 2r+1 pixels around it, edges clamped; channels are averaged separately.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, length) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (int) (a / window) << 24 | (int) (red / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                int out = src[start + clamp(i - r, length) * step];
                int in = src[start + clamp(i + r + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : i >= length ? length - 1 : i;
    }
}
