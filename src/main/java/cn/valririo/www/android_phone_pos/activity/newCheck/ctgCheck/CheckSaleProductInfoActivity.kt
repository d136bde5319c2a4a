/*
 * Lists the current stocktaking plan's sales records in a ListView through a cursor-backed
 * adapter, and lets the user open a row for adjustment or for its sales history. onCreate queries
 * the records once and binds the shared cursor field. Row clicks read the tapped row from that
 * same cursor, so addCheckedProduct must run while the cursor is still positioned there. Screens
 * opened from here report back through onActivityResult, which calls onProductChecked to re-query
 * and swap the new cursor into the adapter. onDestroy detaches the adapter and closes whichever
 * cursor is current.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CursorAdapter
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.ButterKnife

import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.BaseCheckActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.StockTakingPlanBatchStockItemDao
import cn.valririo.www.db.TicketItemSimpleInfoForStockTakingDao
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkProduct

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_list.*

/**
 * 盘点 - 销量盘点
 */
class CheckSaleProductInfoActivity : BaseCheckActivity() {
    companion object

    // Shared by click handling, addCheckedProduct and the refresh in onProductChecked. It is
    // reassigned together with the adapter's cursor on each refresh.
    private lateinit var cursor: Cursor
    private var adapter: CursorAdapter? = null

    /**
     * 是否可见库存
     */
    val isStockVisible: Boolean = AppGlobals.checkAuth(1369619075620456481L)


    // Detaches the adapter before closing, so the list view does not read from a closed cursor.
    // The isClosed check stops a second close.
    private fun closeCursor() {
        lv.adapter = null
        if (!cursor.isClosed) {
            cursor.close()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        ButterKnife.bind(this)

        title_tv.text = getString(R.string.stock_check_sale)

        val checkAdjust: Boolean = AppGlobals.checkAuth(1369619075620456481L)

        lv.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // id is the row's _id value supplied by CursorAdapter, and it is used below as the
                // product uid. Rows whose check quantity (column 2) is null or empty stop at a
                // toast.
                if (cursor.moveToPosition(position)) {
                    val checkStock = cursor.getString(2)
                    if (checkStock == null || checkStock.isEmpty()) {
                        showToastResShort(R.string.product_not_checked)
                        return
                    }
                    val batchStockItems =
                        StockTakingPlanBatchStockItemDao.getInstance().queryItems("productUid=?", arrayOf(id.toString()))
                    val sdkProduct = ProductDao.getInstance().findEnabledProduct(id)
                    // Products with no batch stock items go straight to the adjust screen.
                    // Products with any batch stock items open the batch selector instead, whose
                    // result comes back through onActivityResult.
                    if (batchStockItems == null || batchStockItems.isEmpty()) {  // 无批次商品
                        addCheckedProduct(sdkProduct, checkStock, position)
                    } else {    // 有批次商品
                        ActivityLauncher.openBatchAddSelectorDefault(
                            this@CheckSaleProductInfoActivity,
                            sdkProduct,
                            2,
                            false
                        )
                    }
                }
            }
        })

        // Assigned after the click listener is set, but clicks cannot arrive before onCreate
        // returns, so the lateinit cursor is set by then.
        cursor = TicketItemSimpleInfoForStockTakingDao.querySellRecords(StockTakingManager.currentPlan)
        DatabaseUtils.dumpCursor(cursor)
        adapter = CheckSaleProductAdapter(this, cursor, false)
        lv.adapter = adapter
    }


    // Reads columns 3, 4, 5, 8 and 9 from the shared cursor at its current row, so it relies on
    // onItemClick having just moved the cursor to position. Column 9 counts as autoPosting only
    // when it equals 1. The check quantity string is parsed as a BigDecimal, so a non-numeric
    // value throws.
    private fun addCheckedProduct(sdkProduct: SdkProduct, checkStock: String, position: Int) {
        checkMode = 1
        val product = Product(sdkProduct, BigDecimal(checkStock))
        product.productUnitUid = cursor.getLong(3)
        product.productUnitName = cursor.getString(4)
        val autoAdjust = cursor.getString(5)
        val adjustTime = cursor.getString(8)
        val autoPosting = cursor.getInt(9) == 1
        ActivityLauncher.openAdjustSaleProduct(
            this,
            product,
            position,
            autoAdjust,
            adjustTime,
            autoPosting,
            ""
        )

    }


    // Ignores both arguments. It re-queries the plan's sales records and hands the new cursor to
    // the adapter, whose changeCursor closes the old one. It does nothing if the adapter has not
    // been created.
    override fun onProductChecked(product: Product, isAdjust: Boolean) {
        adapter?.let {
            cursor = TicketItemSimpleInfoForStockTakingDao.querySellRecords(StockTakingManager.currentPlan)
            it.changeCursor(cursor)
            it.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 279 refreshes only on RESULT_OK. Code 239 refreshes when the hasModified extra is
        // true, whatever the result code. Both paths require non-null data and return without
        // calling super. Any other code goes to super.
        if (requestCode == 279) {
            if (resultCode == Activity.RESULT_OK) {
                val product = data!!.getSerializableExtra("product") as Product
                onProductChecked(product, true)
            }
            return

        } else if (requestCode == 239) {
            if (data!!.getBooleanExtra("hasModified", false)) {
                val p = data.getSerializableExtra("sdkProduct") as SdkProduct
                // The zero quantity has no effect, because onProductChecked does not read the
                // product.
                val product = Product(p, BigDecimal.ZERO)
                onProductChecked(product, true)
            }
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        closeCursor()
        super.onDestroy()
    }

    /**
     * 单个商品销售记录 item view
     */
    internal inner class CheckSaleProductAdapter(context: Context, cursor: Cursor, autoRequery: Boolean) :
        CursorAdapter(context, cursor, autoRequery) {
        // 已盘点 颜色
        val checkedColor: Int = UiHelper.getColor(R.color.gray01)

        // 未盘点 颜色
        val uncheckedColor: Int = UiHelper.getColor(R.color.gray03)

        private val inflater: LayoutInflater

        init {
            inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        /**
         * Each inflated row keeps its Holder in the view tag, so bindView can reuse that holder
         * when the row is recycled for later cursor rows.
         */
        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val convertView: View = inflater.inflate(R.layout.item_check_sale_product_info, parent, false)
            val holder = Holder(convertView)
            convertView.tag = holder

            return convertView
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val holder: Holder = view.tag as Holder
            holder.bind(cursor)
        }

        /**
         * 单个商品 view holder
         */
        internal inner class Holder(private val rootView: View) {
            fun bind(cursor: Cursor) {
                // 商品名字
                val name: String? = cursor.getString(0)
                rootView.findViewById<TextView>(R.id.name_tv).text = name

                // 当前库存量
                val stock = if (isStockVisible) {
                    // A null stock value shows "--". Without the stock permission, every row shows
                    // "***" whatever the value.
                    cursor.getString(1) ?: "--"
                } else {
                    "***"
                }
                rootView.findViewById<TextView>(R.id.current_stock_tv).text = stock

                // 售卖数量
                val sellQty = cursor.getString(5)
                rootView.findViewById<TextView>(R.id.sell_qty_tv).text = sellQty

                // 盘点库存量
                var checkStock = cursor.getString(2)
                // A null check quantity shows the not-checked text in the unchecked color. An
                // empty string counts as checked here, unlike the row click, which rejects it.
                rootView.findViewById<TextView>(R.id.check_stock_tv).text = if (checkStock != null) {
                    checkStock
                } else {
                    getString(R.string.has_not_checked)
                }

                // 盘点字体颜色
                if (checkStock == null) {
                    rootView.findViewById<TextView>(R.id.check_stock_tv).setTextColor(uncheckedColor)
                } else {
                    rootView.findViewById<TextView>(R.id.check_stock_tv).setTextColor(checkedColor)
                }

                // 调整量
                val adjustQty = cursor.getString(8)
                // With no column 8 value, the quantity view is hidden. Otherwise column 10 picks
                // the label. A non-null value other than 1, such as 0, gives the manual label,
                // while null or 1 gives the auto label.
                if (adjustQty.isNullOrEmpty()) {
                    rootView.findViewById<TextView>(R.id.adjust_str_tv).text = getString(R.string.has_not_adjust)
                    rootView.findViewById<TextView>(R.id.adjust_qty_tv).visibility = View.GONE
                } else {
                    rootView.findViewById<TextView>(R.id.adjust_qty_tv).text = adjustQty
                    rootView.findViewById<TextView>(R.id.adjust_str_tv).text =
                        if (!cursor.isNull(10) && cursor.getInt(10) != 1) { // 手动调整库存量
                            getString(R.string.menual_adjust)
                        } else { // 自动调整库存量
                            getString(R.string.auto_adjust_setting_state)
                        }
                    rootView.findViewById<TextView>(R.id.adjust_qty_tv).visibility = View.VISIBLE
                }

                // 设置点击查看销量历史
                val id: Long = cursor.getLong(cursor.getColumnIndex("_id"))
                // The sell-quantity area carries the row's _id and its displayed sell quantity as
                // tags, so one shared listener can serve every row.
                rootView.findViewById<LinearLayout>(R.id.sell_qty_ll).tag = id
                rootView.findViewById<LinearLayout>(R.id.sell_qty_ll).setTag(
                    R.id.tag_qty,
                    rootView.findViewById<TextView>(R.id.sell_qty_tv).text.toString()
                )
                rootView.findViewById<LinearLayout>(R.id.sell_qty_ll).setOnClickListener(clickListener)
            }
        }

        /**
         * Returns early when the tag is not a Long. Otherwise it looks up the enabled product and
         * opens its sales history with the quantity text shown in the row.
         */
        val clickListener = View.OnClickListener { v ->
            val productId = v.tag as? Long ?: return@OnClickListener
            val product = ProductDao.getInstance().findEnabledProduct(productId)
            val sellQty = v.getTag(R.id.tag_qty) as String
            ActivityLauncher.openCheckSaleProductHistory(this@CheckSaleProductInfoActivity, product, sellQty)
        }
    }
}
