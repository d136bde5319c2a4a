/*
 * Builds a stock-out list, either a normal outbound or a return to one supplier, from barcode
 * scans, product search and a product-check screen, shows running totals, and submits the list to
 * the server as a stock-flow record. onCreate switches the global selling state to mode 14 with
 * outboundProducts as its product list, and onDestroy puts the saved mode and list back, so the
 * two must stay paired. Incoming products pass through addOrMergeProduct, which picks a supplier
 * and a default price and then either merges the product into the list or opens the check page.
 * Every list change is followed by notifyDataSetChanged and updateTotals. Submission posts the
 * request, queues a receipt print and reports through an Otto LoadingEvent that onLoadingEvent
 * filters by tag.
 */
package cn.valririo.www.android_phone_pos.activity.outbound

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.LoadingPopupWindow
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductPriceDao
import cn.valririo.www.db.ProductSupplierRangeDao
import cn.valririo.www.hardware.receipt.OutboundReceiptPrinter
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.mo.Product
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkStockFlowItem
import cn.valririo.www.vo.SdkSupplier
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2

import com.squareup.otto.Subscribe

import java.math.BigDecimal

/**
 * Subclasses can reach the list through the protected outboundProducts. All list edits run on the
 * UI thread, from callbacks, bus events and activity results.
 */
open class OutboundActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in onCreate before any result or scan can arrive. onActivityResult and
     * addOrMergeProduct rely on it already being set.
     */
    private lateinit var adapter: OutboundAdapter
    /**
     * Evaluated once, when the activity object is constructed. When it is false and priceType is
     * PURCHASE_PRICE or LAST_BUY_PRICE, the total and any unedited row prices show "***" instead
     * of amounts.
     */
    private val hasPricePermission = AppGlobals.checkAuth(1376879633495704861L)
    /**
     * Set from the intent. 0 looks up a supplier for each product, uses stock-flow type 17 and
     * check-page type 1. Any other value uses the launch supplier for every product, type 14 and
     * check-page type 2, and 1 also shows the supplier-return title.
     */
    private var outboundType = 0
    private var sdkSupplier: SdkSupplier? = null
    /**
     * The field initialisers read the globals at construction time. If onCreate finishes early,
     * onDestroy still writes back values that match the untouched globals.
     */
    private var savedBusinessMode = AppGlobals.sellingState.sellMode
    private var savedProducts = AppGlobals.sellingState.sellingData.allProducts
    /**
     * Holds a PriceType ordinal. onCreate replaces this default with the intent extra, which is 0
     * when the extra is missing.
     */
    private var priceType = PriceType.LAST_BUY_PRICE.ordinal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outbound)

        // With no cashier data, the screen finishes before it registers on the bus or changes the
        // selling state, so none of the later setup runs.
        if (AppGlobals.cashierData == null) {
            restoredFromState = true
            finish()
            return
        }

        // Registration has to come first, or scans (InputEvent) and submission results
        // (LoadingEvent) would not reach this activity.
        registerBus()
        focusKeyEnabled = true

        // 保存当前业务模式，切换到出库模式（businessMode=14）
        savedBusinessMode = AppGlobals.sellingState.sellMode
        savedProducts = AppGlobals.sellingState.sellingData.allProducts
        // The selling state stays in this mode for the whole life of the activity, and onDestroy
        // puts the saved mode and product list back. Pointing getfRealSell at outboundProducts
        // shares the same list object, so every add, remove or clear here is seen through
        // sellingState too.
        AppGlobals.sellingState.sellMode = 14
        AppGlobals.sellingState.sellingData.allProducts = outboundProducts

        // 解析启动 Intent 参数
        priceType = intent.getIntExtra("priceType", 0)
        outboundType = intent.getIntExtra("outboundType", 0)
        sdkSupplier = intent.getSerializableExtra("supplier") as? SdkSupplier

        // 设置标题
        if (outboundType == 1) {
            val title = getString(R.string.refund_to_supplier, sdkSupplier?.name)
            findViewById<AppCompatTextView>(ViewIds.title_tv).text = title
        } else {
            findViewById<AppCompatTextView>(ViewIds.title_tv).text = getString(R.string.outbound_type_normal)
        }

        // 确定当前供应商在缓存列表中的索引
        sdkSupplier?.let { supplier ->
            AppGlobals.sdkSuppliers?.let { suppliers ->
                supplierIndex = suppliers.indexOfFirst { it.uid == supplier.uid }
            }
        }

        // 初始化扫码模式
        AppConfig.scanMode = AppSettings.getOutboundMode()
        if (AppConfig.scanMode == 1) {
            findViewById<ImageView>(ViewIds.scan_mode_iv).setImageResource(R.drawable.ic_scan_mode_auto_add)
        } else {
            findViewById<ImageView>(ViewIds.scan_mode_iv).setImageResource(R.drawable.ic_scan_mode_manual)
        }

        // 列表 Footer 留白
        val footerView = layoutInflater.inflate(R.layout.list_footer_new, findViewById<ListView>(ViewIds.list_view), false)
        UiHelper.addFooterView(findViewById<ListView>(ViewIds.list_view), 110, footerView, true)

        adapter = OutboundAdapter()
        findViewById<ListView>(ViewIds.list_view).adapter = adapter

        // 点击列表项打开商品检查页
        findViewById<ListView>(ViewIds.list_view).setOnItemClickListener { _, _, position, _ ->
            openProductCheck(outboundProducts[position], position)
        }

        // 若供应商缓存为空，从网络拉取
        if (AppGlobals.sdkSuppliers == null) {
            // Runs only when no supplier cache exists yet. Until the response arrives,
            // findSupplierForProduct returns null for every product, because it searches
            // AppGlobals.sdkSuppliers.
            showDefaultLoading()
            buildSupplierRequest().setSuccessListener { result ->
                dismissLoading()
                // The response is deserialised as Array<SdkSupplier>, the class given in
                // buildSupplierRequest, so this cast matches it.
                AppGlobals.sdkSuppliers = result.result as Array<SdkSupplier>?
            }.setErrorListener { volleyError ->
                dismissLoading()
                // A null error means there is no message to show, so the generic network warning
                // is used.
                if (volleyError == null) {
                    showToastResShort(R.string.net_error_warning)
                } else {
                    showToastTextShort(volleyError.message)
                }
            }
        }

        findViewById<ImageView>(ViewIds.left_iv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.search_iv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.scan_mode_iv).setOnClickListener(this)
        findViewById<Button>(ViewIds.next_btn).setOnClickListener(this)
    }

    override fun initOnFirstFocus(): Boolean {
        // Totals are first computed once the window has focus, after the layout exists.
        updateTotals()
        return super.initOnFirstFocus()
    }

    override fun onDestroy() {
        // This restores the business mode and product list captured when the screen opened.
        AppGlobals.sellingState.sellMode = savedBusinessMode
        AppGlobals.sellingState.sellingData.allProducts = savedProducts
        super.onDestroy()
    }

    /** 刷新合计数量、金额与"下一步"按钮状态 */
    private fun updateTotals() {
        var totalQty = BigDecimal.ZERO
        var totalAmount = BigDecimal.ZERO
        for (p in outboundProducts) {
            // A missing quantity is treated as one and written back to the product, so later code
            // such as the qty!! merge sees a value. Example: qty 2 at 3.50 plus a null qty at 1.00
            // gives a quantity of 3 and an amount of 8.00.
            val qty = p.qty
                ?: BigDecimal.ONE.also { p.qty = it }
            totalQty = totalQty.add(qty)
            totalAmount = totalAmount.add(qty.multiply(p.outboundPrice))
        }
        val totalText = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalAmount)
        val displayText =
            if ((priceType == PriceType.PURCHASE_PRICE.ordinal || priceType == PriceType.LAST_BUY_PRICE.ordinal) && !hasPricePermission) {
                "***"
            } else {
                totalText
            }
        // Keeping the button disabled on an empty list means the remark and submit step can only
        // start with at least one item.
        findViewById<Button>(ViewIds.next_btn).isEnabled = outboundProducts.size > 0
        findViewById<ListView>(ViewIds.list_view).visibility =
            if (outboundProducts.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(ViewIds.total_amount_tv).text =
            getString(R.string.outbound_total_amount, displayText)
        findViewById<TextView>(ViewIds.cnt_tv).text =
            getString(R.string.outbound_cnt, outboundProducts.size.toString(), NumberUtil2.formatDecimal(totalQty))
    }

    /** 构建获取供应商列表的 API 请求 */
    private fun buildSupplierRequest(): ApiRequest<Any> {
        showDefaultLoading()
        val url = ApiConfig.buildUrl("auth/suppliers/get/")
        // The default parameters are copied into a new map, so the shared defaults are not
        // changed.
        val signData = HashMap<String, Any?>(ApiConfig.defaultParams)
        val request = ApiRequest<Any>(
            url,
            signData,
            Array<SdkSupplier>::class.java,
            "$tag" + "getSupplier"
        )
        // The request is queued here, and the caller then attaches its success and error listeners
        // to the returned object.
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_iv -> {
                // Only a non-empty list asks for confirmation. An empty list cancels straight
                // away.
                if (outboundProducts.isNotEmpty()) {
                    confirmExit()
                } else {
                    setResult(android.app.Activity.RESULT_CANCELED)
                    finish()
                }
            }
            R.id.search_iv -> {
                // The current priceType is passed along, so the search screen works in the same
                // price mode.
                ActivityLauncher.openProductSearchByPrice(this, -999, 1005, priceType)
            }
            R.id.next_btn -> {
                ActivityLauncher.openRemarkInputNew(this, null, 14)
            }
            R.id.scan_mode_iv -> {
                // The popup anchors under the scan-mode icon, the same view that was clicked.
                showScanModePopup(findViewById(ViewIds.scan_mode_iv))
            }
        }
    }

    /**
     * 展开模式选择弹窗（自动加单 / 手动加单）。
     */
    private fun showScanModePopup(view: View?) {
        if (view == null) return

        val contentView = layoutInflater.inflate(R.layout.pop_scan_mode, null)
        val autoAddLayout = contentView.findViewById<LinearLayout>(R.id.auto_add_ll)
        val manualLayout = contentView.findViewById<LinearLayout>(R.id.manual_ll)
        val autoAddIcon = contentView.findViewById<ImageView>(R.id.auto_add_iv)
        val manualIcon = contentView.findViewById<ImageView>(R.id.manual_iv)

        // A choice updates the saved setting, the global scanMode and the toolbar icon together,
        // then closes the popup, so the next scan follows the new mode.
        val clickListener = View.OnClickListener { sender ->
            when (sender.id) {
                R.id.auto_add_ll -> {
                    AppSettings.setOutboundMode(1)
                    AppConfig.scanMode = 1
                    findViewById<ImageView>(ViewIds.scan_mode_iv).setImageResource(R.drawable.ic_scan_mode_auto_add)
                }
                R.id.manual_ll -> {
                    AppSettings.setOutboundMode(0)
                    AppConfig.scanMode = 0
                    findViewById<ImageView>(ViewIds.scan_mode_iv).setImageResource(R.drawable.ic_scan_mode_manual)
                }
            }
            // Always assigned at the end of this method, before the popup can be shown or tapped.
            scanModePopup!!.dismiss()
        }
        autoAddLayout.setOnClickListener(clickListener)
        manualLayout.setOnClickListener(clickListener)

        // 当前选中模式高亮
        if (AppConfig.scanMode == 1) {
            autoAddLayout.isActivated = true
            manualLayout.isActivated = false
            autoAddIcon.setImageResource(R.drawable.ic_scan_mode_auto_add_main_color)
            manualIcon.setImageResource(R.drawable.ic_scan_mode_manual_gray)
        } else {
            autoAddLayout.isActivated = false
            manualLayout.isActivated = true
            autoAddIcon.setImageResource(R.drawable.ic_scan_mode_auto_add_gray)
            manualIcon.setImageResource(R.drawable.ic_scan_mode_manual_main_color)
        }

        // A new popup is built on every open, replacing the reference held in scanModePopup.
        scanModePopup = LoadingPopupWindow(contentView, UiHelper.getDimen(R.dimen.pop_scan_mode_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent background is set so that, together with isOutsideTouchable, a tap outside
        // the popup can dismiss it.
        scanModePopup?.setBackgroundDrawable(ColorDrawable(UiHelper.getColor(android.R.color.transparent)))
        scanModePopup?.isOutsideTouchable = true
        scanModePopup?.showAsDropDown(view, 0, 0)
    }

    /**
     * 提交出库单到服务器。
     */
    private fun submitStockFlowReturn(remark: String) {
        val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/stockflow/stockFlowReturn")
        val signData = HashMap<String, Any?>(ApiConfig.defaultParams)
        // The same user id is sent as both the operator and the receiver.
        signData["operatorUserId"] = AppGlobals.sdkUser.id
        signData["toUserId"] = AppGlobals.sdkUser.id
        signData["remarks"] = remark
        signData["paid"] = BigDecimal.ZERO
        signData["confirmationRequired"] = false
        signData["nextStockFlowUserId"] = 0
        // A fresh uid is generated on every call, so each submission carries its own identifier.
        signData["uid"] = NumberUtil2.generateUid()
        signData["cashierUid"] = AppGlobals.cashierData.loginCashier.uid
        // Normal outbound (type 0) is sent as 17, and any other outboundType as 14.
        signData["stockflowTypeNumber"] = if (outboundType == 0) 17 else 14

        // 构建库存流水明细列表
        val stockFlowItems = ArrayList<SdkStockFlowItem>()
        // The list goes into the map before it is filled. Because it is the same object, every
        // item added in the loop below is part of the request.
        signData["stockFlowItems"] = stockFlowItems
        for (p in outboundProducts) {
            val item = SdkStockFlowItem()
            stockFlowItems.add(item)
            val sdkProduct: SdkProduct = p.sdkProduct
            item.productUid = sdkProduct.uid
            item.productName = sdkProduct.name
            item.barcode = sdkProduct.barcode
            // Each product's list quantity becomes the stock change for its line.
            item.setUpdateStock(p.qty)
            item.sellPrice = sdkProduct.sellPrice
            item.sellPrice2 = sdkProduct.sellPrice2?.toPlainString()
            // The line's buyPrice field carries the chosen outbound price, not the product's
            // stored buy price.
            item.buyPrice = p.outboundPrice
            item.customerPrice = sdkProduct.customerPrice
            item.categoryUid = sdkProduct.categoryUid
            // Products with no supplier are sent with supplier uid 0.
            item.supplierUid = if (sdkProduct.sdkSupplier != null) sdkProduct.sdkSupplier!!.uid else 0
            item.isCustomerDiscount = sdkProduct.isCustomerDiscount
            // The current time is taken once per item and used as both the production date and the
            // expiry date.
            val dateTimeStr = DateUtil.getDateTimeStr()
            item.productionDate = dateTimeStr
            item.expiryDate = dateTimeStr
            item.productUnitName = p.productUnitName
        }

        // onLoadingEvent recognises this request by the path contained in the tag.
        val reqTag = tag + "pos/v1/stockflow/stockFlowReturn"
        val request = ApiRequest<Any>(url, signData, null, reqTag)
            .setSuccessListener {
                // 打印出库单
                val printer = OutboundReceiptPrinter(outboundProducts, remark, outboundType, sdkSupplier, priceType)
                ServiceHub.getInstance().addPrintJob(printer)

                val event = LoadingEvent()
                event.tag = reqTag
                // Status 1 marks success here, and the error branch uses 2. Both events carry
                // reqTag.
                event.status = 1
                event.msg = UiHelper.getString(R.string.outbound_success)
                BusProvider.getInstance().post(event)
            }
            .setErrorListener { volleyError ->
                val errorMsg = if (volleyError == null) getString(R.string.net_error_warning) else volleyError.message
                val event = LoadingEvent()
                event.tag = reqTag
                event.status = 2
                event.msg = errorMsg
                BusProvider.getInstance().post(event)
            }
        ManagerApp.getRequestQueue().add(request)
        // The loading dialog is created with the same tag the success and error events carry.
        LoadingDialog.newInstance(reqTag, UiHelper.getString(R.string.outbounding), 0, 0).showFromActivity(this)
    }

    /** 显示退出确认弹框 */
    private fun confirmExit() {
        val message = getString(R.string.outbound_exit)
        val dialog = WarningDialogFragment.createWithHintMessage(message)
        dialog.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onResult(intent: Intent?) {
                // Clearing the list also empties the list that sellingState shares until onDestroy
                // restores the saved one.
                outboundProducts.clear()
                setResult(android.app.Activity.RESULT_CANCELED)
                finish()
            }
            // Only onResult leaves the screen. Cancel and confirm do nothing here.
            override fun onCancel() {}
            override fun onConfirm() {}
        })
        dialog.showFromActivity(this)
    }

    // ====== Otto event handlers ======

    @Subscribe
    fun onLoadingEvent(e: LoadingEvent?) {
        val loadingTag = e!!.tag
        // Events from other requests are ignored, because the tag must contain the stock-flow
        // return path.
        if (!loadingTag.contains("pos/v1/stockflow/stockFlowReturn")) return
        // The screen closes with RESULT_OK only when callBackCode is 1. Any other code leaves it
        // open.
        if (e.callBackCode == 1) {
            setResult(android.app.Activity.RESULT_OK)
            finish()
        }
    }

    @Subscribe
    fun onKeyboardEvent(keyboardEvent: InputEvent) {
        // Scans are ignored while this activity is not active, for example when a dialog or
        // another screen is on top.
        if (!isActive) return

        // Non-text data returns at once, and an empty barcode does nothing.
        val barcode = keyboardEvent.data as? CharSequence ?: return
        if (barcode.isNotEmpty()) {
            val p = ProductDao.getInstance().findByBarcode(keyboardEvent.data)
            if (p != null) {
                ClickGuard.onScanSuccess()
                // A scanned product always arrives with quantity one and no explicit price, so
                // addOrMergeProduct picks the price from priceType.
                addProduct(Product(p, BigDecimal.ONE))
            } else {
                ClickGuard.onScanFailed()
                showToastResShort(R.string.product_not_found)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 扫码/页面添加商品回调
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == 19) {
            // A batch result hands each product's own outboundPrice in as the explicit price. A
            // single product instead gets the price picked by priceType.
            if (data!!.hasExtra("colorSizeBatchProducts")) {
                @Suppress("UNCHECKED_CAST")
                val list = data.getSerializableExtra("colorSizeBatchProducts") as ArrayList<Product>
                if (list.isNotEmpty()) {
                    for (p in list) {
                        addOrMergeProduct(p, p.outboundPrice)
                    }
                }
            } else {
                val product = data.getSerializableExtra("product") as Product
                addProduct(product)
            }
            return
        }

        // 商品检查页返回
        if (requestCode == 22) {
            if (resultCode != android.app.Activity.RESULT_OK) {
                return
            }

            val product = data!!.getSerializableExtra("product") as Product
            val qty = product.qty
            // -1 means the check page was opened for a product not yet in the list, as
            // addOrMergeProduct does for new items.
            val position = data.getIntExtra("position", -1)

            // A positive quantity keeps or adds the product. Zero or less removes an existing row
            // and discards a new one.
            if (qty.compareTo(BigDecimal.ZERO) > 0) {
                if (position > -1) {
                    // 编辑已有项：若新选择没有供应商则继承原有供应商
                    val supplier = product.sdkProduct.sdkSupplier
                    // A supplier with uid 0 counts as none, so the edited row keeps the supplier
                    // of the entry it replaces.
                    if (supplier == null || supplier.uid == 0L) {
                        product.sdkProduct.sdkSupplier = outboundProducts[position].sdkProduct.sdkSupplier
                    }
                    outboundProducts[position] = product
                    adapter.notifyDataSetChanged()
                    updateTotals()
                } else {
                    // 新增项
                    outboundProducts.add(0, product)
                    adapter.notifyDataSetChanged()
                    updateTotals()
                }
            } else {
                if (position > -1) {
                    outboundProducts.removeAt(position)
                    adapter.notifyDataSetChanged()
                    updateTotals()
                }
            }
            return
        }

        // 出库备注输入页返回
        if (requestCode == 277) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                // Submission starts only from this result, so the list is sent with whatever
                // remark the remark page returned.
                val remark = data!!.getStringExtra("remark") as String
                submitStockFlowReturn(remark)
            }
        }
    }

    // ====== Helper functions ======

    private fun addProduct(product: Product) {
        addOrMergeProduct(product, null)
    }

    /**
     * 核心逻辑：检查是否已存在同商品，要么合并数量，要么打开编辑页。
     */
    private fun addOrMergeProduct(product: Product, productPrice: BigDecimal?) {
        val sdkProduct: SdkProduct = product.sdkProduct

        // 组合商品或套餐商品不允许出库，弹警告
        val isComb = "1" == sdkProduct.attribute9
        val isPackage = "3" == sdkProduct.attribute9
        if (isComb || isPackage) {
            val titleText = if (isComb) {
                getString(R.string.is_comb_product_title, sdkProduct.name)
            } else {
                getString(R.string.product_pack_sale, sdkProduct.name)
            }
            val productInfoList = sdkProduct.combSdkProducts
            val stringBuilder = StringBuilder(64)
            // Names are joined with ", " and the last two characters removed. For example,
            // components A and B give "A, B, " and then "A, B". With no components the hint is
            // empty.
            for (tempProduct in productInfoList) {
                stringBuilder.append(tempProduct.name).append(", ")
            }
            if (stringBuilder.length > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
            }
            val hint = stringBuilder.toString()
            val warningDialogFragment = WarningDialogFragment.createWithTitleAndMessage(titleText, hint)
            warningDialogFragment.setUseSingleButton(true)
            warningDialogFragment.showFromActivity(this@OutboundActivity)
            return
        }

        // 查找供应商并写回商品
        val supplier = if (outboundType == 0) findSupplierForProduct(sdkProduct) else sdkSupplier
        product.sdkProduct.sdkSupplier = supplier

        // 检查列表中是否已存在同一商品
        val productPosition = outboundProducts.indexOfFirst { sdkProduct == it.sdkProduct }
        val finalProduct = if (productPosition == -1) product else outboundProducts[productPosition]

        // Only new products get a default price. Merged entries keep their current outbound price
        // unless the colour-size override below applies.
        if (productPosition == -1) {
            // 新商品：按 priceType 设置默认出库价
            val price = productPrice ?: when (priceType) {
                PriceType.LAST_BUY_PRICE.ordinal -> {
                    // 从 ProductPriceDao 查询最近进货价，若无则用 buyPrice
                    val syncProductPrice = ProductPriceDao.getInstance().query(
                        "productUid=?",
                        arrayOf("${sdkProduct.uid}")
                    )
                    // The product's buyPrice is the fallback when there is no stored price record
                    // for this product uid.
                    var lastPrice = finalProduct.sdkProduct.buyPrice
                    if (ListUtils.isNotEmpty(syncProductPrice)) {
                        var baseUnitUid = 0L
                        val units = sdkProduct.sdkProductUnits
                        if (!ListUtils.isEmpty(units)) {
                            // The first unit flagged as base supplies baseUnitUid. If no unit is
                            // flagged, it stays 0 and no conversion is done.
                            for (unit in units!!) {
                                if (unit.isBase) {
                                    baseUnitUid = unit.syncProductUnit.uid
                                    break
                                }
                            }
                        }
                        // Only the first matching record is used. Its lastBuyPrice goes through
                        // getConvertUnitBuyPrice when a base unit was found.
                        lastPrice = syncProductPrice[0].lastBuyPrice
                        if (baseUnitUid != 0L) {
                            lastPrice = sdkProduct.getConvertUnitBuyPrice(0, baseUnitUid, lastPrice)
                        }
                    }
                    lastPrice
                }
                PriceType.PURCHASE_PRICE.ordinal -> finalProduct.sdkProduct.buyPrice
                PriceType.SELL_PRICE.ordinal -> finalProduct.sdkProduct.sellPrice
                else -> finalProduct.sdkProduct.sellPrice2
            }
            finalProduct.outboundPrice = price
        }

        if (AppConfig.scanMode == 1) {
            // 自动加单模式：若已有同商品则累加数量
            if (productPosition > -1) {
                // The incoming quantity is added to the existing one. For example, an entry of 2
                // plus a scanned 1 becomes 3.
                finalProduct.qty = finalProduct.qty!!.add(product.qty)
                // 带入的出库价覆盖已有出库价
                if (FeatureFlags.isColorSizeEnabled() && product.outboundPrice != null) {
                    finalProduct.outboundPrice = product.outboundPrice
                }
                outboundProducts[productPosition] = finalProduct
            } else {
                outboundProducts.add(finalProduct)
            }
            adapter.notifyDataSetChanged()
            updateTotals()
        } else {
            // 手动加单模式：直接打开商品检查页
            openProductCheck(finalProduct, productPosition)
        }
    }

    /** 查找商品的供应商：有默认供应商关联时取该供应商，无关联时取商品当前供应商在缓存中的对应项 */
    private fun findSupplierForProduct(product: SdkProduct): SdkSupplier? {
        // Only rows with sourceType "1" and a nonzero supplier uid count as linked suppliers.
        val productSupplierRanges = ProductSupplierRangeDao.getInstance()
            .query(
                "productUid=? AND sourceType=? AND supplierUid <>0",
                arrayOf("${product.uid}", "1")
            )
        // With no linked rows, the product's current supplier is looked up by uid in the cache.
        // With linked rows, the row whose isDefault is 1 decides. Either way, the result is null
        // when there is no match, no default row or no cache.
        return if (!ListUtils.isNotEmpty(productSupplierRanges)) {
            val currentSupplier = product.sdkSupplier
            currentSupplier?.let { supplierInfo ->
                AppGlobals.sdkSuppliers?.firstOrNull { it.uid == supplierInfo.uid }
            }
        } else {
            val defaultRange = productSupplierRanges.firstOrNull { it.isDefault == 1 }
            defaultRange?.let { range ->
                AppGlobals.sdkSuppliers?.firstOrNull { it.uid == range.supplierUid }
            }
        }
    }

    /** 打开商品检查页面 */
    fun openProductCheck(product: Product, position: Int) {
        // The check page is told which supplier mode applies: 1 for normal outbound, 2 for
        // supplier returns.
        val popType = if (outboundType == 0) 1 else 2
        startActivityForResult(
            Intent(this, PopProductCheckActivity::class.java).apply {
                putExtra("product", product)
                putExtra("typeSupplier", popType)
                putExtra("tag_from", "outboundProduct")
                putExtra("priceType", priceType)
                // The position comes back unchanged in the result, which decides whether the entry
                // is replaced, inserted or removed.
                putExtra("position", position)
            }, 22
        )
    }

    // ====== Outbound Adapter ======

    inner class OutboundAdapter : BaseAdapter() {

        override fun getCount(): Int = outboundProducts.size

        override fun getItem(position: Int): Any = outboundProducts[position]

        /**
         * Ids are just positions, so they change whenever items are inserted or removed.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: layoutInflater.inflate(R.layout.item_outbound, parent, false)
            // A recycled row reuses the holder stored in its tag. A freshly inflated row gets a
            // new holder stored there.
            val holder = view.tag as? ItemViewHolder ?: ItemViewHolder(view).also { view.tag = it }
            holder.bindProduct(outboundProducts[position])
            return view
        }

        inner class ItemViewHolder(private val itemView: View) {
            fun bindProduct(product: Product) {
                itemView.findViewById<TextView>(ViewIds.barcode_tv).text = product.sdkProduct.barcode
                itemView.findViewById<TextView>(ViewIds.name_tv).text = product.sdkProduct.name

                if (product.sdkProduct.sdkSupplier != null) {
                    itemView.findViewById<TextView>(ViewIds.supplier_tv).text = product.sdkProduct.sdkSupplier.name
                } else {
                    itemView.findViewById<TextView>(ViewIds.supplier_tv).text = this@OutboundActivity.getString(R.string.null_str)
                }

                // 权限判断：如果无价格权限并且是进货价/最近进货价类型且未改过出库价，显示***
                if ((this@OutboundActivity.hasPricePermission || priceType != PriceType.PURCHASE_PRICE.ordinal && priceType != PriceType.LAST_BUY_PRICE.ordinal)
                    || product.hasEditOutboundPrice()
                ) {
                    itemView.findViewById<TextView>(ViewIds.price_tv).text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(product.outboundPrice)
                } else {
                    itemView.findViewById<TextView>(ViewIds.price_tv).text = "***"
                }

                // The quantity is shown with a leading "× ".
                itemView.findViewById<TextView>(ViewIds.qty_tv).text = "\u00D7 " + NumberUtil2.formatDecimal(product.qty)

                val unitName = product.productUnitName
                if (unitName == null || unitName.isEmpty()) {
                    itemView.findViewById<TextView>(ViewIds.unit_tv).text = ""
                } else {
                    itemView.findViewById<TextView>(ViewIds.unit_tv).text = product.productUnitName
                }

                // The attribute line shows only when colour-size is enabled and the text is
                // non-empty. Otherwise it is GONE, which also resets recycled rows.
                itemView.findViewById<TextView>(ViewIds.attr_tv).let { attrTv ->
                    if (FeatureFlags.isColorSizeEnabled()) {
                        attrTv.visibility = View.VISIBLE
                        val attrText = buildAttributeText(product.sdkProduct)
                        if (!TextUtils.isEmpty(attrText)) {
                            itemView.findViewById<TextView>(ViewIds.attr_tv).text = attrText
                        } else {
                            itemView.findViewById<TextView>(ViewIds.attr_tv).visibility = View.GONE
                        }
                    } else {
                        itemView.findViewById<TextView>(ViewIds.attr_tv).visibility = View.GONE
                    }
                }
            }

            /**
             * attribute1 is treated as the size and attribute2 as the colour, and the values "y"
             * or "n" in any case count as absent. attribute5 is preferred over attribute4 for the
             * art number. For example, M, Red and A1 give "M,Red,<art_no>: A1". With none of
             * these, attribute6 is used, or else an empty string.
             */
            fun buildAttributeText(sdkProduct: SdkProduct): String {
                val attribute6 = sdkProduct.attribute6
                var size = sdkProduct.attribute1
                var color = sdkProduct.attribute2
                if (size != null && (size.equals("y", ignoreCase = true) || size.equals("n", ignoreCase = true))) {
                    size = null
                }
                if (color != null && (color.equals("y", ignoreCase = true) || color.equals("n", ignoreCase = true))) {
                    color = null
                }
                val artNo = sdkProduct.attribute4
                val realArtNo2 = sdkProduct.attribute5
                val stringBuilder = StringBuilder()
                if (!StringUtil2.isNullOrEmpty(size) || !StringUtil2.isNullOrEmpty(color) || !TextUtils.isEmpty(artNo) || !TextUtils.isEmpty(realArtNo2)) {
                    var hasSplit = false
                    if (!StringUtil2.isNullOrEmpty(size)) {
                        stringBuilder.append(size)
                        hasSplit = true
                    }
                    if (!StringUtil2.isNullOrEmpty(color)) {
                        if (hasSplit) {
                            stringBuilder.append(",")
                        }
                        stringBuilder.append(color)
                    }
                    if (!TextUtils.isEmpty(realArtNo2) || !TextUtils.isEmpty(artNo)) {
                        if (stringBuilder.isNotEmpty()) {
                            stringBuilder.append(",").append(ManagerApp.getInstance().getString(R.string.art_no)).append(": ")
                        } else {
                            stringBuilder.append(ManagerApp.getInstance().getString(R.string.art_no)).append(": ")
                        }
                        if (!TextUtils.isEmpty(realArtNo2)) {
                            stringBuilder.append(realArtNo2)
                        } else {
                            stringBuilder.append(artNo)
                        }
                    }
                }
                return when {
                    stringBuilder.isNotEmpty() -> stringBuilder.toString()
                    !StringUtil2.isNullOrEmpty(attribute6) -> attribute6
                    else -> ""
                }
            }
        }
    }

    // private fields
    protected val outboundProducts = ArrayList<Product>()
    /**
     * Holds -1 until onCreate finds the launch supplier in the cached supplier array.
     */
    private var supplierIndex = -1
    /**
     * Holds the most recently built scan-mode popup, so the click listener can dismiss it.
     */
    private var scanModePopup: PopupWindow? = null
}
