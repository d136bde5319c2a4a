package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper

/**
 * Spacing of the point mall lists: one offset around each row, the top one only above the first.
 */
class PointItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val offset = UiHelper.getDimensionPx(R.dimen.dp_12)
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = offset
        }
        outRect.left = offset
        outRect.right = offset
        outRect.bottom = offset
    }
}
