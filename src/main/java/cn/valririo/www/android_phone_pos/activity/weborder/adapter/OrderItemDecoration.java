/*
 * Draws a horizontal divider of a set height under every order row except the last. getItemOffsets
 * reserves the gap below each row, and onDraw paints a rectangle in that same gap. The rectangle
 * starts after the list's left padding plus an extra indent and runs to the right padding.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.faceDoor.R;

public class OrderItemDecoration extends RecyclerView.ItemDecoration {
    private int dividerHeight;
    private int leftPadding;
    private Paint mPaint;

    /**
     * @param dividerHeight 分割线的高度
     * @param leftPadding 左边的空间
     */
    public OrderItemDecoration(int dividerHeight, int leftPadding) {
        this.dividerHeight = dividerHeight;
        this.leftPadding = leftPadding;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(UiHelper.getColor(R.color.listDivider));//设置分割线的颜色
    }

    //获取item的偏移量，目的是为了给item的分割线留出空间
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row gets dividerHeight of bottom space except the adapter's last item, so no
        // divider trails the list.
        if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
            outRect.set(0,0,0,dividerHeight);
        }
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider starts leftPadding pixels inside the list's own left padding, which leaves
        // that strip undivided.
        int left = parent.getPaddingLeft() + leftPadding; //分割线左边距
        int right = parent.getWidth()-parent.getPaddingRight();//右边距
        final int childCount = parent.getChildCount();//获取屏幕上View的个数
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);//依次获取View（每一项item）
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the bottom margin and translationY keeps the divider attached to its row
            // while the row animates; bottom 200, margin 4, translation 0 and height 2 draw from
            // 204 to 206.
            final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));//分割线的上边距
            final int bottom = top + dividerHeight;//分割线的下边距
            c.drawRect(left, top, right, bottom, mPaint);//绘制矩形（分割线）
        }
    }
}
