/*
 * Gives every RecyclerView item the same fixed margins on each side, in pixels.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds fixed gaps around every item: left, top, right and bottom in pixels.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    /**
     * Horizontal gaps only. Because offsets apply to each item, two neighbours end up right + left
     * pixels apart, e.g. 8 + 8 = 16.
     */
    public SpaceItemDecoration(int left, int right) {
        this(left, 0, right, 0);
    }

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
