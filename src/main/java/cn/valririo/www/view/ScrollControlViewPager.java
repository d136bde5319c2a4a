/*
 * A ViewPager whose touch handling can be turned off with setScrollable, so the user cannot swipe
 * between pages.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose swiping can be turned off.
 */
public class ScrollControlViewPager extends ViewPager {
    private boolean scrollable = true;

    public ScrollControlViewPager(Context context) {
        super(context);
    }

    public ScrollControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When not scrollable the pager reports touches as unhandled, so drags do not move pages.
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets child views keep getting touches while paging by touch is off.
        return scrollable && super.onInterceptTouchEvent(ev);
    }
}
