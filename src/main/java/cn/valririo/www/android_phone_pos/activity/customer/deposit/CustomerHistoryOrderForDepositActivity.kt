/*
 * Shows a searchable list of a customer's past tickets so that one can be picked for a deposit,
 * and passes the detail screen's result back to the caller. Every search runs on a background
 * executor: it builds a SQL filter from the customer uid and the keyword box, opens a cursor, and
 * swaps it into the list on the UI thread. The activity owns one open cursor at a time in the
 * cursor field and closes it on replacement and in onDestroy. Row binding reads the deposit id
 * list that the first load fetches.
 */
package cn.valririo.www.android_phone_pos.activity.customer.deposit

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CursorAdapter
import android.widget.ListView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.TicketDao
import cn.valririo.www.http.ExecutorHolder
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.vo.SdkCustomer

import java.util.HashMap

class CustomerHistoryOrderForDepositActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Result code checked in onActivityResult; a result carrying it closes this screen too.
         */
        const val REQUEST_HISTORY_DEPOSIT_DETAIL = 274
    }

    private val tableTicket = TicketDao.getInstance()
    private lateinit var orderAdapter: OrderCursorAdapter
    private var sdkCustomer: SdkCustomer? = null
    /**
     * The cursor currently shown by the list; only the UI thread replaces or closes it.
     */
    private var cursor: Cursor? = null
    /**
     * Uids of deposit tickets, fetched once on the first load and reused by later searches and by
     * row binding; null until that load has run.
     */
    private var depositIds: List<Long>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_history_order_for_deposit)
        // The launching intent must carry a SdkCustomer under "sdkCustomer", otherwise this
        // non-null cast throws.
        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
        initListeners()
    }

    private fun initListeners() {
        findViewById<AppCompatImageView>(R.id.clear_iv).setOnClickListener(this)

        findViewById<AppCompatEditText>(R.id.keyword_et).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                findViewById<AppCompatEditText>(R.id.keyword_et).requestFocus()
                loadOrders()
            }
            // Returning false lets the editor's default handling of the action continue after the
            // search starts.
            false
        }

        findViewById<AppCompatEditText>(R.id.keyword_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Emptying the box, whether by typing or through the clear icon, hides the icon
                // and reloads the unfiltered list.
                if (findViewById<AppCompatEditText>(R.id.keyword_et).length() == 0) {
                    findViewById<AppCompatImageView>(R.id.clear_iv).visibility = View.INVISIBLE
                    loadOrders()
                } else {
                    findViewById<AppCompatImageView>(R.id.clear_iv).visibility = View.VISIBLE

                    // Search again once exactly four characters have been typed
                    if (findViewById<AppCompatEditText>(R.id.keyword_et).length() == 4) {
                        loadOrders()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * The first load waits for the first focus rather than running in onCreate.
     */
    override fun initOnFirstFocus(): Boolean {
        loadOrders()
        return super.initOnFirstFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clear_iv -> {
                // The text watcher reacts to this change, so clearing also reloads the list.
                findViewById<AppCompatEditText>(R.id.keyword_et).setText("")
            }
        }
    }

    /**
     * Shows the loading indicator, queries on the executor, then hands the cursor to the UI
     * thread, where a new adapter replaces the old one.
     */
    private fun loadOrders() {
        showDefaultLoading()

        ExecutorHolder.getInstance().execute {
            // Read and written on the worker thread, so only the first load pays for this query.
            if (depositIds == null) {
                depositIds = tableTicket.queryDepositTicketUids()
            }

            val newCursor = queryOrders()
            // Positions the new cursor on its first row while still on the worker thread.
            newCursor.moveToFirst()

            runOnUiThread {
                dismissLoading()
                // If the activity died while the query ran, the cursor is closed here because
                // nothing else would own it.
                if (isDestroyed) {
                    newCursor.close()
                    return@runOnUiThread
                }

                // Close the previous cursor when the new one is shown, so a repeated search does not
                // leave the old one open.
                cursor?.let {
                    if (!it.isClosed) {
                        it.close()
                    }
                }
                cursor = newCursor

                // A fresh adapter per search, bound to the cursor now held in the cursor field.
                orderAdapter = OrderCursorAdapter(this, newCursor)
                findViewById<ListView>(R.id.ticket_lv).adapter = orderAdapter
            }
        }
    }

    /**
     * Closing here covers the cursor of the last search.
     */
    override fun onDestroy() {
        cursor?.let {
            if (!it.isClosed) {
                it.close()
            }
        }
        cursor = null
        super.onDestroy()
    }

    private fun queryOrders(): Cursor {
        // The base clause drops only rows whose sn ends in 9999 and whose sentState is 10; a row
        // failing just one of those tests stays in the list.
        return tableTicket.queryTicketSummaryCursor("(sn NOT LIKE '%9999' OR sentState!=?)" + buildCustomerClause() + buildKeywordClause(), arrayOf(10.toString()))
    }

    private fun buildCustomerClause(): String {
        // A null or non-positive uid adds no customer filter; uid 15 gives " AND customerUid=15".
        return if ((sdkCustomer?.uid ?: 0L) > 0L) {
            " AND customerUid=${sdkCustomer?.uid}"
        } else {
            ""
        }
    }

    /**
     * Matches on the end of sn: keyword 0012 gives " AND sn LIKE '%0012'".
     */
    private fun buildKeywordClause(): String {
        val keyword = findViewById<AppCompatEditText>(R.id.keyword_et).text.toString()
        if (keyword.isEmpty()) {
            return ""
        }

        // Quotes are doubled so the keyword stays inside the SQL string literal
        return " AND sn LIKE '%${keyword.replace("'", "''")}'"
    }

    /**
     * The third argument true is CursorAdapter's autoRequery flag.
     */
    inner class OrderCursorAdapter(context: Context, c: Cursor) : CursorAdapter(context, c, true) {

        /**
         * Per-ticket sentState overrides; when it holds no entry for a ticket, bind reads the
         * cursor's column.
         */
        private var ticketStatusMap: HashMap<Long, Int>? = null

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val view = LayoutInflater.from(currentActivity).inflate(R.layout.adapter_customer_history_order_for_deposit_item, parent, false)
            // The holder is stored on the recycled view so bindView can rebind it to another row.
            view.tag = Holder(view)

            return view
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            (view.tag as Holder).bind(cursor)
        }

        inner class Holder(private val rootView: View) {
            fun bind(cursor: Cursor) {
                rootView.findViewById<AppCompatTextView>(R.id.ticket_sn_tv).text = cursor.getString(cursor.getColumnIndex("sn"))
                val markNo = cursor.getString(cursor.getColumnIndex("markNo"))
                rootView.findViewById<AppCompatTextView>(R.id.ticket_amount_tv).text = CurrencyConfig.currencySymbol + cursor.getString(cursor.getColumnIndex("totalAmount"))

                val refund = cursor.getInt(cursor.getColumnIndex("refund"))
                // Refund values 1 and 3 both show the refund flag and also block opening the
                // detail.
                if (refund == 1 || refund == 3) {
                    rootView.findViewById<AppCompatTextView>(R.id.flag_refund_tv).visibility = View.VISIBLE
                } else {
                    rootView.findViewById<AppCompatTextView>(R.id.flag_refund_tv).visibility = View.GONE
                }

                val reversed = cursor.getInt(cursor.getColumnIndex("reversed"))
                if (reversed == 1) {
                    rootView.findViewById<AppCompatTextView>(R.id.flag_reverse_tv).visibility = View.VISIBLE
                } else {
                    rootView.findViewById<AppCompatTextView>(R.id.flag_reverse_tv).visibility = View.GONE
                }

                val ticketId = cursor.getLong(cursor.getColumnIndex("_id"))
                // Before depositIds is loaded, no row is flagged as a deposit.
                if (depositIds != null) {
                    if (depositIds!!.contains(ticketId)) {
                        rootView.findViewById<AppCompatTextView>(R.id.flag_deposit_tv).visibility = View.VISIBLE
                    } else {
                        rootView.findViewById<AppCompatTextView>(R.id.flag_deposit_tv).visibility = View.GONE
                    }
                } else {
                    rootView.findViewById<AppCompatTextView>(R.id.flag_deposit_tv).visibility = View.GONE
                }

                var sentState: Int? = ticketStatusMap?.get(ticketId)
                if (sentState == null) {
                    sentState = cursor.getInt(cursor.getColumnIndex("sentState"))
                }

                // Every state other than 0, 2 and 4 shows the not-uploaded label, including a
                // missing column read back as 0 by getInt.
                if (sentState != 0 && sentState != 2 && sentState != 4) {
                    rootView.findViewById<AppCompatTextView>(R.id.not_uploaded_tv).visibility = View.VISIBLE
                } else {
                    rootView.findViewById<AppCompatTextView>(R.id.not_uploaded_tv).visibility = View.GONE
                }

                rootView.setOnClickListener {
                    if (ClickGuard.isFastClick()) {
                        return@setOnClickListener
                    }

                    // Refunded or reversed tickets ignore taps; refund and reversed are captured
                    // from this bind, not re-read later.
                    if ((refund == 1 || refund == 3) || (reversed == 1)) {
                        return@setOnClickListener
                    }

                    ActivityLauncher.openHistoryOrderForDepositDetail(currentActivity, ticketId)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_HISTORY_DEPOSIT_DETAIL -> {
                // The detail screen's result code is passed on unchanged to whoever opened this
                // list.
                setResult(resultCode)
                finish()
            }
        }
    }
}
