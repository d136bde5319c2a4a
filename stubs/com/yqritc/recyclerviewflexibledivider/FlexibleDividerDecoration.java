// Stand-in for recyclerview-flexibledivider (com.yqritc): draws a solid divider of a given colour
// and thickness between RecyclerView items, with optional margins at both ends.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    protected final Paint paint = new Paint();
    protected final int size;
    protected final int marginStart;
    protected final int marginEnd;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        marginStart = builder.marginStart;
        marginEnd = builder.marginEnd;
    }

    /** Draws the divider after the given child, within its own bounds less the margins. */
    protected abstract Rect dividerBounds(RecyclerView parent, View child);

    protected abstract void setOffset(Rect outRect);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        int last = state.getItemCount() - 1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            // Skips only the last adapter position; the library's grid handling, which leaves out
            // dividers after the whole last row, is absent here.
            if (parent.getChildAdapterPosition(child) >= last) {
                continue;
            }
            c.drawRect(dividerBounds(parent, child), paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position >= 0 && position < state.getItemCount() - 1) {
            setOffset(outRect);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {
        protected final Context context;
        /**
         * Without a colour set, this stub draws this fixed grey, where the library falls back to
         * the theme's list divider drawable.
         */
        int color = 0xFFDDDDDD;
        int size = 2;
        int marginStart;
        int marginEnd;

        protected Builder(Context context) {
            this.context = context;
        }

        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        public T colorResId(int colorResId) {
            return color(ContextCompat.getColor(context, colorResId));
        }

        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        public T sizeResId(int sizeResId) {
            return size(context.getResources().getDimensionPixelSize(sizeResId));
        }

        public T margin(int start, int end) {
            this.marginStart = start;
            this.marginEnd = end;
            return (T) this;
        }
    }
}
