/*
 * Shows a popup list of one product's batches during stock taking, where each tap on a row's add
 * button adds one unit to that batch's count. onCreate reads the product, the from value and the
 * zero-stock flag from the launching Intent, runs the batch cursor query and hands the cursor to
 * ProductBatchAdapter. BatchViewHolder fills each row and wires its add button. A tap builds a
 * batch stock item, stores it through StockTakingPlanBatchStockItemDao, reruns the same query and
 * swaps the new cursor into the adapter. Every exit path goes through finishWithResult, so the
 * caller always gets RESULT_OK with the product.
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
import android.widget.CursorAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Button
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductBatchDao
import cn.valririo.www.db.StockTakingPlanBatchStockItemDao
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.ProductUnitUtil
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

/**
 * 选择批次添加对话框
 */
class PopBatchAddSelectorActivity : PopBaseActivity() {

    /**
     * Holds the cursor the adapter currently shows; it is replaced after each add tap, and
     * whichever one is held last is closed in onDestroy.
     */
    private lateinit var cursor: Cursor
    private lateinit var adapter: ProductBatchAdapter
    private lateinit var sdkProduct: SdkProduct
    /**
     * from and hideZeroStock are kept in fields so that each requery after an add uses the same
     * arguments as the first query.
     */
    private var from: Int = 0
    private var hideZeroStock: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_batch_product_selector)

        // 从Intent中获取产品、来源和是否隐藏零库存参数
        sdkProduct = intent.getSerializableExtra("sdkProduct") as SdkProduct
        // A missing from extra reads as 0, and a missing hideZeroStock reads as false, which
        // leaves zero-stock batches in the list.
        from = intent.getIntExtra("from", 0)
        hideZeroStock = intent.getBooleanExtra("hideZeroStock", false)

        // The OK button and the close button give the same result; the screen has no separate
        // cancel path.
        findViewById<Button>(ViewIds.ok_btn).setOnClickListener {
            finishWithResult()
        }
        findViewById<ImageButton>(ViewIds.close_ib).setOnClickListener {
            finishWithResult()
        }
        val titleTv = findViewById<TextView>(ViewIds.title_tv)
        titleTv.text = getString(R.string.choose_batch_product, sdkProduct.name)

        // 查询产品对应的批次数据
        cursor = ProductBatchDao.getInstance().queryStockTakingCursor(
            sdkProduct.uid,
            StockTakingManager.getParticipantUid(),
            from,
            hideZeroStock
        )


        // autoRequery is false, so the list refreshes only when the add handler swaps in a new
        // cursor.
        adapter = ProductBatchAdapter(this, cursor, false)
        val listView = findViewById<ListView>(ViewIds.ls)
        listView.adapter = adapter
    }


    override fun onDestroy() {
        // Closes the cursor held at destroy time; each earlier cursor was already closed when it
        // was swapped out.
        cursor.close()

        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Back is consumed by returning true, so the default back handling does not finish the
            // activity without setting a result.
            KeyEvent.KEYCODE_BACK -> {
                finishWithResult()
                true
            }

            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * Always reports RESULT_OK with hasModified set to true, whether or not any batch was added,
     * and passes back the SdkProduct read from the launching Intent.
     */
    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("sdkProduct", sdkProduct)
        // 告知调用方数据有变更
        intent.putExtra("hasModified", true)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * newView builds a row and stores its holder, and bindView reads the current cursor row and
     * passes the values to that holder.
     */
    inner class ProductBatchAdapter(context: Context, cursor: Cursor, autoRequery: Boolean) :
        CursorAdapter(context, cursor, autoRequery) {

        private val inflater: LayoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
            val view = inflater.inflate(R.layout.item_batch_product_add, parent, false)
            // The holder is kept in the view tag so that bindView can reach it again when a row
            // view is reused.
            val viewHolder = BatchViewHolder(view)
            view.tag = viewHolder
            return view
        }


        override fun bindView(view: View?, context: Context?, cursor: Cursor) {
            // Columns are read by position, so the query's column order must match: 0 batch uid, 1
            // batch number, 2 and 3 dates, 4 and 5 check count and unit, 6 and 7 adjusted count
            // and unit, 8 old stock, 9 unit name, 10 adjust type.
            val batchUid = cursor.getLong(0)
            val batchNo = cursor.getString(1)
            val mfgDate = cursor.getString(2)
            val expDate = cursor.getString(3)
            val checkNum = cursor.getString(4)
            val checkUnitUid = cursor.getLong(5)
            val adjustNum = cursor.getString(6)
            val adjustUnitUid = cursor.getLong(7)
            val oldStock = cursor.getString(8)
            // A null unit name becomes "", so the fallback unit text then adds nothing to the
            // count.
            val unitName = if (!cursor.isNull(9)) {
                cursor.getString(9)
            } else ""
            val adjustType = cursor.getInt(10)

            val holder = view!!.tag as BatchViewHolder
            holder.bind(
                batchUid,
                batchNo,
                mfgDate,
                expDate,
                checkNum,
                checkUnitUid,
                adjustNum,
                adjustUnitUid,
                oldStock,
                unitName,
                adjustType
            )
        }
    }

    /**
     * bind looks up every view again on each call, and it replaces the add button's click listener
     * so that the listener captures this row's current values.
     */
    inner class BatchViewHolder(private var itemView: View) {
        fun bind(
            batchUid: Long,
            batchNo: String,
            mfgDate: String?,
            expDate: String?,
            checkNum: String?,
            checkUnitUid: Long?,
            adjustNum: String?,
            adjustUnitUid: Long?,
            oldStock: String?,
            unitName: String?,
            adjustType: Int?
        ) {
            // 批号
            val batchNoTv = itemView.findViewById<TextView>(ViewIds.batch_no_tv)
            batchNoTv.text = getString(R.string.batch_no_ph, batchNo)


            // The date row is hidden only when both dates are null; when just one is present, the
            // other date's text is left empty.
            if (mfgDate == null && expDate == null) {
                val dateLl = itemView.findViewById<LinearLayout>(ViewIds.date_ll)
                dateLl.visibility = View.GONE
            } else {
                val mfgTv = itemView.findViewById<TextView>(ViewIds.mfg_tv)
                mfgTv.text = if (mfgDate == null) {
                    ""
                } else {
                    // A value of 19 or more characters is cut to its first 10 characters; a
                    // shorter value is shown whole.
                    if (mfgDate.length >= 19) {
                        getString(R.string.mfg_ph, mfgDate.substring(0, 10))
                    } else {
                        getString(R.string.mfg_ph, mfgDate)
                    }
                }

                val expTv = itemView.findViewById<TextView>(ViewIds.exp_tv)
                expTv.text = if (expDate == null) {
                    ""
                } else {
                    if (expDate.length >= 19) {
                        getString(R.string.exp_ph, expDate.substring(0, 10))
                    } else {
                        getString(R.string.exp_ph, expDate)
                    }
                }
                val dateLl = itemView.findViewById<LinearLayout>(ViewIds.date_ll)
                dateLl.visibility = View.VISIBLE
            }

            // 盘点数量
            if (checkNum == null) {
                itemView.findViewById<TextView>(ViewIds.check_num_tv).text = ""
            } else {
                // The unit name comes from the global unit map by checkUnitUid; if the map has no
                // entry, column 9's name is used, so a count of "3" with unit name X shows as "3X"
                // in the placeholder.
                val productUnit = AppGlobals.productUnitHashMap[checkUnitUid]
                itemView.findViewById<TextView>(ViewIds.check_num_tv).text =
                    getString(R.string.check_num_ph, checkNum + (if (productUnit == null) unitName else productUnit.name))
            }


            // 调整数量
            if (adjustNum != null) {
                // Both branches set the enabled state and visibility because row views are reused;
                // when an adjusted count exists, the check count is disabled and the adjusted
                // count is shown.
                itemView.findViewById<TextView>(ViewIds.check_num_tv).isEnabled = false
                val productUnit2 = AppGlobals.productUnitHashMap[adjustUnitUid]
                itemView.findViewById<TextView>(ViewIds.adjust_num_tv).text =
                    adjustNum + (if (productUnit2 == null) unitName else productUnit2.name)
                itemView.findViewById<TextView>(ViewIds.adjust_num_tv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(ViewIds.check_num_tv).isEnabled = true
                itemView.findViewById<TextView>(ViewIds.adjust_num_tv).text = ""
                itemView.findViewById<TextView>(ViewIds.adjust_num_tv).visibility = View.GONE
            }

            // Each tap adds one to the newest value for this batch: the adjusted count if there is
            // one, otherwise the check count, and with neither the count starts at 1.
            itemView.findViewById<ImageView>(ViewIds.add_iv).setOnClickListener {
                val item = SyncStockTakingPlanProductBatchStockItem()
                val plan = StockTakingManager.currentPlan
                item.setStockTakingPlanUid(plan.uid)
                item.setParticipantUid(StockTakingManager.getParticipantUid())
                item.setProductUid(sdkProduct.uid)
                item.setProductBatchNo(batchNo)
                // Old stock is parsed from the row's text, and null is used when it cannot be
                // read.
                item.setOldStock(NumberUtil2.parseDecimalOrDefault(oldStock, null))

                if (adjustNum.isNullOrEmpty()) {
                    // 如果点击添加的是没有盘点过的数量
                    if (checkNum.isNullOrEmpty()) {
                        // First count for the batch: takingStock is 1 and adjustType is 1; a unit
                        // uid that is null or 0 means the base unit, so the base stock equals the
                        // taking stock.
                        item.takingStock = BigDecimal.ONE
                        item.adjustType = 1
                        if (checkUnitUid == null || checkUnitUid == 0L) {
                            item.baseUnitStock = item.takingStock
                            item.takingStockUnitUid = sdkProduct.baseUnit?.syncProductUnit?.uid
                        } else {
                            item.baseUnitStock = ProductUnitUtil.toBaseUnitStock(sdkProduct.uid, checkUnitUid, item.takingStock)
                            item.takingStockUnitUid = checkUnitUid
                        }
                        StockTakingPlanBatchStockItemDao.getInstance().replaceItem(item)
                    } else {
                        // 如果点击添加的是已经盘点过的数量
                        val checkNumValue = NumberUtil2.parseDecimal(checkNum)
                        // For example, a check count of "3" becomes a takingStock of 4 with
                        // adjustType 2, and the base stock is converted from the check unit.
                        val newValue = checkNumValue.add(BigDecimal.ONE)
                        item.takingStock = newValue
                        item.adjustType = 2
                        item.baseUnitStock = ProductUnitUtil.toBaseUnitStock(sdkProduct.uid, checkUnitUid, item.takingStock)
                        // A unit uid of 0 or null falls back to the product's base unit uid.
                        item.takingStockUnitUid = if (checkUnitUid == null || checkUnitUid == 0L) {
                            sdkProduct.baseUnit?.syncProductUnit?.uid
                        } else {
                            checkUnitUid
                        }
                        StockTakingPlanBatchStockItemDao.getInstance().replaceItem(item)
                    }
                } else {
                    // 如果点击添加的是已经调整过的数量
                    val adjustNumValue = NumberUtil2.parseDecimal(adjustNum)
                    // For example, an adjusted count of "2.5" becomes 3.5, and the adjust type is
                    // kept from the row's column 10.
                    val newValue = adjustNumValue.add(BigDecimal.ONE)
                    item.takingStock = newValue
                    item.adjustType = adjustType
                    item.takingStockUnitUid = if (adjustUnitUid == null || adjustUnitUid == 0L) {
                        sdkProduct.baseUnit?.syncProductUnit?.uid
                    } else {
                        adjustUnitUid
                    }
                    item.baseUnitStock = ProductUnitUtil.toBaseUnitStock(sdkProduct.uid, adjustUnitUid, item.takingStock) // 更新基础单位库存

                    // 保存更新后的条目
                    StockTakingPlanBatchStockItemDao.getInstance().replaceItem(item)
                }
                // The query is rerun with the same arguments so that the list shows the item just
                // saved.
                cursor = ProductBatchDao.getInstance().queryStockTakingCursor(
                    sdkProduct.uid,
                    StockTakingManager.getParticipantUid(),
                    from,
                    hideZeroStock
                )
                // swapCursor returns the previous cursor, which is closed here; the field already
                // points at the new cursor, so onDestroy closes that one.
                adapter.swapCursor(cursor)?.close()
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The base class's cancel and exit hooks also go through finishWithResult, so the caller gets
     * the same result from every exit.
     */
    override fun cancelAndFinish() {
        finishWithResult()
    }

    override fun doExit(v: View?) {
        finishWithResult()
    }

    companion object
}
