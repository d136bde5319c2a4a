/*
 * Shows a popup list of one product's batches, lets the user open an editor for a batch, and
 * reports back whether anything changed. onCreate reads the product, a from mode and a hide-zero
 * flag from the launching intent. It then opens a cursor that ProductBatchAdapter binds row by row
 * through BatchViewHolder. Tapping a row's edit icon stores that batch in selectedBatch and
 * launches an editor, and onActivityResult later reads selectedBatch to save a batch stock item or
 * just requery. The OK button, close button, back key, cancelAndFinish and doExit all end in
 * finishWithResult.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.batch

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CursorAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem
import cn.valririo.www.android_phone_pos.R as ViewIds
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductBatchDao
import cn.valririo.www.db.ProductSellAdjustTable
import cn.valririo.www.db.StockTakingBatchTable
import cn.valririo.www.db.StockTakingPlanBatchStockItemDao
import cn.valririo.www.db.StockTakingProductBatchItemDao
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.ProductUnitUtil
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

class PopBatchEditSelectorActivity : PopBaseActivity() {
    private lateinit var sdkProduct: SdkProduct
    private lateinit var adapter: ProductBatchAdapter
    /**
     * Owned by this activity: onDestroy closes it, and refreshCursor replaces it with a fresh
     * query.
     */
    private lateinit var cursor: Cursor
    private val productBatchDao: ProductBatchDao = ProductBatchDao.getInstance()
    /**
     * Picks the query and the editor: 2 takes the adjust path, and 1 also looks up an earlier
     * check when saving.
     */
    private var from: Int = 0
    /**
     * Set once an editor returns RESULT_OK, and handed back to the caller so it knows whether to
     * reload.
     */
    private var hasModified = false
    private var hideZeroStock = false
    /**
     * Set by a row's edit click before the editor opens, and read by onActivityResult to key the
     * saved item; the result handler relies on that earlier click.
     */
    private var selectedBatch: SyncProductBatch? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_batch_product_selector)
        // The launcher must supply this extra, because the non-null cast throws if it is absent.
        sdkProduct = intent.getSerializableExtra("sdkProduct") as SdkProduct
        from = intent.getIntExtra("from", 0)
        hideZeroStock = intent.getBooleanExtra("hideZeroStock", false)

        findViewById<Button>(ViewIds.id.ok_btn).setOnClickListener {
            finishWithResult()
        }
        findViewById<ImageButton>(ViewIds.id.close_ib).setOnClickListener {
            finishWithResult()
        }

        findViewById<TextView>(ViewIds.id.title_tv).text = getString(R.string.choose_batch_product, sdkProduct.name)

        // Both queries take the same arguments and must return the same column layout, since one
        // adapter binds either.
        cursor = if (from == 2) productBatchDao.queryAdjustCursor(
            sdkProduct.uid,
            StockTakingManager.getParticipantUid(),
            from, hideZeroStock
        )
        else productBatchDao.queryStockTakingCursor(
            sdkProduct.uid,
            StockTakingManager.getParticipantUid(),
            from, hideZeroStock
        )
        // autoRequery is false, so the list only updates when refreshCursor swaps in a new cursor.
        adapter = ProductBatchAdapter(this, cursor, false)
        findViewById<ListView>(ViewIds.id.ls).adapter = adapter
    }

    override fun onDestroy() {
        cursor.close()
        super.onDestroy()
    }

    /**
     * Back is consumed and routed through finishWithResult so the caller still gets the product
     * and hasModified; other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                finishWithResult()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun finishWithResult() {
        val result = Intent()
        result.putExtra("sdkProduct", sdkProduct)
        result.putExtra("hasModified", hasModified)
        // RESULT_OK is sent even when nothing changed, so callers must check hasModified rather
        // than the result code.
        setResult(RESULT_OK, result)
        finish()
    }

    override fun cancelAndFinish() {
        finishWithResult()
    }

    override fun doExit(v: View?) {
        finishWithResult()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // The editor returns the counted quantity and unit in a Product, which becomes one
            // batch stock item for the current plan and participant.
            103 -> if (resultCode == RESULT_OK) {
                val product = (data?.getSerializableExtra("product")) as? Product
                if (product != null) {
                    // save to db
                    val item = SyncStockTakingPlanProductBatchStockItem()
                    item.stockTakingPlanUid = StockTakingManager.currentPlan.uid
                    item.participantUid = StockTakingManager.getParticipantUid()

                    item.productUid = sdkProduct.uid
                    item.productBatchNo = selectedBatch?.batchNo

                    // Take the previously checked stock as the old stock when one exists
                    if (from == 1) {
                        val items = StockTakingProductBatchItemDao.getInstance().queryItems(
                            "productUid=? AND productBatchNo=?",
                            arrayOf(selectedBatch?.productUid.toString(), selectedBatch?.batchNo)
                        )
                        // If an earlier check stored newStock 8, oldStock becomes 8 with the
                        // modify type; with no earlier check, the batch's currentStock (say 5) is
                        // used with the new-batch type.
                        if (items.isNotEmpty()) {
                            item.oldStock = items[0].newStock
                            item.adjustType = ADJUST_TYPE_MODIFY
                        } else {
                            item.oldStock = selectedBatch?.currentStock
                            item.adjustType = ADJUST_TYPE_NEW_BATCH
                        }
                    } else {
                        // In the other modes adjustType is left unset.
                        item.oldStock = selectedBatch?.currentStock
                    }

                    item.takingStock = product.qty
                    item.takingStockUnitUid = product.productUnitUid
                    // Converts the count from the chosen unit into the base unit, so stock can be
                    // compared across units.
                    item.baseUnitStock = ProductUnitUtil.toBaseUnitStock(sdkProduct.uid, item.takingStockUnitUid, item.takingStock)
                    StockTakingPlanBatchStockItemDao.getInstance().replaceItem(item)

                    // Requeries so the edited row shows the saved count.
                    refreshCursor()
                }

                // Set for any RESULT_OK, even when no Product came back.
                hasModified = true
            }

            // This editor saves its own data, so only a requery is needed here.
            279 -> if (resultCode == RESULT_OK) {
                refreshCursor()

                hasModified = true
            }
        }
    }

    private fun refreshCursor() {
        cursor = if (from == 2) productBatchDao.queryAdjustCursor(
            sdkProduct.uid,
            StockTakingManager.getParticipantUid(),
            from, hideZeroStock
        ) else productBatchDao.queryStockTakingCursor(sdkProduct.uid, StockTakingManager.getParticipantUid(), from, hideZeroStock)
        // swapCursor returns the previous cursor, which is closed here. The field already points
        // at the new cursor, so onDestroy closes the one in use.
        adapter.swapCursor(cursor)?.close()
        adapter.notifyDataSetChanged()
    }

    inner class ProductBatchAdapter(context: Context, cursor: Cursor, autoRequery: Boolean) :
        CursorAdapter(context, cursor, autoRequery) {
        /**
         * Taken from the enclosing activity, so every row inflates with the activity's context.
         */
        private val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
            val v = inflater.inflate(R.layout.item_batch_product_edit, parent, false)
            // The holder is kept in the tag so bindView can reuse it on recycled views.
            v.tag = BatchViewHolder(v)
            return v
        }

        override fun bindView(view: View?, context: Context?, cursor: Cursor) {
            // Reads columns by position: uid, batch no, manufacture date, expiry date, checked
            // count, its unit uid, adjusted count, its unit uid, previous qty, default unit name.
            // Both DAO queries must select in this order.
            val uid = cursor.getLong(0)
            val batchNo = cursor.getString(1)
            val manufacturingDate = cursor.getString(2)
            val expirationDate = cursor.getString(3)
            val checkNum = cursor.getString(4)
            val checkUnitUid = cursor.getLong(5)
            val adjustNum = cursor.getString(6)
            val adjustUnitUid = cursor.getLong(7)
            val qty = cursor.getString(8)
            var unitName = ""
            // A null unit name becomes an empty string, so appended unit text never shows "null".
            if (!cursor.isNull(9)) {
                unitName = cursor.getString(9)
            }

            val holder = view!!.tag as BatchViewHolder
            holder.bind(uid, batchNo, manufacturingDate, expirationDate, checkNum, checkUnitUid, adjustNum, adjustUnitUid, qty, unitName)
        }
    }

    inner class BatchViewHolder(private var itemView: View) {
        fun bind(
            uid: Long,
            batchNo: String,
            manufacturingDateCursor: String?,
            expirationDateCursor: String?,
            checkNum: String?,
            checkUnitUid: Long?,
            adjustNum: String?,
            adjustUnitUid: Long?,
            qty: String?,
            defUnitName: String?
        ) {
            itemView.findViewById<TextView>(ViewIds.id.batch_no_tv).text = getString(R.string.batch_no_ph, batchNo)

            // With both dates missing, the whole date row is hidden.
            if (manufacturingDateCursor == null && expirationDateCursor == null) {
                itemView.findViewById<LinearLayout>(ViewIds.id.date_ll).visibility = View.GONE
            } else {
                // A value of at least 19 characters, such as a "yyyy-MM-dd HH:mm:ss" timestamp, is
                // cut to its first 10 characters. Shorter values are shown whole, and null gives
                // empty text.
                itemView.findViewById<TextView>(ViewIds.id.mfg_tv).text = if (manufacturingDateCursor == null) "" else if (manufacturingDateCursor.length >= 19) getString(R.string.mfg_ph, manufacturingDateCursor.substring(0, 10)) else getString(
                    R.string.mfg_ph, manufacturingDateCursor
                )
                itemView.findViewById<TextView>(ViewIds.id.exp_tv).text = if (expirationDateCursor == null) "" else if (expirationDateCursor.length >= 19) getString(R.string.exp_ph, expirationDateCursor.substring(0, 10)) else getString(
                    R.string.exp_ph, expirationDateCursor
                )

                itemView.findViewById<LinearLayout>(ViewIds.id.date_ll).visibility = View.VISIBLE
            }

            if (checkNum == null) {
                itemView.findViewById<TextView>(ViewIds.id.check_num_tv).text = ""
            } else {
                // The unit comes from the global unit map by uid, falling back to the row's
                // default unit name. A count "3" with unit "box" is formatted as "3box".
                val unit = AppGlobals.productUnitHashMap.get(checkUnitUid)
                itemView.findViewById<TextView>(ViewIds.id.check_num_tv).text = getString(R.string.check_num_ph, checkNum + (if (unit == null) defUnitName else unit.name))
            }
            // Recycled rows keep old state, so both branches set text, visibility and the enabled
            // state. An adjusted count disables the checked-count text and shows the adjusted one.
            if (adjustNum == null) {
                itemView.findViewById<TextView>(ViewIds.id.check_num_tv).isEnabled = true
                itemView.findViewById<TextView>(ViewIds.id.adjust_num_tv).text = ""
                itemView.findViewById<TextView>(ViewIds.id.adjust_num_tv).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(ViewIds.id.check_num_tv).isEnabled = false
                val unit = AppGlobals.productUnitHashMap.get(adjustUnitUid)
                itemView.findViewById<TextView>(ViewIds.id.adjust_num_tv).text = adjustNum + (if (unit == null) defUnitName else unit.name)
                itemView.findViewById<TextView>(ViewIds.id.adjust_num_tv).visibility = View.VISIBLE
            }

            itemView.findViewById<ImageView>(ViewIds.id.edit_iv).setOnClickListener {
                // Reloads the full batch by uid and takes the first match. This happens before the
                // editor opens so onActivityResult can use it.
                selectedBatch = ProductBatchDao.getInstance().queryBatches("uid=?", arrayOf(uid.toString()))[0] as SyncProductBatch

                var prevQty: BigDecimal? = null
                // A null or empty qty column means the editor opens with no previous quantity.
                if (qty != null && !qty.isEmpty()) {
                    prevQty = NumberUtil2.parseDecimal(qty)
                }

                if (from == 2) {
                    // The adjust editor gets the batch's summed cost for the current plan, plus
                    // any existing adjustment. With no adjustment, it gets quantity "0" and hasSub
                    // false.
                    val sumBatchCost = StockTakingBatchTable.sumBatchStockCost(sdkProduct, selectedBatch!!.batchNo, StockTakingManager.currentPlan)
                    val adjusts = ProductSellAdjustTable.queryAdjusts(
                        "productUid=? AND batchNo=?", arrayOf(sdkProduct.uid.toString(), selectedBatch!!.batchNo)
                    )
                    val adjustQty = if (adjusts.isEmpty()) "0" else NumberUtil2.toDecimalString(adjusts[0].adjustQty)
                    val hasSub = if (adjusts.isEmpty()) false else adjusts[0].hasSub
                    ActivityLauncher.openAdjustSaleProduct(
                        this@PopBatchEditSelectorActivity,
                        Product(sdkProduct, prevQty),
                        -1,
                        NumberUtil2.toDecimalString(sumBatchCost),
                        adjustQty,
                        hasSub, selectedBatch!!.batchNo
                    )
                } else {
                    // Other modes open the check editor with the chosen batch and the same from
                    // value.
                    ActivityLauncher.openMultiCheckNoRule(
                        this@PopBatchEditSelectorActivity, Product(sdkProduct, prevQty), -1, selectedBatch, from
                    )
                }
            }
        }
    }

    /**
     * Values written to adjustType when from is 1, depending on whether the batch was checked
     * before.
     */
    companion object {
        private const val ADJUST_TYPE_MODIFY = 2 //调整类型：修改

        private const val ADJUST_TYPE_NEW_BATCH = 1 //新批次
    }
}
