/*
 * Turns a tap on a horizontal scroller into a click on a row view set from outside, while drags
 * still scroll. The down position is kept in fields and compared with the up position against the
 * system touch slop.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroller inside a list row: a tap (no scroll) on it clicks the row set with
 * setParentView, a drag scrolls as usual.
 */
public class ParentClickHorizontalScrollView extends HorizontalScrollView {
    private View parentView;
    private float downX;
    private float downY;

    public ParentClickHorizontalScrollView(Context context) {
        super(context);
    }

    public ParentClickHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && parentView != null) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Both axes must move less than the slop. For example, with a slop of 8 px, a 5 px by
            // 3 px shift clicks the parent, but a 12 px horizontal drag does not.
            if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                parentView.performClick();
            }
        }
        return super.onTouchEvent(ev);
    }
}
