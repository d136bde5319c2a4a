/*
 * Renders each row of a ticket summary cursor as one history list row, keeping a Holder in the
 * view's tag so bindView reuses the looked-up child views. For every row, bind runs two further
 * database reads: the customer stored under the row's sn, and the summed item quantity for the
 * row's _id. The upload icon takes its state from the map given to setTicketStatusMap, falling
 * back to the row's sentState column.
 */
package cn.valririo.www.android_phone_pos.activity.history

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.CustomerTable
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.TicketCustomer
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkCustomer

class HistoryOrderAdapter(context: Context, c: Cursor, autoRequery: Boolean) : CursorAdapter(context, c, autoRequery) {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Keyed by ticket _id. While null, every row uses its stored sentState.
     */
    private var ticketStatusMap: HashMap<Long, Int>? = null

    /**
     * Replaces any earlier map rather than merging into it, then rebinds the rows so the new
     * states show.
     */
    fun setTicketStatusMap(ticketStatusMap: HashMap<Long, Int>) {
        this.ticketStatusMap = ticketStatusMap
        notifyDataSetChanged()
    }

    /**
     * The view is not attached here because the list attaches it. Holder is an inner class so
     * bindStatus can read ticketStatusMap.
     */
    override fun newView(context: Context?, cursor: Cursor, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.adapter_history_order, parent, false)
        view.tag = Holder(view)
        return view
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        (view.tag as Holder).bind(cursor)
    }

    inner class Holder(rootView: View) {
        private var snTv: TextView = rootView.findViewById(R.id.sn_tv)
        private var typeTv: TextView = rootView.findViewById(R.id.type_tv)
        private var uploadStatusIv: ImageView = rootView.findViewById(R.id.upload_status_iv)
        private var ntfMsgTv: TextView = rootView.findViewById(R.id.ntf_msg_tv)
        private var amountTv: TextView = rootView.findViewById(R.id.amount_tv)
        private var markNoTv: TextView = rootView.findViewById(R.id.mark_no_tv)

        fun bind(cursor: Cursor) {
            // Set first because the customer lookup reads the sn back from snTv.
            snTv.text = cursor.getString(cursor.getColumnIndex("sn"))

            // The default name stays when there is no customer row, no sdkCustomer, or a uid of 0.
            var customerName = UiHelper.getString(R.string.no_customer)
            val customers = CustomerTable.getInstance().queryWhere("sn=?", arrayOf(snTv.text.toString()))
            if (ListUtils.isNotEmpty(customers)) {
                val customer: TicketCustomer = customers[0]
                val sdkCustomer: SdkCustomer? = customer.sdkCustomer
                if (sdkCustomer != null && sdkCustomer.uid != 0L) {
                    customerName = sdkCustomer.name
                }
            }
            // SUM over no matching items returns one row holding NULL, so getString gives null and
            // the text falls back to "0". For example, items with quantities 2 and 3 give "5".
            val sql = "SELECT SUM(quantity) AS allQuantity from ticketitem WHERE ticketUid=" +
                    cursor.getLong(cursor.getColumnIndex("_id"))
            val db = ValririoDatabase.getDatabase()
            val ticketItemCursor = db.rawQuery(sql, null)
            var allQuantity = "0"
            ticketItemCursor?.let {
                if (ticketItemCursor.count > 0) {
                    val index = ticketItemCursor.getColumnIndex("allQuantity")
                    ticketItemCursor.moveToFirst()
                    AppLog.printLong("allQuantity index = $index")
                    if (index > -1) {
                        allQuantity = ticketItemCursor.getString(index) ?: "0"
                    }
                }
                // Closed after every bind so each row's query cursor is released.
                ticketItemCursor.close()
            }
            ntfMsgTv.text = UiHelper.getString(R.string.history_order_info, allQuantity, customerName)
            // The column text is appended unformatted after the currency symbol.
            amountTv.text = CurrencyConfig.currencySymbol + cursor.getString(cursor.getColumnIndex("totalAmount"))
            val markNo = cursor.getString(cursor.getColumnIndex("markNo"))
            // Both branches reset the text and visibility because a recycled row keeps the
            // previous row's values. A null or empty markNo hides the field.
            if (markNo != null) {
                if (markNo.isNotEmpty()) {
                    markNoTv.text = markNo
                    markNoTv.visibility = View.VISIBLE
                } else {
                    markNoTv.text = ""
                    markNoTv.visibility = View.GONE
                }
            } else {
                markNoTv.text = ""
                markNoTv.visibility = View.GONE
            }

            bindStatus(cursor)
        }

        private fun bindStatus(cursor: Cursor) {
            // Refund values 1 and 3 show the type label. Any other value hides it.
            when (cursor.getInt(cursor.getColumnIndex("refund"))) {
                1, 3 -> typeTv.visibility = View.VISIBLE
                else -> typeTv.visibility = View.GONE
            }

            // An upload state from the latest event wins over the stored one
            var status: Int? = null
            // A ticket missing from the map gives null here and falls through to the stored
            // column.
            if (ticketStatusMap != null) {
                status = ticketStatusMap!![cursor.getLong(cursor.getColumnIndex("_id"))]
            }
            if (status == null) {
                status = cursor.getInt(cursor.getColumnIndex("sentState"))
            }

            // Only states 0, 2 and 4 set the icon as activated. Any other value clears it,
            // including values that come from the map.
            uploadStatusIv.isActivated = when (status) {
                0, 2, 4 -> true
                else -> false
            }
        }

    }
}
