// Small replacement for BlurView (eightbitlab.com.blurview), which is not served here, written from
// the app's calls: a FrameLayout used in layouts, set up with
// setupWith(root).setFrameClearDrawable(d).setBlurAlgorithm(new RenderScriptBlur(ctx))
//     .setBlurRadius(r).setBlurAutoUpdate(b)
// (chained, or called one by one on the view).
//
// How it works: before a frame is drawn, the root view is drawn (without this view and its
// children) into a bitmap DOWNSAMPLE times smaller than this view, covering the area behind it;
// the frame-clear drawable is drawn first, under the root. The bitmap is blurred and drawn,
// stretched, as the bottom layer of this view, under its own background and children.
// With auto-update on this repeats before every frame (and the view is invalidated when the
// blurred picture changed); with it off the picture is taken once, and again after a size change.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    private static final String TAG = "BlurView";

    /** How much smaller than the view the captured picture is, per side. */
    public static final int DOWNSAMPLE = 8;

    private ViewGroup rootView;
    private Drawable frameClearDrawable;
    private RenderScriptBlur blurAlgorithm;
    private float blurRadius = 16f;
    private boolean autoUpdate = true;

    private Bitmap blurred;
    private boolean dirty = true;
    private boolean capturing;
    private boolean listening;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect destRect = new Rect();
    private final int[] rootLocation = new int[2];
    private final int[] ownLocation = new int[2];

    private final ViewTreeObserver.OnPreDrawListener preDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (autoUpdate || dirty || blurred == null) {
                        if (updateBlur()) {
                            invalidate();
                        }
                    }
                    return true;
                }
            };

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** Blurs what this root view draws behind this view. Returns this view, for chaining. */
    public BlurView setupWith(ViewGroup root) {
        this.rootView = root;
        this.dirty = true;
        if (blurAlgorithm == null) {
            blurAlgorithm = new RenderScriptBlur(getContext());
        }
        startListening();
        invalidate();
        return this;
    }

    /** Drawn under the root in the captured picture (e.g. the window background); may be null. */
    public BlurView setFrameClearDrawable(Drawable drawable) {
        this.frameClearDrawable = drawable;
        this.dirty = true;
        return this;
    }

    /**
     * Only RenderScriptBlur is accepted here, while the library takes any implementation of its
     * BlurAlgorithm interface.
     */
    public BlurView setBlurAlgorithm(RenderScriptBlur algorithm) {
        this.blurAlgorithm = algorithm;
        this.dirty = true;
        return this;
    }

    /** Radius in pixels of the downsampled picture (see {@link RenderScriptBlur#blur}). */
    public BlurView setBlurRadius(float radius) {
        this.blurRadius = radius;
        this.dirty = true;
        return this;
    }

    /** True: re-blur before every frame; false: blur once (and after size changes). */
    public BlurView setBlurAutoUpdate(boolean enabled) {
        this.autoUpdate = enabled;
        if (enabled) {
            invalidate();
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startListening();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopListening();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dirty = true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            // This view and its children are not part of what they blur.
            return;
        }
        if (blurred != null) {
            destRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurred, null, destRect, bitmapPaint);
        }
        super.draw(canvas);
    }

    private void startListening() {
        if (!listening && rootView != null && isAttachedToWindow()) {
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            listening = true;
        }
    }

    private void stopListening() {
        if (listening) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            listening = false;
        }
    }

    /** Captures and blurs the area behind this view. Returns true when the picture changed. */
    boolean updateBlur() {
        int width = getWidth();
        int height = getHeight();
        if (rootView == null || blurAlgorithm == null || width == 0 || height == 0) {
            return false;
        }
        int bw = Math.max(1, (int) Math.ceil(width / (float) DOWNSAMPLE));
        int bh = Math.max(1, (int) Math.ceil(height / (float) DOWNSAMPLE));
        Bitmap picture = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        rootView.getLocationInWindow(rootLocation);
        getLocationInWindow(ownLocation);
        canvas.scale(bw / (float) width, bh / (float) height);
        canvas.translate(rootLocation[0] - ownLocation[0], rootLocation[1] - ownLocation[1]);
        capturing = true;
        try {
            if (frameClearDrawable != null) {
                Rect oldBounds = frameClearDrawable.copyBounds();
                frameClearDrawable.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
                frameClearDrawable.draw(canvas);
                frameClearDrawable.setBounds(oldBounds);
            }
            rootView.draw(canvas);
        } catch (RuntimeException e) {
            // e.g. hardware bitmaps, which a software canvas cannot draw: keep the last picture.
            Log.w(TAG, "could not capture the content behind the blur", e);
            return false;
        } finally {
            capturing = false;
        }
        blurAlgorithm.blur(picture, blurRadius);
        dirty = false;
        if (blurred != null && blurred.sameAs(picture)) {
            return false;
        }
        blurred = picture;
        return true;
    }
}
