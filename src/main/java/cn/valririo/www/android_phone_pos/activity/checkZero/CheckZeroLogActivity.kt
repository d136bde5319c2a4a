/*
 * Shows the on-sale products that have a pending zero-check record and lets the user tick some or
 * all of them and recover them, meaning take them out of that state. Which records appear, and how
 * recovery runs, depends on FeatureFlags.isCateMode(). With the flag on, recovery is a server
 * request, and its reply arrives through the Otto bus in onHttpRespond. With the flag off, the
 * selection is written into ProductCheckDao and a product screen is opened, and the local records
 * are deleted when that screen returns RESULT_OK under request code 92. Both paths share
 * selectedProducts, which must still hold the chosen products when the result comes back.
 */
package cn.valririo.www.android_phone_pos.activity.checkZero

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.CateDao
import cn.valririo.www.db.ProductCheckDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.SdkProductCkDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.HashMap

/**
 * desc   : 销售中-手动核零
 */
class CheckZeroLogActivity : BaseActivity() {
    /**
     * Set only by sendRecoveryRequest, and read in onHttpRespond to dismiss it on a network
     * failure.
     */
    private var loadingDialog: LoadingDialog? = null
    private lateinit var adapter: CommonAdapter<Product>
    /**
     * The list behind the adapter, built once in onCreate. Row positions from the ListView index
     * straight into it.
     */
    private var products = mutableListOf<Product>()
    /**
     * Holds the same Product instances as products, so the contains and remove calls find rows by
     * equality with those objects. A row is drawn as activated exactly when its product is in
     * here.
     */
    private var selectedProducts = mutableListOf<Product>()
    /**
     * Appended to the activity's base tag, so only responses to this screen's recovery request are
     * handled.
     */
    private val recoveryTag = "product-food-check-recovery"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_zero_log)
        registerBus()
        products = loadProducts()
        // The adapter holds the list that loadProducts returned, so products must not be
        // reassigned after this point or the rows and the click positions would stop matching.
        adapter = object : CommonAdapter<Product>(currentActivity, products, R.layout.adapter_check_zero_log) {
            override fun convert(holder: ViewHolder, product: Product, position: Int) {
                holder.setText(R.id.product_name_tv, SellingManager.getProductNameWithAttr(product.sdkProduct, true))
                // The stock line uses sdkProduct.stock, which loadProducts refreshed from
                // ProductDao, while the quantity column uses product.qty.
                holder.setText(R.id.product_stock_tv, "${getString(R.string.current_stock)}：${NumberUtil2.formatDecimal(product.sdkProduct.stock)}")
                holder.setText(R.id.recovery_qty_tv, NumberUtil2.formatDecimal(product.qty))
                holder.convertView.isActivated = selectedProducts.contains(product)

            }
        }
        findViewById<ListView>(ViewIds.check_zero_log_lv).adapter = adapter
        findViewById<ListView>(ViewIds.check_zero_log_lv).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val product = products[position]
                if (selectedProducts.contains(product)) {
                    selectedProducts.remove(product)
                } else {
                    // When the flag is off, selecting a row overwrites its qty with 100 before
                    // adding it. Unselecting does not restore the old value.
                    if (!FeatureFlags.isCateMode()) product.qty = BigDecimal.valueOf(100)
                    selectedProducts.add(product)
                }
                adapter.notifyDataSetChanged()
                updateSelectAllState()
            }
        }
        findViewById<LinearLayout>(ViewIds.select_all_ll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Works as a toggle: the selection is always cleared first, and all products are
                // re-added only if the header was not already activated (all selected). So a
                // partial selection becomes a full one, and a full one becomes empty.
                selectedProducts.clear()
                if (!findViewById<LinearLayout>(ViewIds.select_all_ll).isActivated) {
                    selectedProducts.addAll(products)
                }
                adapter.notifyDataSetChanged()
                updateSelectAllState()
            }
        })

        findViewById<Button>(ViewIds.recovery_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty selection only shows a toast, and no dialog is opened.
                if (ListUtils.isNotEmpty(selectedProducts)) {
                    val warningDialogFragment: SimpleWarningDialogFragment = SimpleWarningDialogFragment.createWithRes(R.string.check_zero_recovery_warn)
                    warningDialogFragment.setCallback(object : BaseDialogFragment.DialogListener {
                        override fun onResult(intent: Intent?) {
                            if (FeatureFlags.isCateMode()) {
                                // The server reply is handled asynchronously in onHttpRespond.
                                sendRecoveryRequest()
                            } else {
                                for (product in selectedProducts) {
                                    // Passes -1 for both ids, the same values loadProducts filters
                                    // SdkProductCk on in this mode.
                                    ProductCheckDao.getInstance().replaceFromProduct(product, -1, -1)
                                }
                                ActivityLauncher.openProductActivity92(this@CheckZeroLogActivity, 1)
                            }
                        }

                        override fun onCancel() {}

                        override fun onConfirm() {}
                    })
                    warningDialogFragment.showFromActivity(currentActivity)
                } else {
                    showToastResShort(R.string.select_product)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Local records are deleted only after the product screen confirms with RESULT_OK. Any
        // other result leaves the activity open with its records kept.
        if (requestCode == 92 && resultCode == Activity.RESULT_OK) {
            deleteSelectedProductRecords()
            finish()
        }
    }

    /**
     * Resets both flags first, then sets activated when every product is selected and selected for
     * a partial selection. Example: 5 products with 2 chosen sets selected, and 5 of 5 sets
     * activated. With no products, both flags stay false.
     */
    fun updateSelectAllState() {
        findViewById<LinearLayout>(ViewIds.select_all_ll).isActivated = false
        findViewById<LinearLayout>(ViewIds.select_all_ll).isSelected = false
        if (ListUtils.isNotEmpty(selectedProducts)) {
            if (selectedProducts.size == products.size) {
                findViewById<LinearLayout>(ViewIds.select_all_ll).isActivated = true
            } else {
                findViewById<LinearLayout>(ViewIds.select_all_ll).isSelected = true
            }
        } else {
            findViewById<LinearLayout>(ViewIds.select_all_ll).isActivated = false
        }
    }

    /**
     * With the flag on, each cate with sellState=1 is looked up by productUid among enabled
     * products, and the first match is used with its own stock as the quantity. With the flag off,
     * SdkProductCk rows with planUid=-1 and participantUid=-1 are used: the stock is refreshed
     * from the matching enabled product and updateStock becomes the quantity. Rows with no enabled
     * product are skipped.
     */
    fun loadProducts(): MutableList<Product> {
        val cachedProducts = mutableListOf<Product>()
        if (FeatureFlags.isCateMode()) {
            val cates = CateDao.getInstance().queryCates("sellState=1", null)
            for (cate in cates) {
                val queryProducts = ProductDao.getInstance().queryProducts("uid=? AND enable = 1", arrayOf("${cate.productUid}"))
                if (queryProducts.size == 0) {
                    continue
                }
                cachedProducts.add(Product(queryProducts[0], queryProducts[0].stock))
            }
        } else {
            val sdkProductCks = SdkProductCkDao.getInstance().query("planUid=-1 AND participantUid=-1", null)
            // Iterates over a copy because sdkProductCks is modified inside the loop.
            for (sdkProductCk in sdkProductCks.toList()) {
                val queryProducts = ProductDao.getInstance().queryProducts("uid=? AND enable = 1", arrayOf("${sdkProductCk.sdkProduct.uid}"))
                if (queryProducts.size == 0) {
                    sdkProductCks.remove(sdkProductCk)
                    continue
                }
                sdkProductCk.sdkProduct.stock = queryProducts[0].stock
                val product = Product(sdkProductCk.sdkProduct, sdkProductCk.updateStock)
                product.productUnitName = sdkProductCk.updateUnitName
                product.productUnitUid = sdkProductCk.productUnitUid
                cachedProducts.add(product)
            }
        }
        return cachedProducts
    }

    /**
     * 回收成功后，本地销售中 数据里 的商品的核零信息删除掉
     */
    private fun deleteSelectedProductRecords() {
        // Deletes by the product's uid, so every SdkProductCk row with that uid goes, not just the
        // one shown.
        for (product in selectedProducts) {
            SdkProductCkDao.getInstance().delete("uid=?", arrayOf("${product.sdkProduct.uid}"))
        }
    }

    /**
     * @param event 核零成功事件
     */
    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        // Only callBackCode 1 is acted on. It passes RESULT_OK to the caller and closes the
        // screen, and other codes are ignored.
        when (event.callBackCode) {
            1 -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    fun sendRecoveryRequest() {

        val productUids = mutableListOf<Long>()
        selectedProducts.forEach {
            productUids.add(it.sdkProduct.uid)
        }
        //请求
        val tag = tag + recoveryTag
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/updateCateSellStateToNormal")
        // Copies the shared default parameters so that adding productUids does not change
        // ApiConfig.defaultParams.
        val paramMap = HashMap(ApiConfig.defaultParams)
        paramMap["productUids"] = productUids
        val request = ApiRequest<Any>(url, paramMap, null, tag)
        ManagerApp.getRequestQueue().add(request)
        addTag(tag)
        loadingDialog = LoadingDialog.newInstance(tag, getString(R.string.check_zero_ing))
        loadingDialog?.showFromActivity(this)
    }


    @Subscribe
    fun onHttpRespond(response: ApiRespondData<*>) {
        val respondTag = response.tag
        AppLog.printLong("respondTag = $respondTag, isSuccess = ${response.isSuccess}")
        // Responses whose tag was never added through addTag on this screen are ignored.
        if (!tags.contains(respondTag)) return

        if (response.isSuccess) {
            // Status 1 carries the success message under the request tag, and the matching local
            // records are then deleted.
            val loadingEvent = LoadingEvent()
            loadingEvent.tag = respondTag
            loadingEvent.status = 1
            loadingEvent.msg = getString(R.string.checked_zero_finish)
            BusProvider.getInstance().post(loadingEvent)
            deleteSelectedProductRecords()
        } else {
            // No volleyError means the server answered with an error. That message is posted as
            // status 2 under the same tag.
            if (response.volleyError == null) {
                val loadingEvent = LoadingEvent()
                loadingEvent.tag = respondTag
                loadingEvent.status = 2
                loadingEvent.msg = response.allErrorMessage
                BusProvider.getInstance().post(loadingEvent)
            } else {
                // A transport failure dismisses the dialog directly. The warning is shown only
                // while the activity is active.
                loadingDialog!!.dismissAllowingStateLoss()
                if (isActive) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this)
                }
            }
        }
    }

}
