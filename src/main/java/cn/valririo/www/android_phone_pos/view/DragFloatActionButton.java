/*
 * A floating action button that the user drags around the screen. A drag swallows the gesture, so
 * it does not also count as a click. Screen size and status bar height come from ClickGuard once,
 * at construction, and bound every move. On touch down it records raw screen coordinates. Each
 * move then adds the change since the last event to the button's position, and once any move has
 * happened the remaining events bypass the superclass.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.valririo.www.util.ClickGuard;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DragFloatActionButton extends FloatingActionButton {

    private int screenWidth;
    private int screenHeight;
    private int mLastX;
    private int mLastY;
    private int mStatusHeight;
    /**
     * Set by any ACTION_MOVE, even one of zero pixels, and reset on each ACTION_DOWN.
     */
    private boolean isDragging = false;                      //是否移动

    public DragFloatActionButton(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();
    }

    /**
     * 获取当前屏幕宽高,状态栏高度
     */
    private void init() {

        screenWidth = ClickGuard.getScreenWidth(getContext());
        screenHeight = ClickGuard.getScreenHeight(getContext());
        mStatusHeight = ClickGuard.getStatusBarHeight(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                isDragging = false;
                // 通知父类不要干预
                getParent().requestDisallowInterceptTouchEvent(true);

                mLastX = x;
                mLastY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                // 偏移量
                int dx = x - mLastX;
                int dy = y - mLastY;

                float distanceX = getX() + dx;
                float distanceY = getY() + dy;

                // 边界判定
                if (distanceX < 0) {
                    // For example, with screen width 1080 and button width 150, x 1000 plus dx 50
                    // gives 1050, which is clamped to 930.
                    distanceX = 0;
                } else if (distanceX > screenWidth - getWidth()) {
                    distanceX = screenWidth - getWidth();
                }

                // The top may not rise above the status bar; the bottom is held within the screen
                // height.
                if (distanceY < mStatusHeight) {
                    distanceY = mStatusHeight;
                } else if (distanceY > screenHeight - getHeight()) {
                    distanceY = screenHeight - getHeight();
                }

                setX(distanceX);
                setY(distanceY);

                // The next delta is measured from this event, not from the touch down.
                mLastX = x;
                mLastY = y;
                break;

            case MotionEvent.ACTION_UP:

                if (isDragging) {
                    // Clears the pressed state the superclass set on touch down.
                    setPressed(false);
                }
                break;
        }

        // Because of this, the superclass never sees the UP event of a drag, so no click fires.
        if (isDragging) {
            return true;
        }

        return super.onTouchEvent(event);
    }
}
