/*
 * Sets spacing for a two-column RecyclerView. Items in even positions get a right margin. Every
 * item gets a bottom margin, which is a density-scaled 58 for the last row.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper

class ChineseFoodMarginDecoration : RecyclerView.ItemDecoration() {

    private val margin = UiHelper.getDimensionPx(R.dimen.dp_8)
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val currentPosition = parent.getChildLayoutPosition(view)

        //两列 偶数位置在左列 加上右边距
        if (currentPosition % 2 == 0) {
            outRect.right = margin
        }

        //偶数条时最后两条 底部留出 58 经密度转换的高度
        parent.adapter?.let {
            // With 6 items, positions 4 and 5 form the last row and get the large bottom offset;
            // with 5 items, only position 4 does.
            if (it.itemCount % 2 == 0)/**偶数*/ {
                if (currentPosition != it.itemCount - 1 && currentPosition != it.itemCount - 2) {
                    outRect.bottom = margin
                } else {
                    outRect.bottom = UiHelper.scaleByDensity(58f).toInt()
                }
            } else {
                //单数 最后一条加上底部边距
                if (currentPosition == it.itemCount - 1) {
                    outRect.bottom = UiHelper.scaleByDensity(58f).toInt()
                } else {
                    outRect.bottom = margin
                }
            }
        }
    }
}
