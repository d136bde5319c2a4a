// Stand-in for SpannedGridLayoutManager (com.arasthel): a grid of fixed-height rows where each item
// covers the columns and rows its SpanSize asks for, packed into the first free cells in order.
package com.arasthel.spannedgridlayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    public enum Orientation { VERTICAL, HORIZONTAL }

    public interface SpanSizeLookup {
        SpanSize getSpanSize(int position);
    }

    private final Orientation orientation;
    private final int spans;
    private SpanSizeLookup spanSizeLookup;
    private int itemHeight;
    private boolean scrollEnabled = true;
    private int scrollOffset;
    private int contentHeight;

    public SpannedGridLayoutManager(Orientation orientation, int spans) {
        this.orientation = orientation;
        this.spans = spans;
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Every item is attached and laid out on each pass, whether visible or not, and none is
     * recycled while scrolling, whereas the library fills only the visible area and recycles views
     * that scroll out.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) {
            contentHeight = 0;
            return;
        }
        int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / spans;
        int rowHeight = itemHeight > 0 ? itemHeight : cellWidth;
        // occupied.get(row)[col] marks the cells already covered by earlier items
        List<boolean[]> occupied = new ArrayList<>();
        int rows = 0;
        for (int position = 0; position < count; position++) {
            SpanSize size = spanSizeLookup == null ? new SpanSize(1, 1) : spanSizeLookup.getSpanSize(position);
            int w = Math.max(1, Math.min(spans, size.getWidth()));
            int h = Math.max(1, size.getHeight());
            int row = 0;
            int col = 0;
            search:
            for (row = 0; ; row++) {
                for (col = 0; col + w <= spans; col++) {
                    if (isFree(occupied, row, col, w, h)) {
                        break search;
                    }
                }
            }
            for (int r = row; r < row + h; r++) {
                while (occupied.size() <= r) {
                    occupied.add(new boolean[spans]);
                }
                for (int c = col; c < col + w; c++) {
                    occupied.get(r)[c] = true;
                }
            }
            rows = Math.max(rows, row + h);

            View view = recycler.getViewForPosition(position);
            addView(view);
            int left = getPaddingLeft() + col * cellWidth;
            int top = getPaddingTop() + row * rowHeight - scrollOffset;
            int width = w * cellWidth;
            int height = h * rowHeight;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left, top, left + width, top + height);
        }
        contentHeight = rows * rowHeight + getPaddingTop() + getPaddingBottom();
    }

    private boolean isFree(List<boolean[]> occupied, int row, int col, int w, int h) {
        for (int r = row; r < row + h && r < occupied.size(); r++) {
            for (int c = col; c < col + w; c++) {
                if (occupied.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * HORIZONTAL only turns scrolling off here, and items are still placed in rows as for
     * VERTICAL, whereas the library lays items out and scrolls them along the horizontal axis.
     */
    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && orientation == Orientation.VERTICAL;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(max, scrollOffset + dy));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
