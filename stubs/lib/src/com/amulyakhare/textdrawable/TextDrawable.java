// Small replacement for TextDrawable (com.amulyakhare.textdrawable), which is not served here,
// written from the app's calls (utils/BadgeIcons.kt):
// TextDrawable.builder().beginConfig(); toUpperCase(); bold(); useFont(tf);
// endConfig().buildRound(text, color).
// It draws the text, centred, in white, on a filled circle of the given colour.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.Locale;

public class TextDrawable extends Drawable {

    private static final int TEXT_COLOR = Color.WHITE;

    private final String text;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shapeRect = new RectF();

    private TextDrawable(Builder builder, String text, int color) {
        String shown = text == null ? "" : text;
        this.text = builder.upperCase ? shown.toUpperCase(Locale.getDefault()) : shown;
        shapePaint.setStyle(Paint.Style.FILL);
        shapePaint.setColor(color);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Typeface font = builder.font;
        // Bold here builds a bold typeface from the chosen font, while the library keeps the font
        // and turns on fake bold text on the paint.
        if (builder.bold) {
            font = Typeface.create(font, Typeface.BOLD);
        }
        textPaint.setTypeface(font);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        shapeRect.set(bounds);
        canvas.drawOval(shapeRect, shapePaint);
        // Text height is half the shorter side, centred vertically on the font's box.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** No intrinsic size: the drawable fills whatever bounds it is given (e.g. an ImageView). */
    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    /** Collects the text settings, then builds a round drawable. */
    public static final class Builder {
        private boolean upperCase;
        private boolean bold;
        private Typeface font = Typeface.DEFAULT;

        private Builder() {
        }

        public Builder beginConfig() {
            return this;
        }

        public Builder toUpperCase() {
            upperCase = true;
            return this;
        }

        public Builder bold() {
            bold = true;
            return this;
        }

        public Builder useFont(Typeface typeface) {
            font = typeface;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /** A circle filled with the colour (a colour value, not a resource id), the text on it. */
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
