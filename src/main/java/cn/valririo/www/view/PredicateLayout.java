/*
 * Places its visible children left to right inside the padding and starts a new line when the next
 * child would pass the right edge. onMeasure and onLayout walk the children with the same wrapping
 * rule and share the spacing fields, so the height measured matches the lines that layout draws.
 * Lines are spaced by verticalSpacing and each line is as tall as its tallest child.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when a child does not fit.
 */
public class PredicateLayout extends ViewGroup {
    /**
     * Gap between children on a line, and between lines in verticalSpacing; both start at 8dp in
     * pixels.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public PredicateLayout(Context context) {
        this(context, null);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        horizontalSpacing = (int) (8 * density);
        verticalSpacing = (int) (8 * density);
    }

    public void setSpacing(int horizontal, int vertical) {
        horizontalSpacing = horizontal;
        verticalSpacing = vertical;
        // Spacing changes both size and positions, so a new measure and layout are requested.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no edge to wrap at, so every child stays on one line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            // Wraps only when something already sits on the line, so a child wider than the space
            // gets a line to itself instead of leaving an empty one. With width 100 and spacing 8,
            // children 40, 40, 40 put x at 48, then 96; the third gives 136 > 100 and moves down.
            if (bounded && x > 0 && x + cw > width) {
                height += lineHeight + verticalSpacing;
                x = 0;
                lineHeight = 0;
            }
            x += cw + horizontalSpacing;
            // Subtracting the spacing drops the gap added after the last child, so widest is the
            // real extent of the longest line.
            widest = Math.max(widest, x - horizontalSpacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last line is added here because the loop adds a line's height only when it wraps.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // A bounded parent gets its full width back; otherwise the view is as wide as its longest
        // line plus padding.
        int measuredWidth = bounded ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Uses the width given at layout time with the same rule as onMeasure.
            if (x > 0 && x + cw > width) {
                y += lineHeight + verticalSpacing;
                x = 0;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + cw, y + ch);
            x += cw + horizontalSpacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params are sized to their content.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
