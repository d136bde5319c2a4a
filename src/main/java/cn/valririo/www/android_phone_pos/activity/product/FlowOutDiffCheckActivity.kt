/*
 * Shows only the stock-out lines whose planned quantity (updateStock) differs from the counted
 * quantity (actualQuantity), lets the user edit those planned quantities, and then either saves
 * the counted quantities or submits the edits and confirms the outbound flow with the server.
 * diffProductCKs and modifiedQtys are parallel lists filled together in onCreate, so one row
 * position indexes both, and the list adapter reads them directly. Submitting runs as a chain.
 * First an updateStockFlow request goes out, then a status query. Then comes a background check,
 * and a blocking confirm request that runs on an executor thread. Finally postSyncConfirmSuccess
 * writes quantities and sync flags to the local DAOs, prints if asked, and refreshes the UI. HTTP
 * responses arrive through the Otto bus and are routed by tag suffix, and only tags registered
 * with addTag are handled.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.garravan.valririo.sync.entity.SyncStockFlow
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.api.StockFlowApi
import cn.valririo.www.db.CaseProductItemForOfflineTable
import cn.valririo.www.db.ProductCkDao
import cn.valririo.www.db.SyncDao
import cn.valririo.www.hardware.printer.receipt.StockFlowReceiptJob
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiFutureRequest
import cn.valririo.www.http.ExecutorHolder
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkSync
import cn.valririo.www.vo.StockFlowItem
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.ticket.SellingManager
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

class FlowOutDiffCheckActivity : BaseActivity(), View.OnClickListener {

    /**
     * Sync record passed in by the caller. Its confirmed and hasSent flags decide whether buttons
     * are enabled and rows are editable, and it is written back through SyncDao once the server
     * reports a final state.
     */
    private lateinit var sdkSync: SdkSync

    /**
     * Every counted product of the sync, not only the differing ones. Request items and database
     * updates are built from this full list.
     */
    private lateinit var sdkProductCKs: ArrayList<SdkProductCK>
    /**
     * Planned quantities keyed by sdkProduct.uid. onCreate uses `!!` on the lookup, so any
     * differing product without an entry makes onCreate throw NullPointerException.
     */
    private lateinit var allQtys: HashMap<Long, BigDecimal>

    /**
     * Holds the most recently shown loading dialog. Each request replaces it, and the response
     * handlers dismiss whichever one is current.
     */
    private lateinit var loadingDialog: LoadingDialog
    /**
     * 选中的位置
     */
    private var selectedPosition = -1

    /**
     * Entry i of modifiedQtys is the edited planned quantity for diffProductCKs[i]. Both lists are
     * filled together in onCreate and never change size afterwards, only their values.
     */
    private val diffProductCKs = ArrayList<SdkProductCK>()
    private val modifiedQtys = ArrayList<BigDecimal>()
    /**
     * Persists each product's updateStock after a save or a successful confirmation.
     */
    private val tableProductCK = ProductCkDao.getInstance()
    private lateinit var productAdapter: ProductAdapter
    /**
     * Request payload, cleared and rebuilt by buildStockFlowItems before each save or submit.
     */
    private val stockFlowItems = ArrayList<StockFlowItem>()
    /**
     * true:是否修改了数据
     */
    private var dataChanged = false

    /**
     * Set from the dialog checkbox "cbChecked" when the user confirms the outflow.
     * postSyncConfirmSuccess reads it to decide whether to queue a receipt print.
     */
    private var printAfterSave = false

    /**
     * Computed once in onCreate. Rows show "***" instead of the buy price when it is false.
     */
    private var buyPriceVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_sync_detail_check)
        // Registers with the bus before any request is sent, so that onHttpRespond and
        // onLoadingEvent receive their events.
        registerBus()

        // 查看进价权限
        buyPriceVisible = AppGlobals.checkAuth(1376879633495704861L)

        // The three extras must be present under these keys; a missing or mistyped extra makes
        // these casts throw.
        sdkSync = intent.getSerializableExtra("sdkSync") as SdkSync
        allQtys = intent.getSerializableExtra("allQtys") as HashMap<Long, BigDecimal>
        sdkProductCKs = intent.getSerializableExtra("sdkProductCks") as ArrayList<SdkProductCK>

        for (productCk in sdkProductCKs) {
            // compareTo ignores scale, so 5.0 and 5 count as equal. For example, updateStock 5
            // with actualQuantity 3 puts that product in the list.
            if (productCk.updateStock.compareTo(productCk.actualQuantity) != 0) {
                diffProductCKs.add(productCk)
                // Seeds the editable quantity with the caller's planned value, so every row starts
                // unedited.
                modifiedQtys.add(allQtys[productCk.sdkProduct.uid]!!)
            }
        }

        (findCachedViewById(R.id.total_cnt_tv) as TextView).text = getString(R.string.flow_out_check_different, diffProductCKs.size)
        (findCachedViewById(R.id.summary_tv) as TextView).text = getString(R.string.flow_out_check_checked, 0)

        // The adapter keeps a reference to diffProductCKs itself, so changes to modifiedQtys only
        // need notifyDataSetChanged to show.
        productAdapter = ProductAdapter(diffProductCKs)
        (findCachedViewById(R.id.productLs) as ListView).adapter = productAdapter
        findCachedViewById(R.id.flowOutBtn).setOnClickListener(this)
        findCachedViewById(R.id.saveBtn).setOnClickListener(this)
    }

    /**
     * Batch edit is only offered while the sync is unconfirmed (confirmed == 0). Without the
     * permission, an auth dialog opens the same batch dialog on success; a confirmed sync only
     * gets a toast.
     */
    override fun onTitleRightIconClick(v: View?) {
        if (sdkSync.confirmed == 0) {
            // 修改数量权限
            if (AppGlobals.checkAuth(1620465769038747898L)) {
                showBatchModifyDialog()
            } else {
                AuthDialogFragment.newInstance(*longArrayOf(1620465769038747898L)).run {
                    setCallback(object : AuthDialogFragment.AuthListener {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            showBatchModifyDialog()
                        }

                        override fun onCancel() {

                        }
                    })
                    showFromActivity(this@FlowOutDiffCheckActivity)
                }
            }
        } else {
            showToastTextShort(getString(R.string.stock_sync_ok))
        }
    }

    /**
     * The OK button is labelled no_modify and does nothing. The cancel button is labelled modify,
     * and its onCancel opens the second confirmation.
     */
    private fun showBatchModifyDialog() {
        CommDialogFragmentNew.newInstanceByRes(R.string.batch_modify_qty, R.string.batch_modify_qty_help).run {
            setOkText(this@FlowOutDiffCheckActivity.getString(R.string.no_modify))
            setCancelText(this@FlowOutDiffCheckActivity.getString(R.string.modify))
            setCallback(object : BaseDialogFragment.DialogListener {
                override fun onCancel() {
                    showModifyConfirmDialog()
                }

                override fun onDismiss() {

                }

                override fun onConfirm(intent: Intent?) {

                }
            })
            showFromActivity(this@FlowOutDiffCheckActivity)
        }
    }

    private fun showModifyConfirmDialog() {
        CommDialogFragmentNew.newInstanceByRes(R.string.flow_out_modify_confirm, R.string.flow_out_modify_confirm_help).run {
            setOkText(this@FlowOutDiffCheckActivity.getString(R.string.confirm))
            setCancelText(this@FlowOutDiffCheckActivity.getString(R.string.cancel))
            setCallback(object : BaseDialogFragment.DialogListener {
                // Overwrites every edited quantity with the counted quantity, so all rows become
                // matched. Afterwards the checked summary equals the number of differing products.
                override fun onConfirm(intent: Intent?) {
                    // Walks diffProductCKs in order so each value lands at the same index in the
                    // parallel list.
                    var index = 0
                    for (productCk in diffProductCKs) {
                        modifiedQtys[index++] = productCk.actualQuantity
                    }
                    productAdapter.notifyDataSetChanged()
                    updateCheckedSummary(modifiedQtys)
                }

                override fun onCancel() {

                }

                override fun onDismiss() {

                }
            })
            showFromActivity(this@FlowOutDiffCheckActivity)
        }
    }

    /**
     * 在后台检查同步单，通过后向服务器确认同步，不通过则发送失败事件
     *
     * @param sdkSync 同步单
     */
    private fun checkAndConfirm(sdkSync: SdkSync) {
        // Runs on the executor because confirmSync waits on a blocking future.
        ExecutorHolder.getInstance().execute {
            // When the check on the sync returns false, this posts a failure event with
            // case_product_item_fail and sends nothing to the server.
            if (!FlowSyncDetialActivity.isNotTransferred(sdkSync)) {
                val err = getString(R.string.case_product_item_fail)
                postSyncConfirmError(err)
                return@execute
            }

            confirmSync(sdkSync)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 确认流出
            R.id.flowOutBtn -> {
                // Counts rows where the counted quantity still differs from the edited one. For
                // example, actual 3 with edited 5 adds one to the count, and actual 3 with edited
                // 3 adds nothing.
                var unmatchedCnt = 0

                var idx = 0
                for (sdkProductCk in diffProductCKs) {
                    if (sdkProductCk.actualQuantity.compareTo(modifiedQtys[idx++]) != 0) {
                        ++unmatchedCnt
                    }
                }

                // With no mismatches the user gets a plain confirmation. Otherwise a warning shows
                // the mismatch count and offers to align the quantities before submitting.
                if (unmatchedCnt == 0) {// 全部核对一致
                    CommDialogFragmentNew.newInstanceWithMsg(getString(R.string.confirm_flow_out)).run {
                        setOkText(this@FlowOutDiffCheckActivity.getString(R.string.flow_out_confirm))
                        setCancelText(this@FlowOutDiffCheckActivity.getString(R.string.cancel))
                        setCheckMsg(this@FlowOutDiffCheckActivity.getString(R.string.web_order_print))
                        setChecked(false)
                        setCallback(object : BaseDialogFragment.DialogListener {
                            override fun onConfirm(intent: Intent?) {
                                // A null intent leaves printAfterSave at its previous value.
                                if (intent != null) {
                                    printAfterSave = intent.getBooleanExtra("cbChecked", false)
                                }
                                submitUpdatedStockFlow()
                            }

                            override fun onCancel() {

                            }

                            override fun onDismiss() {

                            }
                        })
                        showFromActivity(this@FlowOutDiffCheckActivity)
                    }
                } else {
                    CommDialogFragmentNew.newInstanceWithMsg(getString(R.string.flow_out_check_error, unmatchedCnt)).run {
                        setMsgColor(R.color.flow_out_check_error)
                        setOkText(this@FlowOutDiffCheckActivity.getString(R.string.continue_flow_out))
                        setCancelText(this@FlowOutDiffCheckActivity.getString(R.string.back_to_check))
                        setCheckMsg(this@FlowOutDiffCheckActivity.getString(R.string.web_order_print))
                        setCheckMsg2(this@FlowOutDiffCheckActivity.getString(R.string.batch_modify_to_check_qty))
                        setChecked(false)
                        setCallback(object : BaseDialogFragment.DialogListener {
                            override fun onConfirm(intent: Intent?) {
                                // Reads two checkboxes: cbChecked asks for a printout, and
                                // cbChecked2 asks to copy the counted quantities into the edited
                                // ones.
                                printAfterSave = intent!!.getBooleanExtra("cbChecked", false)
                                // Aligning happens before submitUpdatedStockFlow, so the request
                                // built next already carries the counted quantities.
                                if (intent.getBooleanExtra("cbChecked2", false)) {
                                    var idx = 0
                                    for (productCk in diffProductCKs) {
                                        modifiedQtys[idx++] = productCk.actualQuantity
                                    }

                                    productAdapter.notifyDataSetChanged()
                                    updateCheckedSummary(modifiedQtys)
                                }

                                submitUpdatedStockFlow()
                            }

                            override fun onCancel() {

                            }

                            override fun onDismiss() {

                            }
                        })
                        showFromActivity(this@FlowOutDiffCheckActivity)
                    }
                }
            }
            // 保存
            R.id.saveBtn -> {
                // Saving sends every product's counted quantity. On success, onHttpRespond copies
                // actualQuantity into updateStock for all products and finishes with the
                // "saveProductCks" result.
                CommDialogFragmentNew.newInstanceWithMsg(getString(R.string.save_flow_out_warn)).run {
                    setCallback(object : BaseDialogFragment.DialogListener {
                        override fun onConfirm(intent: Intent?) {
                            buildStockFlowItems(true)
                            // The tag suffix routes the response inside onHttpRespond. addTag
                            // registers the tag so the response passes the tag filter there.
                            val tag = this@FlowOutDiffCheckActivity.tag + "saveStockFlow"
                            StockFlowApi.updateStockFlow(sdkSync.stockFlowId, stockFlowItems, tag)
                            addTag(tag)
                            loadingDialog = LoadingDialog.newInstance(tag, this@FlowOutDiffCheckActivity.getString(R.string.batch_modify_qty) + "...").apply {
                                showFromActivity(this@FlowOutDiffCheckActivity.currentActivity)
                            }
                        }

                        override fun onCancel() {

                        }

                        override fun onDismiss() {

                        }
                    })
                    showFromActivity(this@FlowOutDiffCheckActivity)
                }
            }
        }
    }

    /**
     * Builds one item per product in the full list. With checkQty true, the quantity is always
     * actualQuantity. Otherwise a product found in the diff list by uid gets its edited quantity
     * and any other product keeps updateStock. For example, products A (diff index 0, edited 7)
     * and B (not differing, updateStock 4) produce 7 and 4.
     */
    private fun buildStockFlowItems(checkQty: Boolean) {
        stockFlowItems.clear()
        for (productCk in sdkProductCKs) {
            // 在差异列表中查找该商品的位置
            var foundIdx = -1
            var index = 0
            for (diff in diffProductCKs) {
                if (diff.sdkProduct.uid == productCk.sdkProduct.uid) {
                    foundIdx = index
                    break
                }
                ++index
            }

            val stockFlowItem = StockFlowItem()
            stockFlowItem.setBarcode(productCk.sdkProduct.barcode)
            stockFlowItem.setUpdateStock(if (checkQty) productCk.actualQuantity else if (foundIdx != -1) modifiedQtys[foundIdx] else productCk.updateStock)
            val supplier = productCk.sdkProduct.sdkSupplier
            // A product without a supplier is sent with supplier uid 0.
            stockFlowItem.setSupplierUid(supplier?.uid ?: 0L)
            stockFlowItem.setBuyPrice(productCk.sdkProduct.buyPrice)
            stockFlowItems.add(stockFlowItem)
        }
    }

    /**
     * Sends the edited quantities first. The list is empty only when the sync has no products, and
     * then the code goes straight to the status query.
     */
    private fun submitUpdatedStockFlow() {
        buildStockFlowItems(false)
        if (stockFlowItems.isNotEmpty()) {
            val tag = tag + "updateStockFlow"
            StockFlowApi.updateStockFlow(sdkSync.stockFlowId, stockFlowItems, tag)
            addTag(tag)
            loadingDialog = LoadingDialog.newInstance(tag, getString(R.string.batch_modify_qty) + "...").apply {
                showFromActivity(this@FlowOutDiffCheckActivity)
            }
        } else {
            queryFlowStatus(sdkSync)
        }
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        if (!tags.contains(data.tag)) {
            return
        }
        dismissLoading()
        if (data.isSuccess) {
            // A successful quantity update leads to the status query, which decides whether a
            // confirmation is still needed.
            if (data.tag == tag + "updateStockFlow") {
                loadingDialog.dismissAllowingStateLoss()
                queryFlowStatus(sdkSync)
            } else if (data.tag == tag + "saveStockFlow") {
                // Status 1 marks the save as successful for listeners of the loading event
                // carrying this tag.
                val loadingEvent = LoadingEvent()
                loadingEvent.setTag(data.tag)
                loadingEvent.setStatus(1)
                loadingEvent.setMsg(getString(R.string.save_flow_out_success))
                BusProvider.getInstance().post(loadingEvent)
                for (idx in sdkProductCKs.indices) {
                    val sdkProductCk = sdkProductCKs[idx]
                    sdkProductCk.updateStock = sdkProductCk.actualQuantity
                    tableProductCK.update(sdkProductCk)
                }
                val intent = Intent().apply {
                    putExtra("saveProductCks", true)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else if (data.tag == tag + "sync-confirm") {
                postSyncConfirmSuccess(data.tag)
            } else if (data.tag == tag + "getFlowStatus") {
                // A result that is not a SyncStockFlow is treated like a missing one and ends in
                // the http_error_flow warning below.
                val syncStockFlow = if (data.result is SyncStockFlow) {
                    data.result as SyncStockFlow
                } else {
                    null
                }
                if (syncStockFlow != null) {
                    val confirmed = syncStockFlow.confirmed
                    // A null or 0 confirmed value means the server has not decided yet, so the
                    // background check and confirmation run.
                    if (confirmed == null) {
                        checkAndConfirm(sdkSync)
                    } else if (confirmed == 0) {
                        checkAndConfirm(sdkSync)
                    } else {
                        // The server has already decided. Values 1 and 2 are stored as they are,
                        // and 3 is stored locally as 2. Any other value leaves msg null. In every
                        // such case the sync is marked as sent, its offline transfer requests are
                        // deleted and it is persisted.
                        loadingDialog.dismissAllowingStateLoss()
                        var msg: String? = null
                        if (confirmed == 1) {
                            msg = getString(R.string.stock_sync_ok)
                            sdkSync.confirmed = 1
                            dataChanged = true
                        } else if (confirmed == 2) {
                            msg = getString(R.string.stock_sync_refuse)
                            sdkSync.confirmed = 2
                            dataChanged = true
                        } else if (confirmed == 3) {
                            msg = getString(R.string.stock_sync_accept_refuse)
                            sdkSync.confirmed = 2
                            dataChanged = true
                        }
                        sdkSync.hasSent = 1
                        updateButtonState(sdkSync)
                        CaseProductItemForOfflineTable.getInstance().deleteTransferRequests(sdkSync)

                        SyncDao.getInstance().update(sdkSync)
                        // A dialog is shown while the screen is active, and a toast otherwise.
                        if (isActive) {
                            WarningDialogFragment.createWithHintMessage(msg).run {
                                setUseSingleButton(true)
                                showFromActivity(this@FlowOutDiffCheckActivity)
                            }
                        } else {
                            showToastTextShort(msg)
                        }
                    }
                } else {
                    loadingDialog.dismissAllowingStateLoss()
                    if (isActive) {
                        // The sync is saved here only when the screen is active.
                        SyncDao.getInstance().update(sdkSync)
                        WarningDialogFragment.createWithMessageRes(R.string.http_error_flow).run {
                            setUseSingleButton(true)
                            showFromActivity(this@FlowOutDiffCheckActivity)
                        }
                    } else {
                        showToastResShort(R.string.http_error_flow)
                    }
                }
            }
        } else {
            handleRequestError(data)
        }
    }

    /**
     * A non-null volleyError counts as a network failure: the loading dialog is dismissed and a
     * network warning is shown. Any other failure becomes a sync-confirm failure event carrying
     * the server's messages. Both onHttpRespond and confirmSync call this.
     */
    private fun handleRequestError(httpRespond: ApiRespondData<*>) {
        if (httpRespond.volleyError != null) {
            loadingDialog.dismissAllowingStateLoss()
            if (isActive) {
                NetWarningDialogFragment.newInstance().showFromActivity(this@FlowOutDiffCheckActivity)
            } else {
                showToastResShort(R.string.net_error_warning)
            }
        } else {
            postSyncConfirmError(httpRespond.allErrorMessage)
        }
    }

    /**
     * Status 2 marks failure. The tag matches the one queryFlowStatus gives its loading dialog.
     */
    private fun postSyncConfirmError(msg: String) {
        val loadingEvent = LoadingEvent()
        loadingEvent.setTag(tag + "sync-confirm")
        // 失败
        loadingEvent.setStatus(2)
        loadingEvent.setMsg(msg)
        BusProvider.getInstance().post(loadingEvent)
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        if (event.callBackCode == 1) {
            if (event.tag == tag + "sync-confirm") {
                dataChanged = true
            }
        }
    }

    /**
     * Returns the sync, the quantity map and the product list only when something changed. allQtys
     * goes back exactly as it was received, because edits live in modifiedQtys.
     */
    override fun cancelAndFinish() {
        if (dataChanged) {
            val data = Intent().apply {
                putExtra("sdkSync", sdkSync)
                putExtra("allQtys", allQtys)
                putExtra("sdkProductCks", sdkProductCKs)
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * 查询流出单的状态
     */
    private fun queryFlowStatus(sdkSync: SdkSync) {
        // The request is tagged getFlowStatus, but the dialog carries the sync-confirm suffix.
        // That is the same tag later used by the success and failure LoadingEvents.
        val tag = tag + "getFlowStatus"
        StockFlowApi.fetchStockFlowBySync(sdkSync, tag)
        addTag(tag)
        loadingDialog = LoadingDialog.newInstance(this.tag + "sync-confirm", UiHelper.getString(R.string.flow_ing)).apply {
            showFromActivity(this@FlowOutDiffCheckActivity)
        }
    }

    /**
     * 向服务器提交确认同步，同步等待结果，需在后台线程调用.
     */
    private fun confirmSync(sdkSync: SdkSync) {
        // Sends a clone with json cleared and confirmed set to 1, so the held sdkSync only changes
        // in postSyncConfirmSuccess. The call blocks for up to 30 seconds. A clone failure only
        // dismisses loading. Any other exception, including a timeout, also posts a
        // net_error_warning failure event.
        val tag = tag + "sync-confirm"

        try {
            val clonedSync = sdkSync.clone() as SdkSync
            clonedSync.json = null
            clonedSync.confirmed = 1

            val url = ApiConfig.buildUrl("auth/pad/sync/update/confirmed/")
            // Copies the base parameters into a new map so that adding sdkSync and cashierUid does
            // not touch ApiConfig.baseParams.
            val params: MutableMap<String?, Any?> = HashMap(ApiConfig.baseParams)
            params["sdkSync"] = clonedSync
            params["cashierUid"] = AppGlobals.cashierData.loginCashier.uid
            val future = RequestFuture.newFuture<Any>()
            val request: Request<*> = ApiFutureRequest<Any>(url, params, null, future, AppGlobals.valririoAccount.valririoTocken.accessToken)
            ManagerApp.getRequestQueue().add(request)
            // A response that has not arrived within 30000 ms throws TimeoutException, which the
            // generic catch below handles.
            val respond = future.get(30000, TimeUnit.MILLISECONDS) as ApiRespondData<*>
            if (respond.isSuccess) {
                postSyncConfirmSuccess(tag)
            } else {
                handleRequestError(respond)
            }
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
            dismissLoading()
        } catch (e: Exception) {
            e.printStackTrace()
            dismissLoading()
            postSyncConfirmError(getString(R.string.net_error_warning))
        }
    }

    /**
     * Runs its database work on the executor. Each differing product takes its edited quantity as
     * updateStock, and every product is persisted. The sync is marked confirmed and sent, its
     * offline transfer requests are deleted, and a print is queued when requested. UI updates and
     * the success event are posted back to the main thread.
     */
    private fun postSyncConfirmSuccess(eventTag: String) {
        ExecutorHolder.getInstance().execute {
            sdkSync.confirmed = 1
            val j = sdkProductCKs.size
            for (i in 0 until j) {
                val sdkProductCk = sdkProductCKs[i]
                // Matches by identity rather than uid. This finds the same element as the uid
                // search in buildStockFlowItems, because diffProductCKs holds the very objects
                // taken from sdkProductCKs.
                val diffIdx = diffProductCKs.indexOfFirst { it === sdkProductCk }
                if (diffIdx != -1) {
                    sdkProductCk.updateStock = modifiedQtys[diffIdx]
                }
                tableProductCK.update(sdkProductCk)
            }

            sdkSync.hasSent = 1
            SyncDao.getInstance().update(sdkSync)
            CaseProductItemForOfflineTable.getInstance().deleteTransferRequests(sdkSync)

            if (printAfterSave) {// 勾选了打印才打印
                printStockFlow()
            }

            runOnUiThread {
                updateButtonState(sdkSync)
                productAdapter.notifyDataSetChanged()

                val confirmOk = UiHelper.getString(R.string.confirm_ok)
                val loadingEvent = LoadingEvent()
                loadingEvent.setTag(eventTag)
                // 成功
                loadingEvent.setStatus(1)
                loadingEvent.setMsg(confirmOk)
                BusProvider.getInstance().post(loadingEvent)
            }
        }
    }

    /**
     * Any non-zero confirmed value, such as 1 or 2, disables both buttons and dims them to half
     * opacity. Only 0 re-enables them.
     */
    private fun updateButtonState(sdkSync: SdkSync) {
        if (sdkSync.confirmed != 0) {
            findCachedViewById(R.id.flowOutBtn).isEnabled = false
            findCachedViewById(R.id.flowOutBtn).alpha = 0.5f
            findCachedViewById(R.id.saveBtn).isEnabled = false
            findCachedViewById(R.id.saveBtn).alpha = 0.5f
        } else {
            findCachedViewById(R.id.flowOutBtn).isEnabled = true
            findCachedViewById(R.id.flowOutBtn).alpha = 1f
            findCachedViewById(R.id.saveBtn).isEnabled = true
            findCachedViewById(R.id.saveBtn).alpha = 1f
        }
    }

    /**
     * Passes deepCopy() results, not the list's own elements, to StockFlowReceiptJob, which is
     * queued on ServiceHub.
     */
    private fun printStockFlow() {
        if (sdkSync != null) {
            val productCks = ArrayList<SdkProductCK>(sdkProductCKs.size)
            for (idx in sdkProductCKs.indices) {
                productCks.add(sdkProductCKs[idx].deepCopy())
            }
            val printJob = StockFlowReceiptJob(sdkSync, productCks)
            ServiceHub.getInstance().addPrintJob(printJob)
        } else {
            showToastResShort(R.string.not_select_order)
        }
    }

    /**
     * Only request code 268 is handled. On RESULT_OK the returned Product's qty replaces the
     * edited quantity at selectedPosition, which the row tap set before launching.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 268) {
            if (resultCode == Activity.RESULT_OK) {
                // 设置最新的修改的数量
                val product = data!!.getSerializableExtra("product") as Product
                val qty = product.qty

                // 更新修改到modifiedQtys中
                modifiedQtys[selectedPosition] = qty

                // 更新统计数据
                updateCheckedSummary(modifiedQtys)

                productAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 更新统计的数据
     */
    private fun updateCheckedSummary(modifiedQtys: java.util.ArrayList<BigDecimal>) {
        var checkedCnt = 0
        var index = 0
        for (productCk in diffProductCKs) {
            if (productCk.actualQuantity.compareTo(modifiedQtys[index++]) == 0) {
                checkedCnt += 1
            }
        }

        (findCachedViewById(R.id.summary_tv) as TextView).text = getString(R.string.flow_out_check_checked, checkedCnt)
    }

    // 缓存已查找过的控件
    private val viewCache: HashMap<Int, View> = HashMap()

    /**
     * The first call for an id looks up the view and stores it; later calls return the stored
     * view.
     */
    fun findCachedViewById(id: Int): View {
        val result = viewCache[id]
        if (result == null) {
            val view = findViewById<View>(id)
            viewCache[id] = view
            return view
        } else {
            return result
        }
    }

    /**
     * Row position pos indexes both the given list and the activity's modifiedQtys. This relies on
     * the adapter being built over diffProductCKs.
     */
    inner class ProductAdapter(sdkProductCKs: List<SdkProductCK>) : BaseAdapter() {
        private val productCKs: List<SdkProductCK>

        init {
            productCKs = sdkProductCKs
        }

        override fun getCount(): Int {
            return productCKs.size
        }

        override fun getItem(position: Int): Any {
            return productCKs[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(pos: Int, convertView_: View?, parent: ViewGroup): View {
            var convertView = convertView_
            if (convertView == null) {
                convertView = View.inflate(parent.context, R.layout.adapter_flow_sync_detial_check, null)
            }

            // Reuses a Holder stored in the row's tag when there is one, and builds a new one from
            // the row otherwise.
            val holder = if (convertView!!.tag == null) {
                Holder(convertView)
            } else {
                convertView.tag as Holder
            }

            val productCk = productCKs[pos]

            // 属性
            val attribute = SellingManager.getProductAttributeText(productCk.sdkProduct, true)

            holder.getBarcodeTv().text = productCk.sdkProduct.barcode
            holder.getNameTv().text = productCk.sdkProduct.name

            if (!TextUtils.isEmpty(attribute)) {
                holder.getAttrTv().visibility = View.VISIBLE
                holder.getAttrTv().text = attribute
            } else {
                holder.getAttrTv().visibility = View.GONE
            }

            // 未发送的同步单才允许修改
            if (sdkSync.hasSent == 0) {
                // Sets selectedPosition before launching the edit screen, so onActivityResult
                // knows which entry to overwrite. The edit screen receives a Product built from
                // the current edited quantity.
                holder.getQtyLl().setOnClickListener {
                    if (AppGlobals.checkAuth(1620465769038747898L)) {
                        selectedPosition = pos
                        val product = Product(productCk.sdkProduct, modifiedQtys[pos])
                        val intent = Intent(currentActivity, PopFlowOutCheckActivity::class.java)
                        intent.putExtra("product", product)
                        ActivityLauncher.openIntentForResult268(currentActivity, intent)
                    } else {
                        // Without the permission, a successful authorisation opens the same edit
                        // screen for this row.
                        AuthDialogFragment.newInstance(*longArrayOf(1620465769038747898L)).run {
                            showFromActivity(this@FlowOutDiffCheckActivity.currentActivity)
                            setCallback(object : AuthDialogFragment.AuthListener {
                                override fun onAuthSuccess(cashier: SdkCashier) {
                                    selectedPosition = pos
                                    val product = Product(productCk.sdkProduct, modifiedQtys[pos])
                                    val intent = Intent(this@FlowOutDiffCheckActivity.currentActivity, PopFlowOutCheckActivity::class.java)
                                    intent.putExtra("product", product)
                                    ActivityLauncher.openIntentForResult268(this@FlowOutDiffCheckActivity.currentActivity, intent)
                                }

                                override fun onCancel() {

                                }
                            })
                        }
                    }
                }
            } else {
                holder.getQtyLl().setOnClickListener(null)
            }

            // 同步费数量
            holder.getQtyTv().text = productCk.updateStock.toString()
            // For example, updateStock 5 with edited 3 shows 5 struck through in gray at 10sp,
            // with 3 shown beside it. Rows whose values are equal reset all of these styles, since
            // recycled rows keep earlier styling.
            if (modifiedQtys[pos].compareTo(productCk.updateStock) != 0) { // 修改了同步费数量，需要展示修改后的数量，同时原数量显示灰色，字号减小
                holder.getQtyTv().paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                holder.getQtyTv().setTextColor(UiHelper.getColor(R.color.gray03))
                holder.getQtyTv().textSize = 10f
                holder.getModifyQtyTv().visibility = View.VISIBLE
                holder.getModifyQtyTv().text = modifiedQtys[pos].toPlainString()
            } else {
                holder.getQtyTv().paint.flags = 0
                holder.getQtyTv().setTextColor(UiHelper.getColor(R.color.gray01))
                holder.getQtyTv().textSize = 14f
                holder.getModifyQtyTv().visibility = View.GONE
            }

            // 盘点数（此处流出盘点只有修改数量与实盘数量才进入列表，所以此处只比较实盘数和修改的数量是否一致）
            if (productCk.actualQuantity == null) {
                // Replaces a null count with zero so the compareTo calls below can run.
                productCk.actualQuantity = BigDecimal.ZERO
            }
            holder.getQtyCheckTv().text = productCk.actualQuantity.toString()
            // A row whose count matches its edited quantity gets the flowSyncColorPress background
            // and an inactive check area. A mismatched row gets white and an activated check area.
            if (productCk.actualQuantity.compareTo(modifiedQtys[pos]) == 0) {
                holder.getQtyCheckLl().isActivated = false

                // 此商品盘点数量与修改后的数量一致
                convertView.setBackgroundColor(resources.getColor(R.color.flowSyncColorPress))
            } else {
                holder.getQtyCheckLl().isActivated = true

                // 此商品盘点数量与修改后的数量不一致
                convertView.setBackgroundColor(resources.getColor(R.color.white))
            }

            // 进价
            if (buyPriceVisible) {
                holder.getBuyPriceTv().text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(productCk.sdkProduct.buyPrice)
            } else {
                holder.getBuyPriceTv().text = "***"
            }

            // When the feature flag is off, the view's visibility is left untouched. When it is
            // on, "-" is shown if there is no stock position.
            if (FeatureFlags.isStockPositionEnabled()) {
                holder.getStockPositionTv().visibility = View.VISIBLE
                val productCommonAttribute = productCk.sdkProduct.productCommonAttribute
                if (productCommonAttribute != null && !StringUtil2.isNullOrEmpty(productCommonAttribute.stockPosition)) {
                    holder.getStockPositionTv().text = getString(R.string.stock_position, productCommonAttribute.stockPosition)
                } else {
                    holder.getStockPositionTv().text = getString(R.string.stock_position, "-")
                }
            }

            return convertView
        }

        /**
         * Looks up each child view of the row once, so rebinding the row does not repeat the
         * lookups.
         */
        inner class Holder(rootView: View) {
            private val barcodeTv: TextView = rootView.findViewById(R.id.barcode_tv)
            private val nameTv: TextView = rootView.findViewById(R.id.name_tv)
            private val attrTv: TextView = rootView.findViewById(R.id.attr_tv)

            private val qtyTv: TextView = rootView.findViewById(R.id.qty_tv)
            private val modifyQtyTv: TextView = rootView.findViewById(R.id.modify_qty_tv)
            private val qtyCheckTv: TextView = rootView.findViewById(R.id.qty_check_tv)
            private val buyPriceTv: TextView = rootView.findViewById(R.id.buy_price_tv)

            private val stockPositionTv: TextView = rootView.findViewById(R.id.stock_position_tv)

            private val qtyLl: LinearLayout = rootView.findViewById(R.id.qty_ll)
            private val qtyCheckLl: LinearLayout = rootView.findViewById(R.id.qty_check_ll)

            fun getBarcodeTv(): TextView {
                return barcodeTv
            }

            fun getNameTv(): TextView {
                return nameTv
            }

            fun getAttrTv(): TextView {
                return attrTv
            }

            fun getQtyTv(): TextView {
                return qtyTv
            }

            fun getModifyQtyTv(): TextView {
                return modifyQtyTv
            }

            fun getQtyCheckTv(): TextView {
                return qtyCheckTv
            }

            fun getBuyPriceTv(): TextView {
                return buyPriceTv
            }

            fun getStockPositionTv(): TextView {
                return stockPositionTv
            }

            fun getQtyLl(): LinearLayout {
                return qtyLl
            }

            fun getQtyCheckLl(): LinearLayout {
                return qtyCheckLl
            }
        }
    }

    companion object
}
