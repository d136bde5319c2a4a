// Stand-in for SpannedGridLayoutManager's SpanSize: how many columns and rows an item covers.
package com.arasthel.spannedgridlayoutmanager;

public class SpanSize {
    private final int width;
    private final int height;

    public SpanSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
