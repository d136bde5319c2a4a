/*
 * Lists tickets that are not reversed and are dated within the ticket save window, with an
 * optional keyword match on sn. The first full load runs in initOnFirstFocus. Every load closes
 * the previous cursor, runs a new query and installs a new adapter, so a status map passed to an
 * earlier adapter is not carried over. Keyword edits are debounced through a Timer before
 * reloading. Upload events from the bus send their status map to the current adapter on the UI
 * thread. onDestroy cancels any pending search and closes the cursor.
 */
package cn.valririo.www.android_phone_pos.activity.history

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import butterknife.ButterKnife
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.db.TicketDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.TicketUploadEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.FeatureFlags
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_history_order_list.*
import java.util.Timer
import java.util.TimerTask

class HistoryOrderListActivity : BaseActivity() {

    private val tableTicket = TicketDao.getInstance()

    private var cursor: Cursor? = null
    private var adapter: HistoryOrderAdapter? = null
    private var searchTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_order_list)
        ButterKnife.bind(this)
        registerBus()

        right_tv.isClickable = true

        order_ls.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // With a CursorAdapter, id is the clicked row's _id, which is passed on to the
                // detail screen.
                if (cursor!!.count > 0) {
                    ActivityLauncher.openHistoryOrderDetail(this@HistoryOrderListActivity, id)
                }
            }
        }

        keyword_et.addTextChangedListener(object : TextWatcher {
            // Each edit cancels the previous Timer and schedules a new one, so only the last edit
            // within 500 ms runs a search. For example, typing "12" and then "123" within 0.3 s
            // searches only for "123". The timer thread cannot touch views, which is why the work
            // is posted with runOnUiThread.
            private var timer = Timer()
            private val delay = 500L

            override fun afterTextChanged(s: Editable) {
                timer.cancel()
                timer = Timer()
                // Kept so that onDestroy can cancel a search that is still pending.
                searchTimer = timer
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        this@HistoryOrderListActivity.runOnUiThread(object : Runnable {
                            override fun run() {
                                // The load runs synchronously, so the loading indicator is shown
                                // and dismissed within the same UI-thread run.
                                showDefaultLoading()
                                loadOrders(s.toString())
                                dismissLoading()
                            }
                        })
                    }
                }, delay)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        if (FeatureFlags.showSearchIcon()) {
            search_iv.visibility = View.VISIBLE
            right_tv.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Cancelled before the cursor is closed, so a pending search does not run once the screen
        // is destroyed.
        searchTimer?.cancel()
        searchTimer = null
        if (cursor != null) {
            if (!cursor!!.isClosed) {
                cursor!!.close()
            }
            cursor = null
        }

        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result 1 closes this list as well, RESULT_OK reloads the orders
        when (requestCode) {
            // A result of -1 reloads the list through the same path as the first load.
            56 -> when (resultCode) {
                1 -> finish()
                -1 -> initOnFirstFocus()
                else -> {}
            }
        }
    }

    override fun onTitleRightClick(view: View) {
        if (title_tv.visibility == View.VISIBLE) {
            title_tv.visibility = View.GONE
            title_search_ll.visibility = View.VISIBLE
            right_tv.setText(R.string.cancel)

            ClickGuard.showKeyboard(keyword_et)
        } else {
            // Clearing a non-empty keyword fires afterTextChanged, which reloads the full list
            // after the delay. The length check skips that reload when the field is already empty.
            if (keyword_et.length() > 0) {
                keyword_et.setText("")
            }
            title_search_ll.visibility = View.GONE
            title_tv.visibility = View.VISIBLE
            right_tv.setText(R.string.search)

            ClickGuard.hideKeyboard(keyword_et)
        }
    }

    fun onSearchClick(view: View) {
        // Repeated fast clicks are ignored so that the search screen opens only once.
        if (ClickGuard.isFastClick()) {
            return
        }

        ActivityLauncher.openHistoryOrderSearch(this)
    }

    override fun initOnFirstFocus(): Boolean {
        loadOrders("")
        return super.initOnFirstFocus()
    }

    private fun loadOrders(keyword: String) {
        if (cursor != null) {
            if (!cursor!!.isClosed) {
                cursor!!.close()
            }
        }

        cursor = queryOrders(keyword)
        // Positions the cursor on its first row before the adapter takes it. The adapter is
        // created with autoRequery set to true.
        cursor!!.moveToFirst()

        adapter = HistoryOrderAdapter(this, cursor!!, true)
        order_ls.adapter = adapter
    }

    private fun queryOrders(keyword: String?): Cursor {
        // Tickets dated before this cutoff are left out of both queries.
        val dateStr = DateUtil.getDateTimeAfterDays(TicketDao.getTicketSaveDays())
        return if (keyword.isNullOrEmpty()) {
            // A row is excluded only when both conditions hold: its sn ends in 9999 and its
            // sentState is 10. The keyword query below has no such exclusion and matches the
            // keyword anywhere in sn, so "12" becomes "%12%".
            tableTicket.queryTicketSummaryCursor("reversed=? AND datetime>=? AND (sn NOT LIKE '%9999' OR sentState!=?)", arrayOf("0", dateStr, "10"))
        } else {
            tableTicket.queryTicketSummaryCursor("sn like ? AND reversed=? AND datetime>=?", arrayOf("%$keyword%", "0", dateStr))
        }
    }

    /**
     * Events can arrive off the UI thread, so the map is applied through runOnUiThread. An event
     * that arrives before the first load is dropped because adapter is still null.
     */
    @Subscribe
    fun onTicketUploadEvent(event: TicketUploadEvent) {
        AppLog.printLong("onTicketUploadEvent = " + event.ticketStatusMap)
        runOnUiThread(object : Runnable {
            override fun run() {
                if (adapter != null) {
                    adapter!!.setTicketStatusMap(event.ticketStatusMap)
                }
            }
        })
    }

    companion object
}
