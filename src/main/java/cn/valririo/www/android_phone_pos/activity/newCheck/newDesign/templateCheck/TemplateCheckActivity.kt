/*
 * Runs the counting screen for a template-based stock-taking plan. It finds the enabled template
 * that matches the current plan, lists that template's products from a database cursor, and lets
 * the user open a product to count it, filter by category, switch to an AI recognition mode,
 * delete the plan or submit it. Submitting goes from ok_btn through an optional authorization
 * dialog and a commit-type screen, whose result (request 286) starts an API submit tagged
 * "product-check". The Otto response for that tag either applies the results to local stock,
 * retries after a delay on error code 9010, or posts a LoadingEvent. A "product-check"
 * LoadingEvent with callBackCode 1 resets the plan state and closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.BaseCheckActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckCtgProductCursorAdapter
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.AICheckFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.StockTakingApi
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.ProductCheckDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.f.stocktaking.StockTakingTemplateTable
import cn.valririo.www.f.stocktaking.StocktakingTemplateSelectionRuleItemTable
import cn.valririo.www.hardware.receipt.ProductListEvent
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.AiCheckEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.util.CategoryUtil
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.app.AppGlobals

import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.activity_template_check.*

import java.math.BigDecimal
import java.util.LinkedList

/**
 * 模板式盘点的盘点界面
 */

class TemplateCheckActivity : BaseCheckActivity() {

    /**
     * Delay in milliseconds before resubmitting when the server answers with error code 9010; it
     * is read through getRetryDelayMillis.
     */
    private val retryDelayMillis = 10000 // 自动重试间隔10s

    /**
     * Assigned in onCreate only after the enabled template matching the current plan uid is found;
     * otherwise the activity finishes before any handler reads it.
     */
    private lateinit var template: SyncStockTakingTemplate

    /**
     * ProductDao singleton, used to look up catalogue products by uid and to write new stock
     * values after a successful submit.
     */
    private lateinit var stockManager: ProductDao

    /**
     * Both flags start as true and are narrowed by checkAuth only when the auth feature flag is
     * on; together they decide the button label, whether submitting is allowed and the auditType
     * that is sent.
     */
    private var commitEnabled = true
    private var auditEnabled = true
    /**
     * Number of products the template selects, counted once in initOnFirstFocus; the not-checked
     * count and the remaining count passed to the commit-type screen are both derived from it.
     */
    private var totalCount: Int = 0

    private var productAdapter: CheckCtgProductCursorAdapter? = null
    /**
     * Cursor currently behind productAdapter; every reload replaces it, and the previous cursor is
     * closed afterwards.
     */
    private var cursor: Cursor? = null

    private var loadingDialog: LoadingDialog? = null
    /**
     * Remembers which submit variant was chosen, so the 9010 retry resubmits the same way and
     * applyCheckResults knows whether to zero the stock of the matched products.
     */
    private var committing = false

    /**
     * Set from the commit-type screen's result; when true, a successful submit queues a print job
     * that lists the counted products.
     */
    private var checkedOnly = false

    private var menuPopup: PopupWindow? = null

    /**
     * Id of the active entry in the mode popup; it starts as the category list mode, and selecting
     * ai_mode_tv makes updateAiCheckFragment open the AI fragment.
     */
    private var modeViewId: Int

    companion object

    /**
     * Category filter picked in the tree selector (request 305); null means all categories and is
     * passed as a null category uid to every template query.
     */
    private var selectedCategory: SdkCategoryOption? = null

    init {
        stockManager = ProductDao.getInstance()
        modeViewId = R.id.ctg_menu_mode_tv
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template_check)

        registerBus()

        // Only enabled templates are searched, so a plan whose template is disabled or missing
        // gets a toast, a reset of the stock-taking state and a closed screen.
        val foundTemplate = StockTakingTemplateTable.listEnabled().firstOrNull { it.uid == StockTakingManager.currentPlan.uid }
        if (foundTemplate == null) {
            showToastResShort(R.string.template_check_not_found)
            StockTakingManager.resetState()
            cancelAndFinish()
            return
        }
        template = foundTemplate

        title_tv.text = (StockTakingManager.currentPlan.planName)

        // 检查提交、审核权限
        if (FeatureFlags.isCheckAuthEnabled()) {
            // Each right is looked up by its own id; when the feature flag is off, both stay true.
            commitEnabled = AppGlobals.checkAuth(1604401588414652841L)
            auditEnabled = AppGlobals.checkAuth(1604401832021562101L)
        }
        // A user who may audit but not commit sees the button relabelled as audit; startCheck uses
        // the same flags to choose auditType.
        if (!commitEnabled && auditEnabled) {
            ok_btn.setText(R.string.audit)
        }

        // The row id is used as the product uid. An existing check record whose planUid equals the
        // template uid is preferred, so the counted quantity carries over; otherwise a fresh
        // Product is built from the catalogue entry.
        lv.setOnItemClickListener { _, _, _, id -> // 跳转到查询到的商品对应的盘点界面
            val checks = productCheckDao.queryAllChecks("planUid=? AND uid=?", arrayOf("${template.uid}","$id"))
            val product: Product
            if (checks.isNotEmpty()) {
                val check = checks[0]
                product = check.convertToProduct()
            } else {
                val sdkProduct = stockManager.findProductByUid(id)
                product = Product(sdkProduct, null)
            }

            // 查询模板选择规则中是否有这个商品
            val items = StocktakingTemplateSelectionRuleItemTable
                .queryRuleItems("templateUid=${template.uid} AND entityType='product' AND includeType=1 AND entityKey=$id",
                    null)
            // Only an explicit product-level include rule (includeType=1) is passed on to the
            // multi-check screen; products selected by other rules get null.
            val item =
                if (items.isNotEmpty()) items[0]
                else null
            ActivityLauncher.openMultiCheck(this@TemplateCheckActivity, product, -1, null, 0, item)
        }

        ok_btn.setOnClickListener {
            if (!commitEnabled && !auditEnabled) {
                showToastResShort(R.string.check_commit_auth_warning)
                return@setOnClickListener
            }
            // The count with the trailing 1 is treated as the number of products already counted.
            // When it is zero, the user gets an empty-cart toast that matches their role instead
            // of a submit.
            val checkCount = StocktakingTemplateSelectionRuleItemTable.countProducts(template.uid, null, null, 1)
            if (checkCount == 0) {
                if (commitEnabled) {
                    showToastResShort(R.string.check_car_empty)
                } else {
                    showToastResShort(R.string.audit_car_empty)
                }
            } else {
                // When this authorization check returns true, an AuthDialogFragment must succeed
                // before the commit-type screen opens; cancelling it leaves the screen unchanged.
                if (AppGlobals.checkAuth(1473430314500210940L)) {
                    // 需要授权
                    val authFrag = AuthDialogFragment.newInstance(1473430314500210940L)
                    authFrag.setCallback(object : AuthDialogFragment.AuthListener {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            // 选择提交类型
                            showRemainingCheck(checkCount)
                        }

                        override fun onCancel() {}
                    })
                    authFrag.showFromActivity(this)
                } else {
                    // 选择提交类型
                    showRemainingCheck(checkCount)
                }
            }
        }
        search_iv.setOnClickListener {
            ActivityLauncher.openCheckProductSearch(this, 3)
        }

        ctg_select_ll.setOnClickListener {
            // The current filter is passed along so the selector can show it; the choice comes
            // back through onActivityResult with request code 305.
            ActivityLauncher.openProductCtgTreeSelector(this@TemplateCheckActivity, 1, template.uid, selectedCategory)
        }

        right_iv.setOnClickListener {
            showModeMenu()
        }
    }

    /**
     * Passes the number of template products not yet counted: a totalCount of 40 with 25 counted
     * gives 15. The chosen type comes back as request 286.
     */
    private fun showRemainingCheck(productCount: Int) {
        val remainCount = totalCount - productCount
        ActivityLauncher.openCheckCommitType(this@TemplateCheckActivity, remainCount)
    }

    // 删除盘点计划
    private fun showDeleteConfirm() {
        // Deleting needs two confirmations. Only the second dialog's onResult resets the plan
        // state and finishes with result code 1; cancelling either dialog keeps the plan.
        val dialog = SimpleWarningDialogFragment.createWithRes(R.string.check_delete_confirm)
        dialog.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onResult(intent: Intent?) {
                val warningDialog = SimpleWarningDialogFragment.createWithRes(R.string.check_delete_reconfirm)
                warningDialog.setCallback(object : BaseDialogFragment.DialogListener {
                    override fun onResult(intent: Intent?) {
                        StockTakingManager.resetState()
                        setResult(1)
                        finish()
                    }

                    override fun onCancel() {

                    }

                    override fun onConfirm() {

                    }
                })
                warningDialog.showFromActivity(this@TemplateCheckActivity)
            }

            override fun onCancel() {

            }

            override fun onConfirm() {

            }
        })
        dialog.showFromActivity(this@TemplateCheckActivity)
    }

    override fun onTitleRightClick(view: View) {
        showDeleteConfirm()
    }

    /**
     * Runs when the window first gets focus. totalCount must be set before refreshCheckCounts,
     * which subtracts the checked count from it.
     */
    override fun initOnFirstFocus(): Boolean {
        // 动态设置标题布局
        val titleParams: RelativeLayout.LayoutParams = title_tv.layoutParams as RelativeLayout.LayoutParams
        // The title gets 105dp margins on both sides.
        titleParams.leftMargin = UiHelper.dipToPx(105)
        titleParams.rightMargin = UiHelper.dipToPx(105)
        title_tv.layoutParams = titleParams

        reloadProductList()

        // 设置总盘点数量
        totalCount = StocktakingTemplateSelectionRuleItemTable.countProducts(template.uid, null, null)

        refreshCheckCounts()

        updateAiCheckFragment()

        return super.initOnFirstFocus()
    }

    /**
     * 更新AI盘点界面
     */
    private fun updateAiCheckFragment() {
        // The AI fragment is shown only while ready is true and the mode is ai_mode_tv. Leaving AI
        // mode pops an open AICheckFragment through onBackPressed and hides the placeholder.
        if (ready && modeViewId == R.id.ai_mode_tv) {
            // Reselecting AI mode must not stack a second AI fragment.
            if (currentFragment is AICheckFragment) {
                // 已经打开了AI盘点界面，不用再重新打开
                return
            }
            place_holder.visibility = View.VISIBLE
            startFragment(AICheckFragment.newInstance(AICheckFragment.defaultType()), R.id.content_ll, false)
        } else {
            place_holder.visibility = View.GONE
            if (currentFragment != null && currentFragment is AICheckFragment) {
                onBackPressed()
            }
        }
    }

    // 重新加载商品
    private fun reloadProductList() {
        val templateUid = template.uid
        // A missing productOrderBy becomes an empty string before it is converted to column
        // aliases. onProductChecked and onAiCheckEvent rebuild the same order, SQL maker and
        // category filter, so row positions agree across all three queries.
        val order = StocktakingTemplateSelectionRuleItemTable.run { (template.productOrderBy ?: "").toColumnAliases() }
        val productSqlMaker = StocktakingTemplateSelectionRuleItemTable::productWithOptionsSql

        val oldCursor = cursor
        cursor = StocktakingTemplateSelectionRuleItemTable.queryTemplateFullCursor(
            templateUid,
            order,
            productSqlMaker,
            null,
            selectedCategory?.categoryUid
        )
        productAdapter = CheckCtgProductCursorAdapter(this@TemplateCheckActivity, cursor, true)
        lv.setAdapter(productAdapter)
        // The old cursor is closed only after the list has switched to the new adapter, so the
        // list is never left reading a closed cursor.
        ValririoDatabase.closeCursor(oldCursor)
    }

    private fun startCheck(committing: Boolean) {
        this.committing = committing

        val taskTag = "product-check"
        // With auth checks off, auditType stays null; users who may commit send AUDIT_COMMIT, and
        // audit-only users send SUBMIT.
        var auditType: String? = null
        if (FeatureFlags.isCheckAuthEnabled()) {
            if (commitEnabled) {
                auditType = "AUDIT_COMMIT"
            } else if (auditEnabled) {
                auditType = "SUBMIT"
            }
        }
        // The response arrives later in onHttpRespond and is matched by the "product-check" tag
        // added here; the loading dialog carries the same tag as the LoadingEvents posted for this
        // submit.
        StockTakingApi.submitTaking("", template, committing, StockTakingManager.currentPlan, auditType)
        addTag(taskTag)
        loadingDialog = LoadingDialog.newInstance(taskTag, getString(R.string.check_ing))
        loadingDialog!!.showFromActivity(this@TemplateCheckActivity)
    }

    // 处理提交类型和分类选择的返回结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 286 comes from the commit-type screen. Result code 1 submits with committing
        // true, RESULT_OK submits with false, and any other result only updates checkedOnly; a
        // null Intent leaves checkedOnly true.
        if (requestCode == 286) {
            // 选择盘点提交类型
            checkedOnly = data?.getBooleanExtra("checked", false) ?: true
            if (resultCode == 1) {
                startCheck(true)
            } else if (resultCode == Activity.RESULT_OK) {
                startCheck(false)
            }
        } else if (requestCode == 305 && resultCode == Activity.RESULT_OK) {
            selectedCategory = data?.getSerializableExtra("selectedCategoryOption") as? SdkCategoryOption
            if (selectedCategory == null) {
                ctg_name_tv.setText(R.string.all_category)
            } else {
                // Builds the label from the parents in the order getParents returns them: parents
                // Food and Drinks with the selection Tea give "Food/Drinks/Tea".
                val parents = CategoryUtil.getParents(selectedCategory!!)
                if (parents.isNotEmpty()) {
                    // 追加父分类
                    val path = StringBuilder(128)
                    for (parent in parents) {
                        path.append(parent.geteShopDisplayName()).append('/')
                    }
                    ctg_name_tv.text = path.toString() + selectedCategory!!.geteShopDisplayName()
                } else {
                    ctg_name_tv.text = selectedCategory!!.geteShopDisplayName()
                }
            }
            // 重新加载商品列表
            reloadProductList()
        }
    }

    /**
     * Called after a product is counted. The adapter swaps in a fresh cursor and the old one it
     * returns is closed, then the counts are refreshed; before the first load productAdapter is
     * null and only the counts update.
     */
    override fun onProductChecked(product: Product?, isAdd: Boolean) {
        // 刷新列表
        if (productAdapter != null) {
            cursor = StocktakingTemplateSelectionRuleItemTable.queryTemplateFullCursor(
                template.uid,
                StocktakingTemplateSelectionRuleItemTable.run { (template.productOrderBy ?: "").toColumnAliases() },
                StocktakingTemplateSelectionRuleItemTable::productWithOptionsSql,
                null,
                selectedCategory?.categoryUid
            )
            productAdapter!!.swapCursor(cursor)?.close()
            productAdapter!!.notifyDataSetChanged()
        }
        refreshCheckCounts()
    }

    /**
     * 刷新各种盘点数量
     */
    private fun refreshCheckCounts() {
        // counts[0] is taken as the checked quantity and truncated to Int. For example, totalCount
        // 40 and counts[0] 12.0 show 40 total, 12 checked and 28 not checked.
        val counts = ProductCheckDao.getInstance().sumCheck(-999L, template.uid, -9996L, 2, null)
        all_qty_tv.text = getString(R.string.total_check_ph, totalCount)
        has_checked_tv.text = getString(R.string.has_checked_ph, counts[0].toInt())
        not_checked_tv.text = getString(R.string.not_checked_ph, totalCount - counts[0].toInt())
    }

    // 自动重试间隔
    fun getRetryDelayMillis(): Int {
        return retryDelayMillis
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        // Responses with any other tag are ignored.
        if (tag == "product-check") {
            // Local stock is updated before the status-1 success LoadingEvent is posted.
            if (data.isSuccess) {
                // 应用盘点结果
                applyCheckResults()
                val event = LoadingEvent()
                event.tag = tag
                event.status = 1
                event.msg = getString(R.string.checked_finish)
                BusProvider.getInstance().post(event)
            } else if (data.volleyError == null) {
                // 返回结果，但不一定是成功的
                val errorCode = data.errorCode
                // Error 9010 triggers an automatic resubmit. A background thread sleeps for the
                // retry delay, then on the UI thread the current dialog is dismissed and
                // startCheck runs again with the same committing value, which creates a new
                // dialog.
                if (errorCode != null && errorCode == 9010) {
                    Thread(Runnable { // 线程休眠
                        SystemClock.sleep(getRetryDelayMillis().toLong())
                        runOnUiThread {
                            loadingDialog?.dismissAllowingStateLoss()
                            startCheck(committing)
                        }
                    }).start()
                } else {
                    // Any other server error posts a status-2 event with the combined error
                    // message under the same tag.
                    val event = LoadingEvent()
                    event.tag = tag
                    event.status = 2
                    event.msg = data.allErrorMessage
                    BusProvider.getInstance().post(event)
                }
            } else {
                // 失败
                loadingDialog!!.dismissAllowingStateLoss()
            }
        }
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        // Only a "product-check" event with callBackCode 1 ends the plan; the state is reset and
        // the activity finishes.
        if (("product-check" == event.tag)
            && event.callBackCode == 1
        ) {
            StockTakingManager.resetState()
            cancelAndFinish()
        }
    }

    /**
     * 应用盘点结果
     */
    private fun applyCheckResults() {
        // 查询所有已盘点的商品
        val productCheckDao = ProductCheckDao.getInstance()
        val templateUid = template.uid
        // All check records for this plan, found by using the template uid as planUid.
        val productCheckList = productCheckDao.queryAllChecks("planUid=?", arrayOf("$templateUid"))
        // 更新本地库存
        for (productCheck in productCheckList) {
            // Each counted quantity is converted from its product unit to the base unit before it
            // is written as the new stock.
            stockManager.updateStock(productCheck.sdkProduct.uid, productCheck.sdkProduct.getBaseUnitQty(productCheck.updateStock, productCheck.productUnitUid))
        }
        if (committing) {
            // 将查询到的商品库存设置为0
            val cursor = StocktakingTemplateSelectionRuleItemTable.queryProductCursor(template.uid, null, null, null, 2)
            cursor?.let {
                if (it.count > 0) {
                    it.moveToFirst()
                    while (!it.isAfterLast) {
                        val productUid = it.getLong(10)
                        stockManager.updateStock(productUid, BigDecimal.ZERO)
                        it.moveToNext()
                    }
                }
                it.close()
            }
        }

        // 抛出ProductListEvent
        if (checkedOnly) {
            // Each product keeps its pre-count stock in oldStock, and the list goes to the print
            // queue as a type 2 ProductListEvent.
            val products: MutableList<Product?> = LinkedList<Product?>()

            for (productCheck in productCheckList) {
                val product = productCheck.convertToProduct()
                product.oldStock = productCheck.sdkProduct.stock
                products.add(product)
            }
            val listEvent = ProductListEvent(products, false)
            listEvent.setType(2)
            ServiceHub.getInstance().addPrintJob(listEvent)
        }
    }

    /******************************** AI盘点界面 ********************************/
    /**
     * 商品识别事件，定位到列表中的此商品
     */
    @Subscribe
    fun onAiCheckEvent(event: AiCheckEvent) {
        if (event.product == null) {
            return
        }
        // 定位此商品
        val cursor = StocktakingTemplateSelectionRuleItemTable.queryTemplateFullCursor(
            template.uid,
            StocktakingTemplateSelectionRuleItemTable.run { (template.productOrderBy ?: "").toColumnAliases() },
            StocktakingTemplateSelectionRuleItemTable::productWithOptionsSql,
            null,
            selectedCategory?.categoryUid
        )
        // Walks the same query the list uses and counts rows until column 3 equals the recognised
        // barcode, so the position matches the list row; a match on the third row gives position
        // 2.
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            var position = -1
            var found = false
            while (!cursor.isAfterLast) {
                position++
                if (cursor.getString(3) != null && cursor.getString(3) == event.product.sdkProduct.barcode) {
                    found = true
                    break
                }
                cursor.moveToNext()
            }
            ValririoDatabase.closeCursor(cursor)
            if (found) {
                // A simulated row click reuses the list's click handler, so the matched product
                // opens in the multi-check screen.
                lv.performItemClick(
                    null,
                    position,
                    lv.getItemIdAtPosition(position)
                )
                return
            }
            // 没找到商品时
            ActivityLauncher.openProductNotInScope(this@TemplateCheckActivity, event.product, StockTakingManager.currentPlan.planType)
            return
        }

        // A null or empty cursor also leads to the out-of-scope screen for the recognised product.
        ValririoDatabase.closeCursor(cursor)
        // 没找到商品时
        ActivityLauncher.openProductNotInScope(this@TemplateCheckActivity, event.product, StockTakingManager.currentPlan.planType)
    }
    /*********************************************************************************/

    /****************************** 模式菜单 *******************************/
    fun setModeViewId(modeViewId: Int) {
        this.modeViewId = modeViewId
    }

    fun getMenuPopup(): PopupWindow? {
        return menuPopup
    }

    /**
     * A new popup is built each time. The AI entry and its divider become visible only while ready
     * is true, and the entry matching modeViewId is marked activated.
     */
    fun showModeMenu() {

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popView = inflater.inflate(
            R.layout.pop_template_check_menu,
            window.decorView as ViewGroup,
            false
        )

        val ctgMenuModeTv = popView.findViewById<TextView>(R.id.ctg_menu_mode_tv)
        val aiModeDv = popView.findViewById<View>(R.id.ai_mode_dv)
        val aiModeTv = popView.findViewById<View>(R.id.ai_mode_tv) as TextView

        if (ready) {
            aiModeDv.visibility = View.VISIBLE
            aiModeTv.visibility = View.VISIBLE
        }

        ctgMenuModeTv.isActivated = false
        aiModeTv.isActivated = false

        when (modeViewId) {
            R.id.ctg_menu_mode_tv -> {
                ctgMenuModeTv.isActivated = true
            }
            R.id.ai_mode_tv -> {
                aiModeTv.isActivated = true
            }
        }

        // 注册点击事件
        val popModeClick = View.OnClickListener { v ->
            when (v.id) {
                R.id.ctg_menu_mode_tv -> {
                    setModeViewId(R.id.ctg_menu_mode_tv)
                    updateAiCheckFragment()
                }
                R.id.ai_mode_tv -> {
                    setModeViewId(R.id.ai_mode_tv)
                    updateAiCheckFragment()
                }
            }
            // Both entries dismiss the popup through menuPopup, which is assigned before it is
            // shown and can be tapped.
            getMenuPopup()!!.dismiss()
        }

        // 给菜单上面的控件添加事件
        aiModeTv.setOnClickListener(popModeClick)
        ctgMenuModeTv.setOnClickListener(popModeClick)

        // 创建一个PopupWindow
        menuPopup = PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent background, together with the outside-touchable and focusable settings,
        // lets a tap outside the popup close it.
        menuPopup!!.setBackgroundDrawable(ColorDrawable(0))
        menuPopup!!.isOutsideTouchable = true
        menuPopup!!.isFocusable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            menuPopup!!.elevation = 10f
        }
        menuPopup!!.showAsDropDown(right_iv, -10, -25)
        // The window is dimmed to 70% while the menu is showing and returned to full opacity by
        // the dismiss listener.
        setWindowAlpha(0.7f)
        menuPopup!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                setWindowAlpha(1.0f)
            }
        })
    }
    /************************************************************************/
}
