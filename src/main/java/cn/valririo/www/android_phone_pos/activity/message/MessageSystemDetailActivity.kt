/*
 * Shows one system notification passed in the intent under "data", sets its stored status to 1,
 * calls MessageHelper.updateSystemMessageCount and lets the user queue it for printing. onCreate
 * only reads the extra. The DAO write, count call, text views and print listener all wait until
 * initOnFirstFocus, after the layout is set.
 */
package cn.valririo.www.android_phone_pos.activity.message

import android.os.Bundle
import cn.garravan.valririo.sync.entity.SyncNotification
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.db.NotificationDao
import cn.valririo.www.hardware.receipt.NotificationPrintTask
import cn.valririo.www.message.MessageHelper
import cn.valririo.www.service.logging.ServiceHub
import kotlinx.android.synthetic.main.activity_message_system_detail.*

class MessageSystemDetailActivity : BaseActivity() {
    private lateinit var notification: SyncNotification

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_system_detail)

        // The non-null cast throws if the "data" extra is missing or is not a SyncNotification.
        notification = intent.getSerializableExtra("data") as SyncNotification
    }

    override fun initOnFirstFocus(): Boolean {
        if (notification != null) {
            NotificationDao.getInstance().updateStatus(notification.uid, 1)
            MessageHelper.updateSystemMessageCount()

            msg_title_tv.text = notification.title
            date_time_tv.text = notification.createdDatetime
            msg_tv.text = notification.message

            // Each tap builds a new NotificationPrintTask, so repeated taps queue repeated jobs.
            print_tv.setOnClickListener {
                val nPt = NotificationPrintTask(notification)
                ServiceHub.getInstance().addPrintJob(nPt)
                showToastResShort(R.string.request_print)
            }
        }
        return super.initOnFirstFocus()
    }
}
