/*
 * Shows the per-batch quantities of one product as a list of key/value rows: the batch number on
 * the left, the quantity with its unit on the right. The intent supplies a product uid and a
 * "from" code, and the code chooses which DAO query fills the cursor. The activity owns that
 * cursor: it hands it to an inner CursorAdapter in onCreate and closes it in onDestroy, after
 * detaching the adapter.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.batch

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ListView
import android.widget.TextView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.StockTakingProductBatchItemDao
import cn.valririo.www.db.TempParticipantBatchStockItemDao

import me.grantland.widget.AutofitTextView

class CheckBatchProductActivity : BaseActivity() {

    private var cursor: Cursor? = null
    /**
     * Chooses the data source: 0 for temporary participant batch items, 1 for the stock-taking
     * batch summary, 2 for the same summary with an adjusted-quantity header.
     */
    private var from = 0

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_key_value_list)
        val productUid = intent.getLongExtra("productUid", 0)
        from = intent.getIntExtra("from", 0)

        // A uid of 0 is the default when the extra is absent, so the screen shows an error and
        // closes.
        if (productUid == 0L) {
            showToastResShort(R.string.product_error)
            cancelAndFinish()
            return
        }
        val product = ProductDao.getInstance().findEnabledProduct(productUid)
        findViewById<View>(ViewIds.title_bar).findViewById<AutofitTextView>(ViewIds.title_tv).text = product.name

        when (from) {
            0 -> cursor = TempParticipantBatchStockItemDao.getInstance().queryByProductUid(productUid)
            1 -> {
                val currentPlan = StockTakingManager.currentPlan
                // A plan type of 1 tells the summary query to treat the plan as a batch reset.
                val resetBatchPlan = currentPlan.planType == 1
                cursor = StockTakingProductBatchItemDao.getInstance().queryBatchSummary(productUid, resetBatchPlan)
            }
            2 -> {
                // Only this mode changes the value column's header. The query is the same as in
                // mode 1.
                findViewById<TextView>(ViewIds.value_str_tv).text = getString(R.string.check_adjusted_qty)
                val currentPlan = StockTakingManager.currentPlan
                val resetBatchPlan = currentPlan.planType == 1
                cursor = StockTakingProductBatchItemDao.getInstance().queryBatchSummary(productUid, resetBatchPlan)
            }
            else -> {
            }
        }

        findViewById<ListView>(ViewIds.lv).adapter = BatchAdapter(this, cursor!!)
    }

    override fun onDestroy() {

        // The adapter is detached before the cursor is closed, so the list does not read from a
        // closed cursor.
        findViewById<ListView>(ViewIds.lv).adapter = null

        cursor?.close()
        super.onDestroy()
    }

    inner class BatchAdapter(context: Context, cursor: Cursor) : CursorAdapter(context, cursor, false) {

        private val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val view = inflater.inflate(R.layout.adapter_key_value, parent, false)
            view.tag = Holder(view)
            return view
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {

            // Column positions: 0 is the batch number, 1 the value, 2 the nullable unit and 4 the
            // nullable additional-package flag. Column 3 is not read here.
            val batchNo = cursor.getString(0)
            val value = cursor.getString(1)
            val unit = if (cursor.isNull(2)) null else cursor.getString(2)
            val isAdditionalPackage = if (cursor.isNull(4)) null else cursor.getInt(4)

            val holder = view.tag as Holder
            holder.bind(batchNo, value, unit, isAdditionalPackage)
        }

        inner class Holder(private var itemView: View) {

            fun bind(batchNo: String, value: String?, unit: String?, isAdditionalPackage: Int?) {
                itemView.findViewById<TextView>(ViewIds.key_tv).text = batchNo
                itemView.findViewById<TextView>(ViewIds.value_tv).also {
                    // Selected and activated are reset on every bind, so a recycled row does not
                    // carry over a highlight.
                    it.isSelected = false
                    it.isActivated = false
                }
                // A null unit adds nothing. For example, value "12" with unit "kg" shows "12kg",
                // and with no unit shows "12".
                itemView.findViewById<TextView>(ViewIds.value_tv).text = value + (unit ?: "")
            }
        }
    }

    companion object {

    }
}
