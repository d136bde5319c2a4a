/*
 * Shows one stock-out log entry passed in the intent: a header with date, a store title, remarks
 * and the creating cashier, and a list of the flow's items. Prices and subtotals appear only when
 * a permission check passes. The print button turns the items into Product objects and queues a
 * stock-flow receipt. All view lookups go through getViewById, which caches each found view by its
 * id.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.CashierTable
import cn.valririo.www.db.ProductDao
import cn.valririo.www.hardware.receipt.StockFlowReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkStockFlowDetail
import cn.valririo.www.vo.SdkStockFlowItemExtVariance
import cn.valririo.www.view.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import deadline.statebutton.StateButton

/**
 * @Description : 出库日志详情
 */
class FlowOutLogDetailActivity : BaseActivity() {
    /**
     * Set once in onCreate from the permission check. The row binder reads it to hide the price
     * and subtotal views.
     */
    private var showPrice = false
    /**
     * Readable from outside but set only here. It stays null when the intent carries no
     * "sdkStockFlowDetail" extra.
     */
    var stockFlowDetail: SdkStockFlowDetail? = null
        private set
    /**
     * Created on the first getViewById call and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_out_log_detail)
        showPrice = AppGlobals.checkAuth(1487215197754462327L)
        stockFlowDetail = intent.getSerializableExtra("sdkStockFlowDetail") as SdkStockFlowDetail?

        var titleName: String? = stockFlowDetail?.operatorUserCompany
        // The title defaults to the operator's company. Types 13 and 16 show "to ~ next", for
        // example "A ~ B". Type 12 shows "previous flow's to ~ this flow's to", but only when a
        // previous flow exists. Any other type keeps the default.
        when (stockFlowDetail?.stockflowTypeNumber) {
            13, 16 -> titleName = stockFlowDetail?.toUserCompany + " ~ " + stockFlowDetail?.nextStockFlowUserCompany
            12 -> if (stockFlowDetail?.preStockFlow != null) {
                val preStockFlow = stockFlowDetail?.preStockFlow
                titleName = preStockFlow?.toUserCompany + " ~ " + stockFlowDetail?.toUserCompany
            }
        }

        if (stockFlowDetail != null) {
            (getViewById(ViewIds.id.create_date_time_tv) as TextView).text = stockFlowDetail?.createdDateTime
            (getViewById(ViewIds.id.store_tv) as TextView).text = titleName
            (getViewById(ViewIds.id.remark_tv) as TextView).text = stockFlowDetail?.remarks

            // Looks up cashiers by the creator uid and shows the first match's name. With no
            // match, cashier_tv keeps its layout text.
            val list = CashierTable.getInstance().queryCashiers("uid=?", arrayOf(stockFlowDetail?.createByCashierUid.toString()))

            if (list.isNotEmpty()) {
                (getViewById(ViewIds.id.cashier_tv) as TextView).text = list[0].name
            }
        }

        val products = stockFlowDetail?.items
        val subtotalStr = getString(R.string.subtotal)
        val productLv = getViewById(ViewIds.id.product_lv) as ListView
        productLv.adapter = object : CommonAdapter<SdkStockFlowItemExtVariance>(currentActivity, products, R.layout.adapter_flow_out_log_product) {
            override fun convert(helper: ViewHolder, sdkStockFlowItem: SdkStockFlowItemExtVariance, position: Int) {
                // Runs on every row bind, so scrolling repeats the product lookup.
                val product = ProductDao.getInstance().findEnabledProduct(sdkStockFlowItem.productUid)

                helper.setText(R.id.name_tv, sdkStockFlowItem.productName)

                val productSummary = if (product != null) SellingManager.getProductSummary(product) else ""
                // With no enabled product, the summary is the empty string, so ext_tv is hidden.
                if (productSummary == null || productSummary.isEmpty()) {
                    helper.setVisible(R.id.ext_tv, View.GONE)
                } else {
                    helper.setVisible(R.id.ext_tv, View.VISIBLE)
                    helper.setText(R.id.ext_tv, SellingManager.getProductSummary(product))
                }

                helper.setText(R.id.barcode_tv, sdkStockFlowItem.barcode)

                val flowOutPrice = sdkStockFlowItem.buyPrice
                helper.setText(R.id.sell_price_tv, CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(flowOutPrice))
                var productUnitName = ""
                // A unit uid of 0 means no unit. A uid missing from the unit map, or a unit
                // without a name, also leaves the suffix empty.
                if (sdkStockFlowItem.productUnitUid != 0L) {
                    val productUnit = AppGlobals.productUnitHashMap[sdkStockFlowItem.productUnitUid]
                    if (productUnit != null && productUnit.name != null) {
                        productUnitName = productUnit.name
                    }
                }

                // Shows unitQuantity, or updateStock when unitQuantity is null. The unit name
                // follows the number with no separator.
                helper.setText(R.id.qty_tv, "x " + NumberUtil2.formatDecimal(sdkStockFlowItem.unitQuantity ?: sdkStockFlowItem.updateStock) + productUnitName)
                // The subtotal always uses updateStock, not unitQuantity. For example, a buyPrice
                // of 2.50 and an updateStock of 4 give the subtotal label, the currency symbol and
                // 10.00.
                helper.setText(R.id.flow_amount_tv, subtotalStr + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(flowOutPrice!!.multiply(sdkStockFlowItem.updateStock)))

                // Only hides views. Nothing here sets them back to VISIBLE.
                if (!showPrice) {
                    helper.setVisible(R.id.sell_price_tv, View.GONE)
                    helper.setVisible(R.id.flow_amount_tv, View.GONE)
                }
            }
        }

        val printTv = getViewById(ViewIds.id.print_tv) as StateButton
        // With a null item list the click does nothing and shows no toast.
        printTv.setOnClickListener {
            if (products != null) {
                val allProducts = ArrayList<Product>()
                for (sdkStockFlowItem in products) {
                    val sdkProduct = SdkProduct(sdkStockFlowItem.productUid)
                    sdkProduct.barcode = sdkStockFlowItem.barcode
                    sdkProduct.categoryUid = sdkStockFlowItem.categoryUid
                    sdkProduct.name = sdkStockFlowItem.productName
                    sdkProduct.sellPrice = sdkStockFlowItem.sellPrice
                    sdkProduct.sellPrice2 = sdkStockFlowItem.sellPrice2
                    sdkProduct.isCustomerDiscount = sdkStockFlowItem.isCustomerDiscount
                    sdkProduct.buyPrice = sdkStockFlowItem.buyPrice

                    // Each receipt line takes updateStock as its quantity, copied with the price
                    // fields and remarks from the flow item.
                    val product = Product(sdkProduct, sdkStockFlowItem.updateStock)
                    product.remarks = sdkStockFlowItem.remarks
                    val productUnitUid = sdkStockFlowItem.productUnitUid
                    // The unit is attached only when its uid is non-zero and found in the global
                    // unit map.
                    if (productUnitUid != 0L) {
                        val productUnit = AppGlobals.productUnitHashMap[productUnitUid]
                        if (productUnit != null) {
                            product.productUnitUid = productUnitUid
                            product.productUnitName = productUnit.name
                        }
                    }

                    allProducts.add(product)
                }

                // The receipt is addressed to the next stock-flow company. The toast appears once
                // the job is queued, not when printing completes.
                ServiceHub.getInstance().addPrintJob(StockFlowReceipt(stockFlowDetail?.nextStockFlowUserCompany, allProducts, stockFlowDetail?.remarks, 0))
                showToastResShort(R.string.job_print_finish)
            }
        }
    }

    /**
     * Calls findViewById only on a cache miss. A null result is stored but still counts as a miss,
     * so a missing id is looked up again on each call.
     */
    fun getViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }

        return view
    }

    companion object
}
