/*
 * Shows the summary step of a stock-taking plan and sends the plan's results to the server. On
 * view creation it reads permission flags, labels the two commit buttons and loads count totals
 * into productCounts. For five plan types it then pages through sale tickets since the plan was
 * created to fill the sale count. A button press opens a confirmation screen whose result returns
 * through onActivityResult, which either asks a second zero-commit confirmation or calls
 * submitCheck; submitCheck builds an SdkStockTaking from local checks, batches and sale
 * adjustments and sends it. onHttpRespond handles the tagged reply by printing, clearing local
 * data and closing the activity, or by retrying once on error code 9010, while zeroCommit and
 * syncOnCommit carry the user's choice from the confirmation flow into the build and the reply
 * handling.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingCommitHelper
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.getCheckCounts as planCheckCounts
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.StockTakingApi
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductBatchDao
import cn.valririo.www.db.ProductCheckDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductSellAdjustTable
import cn.valririo.www.db.SimpleTicketStockTakingTable
import cn.valririo.www.db.StockTakingPlanBatchStockItemDao
import cn.valririo.www.db.TicketItemSimpleInfoForStockTakingDao
import cn.valririo.www.db.area.ProductAreaStockDao
import cn.valririo.www.hardware.receipt.ProductListEvent
import cn.valririo.www.http.ExecutorHolder
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.setting.NetworkUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.toDatabaseDateString
import cn.valririo.www.util.toTimestamp
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkStockTaking
import cn.valririo.www.vo.SdkStockTakingItem
import cn.valririo.www.vo.TicketSimpleInfoForStockTakingResult
import com.android.volley.Response
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.sql.Timestamp
import java.util.LinkedList

/**
 * Hosted by ProgressActivity: requireProgressActivity casts the host, so attaching it to any other
 * activity throws ClassCastException when that property is read.
 */
class CtgAndBrandCommitFragment : BaseFragment(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun newInstance(): CtgAndBrandCommitFragment {
            return CtgAndBrandCommitFragment()
        }

        /**
         * Indexes into productCounts and, in the extended list, the row positions; the compact
         * list reuses TOTAL and CHECK as positions but shows the UNCHECK and SALE slots at rows 2
         * and 3.
         */
        private val PLAN_ITEM_TOTAL = 0
        private val PLAN_ITEM_CHECK = 1
        private val PLAN_ITEM_MORE = 2
        private val PLAN_ITEM_LESS = 3
        private val PLAN_ITEM_UNCHECK = 4
        private val PLAN_ITEM_SALE = 5

        /**
         * Summary kinds passed to ActivityLauncher.openCtgCheckSummary from the row click handler.
         */
        private val SUMMARY_TYPE_CHECK = 990
        private val SUMMARY_TYPE_MORE = 1
        private val SUMMARY_TYPE_LESS = 2
        private val SUMMARY_TYPE_UNCHECK = 3
    }

    private val requireProgressActivity: ProgressActivity
        get() = requireActivity() as ProgressActivity

    /**
     * True when the user started from the zero-commit button; buildStockTaking and
     * collectBatchStockItems read it to add unchecked products and uncounted batches with zero
     * stock.
     */
    private var zeroCommit = false
    /**
     * Running total of ticket rows saved across pages, reset by loadPlanData and compared with the
     * server's totalSize to decide whether another page is needed.
     */
    private var fetchedCount = 0

    /**
     * Shown while the commit request is in flight; onHttpRespond dismisses it directly only on a
     * transport error, otherwise it posts a LoadingEvent carrying the same tag.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Copied from the confirmation result in submitCheck; when true the successful reply also
     * queues a print job of the checked products.
     */
    private var syncOnCommit = false

    /**
     * Set once the 9010 resubmit has been scheduled for the current commit.
     */
    private var commitRetried = false

    /**
     * Both default to true and are replaced from checkAuth only when the auth feature flag is on;
     * together they choose button texts, confirmation messages, the authCommand and the audit
     * fields of the request.
     */
    private var commitAuth = true // 提交权限
    private var auditAuth = true

    // 是否显示完整统计列表（含多盘、少盘）
    private var extendedList = false

    /**
     * Six counters indexed by the PLAN_ITEM_ constants; loadPlanData replaces the whole array and
     * fetchTicketPage later fills the sale slot.
     */
    private var productCounts = longArrayOf(0, 0, 0, 0, 0, 0)

    private val productQuery = ProductDao.getInstance()

    /**
     * Resolves the permission flags here, before onViewCreated reads them to label the buttons and
     * before the adapter reads extendedList.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_ctg_and_brand_commit, container, false)
        registerBus()

        // Without the auth feature flag the extended list is always shown; with it, visibility
        // depends on a checkAuth result.
        extendedList = if (FeatureFlags.isAuthCheckEnabled()) {
            AppGlobals.checkAuth(1369619075620456481L)
        } else {
            true
        }

        if (FeatureFlags.isAuthCheckEnabled()) {
            commitAuth = AppGlobals.checkAuth(1604401588414652841L)
            auditAuth = AppGlobals.checkAuth(1604401832021562101L)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<StaticListView>(R.id.data_ls).onItemClickListener = itemClickListener

        // The adapter reads productCounts and extendedList at bind time, so refreshing needs only
        // notifyDataSetChanged.
        val statusAdapter = StatusAdapter()
        requireView().findViewById<StaticListView>(R.id.data_ls).adapter = statusAdapter
        requireView().findViewById<StaticListView>(R.id.data_ls).onItemClickListener = itemClickListener

        requireView().findViewById<Button>(R.id.direct_commit_btn).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.zero_commit_btn).setOnClickListener(this)

        // With the auth flag on and only audit permission, both buttons and hints switch to audit
        // wording; the zero hint is rendered as HTML in every branch.
        if (FeatureFlags.isAuthCheckEnabled()) {
            if (!commitAuth && auditAuth) {
                requireView().findViewById<TextView>(R.id.direct_commit_hint_tv)
                    .setText(R.string.direct_audit_hint)
                requireView().findViewById<TextView>(R.id.zero_commit_hint_tv)
                    .text = Html.fromHtml(getString(R.string.zero_audit_hint))
                requireView().findViewById<Button>(R.id.direct_commit_btn)
                    .setText(R.string.direct_audit)
                requireView().findViewById<Button>(R.id.zero_commit_btn)
                    .setText(R.string.zero_audit)
            } else {
                requireView().findViewById<TextView>(R.id.zero_commit_hint_tv)
                    .text = Html.fromHtml(getString(R.string.zero_commit_hint_new))
            }
        } else {
            requireView().findViewById<TextView>(R.id.direct_commit_hint_tv)
                .setText(R.string.direct_commit_hint)
            requireView().findViewById<TextView>(R.id.zero_commit_hint_tv)
                .text = Html.fromHtml(getString(R.string.zero_commit_hint))
            requireView().findViewById<Button>(R.id.direct_commit_btn)
                .setText(R.string.direct_commit)
            requireView().findViewById<Button>(R.id.zero_commit_btn)
                .setText(R.string.zero_commit)
        }
        // This checkAuth result hides the zero-commit section and its divider, leaving only the
        // direct commit button.
        if (AppGlobals.checkAuth(1604401832022021415L)) {
            requireView().findViewById<LinearLayout>(R.id.zero_commit_ll).visibility = View.GONE
            requireView().findViewById<View>(R.id.direct_commit_dv).visibility = View.GONE
        }

        // Called last so the adapter is already attached when counts are set and the list is
        // redrawn.
        loadPlanData()
    }

    /**
     * Handles confirmation screens opened with request code 195. The zero flow has two steps: the
     * first screen is opened with type 1, and a result whose type extra is 1 opens a second screen
     * with type 2 showing the unchecked count. Any other OK result, including one with no type
     * extra (read as 2), submits; cancelled results do nothing and other request codes go to the
     * base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 195) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getIntExtra("type", 2) == 1) {
                    // Audit-only users get the audit wording; the number shown is the UNCHECK
                    // slot, so 12 unchecked products format the message with 12.
                    val msg = if (!commitAuth && auditAuth) {
                        getString(
                            R.string.check_zero_audit_warning_second,
                            productCounts[PLAN_ITEM_UNCHECK].toInt()
                        )// 审核走这个提示
                    } else {
                        getString(
                            R.string.check_zero_commit_warning_second,
                            productCounts[PLAN_ITEM_UNCHECK].toInt()
                        )
                    }

                    ActivityLauncher.openCheckCommitFragment(
                        this,
                        msg,
                        2,
                        R.string.zero_commit
                    )
                } else {
                    // Submission is posted to the list view's queue and rechecks isSafeToUpdateUi,
                    // so it runs after the result callback returns and not on a detached view; the
                    // checked extra, default true, becomes syncOnCommit.
                    requireView().findViewById<StaticListView>(R.id.data_ls).post {
                        if (isSafeToUpdateUi()) {
                            submitCheck(data!!.getBooleanExtra("checked", true))
                        }
                    }
                }
            }
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Needs at least one of commitAuth and auditAuth. Each button sets zeroCommit before opening
     * its confirmation, so the flag is in place when onActivityResult later triggers the build.
     */
    override fun onClick(v: View?) {
        if (!commitAuth && !auditAuth) {
            showToastRes(R.string.check_commit_auth_warning)
            return
        }

        when (v?.id) {
            R.id.direct_commit_btn -> {
                zeroCommit = false
                var msg = getString(R.string.check_finish_confirm)
                if (!commitAuth && auditAuth) {
                    msg = getString(R.string.check_audit_confirm)
                }
                ActivityLauncher.openCheckCommitDefault(this, msg)
            }

            R.id.zero_commit_btn -> {
                zeroCommit = true
                var msg = getString(R.string.check_zero_commit_warning_first)
                if (!commitAuth && auditAuth) {
                    msg = getString(R.string.check_zero_audit_warning_first)
                }
                // Type 1 marks the first of the two zero-commit confirmations and is recognised
                // again in onActivityResult.
                ActivityLauncher.openCheckCommitFragment(
                    this,
                    msg,
                    1,
                    R.string.check_zero_commit_first_btn
                )
            }

            else -> {}
        }
    }

    /**
     * 上传
     */
    private fun submitStockTaking(): Boolean {
        // When offline nothing is built, the network warning is shown and false is returned;
        // callers show the loading dialog only on true.
        if (NetworkUtil.isNetworkAvailable()) {
            val sdk = buildStockTaking(StockTakingManager.currentPlan)

            // authCommand stays null unless the auth flag is on or the plan type is -9997; then
            // commit permission sends AUDIT_COMMIT, audit-only sends SUBMIT, and having neither
            // leaves it null.
            var authCommand: String? = null
            if (FeatureFlags.isAuthCheckEnabled() || StockTakingManager.currentPlan
                    .getPlanType() == -9997
            ) {
                if (commitAuth) {
                    authCommand = "AUDIT_COMMIT"
                } else if (auditAuth) {
                    authCommand = "SUBMIT"
                }
            }
            // Plan type -9997 goes to addAreaStockTaking, every other type to submitProductCheck,
            // both with the fragment tag.
            if (StockTakingManager.currentPlan.getPlanType() == -9997) {
                StockTakingApi.addAreaStockTaking(sdk, authCommand, tag)
            } else {
                StockTakingApi.submitProductCheck(sdk, authCommand, tag)
            }
            // Registers the tag that onHttpRespond compares against, the same string submitCheck
            // gives the loading dialog.
            addHandlerTag(tag + "product-check")
            return true
        }

        NetWarningDialogFragment.newInstance().showFromFragment(this)
        return false
    }

    /**
     * Assembles the request from the current plan: counts, time range, audit fields, one item per
     * local check, extra items from sale adjustments, and for a zero commit every unchecked
     * product with operateType 2. It rewrites updateStock on the in-memory check objects while
     * converting to base units. It reads zeroCommit, commitAuth and extendedList, so those must be
     * set before the call.
     */
    private fun buildStockTaking(plan: SyncStockTakingPlan): SdkStockTaking {
        val scopedKeys = StockTakingManager.getScopeKeys()
        val planName = plan.planName
        val planType = plan.planType
        // Only a zero commit loads the plan's stock items for the scope keys; for -9993 plans the
        // list is trimmed later, and it is appended to the items at the end.
        val commitList = if (zeroCommit) {
            ProductCheckDao.getInstance()
                .queryStockItemsForPlan(plan.uid, plan.planType, *scopedKeys)
        } else {
            null
        }

        val sdkStockTaking = SdkStockTaking().apply {
            cashierUid = AppGlobals.getLoginCashierUid()
            uid = plan.uid
            markName = planName
            zeroStockTaingQuantity = commitList?.size?.toLong()
        }

        // How many products the plan covers, counted by the query matching the plan type; unlisted
        // types leave it null.
        val needQuantity = when (plan.planType) {
            -9999, -9994, -9993 -> {
                productQuery.countCategories(false, *scopedKeys)
            }

            -9998 -> {
                productQuery.countByBrands(*scopedKeys)
            }

            -9997 -> {
                val area = StockTakingManager.productAreaRule
                ProductAreaStockDao.countProductsInArea(area.getUid())
            }

            -9995 -> {
                productQuery.countByTags(*scopedKeys)
            }

            else -> null
        }
        sdkStockTaking.needStockTakingQuantity = needQuantity

        // Maps the plan type to stockTakingType; unlisted types fall back to 3, the same as -9999.
        val type = when (plan.planType) {
            -9999 -> 3
            -9998 -> 4
            -9997 -> 5
            -9995 -> 6
            -9994 -> 7
            -9993 -> 8
            else -> 3
        }
        sdkStockTaking.stockTakingType = type
        // Creation and start both come from the plan's createTime; the end is the moment of
        // building.
        sdkStockTaking.createdDateTime = plan.createTime.toTimestamp()
        sdkStockTaking.startDatetime = plan.createTime.toTimestamp()
        sdkStockTaking.endDatetime = Timestamp(System.currentTimeMillis())
        // Only users with commit permission fill in the audit time and cashier; otherwise the time
        // is null and the cashier 0.
        sdkStockTaking.auditDatetime = if (commitAuth) sdkStockTaking.endDatetime else null
        sdkStockTaking.auditRemark = null
        sdkStockTaking.auditCashierUid = if (commitAuth) AppGlobals.getLoginCashierUid() else 0L

        val area = StockTakingManager.productAreaRule
        // productAreaRule may be null, leaving areaUid null.
        sdkStockTaking.areaUid = area?.getUid()

        val items = mutableListOf<SdkStockTakingItem>()
        // Participant uid used to select the checks: equal to the plan type for the five listed
        // types and -9997 for all others.
        val participantUid = when (plan.planType) {
            -9999 -> -9999L
            -9998 -> -9998L
            -9995 -> -9995L
            -9994 -> -9994L
            -9993 -> -9993L
            else -> -9997L
        }

        // One item per check row; takingStock starts as the counted quantity in the counted unit,
        // and newStock is set below in base units.
        for (ck in ProductCheckDao.getInstance().queryAllChecks(
            "planUid=? AND participantUid=?",
            arrayOf(
                plan.uid.toString(),
                participantUid.toString()
            )
        )) {
            val item = SdkStockTakingItem()
            val sdkProduct = ck.sdkProduct
            item.productUid = sdkProduct.uid
            item.takingStockUnitUid = ck.productUnitUid
            item.productUnitName = ck.productUnitName
            item.operateType = 1
            item.takingStock = ck.updateStock

            // For these five types, a sale adjustment with no batch number replaces the counted
            // quantity and unit; only the first matching row is used.
            if (planType == -9999
                || planType == -9998
                || planType == -9995
                || planType == -9994
                || planType == -9993
            ) {
                val list =
                    ProductSellAdjustTable.queryAdjusts("productUid=? AND (batchNo IS NULL OR batchNo='')",
                        arrayOf("${sdkProduct.uid}"))
                if (ListUtils.isNotEmpty(list)) {
                    val adjust = list[0]
                    val adjustQty = adjust.adjustQty

                    ck.updateStock = adjustQty
                    item.newStock = adjustQty
                    item.takingStockUnitUid = adjust.productUnitUid
                    item.productUnitName = adjust.productUnitName
                }
            }

            val product = ck.sdkProduct
            // For batch products the recorded batch items come first, then every other enabled
            // batch is added, at zero for a zero commit or at current stock otherwise. newStock
            // becomes the sum of all batch newStock values, so batches of 3 and 2 give 5.
            if (product.enableBatch) {
                fillBatchItems(item)

                val batchItems =
                    collectBatchStockItems(
                        item.productUid,
                        item.batchItems
                    )

                if (item.batchItems != null) {
                    item.batchItems.addAll(batchItems)
                } else {
                    item.batchItems = batchItems
                }

                // With no batch items, the counted quantity is converted to base units instead, as
                // for a product without batches.
                val baseUnitQty = if (item.batchItems == null || item.batchItems.isEmpty()) {
                    val updateStock = product.getBaseUnitQty(ck.updateStock, ck.productUnitUid)

                    updateStock
                } else {
                    var updateStock = BigDecimal.valueOf(0)
                    for (batchItem in item.batchItems) {
                        updateStock = updateStock.add(batchItem.newStock)
                    }
                    updateStock
                }
                // The batch sum is written back to the check as well, so the check and the item
                // hold the same base quantity.
                ck.updateStock = baseUnitQty
                item.newStock = baseUnitQty
            } else {
                val baseUnitQty = product.getBaseUnitQty(ck.updateStock, ck.productUnitUid)

                ck.updateStock = baseUnitQty
                item.newStock = baseUnitQty
            }

            // When check units are off, the item is reported in base units: takingStock copies
            // newStock and the unit becomes the product's base unit when one exists.
            if (!AppConfig.useCheckUnit) {
                item.takingStock = item.newStock

                val baseUnit = product.baseUnit
                if (baseUnit != null) {
                    val unit = baseUnit.syncProductUnit
                    item.productUnitName = unit.name
                    item.takingStockUnitUid = unit.uid
                }
            }

            items.add(item)
        }

        // Plan type -9993 also sends each sale adjustment for participant -9993 as its own item
        // and drops that product from the zero list so it is not sent twice; 10 unchecked
        // products, 3 of them adjusted, give a zero count of 7.
        if (planType == -9993) {
            val adjusts = ProductSellAdjustTable.queryByParticipant(-9993)
            if (ListUtils.isNotEmpty(adjusts)) {
                for (sellAdjust in adjusts) {
                    val item = SdkStockTakingItem()
                    item.productUid = sellAdjust.getProductUid()
                    item.operateType = 1
                    item.newStock = sellAdjust.getAdjustQty()

                    items.add(item)

                    if (!commitList.isNullOrEmpty()) {
                        val find =
                            commitList.find { it.productUid == sellAdjust.getProductUid() }
                        if (find != null) {
                            commitList.remove(find)
                        }
                    }
                }
            }

            sdkStockTaking.zeroStockTaingQuantity = commitList?.size?.toLong()
        }

        // A zero commit counts every needed product as taken, leaving 0; otherwise the taken count
        // is the items so far, so 40 needed and 25 items leave 15. The count is taken before zero
        // items are appended below, so they never add to it.
        if (zeroCommit) {
            sdkStockTaking.realStockTakingQuantity =
                sdkStockTaking.needStockTakingQuantity
            sdkStockTaking.leaveStockTakingQuantity = 0L
        } else {
            sdkStockTaking.realStockTakingQuantity = items.size.toLong()
            sdkStockTaking.leaveStockTakingQuantity =
                sdkStockTaking.needStockTakingQuantity - sdkStockTaking.realStockTakingQuantity
        }

        sdkStockTaking.leaveStockTakingQuantityRate = null
        // Same sale-product count that fills the SALE row of the list.
        sdkStockTaking.timeRangeSellProducts =
            TicketItemSimpleInfoForStockTakingDao.countPlanProducts(plan)

        // Zero items get operateType 2, against 1 for counted items; a normal commit sends the
        // uids from queryCheckedIds instead.
        if (zeroCommit) {
            if (!commitList.isNullOrEmpty()) {
                for (userStockTakingItem in commitList) {
                    userStockTakingItem.operateType = 2
                }
                items.addAll(commitList)
            }
        } else {
            sdkStockTaking.leaveStockTakingProductUids = ProductCheckDao.getInstance()
                .queryCheckedIds(plan.uid, plan.planType, *scopedKeys)
        }

        sdkStockTaking.timeRangeProductSellQuantites =
            TicketItemSimpleInfoForStockTakingDao.getSellQuantities(StockTakingManager.currentPlan)

        // Plan type -9997 fills stockTakingItems and every other type sdkStockTakingItems,
        // matching the two submit calls.
        if (planType == -9997) {
            sdkStockTaking.stockTakingItems = items
        } else {
            sdkStockTaking.sdkStockTakingItems = items
        }

        // The extended-list permission also sets the request's operateType: 1 when granted, 2 when
        // not.
        sdkStockTaking.operateType = if (extendedList) 1 else 2

        return sdkStockTaking
    }

    /**
     * Returns one item per enabled batch of the product whose batch number is not among
     * excludedBatchItems; each gets zero stock for a zero commit or the batch's current stock
     * otherwise, with operateType 2. Callers append these after the recorded items.
     */
    private fun collectBatchStockItems(
        productUid: Long,
        excludedBatchItems: List<SyncStockTakingPlanProductBatchStockItem>?
    ): List<SyncStockTakingPlanProductBatchStockItem> {
        val buildBatchProductCheck: Boolean = zeroCommit

        val productBatchDao = ProductBatchDao.getInstance()
        val batches: List<SyncProductBatch>

        // Nothing to exclude, so every enabled batch of the product is read.
        if (excludedBatchItems == null || excludedBatchItems.isEmpty()) {
            batches = productBatchDao.queryBatches(
                "productUid=? AND enabled=1",
                arrayOf<String>(productUid.toString()))
        } else {
            // Builds a quoted, comma-separated batch number list, so A1 and B'2 become
            // 'A1','B''2'; the trailing comma is removed before the list goes into NOT IN. The
            // list is non-empty in this branch, so deleteCharAt always has a character to remove.
            val selection = StringBuilder(1024)
            for (batchItem in excludedBatchItems) {
                // 批次号中的单引号需转义，避免破坏 SQL
                selection.append("'").append("${batchItem.productBatchNo}".replace("'", "''")).append("'").append(',')
            }
            selection.deleteCharAt(selection.length - 1)

            batches = productBatchDao.queryBatches(
                "productUid=? AND enabled=1 AND batchNo NOT IN(" + selection + ")",
                arrayOf<String>(productUid.toString())
            )
        }

        val result = ArrayList<SyncStockTakingPlanProductBatchStockItem>(batches.size)
        for (batch in batches) {
            if (buildBatchProductCheck) {
                result.add(createZeroBatchStockItem(productUid, batch))
            } else {
                result.add(createOriginalBatchStockItem(productUid, batch))
            }
        }

        return result
    }

    /**
     * Entry point from the confirmation result: stores the print choice, re-arms the single 9010
     * retry for this commit, and shows the loading dialog only if the request was actually sent.
     */
    private fun submitCheck(syncOnCommit: Boolean) {
        this.syncOnCommit = syncOnCommit
        commitRetried = false
        if (submitStockTaking()) {
            showLoading2(tag + "product-check")
        }
    }

    /**
     * The dialog is created with the request's handler tag, the same tag later used on the
     * LoadingEvent posted in onHttpRespond.
     */
    private fun showLoading2(tag: String) {
        loadingDialog = LoadingDialog.newInstance(tag, UiHelper.getString(R.string.check_ing))
        loadingDialog!!.showFromFragment(this)
    }

    /**
     * Refreshes productCounts from the plan and redraws the list; for the five listed plan types
     * it then shows a loading message, clears stored sale history and restarts ticket paging from
     * page 1. Other types stop after the counts.
     */
    private fun loadPlanData() {
        val plan = StockTakingManager.currentPlan
        productCounts = plan.planCheckCounts()
        (rootView.findViewById<StaticListView>(R.id.data_ls).adapter as? BaseAdapter)?.notifyDataSetChanged()


        if (StockTakingManager.currentPlan.getPlanType() != -9999
            && StockTakingManager.currentPlan.getPlanType() != -9998
            && StockTakingManager.currentPlan.getPlanType() != -9995
            && StockTakingManager.currentPlan.getPlanType() != -9994
            && StockTakingManager.currentPlan.getPlanType() != -9993
        ) {
            return
        }

        showLoadingRes(R.string.get_checking_sale_products)
        // Reset before the first page so a reload starts counting from zero.
        currentPage = 1
        fetchedCount = 0
        StockTakingManager.clearHistorySaleData()
        fetchTicketPage()
    }

    /**
     * Requests one page of ticket summaries from plan creation to now and saves it; a full page
     * with fewer rows saved than totalSize requests the next page recursively. With page size 100
     * and totalSize 250, pages 1 and 2 are full and continue, page 3 returns 50 and ends; with
     * totalSize 200, page 2 ends it because 200 is not below 200.
     */
    private fun fetchTicketPage() {
        val createTime = StockTakingManager.currentPlan.createTime
        StockTakingApi.queryTicketSimpleInfoPages(
            createTime.toDatabaseDateString(),
            DateUtil.getDateTimeStr(),
            currentPage
        ).setSuccessListener(
            Response.Listener<ApiRespondData<TicketSimpleInfoForStockTakingResult>> { paramRespondData ->
                if (isSafeToUpdateUi()) {
                    if (paramRespondData.isSuccess) {
                        val ticketSimpleInfos = paramRespondData.result.result
                        SimpleTicketStockTakingTable.saveAll(ticketSimpleInfos)

                        fetchedCount += ticketSimpleInfos.size

                        var doneTask = false

                        if (ticketSimpleInfos.size == PAGE_SIZE) {
                            // 整页且未取完，继续拉取下一页
                            if (fetchedCount < paramRespondData.result.totalSize) {
                                doneTask = true
                                currentPage++
                                fetchTicketPage()
                            }
                        }

                        // Only the last page updates the SALE count and the list, and only it
                        // hides the loading message.
                        if (!doneTask) {
                            productCounts[PLAN_ITEM_SALE] =
                                TicketItemSimpleInfoForStockTakingDao.countPlanProducts(
                                    StockTakingManager.currentPlan
                                )

                            val adapter =
                                requireView().findViewById<StaticListView>(R.id.data_ls).adapter as? BaseAdapter
                            adapter?.notifyDataSetChanged()

                            // Automatic sale adjustments are written off the UI thread, first per
                            // product and then per batch, and loading is hidden back on the UI
                            // thread after both finish.
                            if (AppConfig.autoAdjustSaleStock) {
                                ExecutorHolder.getInstance().execute(Runnable {
                                    val createDate =
                                        StockTakingManager.currentPlan.createTime.toDatabaseDateString()

                                    ProductSellAdjustTable.insertAutoAdjust(
                                        StockTakingManager.currentPlan, createDate
                                    )

                                    ProductSellAdjustTable.insertBatchAutoAdjust(
                                        StockTakingManager.currentPlan, createDate
                                    )

                                    activity?.runOnUiThread(Runnable {
                                        if (isSafeToUpdateUi()) hideLoading()
                                    })
                                })
                            } else {
                                hideLoading()
                            }
                        }
                    } else {
                        // A failed reply shows the server's messages, ends the step and asks the
                        // host to refresh the plan.
                        hideLoading()
                        showToastText(paramRespondData.getAllErrorMessage())
                        finishProgress()
                    }
                }
            }
        ).setErrorListener(
            Response.ErrorListener { _ ->
                hideLoading()
                // A network error likewise refreshes the plan through the host.
                showToastRes(R.string.net_error_warning)
                finishProgress()
            }
        )
    }

    /**
     * Page number for the next ticket request; set to 1 by loadPlanData and increased before each
     * follow-up request.
     */
    private var currentPage = 1

    /**
     * Replaces item.batchItems with the recorded batch items for the product, stamped with the
     * given operate type, default 1.
     */
    private fun fillBatchItems(item: SdkStockTakingItem, type: Int = 1) {
        val list = queryBatchItems(item.productUid, type)
        item.batchItems = list
    }

    /**
     * Reads batch items recorded for the current plan, participant and product and stamps each
     * with the operate type. For the five listed plan types with automatic sale adjustment on, the
     * first adjustment matching product and batch number overrides newStock and takingStock and
     * sets the unit uid to 0. Returns the same mutable list, so callers may add to it.
     */
    private fun queryBatchItems(productUid: Long, type: Int): ArrayList<SyncStockTakingPlanProductBatchStockItem> {
        val list =
            StockTakingPlanBatchStockItemDao.getInstance().queryItems(
                "stockTakingPlanUid=? AND participantUid=? AND productUid=?",
                arrayOf(
                    StockTakingManager.currentPlan
                        .uid.toString(),
                    StockTakingManager.getParticipantUid()
                        .toString(),
                    productUid.toString()
                )
            )


        val planType = StockTakingManager.currentPlan.getPlanType()

        for (syncStockTakingItem in list) {
            syncStockTakingItem.setOperateType(type)

            if (AppConfig.autoAdjustSaleStock
                && (planType == -9999
                        || planType == -9998
                        || planType == -9995
                        || planType == -9994
                        || planType == -9993)
            ) {
                val list1 = ProductSellAdjustTable.queryAdjusts(
                    "productUid=? AND batchNo=?",
                    arrayOf("${syncStockTakingItem.productUid}", syncStockTakingItem.productBatchNo)
                )
                if (ListUtils.isNotEmpty(list1)) {
                    val adjust = list1[0]

                    syncStockTakingItem.newStock = adjust.adjustQty
                    syncStockTakingItem.takingStock = syncStockTakingItem.newStock

                    syncStockTakingItem.takingStockUnitUid = 0L
                }
            }
        }

        return list
    }

    /**
     * Builds a batch item for the current plan and participant, using the given stock as base,
     * taken and new stock, no unit uid, the batch's stock as oldStock, and operateType 2.
     */
    private fun createBatchStockItem(
        productUid: Long,
        batch: SyncProductBatch,
        stock: BigDecimal
    ): SyncStockTakingPlanProductBatchStockItem {
        val item = SyncStockTakingPlanProductBatchStockItem()
        item.stockTakingPlanUid = StockTakingManager.currentPlan.uid
        item.participantUid = StockTakingManager.currentParticipant.uid
        item.productUid = productUid
        item.productBatchNo = batch.batchNo
        item.baseUnitStock = stock
        item.takingStock = stock
        item.takingStockUnitUid = null
        item.oldStock = batch.stock
        item.newStock = stock
        item.operateType = 2
        return item
    }

    /**
     * Used for a zero commit, where an uncounted batch is reported as empty.
     */
    private fun createZeroBatchStockItem(
        productUid: Long,
        batch: SyncProductBatch
    ): SyncStockTakingPlanProductBatchStockItem {
        return createBatchStockItem(productUid, batch, BigDecimal.ZERO)
    }

    /**
     * Used for a normal commit, where an uncounted batch is reported at its currentStock.
     */
    private fun createOriginalBatchStockItem(
        productUid: Long,
        batch: SyncProductBatch
    ): SyncStockTakingPlanProductBatchStockItem {
        return createBatchStockItem(productUid, batch, batch.currentStock)
    }

    /**
     * Lists the plan summary rows; row content is read by position from productCounts at bind
     * time.
     */
    inner class StatusAdapter : BaseAdapter() {
        private val inflater: LayoutInflater =
            requireProgressActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        /**
         * Starts from 5 rows for the extended list or 3 for the compact one, plus one sale row for
         * the five plan types that fetch tickets; compact with -9998 gives 4 rows, extended with
         * -9997 gives 5.
         */
        override fun getCount(): Int {
            var i = if (extendedList) 5 else 3
            val plan = StockTakingManager.currentPlan
            if (plan.getPlanType() == -9999
                || plan.getPlanType() == -9998
                || plan.getPlanType() == -9995
                || plan.getPlanType() == -9994
                || plan.getPlanType() == -9993
            ) {
                ++i
            }
            return i
        }

        /**
         * Rows carry no item object; the position itself is returned.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses a recycled row when given one and binds it to the position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView =
                    inflater.inflate(R.layout.adapter_ctg_check_ctg_status, parent, false)
            }

            val holder = convertView!!.tag as? StatusViewHolder ?: StatusViewHolder(convertView)
            holder.bind(position)
            return convertView
        }

        /**
         * Fills a row's name, count and indicators for a position.
         */
        inner class StatusViewHolder(private val view: View) {
            fun bind(position: Int) {
                // Row 0 shows the total, which the click listener ignores, so its arrow is hidden.
                if (position == 0) {
                    view.findViewById<ImageView>(R.id.arrow_iv).setVisibility(View.INVISIBLE)
                } else {
                    view.findViewById<ImageView>(R.id.arrow_iv).setVisibility(View.VISIBLE)
                }

                // Extended positions equal the PLAN_ITEM_ indexes, 0 to 5.
                if (extendedList) {
                    when (position) {
                        PLAN_ITEM_TOTAL -> {
                            view.findViewById<TextView>(R.id.name_tv).setText(getTotalLabelRes())
                            view.findViewById<TextView>(R.id.qty_tv)
                                .setText(productCounts[PLAN_ITEM_TOTAL].toString())
                        }

                        PLAN_ITEM_CHECK -> {
                            view.findViewById<TextView>(R.id.name_tv).setText(R.string.this_check_total_num)
                            view.findViewById<TextView>(R.id.qty_tv)
                                .setText(productCounts[PLAN_ITEM_CHECK].toString() + "")
                        }

                        PLAN_ITEM_MORE -> {
                            view.findViewById<TextView>(R.id.name_tv).setText(R.string.stock_check_more)
                            view.findViewById<TextView>(R.id.qty_tv)
                                .setText(productCounts[PLAN_ITEM_MORE].toString() + "")
                        }

                        PLAN_ITEM_LESS -> {
                            view.findViewById<TextView>(R.id.name_tv).setText(R.string.stock_check_less)
                            view.findViewById<TextView>(R.id.qty_tv)
                                .setText(productCounts[PLAN_ITEM_LESS].toString() + "")
                        }

                        PLAN_ITEM_UNCHECK -> {
                            view.findViewById<TextView>(R.id.name_tv).setText(R.string.stock_check_lack)
                            view.findViewById<TextView>(R.id.qty_tv)
                                .setText(productCounts[PLAN_ITEM_UNCHECK].toString() + "")
                        }

                        PLAN_ITEM_SALE -> {
                            view.findViewById<TextView>(R.id.name_tv).setText(R.string.stock_check_sale)
                            view.findViewById<TextView>(R.id.qty_tv)
                                .setText(productCounts[PLAN_ITEM_SALE].toString() + "")

                            // The red point shows only when at least one sale product exists.
                            view.findViewById<View>(R.id.red_point_v).setVisibility(
                                if (productCounts[PLAN_ITEM_SALE] > 0) {
                                    View.VISIBLE
                                } else {
                                    View.INVISIBLE
                                }
                            )
                        }
                    }
                } else {
                    // 精简列表的行：0 总数，1 本次盘点，2 未盘，3 销售
                    when (position) {
                        PLAN_ITEM_TOTAL -> {
                            view.findViewById<TextView>(R.id.name_tv).setText(getTotalLabelRes())
                            view.findViewById<TextView>(R.id.qty_tv)
                                .setText(productCounts[PLAN_ITEM_TOTAL].toString() + "")
                        }

                        PLAN_ITEM_CHECK -> {
                            view.findViewById<TextView>(R.id.name_tv).setText(R.string.this_check_total_num)
                            view.findViewById<TextView>(R.id.qty_tv)
                                .setText(productCounts[PLAN_ITEM_CHECK].toString() + "")
                        }

                        2 -> {
                            view.findViewById<TextView>(R.id.name_tv).setText(R.string.stock_check_lack)
                            view.findViewById<TextView>(R.id.qty_tv)
                                .setText(productCounts[PLAN_ITEM_UNCHECK].toString() + "")
                        }

                        3 -> {
                            view.findViewById<TextView>(R.id.name_tv).setText(R.string.stock_check_sale)
                            view.findViewById<TextView>(R.id.qty_tv)
                                .setText(productCounts[PLAN_ITEM_SALE].toString() + "")

                            view.findViewById<View>(R.id.red_point_v).visibility = if (
                                productCounts[PLAN_ITEM_SALE] > 0
                            ) View.VISIBLE else View.INVISIBLE
                        }
                    }
                }
            }

            /**
             * Label for the total row by plan type; unlisted types return 0.
             */
            private fun getTotalLabelRes(): Int {
                val planType = StockTakingManager.currentPlan.getPlanType()

                return when (planType) {
                    -9999 -> {
                        R.string.wk_ctg_product_total_num
                    }

                    -9998 -> {
                        R.string.wk_brand_product_total_num
                    }

                    -9997 -> {
                        R.string.wk_store_area_product_total_num
                    }

                    -9995 -> {
                        R.string.wk_tag_product_total_num
                    }

                    -9994 -> {
                        R.string.wk_ss_product_total_num
                    }

                    -9993 -> {
                        R.string.wk_rfid_product_total_num
                    }

                    else -> {
                        0
                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen for a clicked row, or shows a toast when that row's count is 0. Row
     * 0 and unmatched positions do nothing, and in the compact list rows 2 and 3 use the UNCHECK
     * and SALE counts.
     */
    private val itemClickListener: AdapterView.OnItemClickListener =
        AdapterView.OnItemClickListener { _, _, position, _ ->
            if (extendedList) {
                when (position) {
                    PLAN_ITEM_CHECK -> {
                        if (productCounts[PLAN_ITEM_CHECK] == 0L) {
                            showToastRes(R.string.not_this_type_products)
                            return@OnItemClickListener
                        }
                        ActivityLauncher.openCtgCheckSummary(activity, SUMMARY_TYPE_CHECK)
                    }

                    PLAN_ITEM_MORE -> {
                        if (productCounts[PLAN_ITEM_MORE] == 0L) {
                            showToastRes(R.string.not_this_type_products)
                            return@OnItemClickListener
                        }
                        ActivityLauncher.openCtgCheckSummary(activity, SUMMARY_TYPE_MORE)
                    }

                    PLAN_ITEM_LESS -> {
                        if (productCounts[PLAN_ITEM_LESS] == 0L) {
                            showToastRes(R.string.not_this_type_products)
                            return@OnItemClickListener
                        }
                        ActivityLauncher.openCtgCheckSummary(activity, SUMMARY_TYPE_LESS)
                    }

                    PLAN_ITEM_UNCHECK -> {
                        if (productCounts[PLAN_ITEM_UNCHECK] == 0L) {
                            showToastRes(R.string.not_this_type_products)
                            return@OnItemClickListener
                        }
                        ActivityLauncher.openCtgCheckSummary(
                            activity,
                            SUMMARY_TYPE_UNCHECK
                        )
                    }

                    PLAN_ITEM_SALE -> {
                        if (productCounts[PLAN_ITEM_SALE] == 0L) {
                            showToastRes(R.string.not_this_type_products)
                            return@OnItemClickListener
                        }
                        // The sale row opens the sale product screen instead of a summary.
                        ActivityLauncher.openCheckSaleProductInfo(activity)
                    }

                    else -> {}
                }
            } else {
                when (position) {
                    PLAN_ITEM_CHECK -> {
                        if (productCounts[PLAN_ITEM_CHECK] == 0L) {
                            showToastRes(R.string.not_this_type_products)
                            return@OnItemClickListener
                        }
                        ActivityLauncher.openCtgCheckSummary(
                            activity,
                            SUMMARY_TYPE_CHECK
                        )
                    }

                    2 -> {
                        if (productCounts[PLAN_ITEM_UNCHECK] == 0L) {
                            showToastRes(R.string.not_this_type_products)
                            return@OnItemClickListener
                        }
                        ActivityLauncher.openCtgCheckSummary(
                            activity,
                            SUMMARY_TYPE_UNCHECK
                        )
                    }

                    3 -> {
                        if (productCounts[PLAN_ITEM_SALE] == 0L) {
                            showToastRes(R.string.not_this_type_products)
                            return@OnItemClickListener
                        }
                        ActivityLauncher.openCheckSaleProductInfo(activity)
                    }
                    else -> {
                    }
                }
            }
        }

    /**
     * Asks the host activity to reload the plan; used when ticket fetching fails.
     */
    private fun finishProgress() {
        requireProgressActivity.refreshPlan()
    }

    /**
     * 填写商品的批次信息
     */
    private fun fillBatchStock(ck: SdkProductCK) {
        // Skips products without batches. Otherwise it gathers the recorded batch items plus every
        // other enabled batch, stores them on the check and, when any exist, sets updateStock to
        // the sum of their newStock. It follows the batch part of buildStockTaking and reads
        // zeroCommit through collectBatchStockItems.
        val product = ck.sdkProduct
        if (!product.getEnableBatch()) {
            return
        }

        val batchItems: MutableList<SyncStockTakingPlanProductBatchStockItem> =
            queryBatchItems(ck.sdkProduct.uid, 1)
        val batchItems1 = collectBatchStockItems(
            ck.sdkProduct.uid,
            batchItems
        )
        batchItems.addAll(batchItems1)

        ck.batchStockItems = batchItems

        if (batchItems.isNotEmpty()) {
            var updateStock = BigDecimal.valueOf(0)
            for (batchItem in batchItems) {
                updateStock = updateStock.add(batchItem.newStock)
            }
            ck.updateStock = updateStock
        }
    }

    /**
     * Handles only replies tagged for this fragment's commit. Success closes the loading state,
     * builds the product list for printing, clears local stock-taking data and closes the
     * activity; failures retry once on error code 9010, report other server errors, and show a
     * network warning on transport errors.
     */
    @Subscribe
    fun onHttpRespond(apiRespondData: ApiRespondData<*>) {
        val tag = apiRespondData.getTag()

        if (tag == this.tag + "product-check") {
            if (apiRespondData.isSuccess) {
                // 清理缓存的数据前取数据

                val loadingEvent = LoadingEvent()
                // Status 1 with the finished message is posted under the commit tag the loading
                // dialog was created with.
                loadingEvent.tag = tag
                loadingEvent.setStatus(1)
                loadingEvent.msg = getString(R.string.checked_finish)

                BusProvider.getInstance().post(loadingEvent)
                AppLog.printLong("BusProvider post $tag")

                // 打印清单
                val planType =
                    StockTakingManager.currentPlan.getPlanType()
                // Checks are read with the plan type as participant uid, which for the five listed
                // types matches the mapping in buildStockTaking. This read must come before
                // clearStockTakingData below, which the existing comment above also requires.
                val checks = ProductCheckDao.getInstance().queryAllChecks(
                    "planUid=? AND participantUid=?",
                    arrayOf(
                        StockTakingManager.currentPlan.getUid().toString(),
                        planType.toString()
                    )
                )
                val products: MutableList<Product> = LinkedList()
                for (chk in checks) {
                    fillBatchStock(chk)

                    // Each converted product keeps the product's stored stock as oldStock.
                    val product = chk.convertToProduct()
                    product.oldStock = chk.sdkProduct.stock
                    products.add(product)
                }

                // A print job is queued only when the confirmation screen returned checked.
                if (syncOnCommit) {
                    val e = ProductListEvent(products, false)
                    e.setType(2)
                    ServiceHub.getInstance().addPrintJob(e)
                }

                // Local data and the saved plan are cleared only after the print list has been
                // built from them.
                StockTakingCommitHelper.clearStockTakingData()
                AppSettings.saveLocalStockTakingPlan(null)

                (requireActivity() as ProgressActivity).finishAfterDelete()
            } else {
                if (apiRespondData.getVolleyError() == null) {
                    // Error code 9010 triggers one resubmit after 10 seconds on a background
                    // thread; commitRetried blocks a second one until submitCheck resets it. The
                    // resubmit is skipped if the activity is gone, and its reply returns here
                    // under the same tag.
                    if (apiRespondData.getErrorCode() != null && apiRespondData.getErrorCode().toInt() == 9010 && !commitRetried) {
                        commitRetried = true
                        Thread(Runnable {
                            SystemClock.sleep(10000)

                            val activity: Activity? = getActivity()
                            if (activity != null) {
                                activity.runOnUiThread(Runnable { submitStockTaking() })
                            }
                        }).start()
                    } else {
                        // Other server errors post status 2 with all error messages.
                        val loadingEvent = LoadingEvent()
                        loadingEvent.tag = tag
                        loadingEvent.setStatus(2)
                        loadingEvent.msg = apiRespondData.getAllErrorMessage()

                        BusProvider.getInstance().post(loadingEvent)
                    }
                } else {
                    // Transport errors dismiss the dialog directly; the warning is shown only
                    // while the host is active.
                    loadingDialog!!.dismissAllowingStateLoss()
                    if (requireProgressActivity.isActive) {
                        NetWarningDialogFragment.newInstance()
                            .showFromFragment(this)
                    }
                }
            }
        }
    }

    /**
     * Queues loadPlanData on the root view, so it runs on the UI thread after work already pending
     * there.
     */
    fun postReloadPlanData() {
        rootView.post {
            loadPlanData()
        }
    }

    /**
     * Rows per ticket page; a page of exactly this size may mean more remain.
     */
    private val PAGE_SIZE = 100
}
