// Small replacement for recyclerview-flexibledivider (com.yqritc.recyclerviewflexibledivider), which
// is not served here, written from the app's calls:
// new HorizontalDividerItemDecoration.Builder(context).color(c).sizeResId(dimen).build()
// (sizeResId optional), passed to RecyclerView.addItemDecoration.
// It leaves a gap of the divider's size under every item except those in the last row, and fills
// that gap with the colour (a transparent colour, as the app uses, leaves plain spacing).
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int size;
    private final Paint paint = new Paint();

    private HorizontalDividerItemDecoration(Builder builder) {
        this.size = builder.size;
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || isInLastRow(parent, position, state.getItemCount())) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (Color.alpha(paint.getColor()) == 0 || size <= 0) {
            return;
        }
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || isInLastRow(parent, position, itemCount)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            float top = child.getBottom() + params.bottomMargin + child.getTranslationY();
            float left = child.getLeft() + child.getTranslationX();
            float right = child.getRight() + child.getTranslationX();
            canvas.drawRect(left, top, right, top + size, paint);
        }
    }

    /** The last item, or with a grid every item in the same row as the last one. */
    private static boolean isInLastRow(RecyclerView parent, int position, int itemCount) {
        if (itemCount <= 0) {
            return true;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spans = grid.getSpanCount();
            return lookup.getSpanGroupIndex(position, spans) == lookup.getSpanGroupIndex(itemCount - 1, spans);
        }
        return position >= itemCount - 1;
    }

    public static class Builder {
        private final Context context;
        /**
         * Without color() this stub paints gray, while the library falls back to the theme's list
         * divider drawable.
         */
        private int color = Color.GRAY;
        private int size;

        public Builder(Context context) {
            this.context = context;
            // One density-independent pixel unless sizeResId says otherwise.
            this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        }

        /** The divider's colour (a colour value, not a resource id). */
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /** The divider's thickness, from a dimension resource. */
        public Builder sizeResId(int sizeResId) {
            this.size = context.getResources().getDimensionPixelSize(sizeResId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
