/*
 * Drives the stock-taking main menu. onCreate sets the global selling mode to 3, and the inherited
 * data fetch then calls the overridden hooks below, which switch the screen between the init card,
 * the new-check menu, the continue card and the network-error panel. Menu clicks, the continue
 * button and the automatic moves all pass through showSyncWarning. If unsent sync rows exist, it
 * shows a dialog whose confirm resumes the move. The panel methods set hasNotJoined, which
 * routeToCheckFlow reads, while the inherited enableTransition flag allows one automatic move
 * before it is cleared. onActivityResult turns returning request codes into re-initialisation or
 * further navigation.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckDataGetActivity
import cn.valririo.www.android_phone_pos.app.ValririoApp
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.setting.NetworkUtil
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.ListUtils
import com.squareup.otto.Subscribe
import hardware.my_printer.PrinterManager
import net.frakbot.jumpingbeans.JumpingBeans

/**
 * WK模式主菜单Activity，继承CheckDataGetActivity完成数据初始化流程。
 *
 * 盘点流程：初始化数据→判断计划→按计划类型导航到对应页面。
 */
class WkMainActivity : CheckDataGetActivity(), View.OnClickListener {

    /**
     * Set by showStockTakingProgress to the animation that appends jumping dots to the state_tv
     * text.
     */
    private var stateTextAnimator: JumpingBeans? = null
    /**
     * Set to true by showNotJoinedState and to false by showNotFinishedState. routeToCheckFlow
     * reads it to choose a join page or a progress page. It starts as false, so the joined route
     * is taken until a panel method has run.
     */
    private var hasNotJoined = false

    override fun onClick(v: View?) {
        // When ClickGuard reports a fast click, the tap is dropped and none of the branches below
        // run.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            // 工具栏
            R.id.back_iv -> finish()
            R.id.setting_iv -> ActivityLauncher.openCheckSetting(this)
            R.id.help_iv -> ActivityLauncher.openWkHelp(this)

            // 核心流程
            R.id.continue_btn -> routeToCheckFlow(false)
            R.id.net_setting_btn -> NetworkUtil.openNetworkSettings(this)
            // Retry undoes what hideProgress shows: it restores the state text, hides the error
            // panel, then restarts the base class initialisation.
            R.id.retry_btn -> {
                val stateTv = findViewCached(R.id.state_tv) as android.widget.TextView
                stateTv.text = "获取盘点数据"
                val errorLl0 = findViewCached(R.id.net_error_ll) as LinearLayout
                errorLl0.visibility = View.GONE
                initOnFirstFocus()
            }

            // 菜单项 — 各自映射到不同的 errorStatus
            R.id.all_store_cv -> proceedAfterSync(1)
            // Each menu card passes a fixed status to proceedAfterSync. Only -9996 is treated
            // apart by handleErrorCode; every other value is handed on as it is.
            R.id.store_area_cv -> proceedAfterSync(-9997)
            R.id.ctg_cv -> proceedAfterSync(-9999)
            R.id.brand_cv -> proceedAfterSync(-9998)
            R.id.group_cv -> proceedAfterSync(2)
            R.id.self_select_cv -> proceedAfterSync(-9994)
            R.id.template_cv -> proceedAfterSync(-9996)
            R.id.rfid_cv -> proceedAfterSync(-9993)
        }
    }

    /**
     * 菜单项点击：先检查同步，弹框确认后继续跳转。
     */
    private fun proceedAfterSync(errorStatus: Int) {
        // Exactly one path calls handleErrorCode. If the dialog was shown (blocked is true), only
        // its confirm runs it; otherwise it runs at once. For example, with two unsent rows,
        // tapping group_cv waits for confirm, then calls handleErrorCode(2).
        val blocked = showSyncWarning { confirmed ->
            if (confirmed) handleErrorCode(errorStatus)
        }
        if (!blocked) handleErrorCode(errorStatus)
    }

    /**
     * 根据 errorStatus 预设创建盘点。
     * -9996（模板盘点）走模板选择，其他通过 Activity 完成创建。
     */
    private fun handleErrorCode(errorStatus: Int) {
        // For example, template_cv gives -9996 and opens template selection, while group_cv gives
        // 2 and calls openProjectCreateDefault(this, 2).
        when (errorStatus) {
            -9996 -> ActivityLauncher.openTemplateSelect(this)
            else -> ActivityLauncher.openProjectCreateDefault(this, errorStatus)
        }
    }

    /**
     * 检查待同步盘点，有待同步则弹窗提示。
     * 返回 true 表示有待同步，已弹窗。
     * 关闭按钮只关闭提示框。
     */
    private fun showSyncWarning(callback: (Boolean) -> Unit): Boolean {
        // Counts rows of the sync table with hasSent=0; any count above zero blocks and shows the
        // dialog.
        val unsyncCount = ValririoDatabase.countRows("sync", "hasSent=0", null)
        if (unsyncCount > 0) {
            val dialog = SimpleWarningDialogFragment.createWithMessage(
                getString(R.string.check_flow_sync_before_check)
            )
            dialog.setOkText(getString(R.string.go_to_see))
            dialog.setCancelText(getString(R.string.product_customer_price_close))
            // onConfirm resumes the caller by passing true, onResult opens the flow sync list, and
            // onCancel does nothing, so the pending navigation is simply dropped.
            dialog.setCallback(object : BaseDialogFragment.DialogListener {
                override fun onConfirm() { callback(true) }
                override fun onResult(intent: Intent?) { ActivityLauncher.openFlowSyncList(this@WkMainActivity) }
                override fun onCancel() {}
            })
            dialog.showFromActivity(this)
            // A true return tells the caller not to navigate now, since the callback will do it if
            // the dialog is confirmed.
            return true
        }
        return false
    }

    /**
     * 根据当前计划类型路由到对应盘点页面。
     */
    private fun routeToCheckFlow(skipSync: Boolean) {
        // The first call passes false and so checks for unsent rows. Confirm calls back with true,
        // which skips this check on the second pass, so the dialog is not shown again in a loop.
        if (!skipSync) {
            val blocked = showSyncWarning { confirmed ->
                // 弹框确认后，重新调用自己继续跳转
                routeToCheckFlow(confirmed)
            }
            if (blocked) return
        }
        // The plan comes from the shared StockTakingManager state, not from a parameter, so it
        // reflects whatever the base class or a returning activity last stored there.
        val plan = StockTakingManager.currentPlan

        // 1. 模板盘点：planType 为 -9996 时直接进入盘点页面
        if (plan.planType == -9996) {
            // 模板盘点的参与者需要设置当前参与者
            StockTakingManager.currentParticipant = plan.participants[0]
            // Template plans are checked before hasNotJoined, so they open the template check even
            // when the not-joined panel is showing, with the first participant set as current.
            ActivityLauncher.openTemplateCheck(this)
            return
        }

        // 2. 未加入参与
        if (hasNotJoined) {
            // 未加入参与：根据计划类型导航到不同的Activity
            if (StockTakingManager.currentPlan.planType == 2) {
                // 团体盘点 → 加入页面
                ActivityLauncher.openGroupJoinOrCreate(this)
            } else {
                // 默认盘点 → 加入页面
                ActivityLauncher.openProjectJoinDefault(this, StockTakingManager.currentPlan)
            }
            return
        }

        // 3. 进入参与：根据计划类型导航到不同的Activity
        when (StockTakingManager.currentPlan.planType) {
            // For planType 2, the creator opens the parent plan directly. Anyone else is matched
            // against the child plans below.
            2 -> {
                // 团体盘点
                val cashierUid = AppGlobals.getLoginCashierUid()
                if (StockTakingManager.currentPlan.createCashierUid != null &&
                    StockTakingManager.currentPlan.createCashierUid == cashierUid
                ) {
                    // 是创建者，直接进入自己创建的计划
                    ActivityLauncher.openProgressDefault(this, StockTakingManager.currentPlan)
                } else {
                    // 不是创建者，查找自己有参与权限的团体成员子计划
                    val childrenPlans = StockTakingManager.currentPlan.getChildrenPlans()
                    if (ListUtils.isNotEmpty(childrenPlans)) {
                        // Takes the first child with status 1 where the cashier is either its
                        // creator or a participant whose status is neither 0 nor -1. For example,
                        // participants [{uid A, status 0}, {uid B, status 2}] match cashier B
                        // only. When nothing matches, no page opens.
                        val subPlan = childrenPlans
                            .filter { it.status == 1 }
                            .firstOrNull { subSyncStockTakingPlan ->
                                if (subSyncStockTakingPlan.createCashierUid != null &&
                                    subSyncStockTakingPlan.createCashierUid == cashierUid
                                ) {
                                    true
                                } else {
                                    // A null participants list gives false through the elvis
                                    // operator, so that child is skipped.
                                    subSyncStockTakingPlan.participants
                                        ?.filter { joined -> joined.status != 0 && joined.status != -1 }
                                        ?.any { participant -> participant.participantUid == cashierUid }
                                        ?: false
                                }
                            }
                        if (subPlan != null) {
                            ActivityLauncher.openProgressDefault(this, subPlan)
                        }
                    }
                }
            }
            else -> {
                // 默认盘点/其他类型
                ActivityLauncher.openProgressDefault(this, StockTakingManager.currentPlan)
            }
        }
    }

    /**
     * 初始化Activity，绑定点击监听，注册事件总线。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // These globals are set before super.onCreate, so they are already in place while the base
        // class's onCreate runs. onDestroy puts the mode back to 1.
        AppGlobals.sellingState = SellingManager()
        StockTakingManager.planStateFlag = true
        AppGlobals.sellingState.sellMode = 3
        super.onCreate(savedInstanceState)
        // Every listener registered below routes into onClick.
        setContentView(R.layout.activity_wk_main)

        // registered on the bus by CheckDataGetActivity.onCreate (a second register throws)

        // 工具栏
        findViewCached(R.id.back_iv).setOnClickListener(this)
        findViewCached(R.id.setting_iv).setOnClickListener(this)
        findViewCached(R.id.help_iv).setOnClickListener(this)

        // 菜单项
        findViewCached(R.id.all_store_cv).setOnClickListener(this)
        findViewCached(R.id.group_cv).setOnClickListener(this)
        findViewCached(R.id.ctg_cv).setOnClickListener(this)
        findViewCached(R.id.brand_cv).setOnClickListener(this)
        findViewCached(R.id.self_select_cv).setOnClickListener(this)
        findViewCached(R.id.rfid_cv).setOnClickListener(this)
        findViewCached(R.id.template_cv).setOnClickListener(this)
        findViewCached(R.id.store_area_cv).setOnClickListener(this)

        // 按钮
        findViewCached(R.id.continue_btn).setOnClickListener(this)
        findViewCached(R.id.retry_btn).setOnClickListener(this)
        findViewCached(R.id.net_setting_btn).setOnClickListener(this)

        // Logo隐藏，返回按钮显示
        findViewCached(R.id.logo_iv).visibility = View.GONE
        findViewCached(R.id.back_iv).visibility = View.VISIBLE

        // Store-area mode hides the settings icon and both the whole-store and important grids,
        // and shows only the store-area section.
        if (AppConfig.storeAreaMode) {
            // 区域模式：隐藏全部盘点和重点盘点区域，显示店区盘点
            findViewCached(R.id.setting_iv).visibility = View.GONE
            findViewCached(R.id.all_check_tv).visibility = View.GONE
            findViewCached(R.id.all_check_gl).visibility = View.GONE
            findViewCached(R.id.important_tv).visibility = View.GONE
            findViewCached(R.id.important_gl).visibility = View.GONE
            findViewCached(R.id.store_area_tv).visibility = View.VISIBLE
            findViewCached(R.id.store_area_gl).visibility = View.VISIBLE
        } else {
            // 普通模式：根据开关移除不支持的菜单项
            if (!FeatureFlags.isFifthImportantCheckEnabled()) {
                (findViewCached(R.id.important_gl) as GridLayout).removeViewAt(4)
            }
            // Removals go from index 4 down to 2, so each one leaves the lower indexes where they
            // were. Removing index 2 first would shift the children at 3 and 4 down.
            if (!FeatureFlags.isFourthImportantCheckEnabled()) {
                (findViewCached(R.id.important_gl) as GridLayout).removeViewAt(3)
            }
            if (!FeatureFlags.isThirdImportantCheckEnabled()) {
                (findViewCached(R.id.important_gl) as GridLayout).removeViewAt(2)
            }
        }
    }

    /**
     * Resets the scanner and restores selling mode 1, undoing the mode 3 set in onCreate.
     */
    override fun onDestroy() {
        resetScanner()
        AppGlobals.sellingState.sellMode = 1
        super.onDestroy()
    }

    /**
     * 拦截返回键，直接finish。
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed and ends the activity, the same as tapping back_iv.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 显示提示动画。
     */
    override fun showStockTakingProgress() {
        // Appends animated dots to the current state_tv text while the data is being fetched.
        stateTextAnimator = JumpingBeans.with(findViewCached(R.id.state_tv) as TextView)
            .appendJumpingDots()
            .build()
    }

    /**
     * 无盘点计划时，恢复新盘点入口。
     */
    override fun finishWithNoPlan() {
        // With no plan, stale sale and check data are cleared, and only the new-check menu is left
        // visible.
        StockTakingManager.clearHistorySaleData()
        StockTakingManager.clearCheckData()
        findViewCached(R.id.init_cd).visibility = View.GONE
        findViewCached(R.id.continue_cd).visibility = View.GONE
        (findViewCached(R.id.new_check_ll) as LinearLayout).visibility = View.VISIBLE

        // On the first transition only, the help page opens automatically while the stored count
        // is below 3. For example, with a count of 2 it opens and stores 3, after which it no
        // longer opens by itself.
        if (enableTransition) {
            enableTransition = false
            val count = AppSettings.getShowCheckHintTimes()
            if (count < 3) {
                findViewCached(R.id.help_iv).performClick()
                AppSettings.setShowCheckHintTimes(count + 1)
            }
        }
    }

    /**
     * 显示"未加入参与盘点计划"提示。
     */
    override fun finishCheckedOut() {
        // Shows the same not-joined panel as openPlan but never navigates.
        showNotJoinedState()
    }

    /**
     * 未加入参与，显示"未加入参与盘点计划，请加入参与"提示。
     */
    override fun openPlan(plan: SyncStockTakingPlan) {
        showNotJoinedState()
        // The join page opens automatically only once per armed enableTransition, and it still
        // waits for the sync dialog when unsent rows exist.
        if (enableTransition) {
            enableTransition = false
            val blocked = showSyncWarning { ActivityLauncher.openProjectJoinDefault(this, plan) }
            if (!blocked) ActivityLauncher.openProjectJoinDefault(this, plan)
        }
    }

    /**
     * 启动盘点。
     */
    override fun enterPlan(plan: SyncStockTakingPlan) {
        showNotFinishedState()
        // Shows the continue panel, then routes once automatically, gated by the sync dialog in
        // the same way as openPlan.
        if (enableTransition) {
            enableTransition = false
            val blocked = showSyncWarning { routeToPlan(plan) }
            if (!blocked) routeToPlan(plan)
        }
    }

    /**
     * 导航到指定计划对应的页面。
     */
    private fun routeToPlan(plan: SyncStockTakingPlan) {
        // The template check reads the shared currentPlan, not the plan argument. Only the
        // non-template branch uses the argument.
        if (StockTakingManager.currentPlan.planType == -9996) {
            StockTakingManager.currentParticipant = StockTakingManager.currentPlan.participants[0]
            ActivityLauncher.openTemplateCheck(this)
        } else {
            ActivityLauncher.openProgressDefault(this, plan)
        }
    }

    /**
     * 网络异常时显示重试入口。
     */
    override fun hideProgress() {
        (findViewCached(R.id.new_check_ll) as LinearLayout).visibility = View.GONE
        // Hides both the menu and the continue card, then shows the error text and the retry and
        // network-settings buttons handled in onClick.
        findViewCached(R.id.continue_cd).visibility = View.GONE
        val stateTv = findViewCached(R.id.state_tv) as android.widget.TextView
        stateTv.text = getString(R.string.net_connect_error)
        val errorLl = findViewCached(R.id.net_error_ll) as LinearLayout
        errorLl.visibility = View.VISIBLE
    }

    /**
     * 处理Activity结果回调。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request 204, result 1 exits the app and restarts WelcomeActivity with relogin set.
        // Result 2 opens cashier login with from=1 and clears syncPending.
        if (requestCode == 204) {
            if (resultCode == 1) {
                ValririoApp.instance.exit()
                finish()
                val intent = Intent(this, WelcomeActivity::class.java)
                intent.putExtra("relogin", true)
                startActivity(intent)
            } else if (resultCode == 2) {
                val intent = Intent(this, CashierLoginActivity::class.java)
                intent.putExtra("from", 1)
                startActivity(intent)
                finish()
                AppGlobals.syncPending = false
            }
        } else if (requestCode == 185) {
            if (resultCode == Activity.RESULT_OK) {
                // The flag is re-armed so that enterPlan navigates instead of only updating the
                // panel. The new plan's categories are counted as for a plan found on start.
                enableTransition = true
                StockTakingManager.loadCategoryOptions(StockTakingManager.currentPlan.planType)
                enterPlan(StockTakingManager.currentPlan)
            } else if (resultCode == 6022) {
                // Result 6022 restarts the base class initialisation instead of entering a plan.
                initOnFirstFocus()
            }
        } else if (requestCode == 189 || requestCode == 191) {
            // For requests 189 and 191, an OK result must carry an intent with a "plan" extra. Any
            // other result re-runs initialisation.
            if (resultCode == Activity.RESULT_OK) {
                handlePlanIntent(data!!)
            } else {
                initOnFirstFocus()
            }
        } else if (requestCode == 188) {
            // Any result for 188, like 285 below, resets the screen to the init card and fetches
            // the data again.
            showInitPanel()
            initOnFirstFocus()
        } else if (requestCode == 284) {
            if (resultCode == Activity.RESULT_OK) {
                // Only an OK result opens the template check; other results leave the screen as it
                // is.
                ActivityLauncher.openTemplateCheck(this)
            }
        } else if (requestCode == 285) {
            showInitPanel()
            initOnFirstFocus()
        } else {
            // Request codes not listed here fall through to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 从Intent中取出盘点计划，跳转到进度页面。
     */
    private fun handlePlanIntent(data: Intent) {
        // The extra is cast directly to SyncStockTakingPlan. showNotFinishedState clears
        // hasNotJoined before the progress page opens, gated by the sync dialog.
        val plan = data.getSerializableExtra("plan") as SyncStockTakingPlan
        showNotFinishedState()

        val blocked = showSyncWarning { ActivityLauncher.openProgress(this, plan, true) }
        if (!blocked) ActivityLauncher.openProgress(this, plan, true)
    }

    /**
     * 恢复初始化面板显示。
     */
    private fun showInitPanel() {
        // Returns the screen to its loading layout before a fresh initOnFirstFocus.
        findViewCached(R.id.init_cd).visibility = View.VISIBLE
        findViewCached(R.id.new_check_ll).visibility = View.GONE
        findViewCached(R.id.continue_cd).visibility = View.GONE
    }

    /**
     * 显示"您尚未加入参与盘点计划，请加入参与"状态。
     */
    private fun showNotJoinedState() {
        findViewCached(R.id.init_cd).visibility = View.GONE
        findViewCached(R.id.new_check_ll).visibility = View.GONE
        val continueTv = findViewCached(R.id.continue_tv) as android.widget.TextView
        continueTv.text = getString(R.string.has_not_joined_check_plan)
        val continueBtn = findViewCached(R.id.continue_btn) as Button
        continueBtn.text = getString(R.string.check_join)
        findViewCached(R.id.continue_cd).visibility = View.VISIBLE
        // With this set, continue_btn leads to a join page rather than a progress page.
        hasNotJoined = true
    }

    /**
     * 显示"有未完成的盘点计划"状态。
     */
    private fun showNotFinishedState() {
        findViewCached(R.id.init_cd).visibility = View.GONE
        findViewCached(R.id.new_check_ll).visibility = View.GONE
        val continueTv = findViewCached(R.id.continue_tv) as android.widget.TextView
        continueTv.text = getString(R.string.check_not_finish_hint)
        val continueBtn = findViewCached(R.id.continue_btn) as Button
        continueBtn.text = getString(R.string.continue_last_check)
        findViewCached(R.id.continue_cd).visibility = View.VISIBLE
        // With this cleared, continue_btn routes by plan type to a progress page.
        hasNotJoined = false
    }

    /**
     * 服务初始化事件。
     */
    @Subscribe
    fun onSericeInitedOK(event: InitEvent) {
        AppLog.printLong("DDDDDDDDD onSericeInitedOK")
        val type = event.type
        // Type 0 starts the printers through PrinterManager.
        if (type == 0) {
            PrinterManager.startPrinters()
        }
        if (type == 1) {
            event.status
        }
    }

    /**
     * These overrides only forward to the base class handlers.
     */
    @Subscribe
    override fun onHttpRespond(data: ApiRespondData<*>) {
        super.onHttpRespond(data)
    }

    /**
     * 进度监听。
     */
    @Subscribe
    override fun onProgress(event: ProgressEvent) {
        super.onProgress(event)
    }

    // ========== 视图缓存，避免重复findViewById ==========
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * The first lookup of an id calls findViewById, and later ones return the stored view. The map
     * is a property initialised at construction, so it exists before onCreate even though it is
     * declared at the end of the class.
     */
    private fun findViewCached(id: Int): View {
        return viewCache.getOrPut(id) { findViewById(id) }
    }
}
