/*
 * Draws a fixed-height divider strip beneath RecyclerView rows. getItemOffsets reserves
 * dividerHeight pixels below an item, and onDraw then paints a rectangle into that gap for each
 * attached child, using one shared anti-aliased Paint.
 */
package cn.valririo.www.android_phone_pos.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;

public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

  private int dividerHeight;
  private int paddingLeft;
  private int paddingRight;
  private Paint mPaint;

  /**
   * Takes the divider colour as given. The Paint is built once here and reused on every draw.
   */
  public RecyclerViewItemDecoration(int dividerColor, int dividerHeight, int paddingLeft) {
    this.dividerHeight = dividerHeight;
    this.paddingLeft = paddingLeft;

    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(dividerColor);
  }

  /**
   * Works like the other constructor but takes the divider colour from the listDivider colour
   * resource.
   */
  public RecyclerViewItemDecoration(int dividerHeight, int paddingLeft) {
    this.dividerHeight = dividerHeight;
    this.paddingLeft = paddingLeft;

    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(UiHelper.getColor(R.color.listDivider));
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

    int position = parent.getChildAdapterPosition(view);
    if (position != state.getItemCount()) {
      // Only the bottom inset grows, by dividerHeight; left, top and right stay 0, so rows keep
      // their width and the gap opens under them.
      outRect.set(0, 0, 0, dividerHeight);
    }
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // 左边间距
    final int left = parent.getPaddingLeft() + paddingLeft;
    final int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      // 最后一个 itemView 的分割线也需要显示
      final int top = child.getBottom() + params.bottomMargin +
          Math.round(ViewCompat.getTranslationY(child));
      final int bottom = top + dividerHeight;
      c.drawRect(left, top, right, bottom, mPaint);
    }
  }
}
