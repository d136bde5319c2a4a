/*
 * Gets stock data ready for stock taking, then sends the cashier to the right plan screen or
 * closes. On first focus it checks for unsent tickets. It then picks one of three paths: reuse a
 * plan saved in settings, download all product stock in pages of 1000, or, once an earlier
 * download has finished, just query the open plans. Server replies and sync progress arrive as bus
 * events. A reply is handled only when its tag has been added to this activity's tags, and each
 * finished stage sends the next request. hideProgress finishes the activity, so every error or
 * cancel path leaves the screen.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.api.StockTakingApi
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.ProductBatchDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductStockDao
import cn.valririo.www.db.StockTakingProductBatchItemDao
import cn.valririo.www.db.TempParticipantBatchStockItemDao
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.setting.NetworkUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe

open class CheckDataGetActivity : BaseActivity() {
    private var stockHelper = ProductStockDao.getInstance()
    /**
     * Id of the last stock row received, sent as the paging cursor so each request returns the
     * rows after it; it is reset to 0 before a fresh download.
     */
    private var lastStockId: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before any request is sent, because replies and progress events reach this
        // activity only through the bus subscriptions below.
        registerBus()
    }

    /**
     * Returning true after showing the dialog hands all syncing to it: only its result callback
     * starts syncStock, while cancel or confirm finish the activity through hideProgress.
     */
    override fun initOnFirstFocus(): Boolean {
        if (ValririoDatabase.countUnsentTickets() > 0) {
            val fragment = WarningDialogFragment.createWithMessageRes(R.string.ticket_not_upload_warning)
            // With no close button the user has to choose one of the dialog's actions.
            fragment.setCloseVisible(false)
            fragment.setCallback(object : BaseDialogFragment.DialogListener {
                override fun onCancel() {
                    hideProgress()
                }

                override fun onResult(data: Intent?) {
                    syncStock()
                }

                override fun onConfirm() {
                    hideProgress()
                }
            })
            fragment.showFromActivity(this)
            return true
        } else {
            // The temporary participant and batch items are cleared only on this path; the dialog
            // path keeps them as they are.
            TempParticipantBatchStockItemDao.getInstance().clear()
            StockTakingProductBatchItemDao.getInstance().clear()
            syncStock()
        }
        return super.initOnFirstFocus()
    }


    /**
     * Tries three sources in order: a plan saved locally, which needs no network; a full stock
     * download while lastQueriedUid is still 0; or a plain query of open plans once a download has
     * finished and set lastQueriedUid.
     */
    private fun syncStock() {
        if (restoreCachedPlan()) {
            return
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            showNetWarning()
            return
        }

        //没有获取到to,重新获取库存数据
        if (StockTakingApi.lastQueriedUid == 0L) {
            StockTakingApi.clearNotExistUids()

            // The stock table is rebuilt empty and the cursor reset, so paging starts again from
            // the first row.
            stockHelper.recreateTable()
            lastStockId = 0
            requestStocks()

            // Adding this tag lets onHttpRespond accept the stock pages; every later page request
            // reuses the same tag.
            val data = "${tag}update-stock"
            addTag(data)

            AppLog.printLong("onHttpRespond 00 data = $data")

            showStockTakingProgress()
        } else {
            requestUnCompletePlan()
            showStockTakingProgress()
        }
    }


    /**
     * Every button of the network dialog ends in hideProgress, so this screen closes whatever the
     * user picks.
     */
    private fun showNetWarning() {
        val fragment = NetWarningDialogFragment.newInstance()
        fragment.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onCancel() {
                hideProgress()
            }

            override fun onResult(data: Intent?) {
                hideProgress()
            }

            override fun onConfirm() {
                hideProgress()
            }
        })

        fragment.showFromActivity(this)
    }

    private fun requestStocks() {
        StockTakingApi.pullStockUpdates(tag, lastStockId)
    }

    /**
     * Moves the current productBatch table aside as a backup and starts filling a fresh one;
     * onProgress later restores the backup if the sync reports -1, or goes on to the plan query at
     * 100.
     */
    private fun clearProductBatch() {
        ValririoDatabase.renameToBackup("productBatch")

        ProductBatchDao.getInstance().createTable()

        StockTakingApi.syncProductBatches()
    }

    open fun showStockTakingProgress() {
        showLoadingRes(R.string.get_stock_taking)
    }

    @Subscribe
    open fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        // The bus also carries replies for other screens and stages, so any reply whose tag was
        // never added here is ignored.
        if (!this.tags.contains(tag)) {
            return
        }
        if (tag == this.tag + "queryUnCompletePlan") {
            dismissLoading()
            if (data.isSuccess) {
                // Only the first open plan is used; the rest of the array is ignored.
                val plans = data.getResult() as Array<SyncStockTakingPlan>

                if (plans.isNotEmpty()) {
                    StockTakingManager.currentPlan = plans[0]
                    val plan = StockTakingManager.currentPlan
                    StockTakingManager.loadCategoryOptions(plan.planType)

                    val loginUserId = AppGlobals.getLoginCashierUid()
                    // Plan type 1: the user enters if listed as a valid participant with
                    // participantType 1, or if the user created the plan. Otherwise the join
                    // screen opens and this activity stays open. Example: participants [{uid 5,
                    // status 0}], login 5, creator 7, so the status-0 entry is filtered out, the
                    // creator differs, and openPlan runs.
                    if (StockTakingManager.currentPlan.planType == 1) {
                        var isJoin = false
                        StockTakingManager.currentPlan.participants?.also { sourceList ->
                            //筛选出状态不为0和-1的人员
                            val validParticipants = sourceList.filter { it.status != 0 && it.status != -1 }
                            validParticipants.forEach {
                                if (it.participantType == 1 && it.participantUid == loginUserId) {
                                    StockTakingManager.currentParticipant = it
                                    isJoin = true
                                }
                            }
                        }

                        if (!isJoin) {
                            if (StockTakingManager.currentPlan.createCashierUid == null || StockTakingManager.currentPlan.createCashierUid != loginUserId) {
                                openPlan(StockTakingManager.currentPlan)
                                return
                            }
                        }
                        enterPlan(StockTakingManager.currentPlan)
                    } else if (StockTakingManager.currentPlan.planType == 2) {    //当前盘点为分组盘点时
                        if (StockTakingManager.currentPlan.createCashierUid != null && StockTakingManager.currentPlan.createCashierUid == loginUserId) {
                            enterPlan(StockTakingManager.currentPlan)
                        } else {
                            val childrenPlans = StockTakingManager.currentPlan.childrenPlans
                            var resultPlan: SyncStockTakingPlan?
                            resultPlan = findExecuteChildPlan(childrenPlans, loginUserId)
                            if (resultPlan != null) {
                                enterPlan(resultPlan)
                            } else {
                                finishCheckedOut()
                            }
                        }
                    }
                } else { //无进行中的盘点
                    finishWithNoPlan()
                }
            } else {
                showToastTextShort(data.allErrorMessage)
                hideProgress()
            }
        } else if (tag.contains("update-stock")) {
            if (data.isSuccess) {
                Thread(object : Runnable {
                    override fun run() {
                        val productStocks = data.getResult() as Array<ProductStock>
                        AppLog.printLong("productStocks.size = ${productStocks.size}")

                        stockHelper.insertStocks(productStocks)

                        // A full page of 1000 means more rows may follow, so the next request
                        // starts after the last id of this page. For example, a page ending at id
                        // 2417 asks for rows after 2417, while a page of 999 rows ends paging.
                        if (productStocks.size == 1000) { //如果获取到一千个物品，继续下载
                            lastStockId = productStocks[productStocks.size - 1].id
                            requestStocks()
                        } else {
                            stockHelper.syncProductStocks()

                            // True means another product request was sent, and its reply returns
                            // under the queryProductsByUids tag added here.
                            if (StockTakingApi.syncNextStockBatch(this@CheckDataGetActivity.tag)) { //如果有缺少的物品，就继续下载
                                addTag(this@CheckDataGetActivity.tag + "queryProductsByUids")
                            } else { //全部下载结束
                                //停止缓存
                                StockTakingApi.clearStockCache()

                                clearProductBatch()
                            }
                        }
                    }
                }).start()
            } else {
                handleRespondError(data)
            }
        } else if (tag.endsWith("queryProductsByUids")) {
            // Each reply's products are saved before the next batch is requested, and the loop
            // runs until syncNextStockBatch returns false. Only then is the cache cleared and
            // either the product batch sync started or the error shown.
            if (data.getResult() != null) {
                val products = data.getResult() as Array<SdkProduct>
                ProductDao.getInstance().insertProducts(products, 0, false)

                if (StockTakingApi.syncNextStockBatch(this.tag)) {
                    return
                }

                //停止缓存
                StockTakingApi.clearStockCache()

                if (data.isSuccess) {
                    clearProductBatch()
                } else {
                    handleRespondError(data)
                }
            } else {
                //停止缓存
                StockTakingApi.clearStockCache()

                handleRespondError(data)
            }
        }
    }

    //查找当前用户可进入的子盘点计划
    private fun findExecuteChildPlan(childrenPlans: List<SyncStockTakingPlan>?, loginUserId: Long): SyncStockTakingPlan? {
        if (ListUtils.isNotEmpty(childrenPlans)) {
            for (plan in childrenPlans!!) {
                if (plan.status == 1) {
                    if (plan.createCashierUid == null || plan.createCashierUid != loginUserId) {
                        val participants = plan.participants
                        if (participants != null && participants.isNotEmpty()) {
                            val validParticipants = participants.filter { it.status != 0 && it.status != -1 }
                            for (participant in validParticipants) {
                                if (participant.participantUid == loginUserId) {
                                    return plan
                                }
                            }
                        }
                        continue
                    }
                    return plan
                }
            }
        }
        return null
    }

    @Subscribe
    open fun onProgress(event: ProgressEvent) {
        AppLog.printLong("XXXXXX progress = ${event.progress}")
        // The handling runs on the UI thread because it shows toasts, sends requests and can
        // finish the activity.
        runOnUiThread(Runnable {
            if (event.progress == 100) {
                // Storing the current time makes lastQueriedUid non-zero, so a later syncStock
                // skips the full download and only queries open plans.
                StockTakingApi.lastQueriedUid = System.currentTimeMillis()

                requestUnCompletePlan()
            } else if (event.progress == -1) {
                // On failure the productBatch table saved by clearProductBatch is put back, and
                // its backup is dropped.
                ValririoDatabase.restoreFromBackup("productBatch")
                ValririoDatabase.dropBackupTable("productBatch")
                showToastResShort(R.string.net_error_warning)

                hideProgress()
            }
        })
    }

    private fun requestUnCompletePlan() {
        StockTakingApi.queryUncompletePlans(tag)
        addTag(tag + "queryUnCompletePlan")
    }

    /**
     * An error with no network cause shows the server message and closes. A network error shows
     * the net warning dialog while the activity is active, or a toast otherwise, and both routes
     * end by closing.
     */
    private fun handleRespondError(data: ApiRespondData<*>) {
        if (data.volleyError == null) {
            showToastTextShort(data.allErrorMessage)
            hideProgress()
        } else if (isActive) {
            showNetWarning()
        } else {
            showToastResShort(R.string.net_error_warning)

            hideProgress()
        }
    }

    /**
     * Ends the screen through cancelAndFinish instead of only hiding a progress view; every
     * failure path relies on this to leave the activity.
     */
    open fun hideProgress() {
        cancelAndFinish()
    }

    open fun finishWithNoPlan() {
        ActivityLauncher.openCheckModeSelect(this@CheckDataGetActivity)
        this@CheckDataGetActivity.setResult(Activity.RESULT_OK)
        this@CheckDataGetActivity.finish()
    }

    /**
     * Returns true once a plan stored in settings has been entered, so syncStock skips all network
     * work. The negative planType values choose which related data to load locally, and any other
     * value loads nothing extra before entering.
     */
    open fun restoreCachedPlan(): Boolean {
        val localstocktakingplan = AppSettings.loadLocalStockTakingPlan()
        if (localstocktakingplan != null) {
            // 断网启动无法调用接口，此处手动加载数据
            when (localstocktakingplan.planType) {
                -9999 -> StockTakingManager.loadRootCategories(localstocktakingplan)
                -9998 -> StockTakingManager.loadDefaultBrands()
                -9997 -> StockTakingManager.loadAreaRule(localstocktakingplan)
                -9996 -> StockTakingManager.loadTemplate(localstocktakingplan)
                -9995 -> StockTakingManager.loadTagCounts()
            }

            StockTakingManager.currentPlan = localstocktakingplan
            enterPlan(StockTakingManager.currentPlan)
            return true
        } else {
            return false
        }
    }

    open fun finishCheckedOut() {
        ActivityLauncher.openGroupJoinOrCreate(this@CheckDataGetActivity)
        this@CheckDataGetActivity.setResult(Activity.RESULT_OK)
        this@CheckDataGetActivity.finish()
    }

    /**
     * Unlike enterPlan, this sets no result and does not finish, so this activity stays beneath
     * the join screen.
     */
    open fun openPlan(plan: SyncStockTakingPlan) {
        ActivityLauncher.openProjectJoinDefault(this@CheckDataGetActivity, plan)
    }

    open fun enterPlan(plan: SyncStockTakingPlan) {
        ActivityLauncher.openProgressDefault(this@CheckDataGetActivity, plan)
        this@CheckDataGetActivity.setResult(Activity.RESULT_OK)
        this@CheckDataGetActivity.finish()
    }

    /**
     * For request 189, an OK result carries the chosen plan in the plan extra, and that plan is
     * opened; the activity finishes whatever the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            189 -> {
                if (resultCode == RESULT_OK) {
                    val plan = data?.getSerializableExtra("plan") as SyncStockTakingPlan
                    ActivityLauncher.openProgress(this, plan, true)
                }
                finish()
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
    }
}
