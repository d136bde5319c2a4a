/*
 * Returns true for every group click, so ExpandableListView treats the click as handled and skips
 * its own expand/collapse toggling.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.view.View
import android.widget.ExpandableListView

internal object AlwaysConsumeGroupClickListener : ExpandableListView.OnGroupClickListener {

    override fun onGroupClick(parent: ExpandableListView, v: View, groupPosition: Int, id: Long): Boolean {
        return true
    }

}
