/*
 * Shows a fixed list of two message categories, product price schedules and system messages, each
 * with its count from AppGlobals.messageData, and opens the matching activity when a row is
 * tapped. loadMessages runs on every onResume and rebuilds the list, the adapter and the click
 * listener, so counts are read again after returning from a detail screen. The category constants
 * link each built item to its branch in the click handler. The shared messages list is what both
 * the adapter and the click handler index by position.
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
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.message.NotificationItem
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_message_center.*

class MessageCenterActivity : BaseActivity() {

    // Backs the adapter and is also read by the click listener, so a row's position is its index
    // here.
    private var messages: MutableList<NotificationItem> = ArrayList()
    private lateinit var adapter: CommonRecyclerViewAdapter<NotificationItem>

    // These values are stored in each item's category and matched in the click handler's when;
    // they only need to be distinct.
    companion object {
        private const val CATEGORY_PRODUCT_PRICE_SCHEDULE = 7
        private const val CATEGORY_SYSTEM = 8
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_message_center)

        registerBus()
    }

    override fun onResume() {
        super.onResume()

        loadMessages()
    }

    /**
     * 加载消息
     */
    private fun loadMessages() {
        // Cleared first so each resume shows exactly two rows instead of appending two more every
        // time.
        messages.clear()

        val productPriceScheduleItem = NotificationItem(1)
        productPriceScheduleItem.icon = R.drawable.ic_message_product_price_schedule
        productPriceScheduleItem.count = AppGlobals.messageData.getMsgProductPriceScheduleCount()
        productPriceScheduleItem.category = CATEGORY_PRODUCT_PRICE_SCHEDULE
        // A blank SyncNotification that only carries the title, so the category row can use the
        // same notification field as other items.
        val productPriceScheduleNotification = SyncNotification()
        productPriceScheduleNotification.title = getString(R.string.message_product_price_schedule)
        productPriceScheduleItem.setSyncNotification(productPriceScheduleNotification)
        messages.add(productPriceScheduleItem)

        val systemItem = NotificationItem(1)
        systemItem.icon = R.drawable.ic_message_system
        systemItem.count = AppGlobals.messageData.getMsgSystemCount()
        systemItem.category = CATEGORY_SYSTEM
        val systemNotification = SyncNotification()
        systemNotification.title = getString(R.string.message_system)
        systemItem.setSyncNotification(systemNotification)
        messages.add(systemItem)

        messages_recycle_view.setLayoutManager(LinearLayoutManager(currentActivity))
        // The divider is added only on the first load; without this check every resume would stack
        // another decoration.
        if (messages_recycle_view.itemDecorationCount == 0) {
            messages_recycle_view.addItemDecoration(RecyclerViewItemDecoration(
                    UiHelper.getThemeAttrData(currentActivity, R.attr.gray08), 2, UiHelper.getDimen(R.dimen.dp_12)))
        }
        // A new adapter over the same messages list on each load.
        adapter = object : CommonRecyclerViewAdapter<NotificationItem>(currentActivity, messages, R.layout.item_message_center) {
            override fun convert(viewHolder: ViewHolder, o: NotificationItem, position: Int) {
                bindMessage(viewHolder, o, position)
            }

            protected fun bindMessage(viewHolder: ViewHolder, item: NotificationItem, position: Int) {
                viewHolder.setImageDrawable(R.id.icon_iv, resources.getDrawable(item.icon))
                val notification: SyncNotification = item.getSyncNotification()
                viewHolder.setText(R.id.title_tv, notification.title)
                viewHolder.setText(R.id.count_tv, item.count.toString())
                // Made visible first, since a recycled row may have been hidden earlier; a count
                // of zero or less then hides it with INVISIBLE, which keeps its space.
                viewHolder.setVisible(R.id.count_tv, View.VISIBLE)
                if (item.count <= 0) {
                    viewHolder.setVisible(R.id.count_tv, View.INVISIBLE)
                }
            }
        }
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener<NotificationItem> {
            override fun onItemClick(view: View, viewHolder: ViewHolder, position: Int) {
                // A category that matches neither branch does nothing on tap.
                val item: NotificationItem = messages.get(position)
                when (item.category) {
                    CATEGORY_PRODUCT_PRICE_SCHEDULE -> {
                        startActivity(Intent(currentActivity,
                                MessageProductProductScheduleActivity::class.java))
                    }
                    CATEGORY_SYSTEM -> {
                        startActivity(Intent(currentActivity, MessageSystemActivity::class.java))
                    }
                }
            }
        })
        messages_recycle_view.setAdapter(adapter)
    }
}
