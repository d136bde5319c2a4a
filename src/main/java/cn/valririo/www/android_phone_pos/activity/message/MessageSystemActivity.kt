/*
 * Lists every stored notification, reloading them on each onResume, and opens
 * MessageSystemDetailActivity with the tapped notification. Each row has two layouts, common_ll
 * for status 0 and read_ll for any other status, and exactly one is shown per bind. The click
 * listener reads the notifications field by position, and that field is the same list the adapter
 * was just built on. When the query comes back empty the adapter is set to null.
 */
package cn.valririo.www.android_phone_pos.activity.message

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.garravan.valririo.sync.entity.SyncNotification
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.db.NotificationDao
import cn.valririo.www.util.ListUtils
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_message_system.*

class MessageSystemActivity : BaseActivity() {

    // Reassigned on each resume; positions from the click listener index into it.
    private var notifications: ArrayList<SyncNotification> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_message_system)
    }

    override fun onResume() {
        super.onResume()

        notifications = NotificationDao.getInstance().queryAll()
        // With an empty result, no layout manager is set and any earlier adapter is removed.
        if (ListUtils.isNotEmpty(notifications)) {
            data_rv.setLayoutManager(LinearLayoutManager(currentActivity))
            // The divider is added only once, since onResume can run many times on the same view.
            if (data_rv.itemDecorationCount == 0) {
                data_rv.addItemDecoration(RecyclerViewItemDecoration(
                        UiHelper.getThemeAttrData(currentActivity, R.attr.gray08), 2, UiHelper.getDimen(R.dimen.dp_20)))
            }
            val adapter: CommonRecyclerViewAdapter<SyncNotification> = object : CommonRecyclerViewAdapter<SyncNotification>(currentActivity, notifications, R.layout.item_message_system) {
                override fun convert(viewHolder: ViewHolder, o: SyncNotification, position: Int) {
                    bindNotification(viewHolder, o, position)
                }

                protected fun bindNotification(viewHolder: ViewHolder, item: SyncNotification, position: Int) {
                    viewHolder.setText(R.id.title_tv, item.title)
                    viewHolder.setText(R.id.date_time_tv, item.createdDatetime)
                    viewHolder.setText(R.id.title_tv2, item.title)
                    viewHolder.setText(R.id.date_time_tv2, item.createdDatetime)
                    // Both layouts are hidden first, because recycled rows may show either one;
                    // then status 0 shows common_ll and any other status shows read_ll.
                    viewHolder.setVisible(R.id.read_ll, View.GONE)
                    viewHolder.setVisible(R.id.common_ll, View.GONE)
                    if (item.status.toInt() == 0) {
                        viewHolder.setVisible(R.id.common_ll, View.VISIBLE)
                    } else {
                        viewHolder.setVisible(R.id.read_ll, View.VISIBLE)
                    }
                }
            }
            adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener<SyncNotification?> {
                override fun onItemClick(view: View, viewHolder: ViewHolder, position: Int) {
                    // The tapped notification goes to the detail screen as a Serializable extra
                    // under the key "data".
                    startActivity(Intent(currentActivity,
                            MessageSystemDetailActivity::class.java).putExtra("data", notifications[position] as Serializable))
                }
            })
            data_rv.setAdapter(adapter)
        } else {
            data_rv.setAdapter(null)
        }
    }
}
