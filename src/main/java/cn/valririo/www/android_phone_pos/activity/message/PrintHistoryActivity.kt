/*
 * Lists print history rows whose printState is not "2" through a cursor-backed adapter, and opens
 * the detail screen for a tapped row. The activity owns the cursor: initOnFirstFocus opens it and
 * onDestroy closes it. A tap re-queries the full record by uid and sends it as the Serializable
 * extra "printTask" to PrintHistoryDetailActivity.
 */
package cn.valririo.www.android_phone_pos.activity.message

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import cn.valririo.www.android_phone_pos.activity.message.adapter.PrintHistoryAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.db.PrintHistoryDao
import cn.valririo.www.log.AppLog
import kotlinx.android.synthetic.main.activity_print_history.*

class PrintHistoryActivity : BaseActivity() {
    private lateinit var adapter: PrintHistoryAdapter

    // Null until initOnFirstFocus runs, so onDestroy uses ?. and skips closing when no cursor was
    // opened.
    private var cursor: Cursor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print_history)
    }

    override fun initOnFirstFocus() : Boolean {
        // 打印记录
        cursor = PrintHistoryDao.getInstance().queryCursor("printState!=?",
                    arrayOf("2"))
        // The !! throws if queryCursor returns null.
        adapter = PrintHistoryAdapter(this, cursor!!)
        history_ls.adapter = adapter
        history_ls.setOnItemClickListener { _, _, _, id ->
            AppLog.printAll("jdoe >>> uid >>>", id)
            // The list view's row id is used as the uid to look up the full record.
            val printHistories = PrintHistoryDao.getInstance().query("uid=?", arrayOf(id.toString()))
            // If no record matches, for example because the row was removed after the cursor
            // loaded, the tap does nothing.
            if (printHistories.size > 0) {
                val intent = Intent(currentActivity, PrintHistoryDetailActivity::class.java)
                intent.putExtra("printTask", printHistories[0])
                startActivity(intent)
            }
        }

        return super.initOnFirstFocus()
    }

    override fun onDestroy() {
        // Closed before super.onDestroy and cleared, so the cursor is not held past this activity.
        cursor?.close()
        cursor = null
        super.onDestroy()
    }
}
