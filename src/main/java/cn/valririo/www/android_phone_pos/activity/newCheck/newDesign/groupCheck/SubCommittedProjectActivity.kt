/*
 * Shows a submitted sub-project of a grouped stock-taking plan: it wipes the local temp tables,
 * pages the plan's stock-taking items from the server into StockTakingTempDao, and then pages the
 * products added after the plan was created into TempProductDao. When both loads end, it computes
 * category counts from the plan and shows them through SummaryAdapter. The two loads run in that
 * fixed order, chained through onHttpRespond, and share startOffset, which is reset to 0 between
 * them. The header is filled from the plan and from the local cashier and product tables, and list
 * clicks open a summary page unless its count is zero.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.garravan.valririo.sync.entity.SyncStockTakingItem
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.getCategoryCounts
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.getCategoryOptions
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.SummaryAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.api.StockTakingApi
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.CashierTable
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.StockTakingTempDao
import cn.valririo.www.db.TempProductDao
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView

/**
 * 分组盘点，子项目已提交页面
 */
class SubCommittedProjectActivity : BaseActivity() {
    /**
     * Read in onCreate from the "projectPlan" intent extra and used by every later step: header,
     * range click, both server requests and the final category counts.
     */
    private lateinit var plan: SyncStockTakingPlan
    private val countRepository = ProductDao.getInstance()

    //盘点内容总览
    private lateinit var summaryData: LongArray

    /**
     * Chooses both how SummaryAdapter lays out the rows and how the click handler maps a row
     * position to a summaryData index.
     */
    private var summaryMode = false

    private val productStore = TempProductDao.getInstance()
    private val takingItemStore = StockTakingTempDao.getInstance()
    /**
     * Offset of the next page to request, shared by the item phase and the added-product phase.
     */
    private var startOffset = 0
    /**
     * A reply of exactly this many records means another page may follow, while a shorter reply
     * ends the phase. For example, 1200 items are fetched at offsets 0, 500 and 1000, and the last
     * reply of 200 moves on to the next phase.
     */
    private val PAGE_SIZE = 500
    fun getPageSize(): Int {
        return PAGE_SIZE
    }

    /**
     * The tag passed to addTag must match the string compared in onHttpRespond, or the reply is
     * never routed back here.
     */
    private fun loadSummaryData(planUid: Long) {
        StockTakingApi.summaryTakingData(tag, planUid, startOffset, PAGE_SIZE)
        addTag(tag + "summaryTakingDataAsTakingItems")
        showDefaultLoading()
    }

    /**
     * Shows no loading indicator of its own, because the one from the item phase stays visible
     * until this phase ends.
     */
    private fun queryAddedProducts(planUid: Long) {
        StockTakingApi.queryProductAddAfterPlanCreate(tag, planUid, startOffset, PAGE_SIZE)
        addTag(tag + "queryProductAddAfterPlanCreate")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_committed_project)
        registerBus()
        plan = intent.getSerializableExtra("projectPlan") as SyncStockTakingPlan
        // Stored on the shared StockTakingManager so the range screen opened below reads the same
        // options.
        StockTakingManager.rootCategoryOptions = plan.getCategoryOptions()
        // The permission is checked once per creation, so summaryMode stays fixed for this screen.
        summaryMode = AppGlobals.checkAuth(1369619075620456481L)
        findViewById<LinearLayout>(R.id.rang_ll).setOnClickListener {
            ActivityLauncher.openCtgCheckRange(this, plan, StockTakingManager.rootCategoryOptions, 6)
        }

        findViewById<ListView>(R.id.lv).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                if (summaryMode) {
                    // In summary mode, rows 1 to 4 check summaryData at position + 1. Row 0 checks
                    // the remainder [1] - [2] - [3], so with [1]=10, [2]=4 and [3]=6 it shows the
                    // toast.
                    when (position) {
                        1 -> {
                            if (summaryData[2] == 0L) {
                                showToastResShort(R.string.not_this_type_products)
                                return@OnItemClickListener
                            }
                        }
                        2 -> {
                            if (summaryData[3] == 0L) {
                                showToastResShort(R.string.not_this_type_products)
                                return@OnItemClickListener
                            }
                        }
                        3 -> {
                            if (summaryData[4] == 0L) {
                                showToastResShort(R.string.not_this_type_products)
                                return@OnItemClickListener
                            }
                        }
                        4 -> {
                            if (summaryData[5] == 0L) {
                                showToastResShort(R.string.not_this_type_products)
                                return@OnItemClickListener
                            }
                        }
                        0 -> {
                            if (summaryData[1] - summaryData[2] - summaryData[3] == 0L) {
                                showToastResShort(R.string.not_this_type_products)
                                return@OnItemClickListener
                            }
                        }
                    }
                    // In this mode the row position itself is passed as the summary type.
                    ActivityLauncher.openCtgCheckSummary(this, position)
                } else {
                    // Outside summary mode there are three rows, checking indices 1, 4 and 5 and
                    // opening summary types 990, 3 and 4. Any other position does nothing.
                    when (position) {
                        0 -> {
                            if (summaryData[1] == 0L) {
                                showToastResShort(R.string.not_this_type_products)
                                return@OnItemClickListener
                            }
                            ActivityLauncher.openCtgCheckSummary(this, 990)
                        }
                        1 -> {
                            if (summaryData[4] == 0L) {
                                showToastResShort(R.string.not_this_type_products)
                                return@OnItemClickListener
                            }
                            ActivityLauncher.openCtgCheckSummary(this, 3)
                        }
                        2 -> {
                            if (summaryData[5] == 0L) {
                                showToastResShort(R.string.not_this_type_products)
                                return@OnItemClickListener
                            }
                            ActivityLauncher.openCtgCheckSummary(this, 4)
                        }
                    }
                }
            }
        // The offset is reset and both temp stores are emptied before the first request, so the
        // paged inserts begin from empty local tables. tempProduct is dropped and then rebuilt
        // through createTable.
        fillHeader()
        startOffset = 0
        StockTakingTempDao.getInstance().clear()
        ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS tempProduct")
        TempProductDao.getInstance().createTable()
        loadSummaryData(plan.uid)
        showLoadingRes(R.string.get_stock_taking)
    }

    private fun fillHeader() {
        findViewById<View>(R.id.title_bar).findViewById<AutofitTextView>(R.id.title_tv).text = plan.planName
        val creator = plan.createCashierUid
        // The creator name is set only when a cashier with that uid exists locally. Otherwise the
        // text view keeps its layout value.
        val users = CashierTable.getInstance().queryCashiers("uid=?", arrayOf("" + creator!!))
        if (ListUtils.isNotEmpty(users)) {
            val userName = users[0].name
            findViewById<TextView>(R.id.creator_tv).text = userName
        }
        findViewById<TextView>(R.id.create_time_tv).text = DateUtil.formatDateDefault(plan.createTime)
        findViewById<TextView>(R.id.finish_time_tv).text = DateUtil.formatDateDefault(plan.endTime)
        // Counts products for each scope category, plus each child from getChildCategories, plus
        // the uids that getChildCategoryUids returns for that child. The scope totals are added
        // into sum.
        val scopes = plan.scopes
        var sum: Long = 0
        // 统计范围内各分类及其子分类的商品数
        for (scope in scopes) {
            val scopeKey = scope.entityKey
            var ctgSum: Long = ProductDao.getInstance().countCategoryByFlag(scopeKey)
            val options = AppGlobals.sellingState.getChildCategories(scopeKey, false)
            if (ListUtils.isNotEmpty(options)) {
                for (op in options) {
                    var opSum: Long = ProductDao.getInstance().countCategoryByFlag(op.categoryUid!!)
                    val children: List<Long> = ProductDao.getInstance().getChildCategoryUids(op.sdkCategory.uid)
                    if (ListUtils.isNotEmpty(children)) {
                        for (l in children) {
                            opSum += ProductDao.getInstance().countCategoryByFlag(l)
                        }
                    }
                    ctgSum += opSum
                }
            }
            sum += ctgSum
        }
        // Shows the number of scopes and the product total, narrowed to Int for the format string.
        findViewById<TextView>(R.id.range_tv).text = getString(R.string.subproject_scope, scopes.size, sum.toInt())
    }

    /**
     * Receives HTTP replies from the event bus and acts only on the two tags this screen
     * registered.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<Any>) {
        val tag = data.tag
        if (tag == this.tag + "summaryTakingDataAsTakingItems") {
            if (data.isSuccess) {
                // The database insert runs on a worker thread. ListView.post then brings control
                // back to the UI thread to issue the next request or switch phases.
                Thread(Runnable {
                    val items = data.result as Array<SyncStockTakingItem>?
                    takingItemStore.insertItems(items)
                    // The reply size, compared with the page size, decides whether to fetch
                    // another item page or start the added-product phase at offset 0.
                    val respondSize = items!!.size
                    System.gc()
                    findViewById<ListView>(R.id.lv).post {
                        if (respondSize == getPageSize()) {
                            startOffset += getPageSize()
                            loadSummaryData(plan.uid)
                        } else {
                            startOffset = 0
                            queryAddedProducts(plan.uid)
                        }
                    }
                }).start()
            } else {
                // A failed page at any offset ends the screen, after hiding the loading indicator
                // and showing the server error.
                dismissLoading()
                showToastTextShort(data.allErrorMessage)
                cancelAndFinish()
            }
        } else if (tag == this.tag + "queryProductAddAfterPlanCreate") {
            if (data.isSuccess) {
                Thread(Runnable {
                    val products = data.result as Array<SdkProduct>?
                    productStore.insertAll(products)
                    val respondSize = products!!.size
                    System.gc()
                    findViewById<ListView>(R.id.lv).post {
                        // A full page asks for more added products. A short page ends loading and
                        // builds the summary list.
                        if (respondSize == getPageSize()) {
                            startOffset += getPageSize()
                            queryAddedProducts(plan.uid)
                        } else {
                            dismissLoading()
                            // summaryData is first assigned here, once both phases have stored
                            // their data. The adapter receives entries 1 to 5.
                            summaryData = plan.getCategoryCounts()
                            findViewById<ListView>(R.id.lv).adapter = SummaryAdapter(
                                this@SubCommittedProjectActivity, summaryMode, summaryData[1], summaryData[2], summaryData[3],
                                summaryData[4], summaryData[5]
                            )
                        }
                    }
                }).start()
            } else {
                // Same failure handling as the item phase: hide the indicator, show the error,
                // finish.
                dismissLoading()
                showToastTextShort(data.allErrorMessage)
                cancelAndFinish()
            }
        }
    }
}
