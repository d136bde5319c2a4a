/*
 * Shows the cashier's function menu as grids of text labels and reports the chosen function back
 * to the calling activity as an integer "menu" extra with RESULT_OK. onCreate checks that a
 * cashier is logged in, registers for bus events, fills the four label arrays from app type,
 * industry and feature flags in loadMenuArrays, then binds them to grids in bindMenuGrids.
 * onItemClick reads the tapped label back out of the same arrays and matches it against string
 * resources, applying network, config and permission checks (with an authorization dialog) before
 * calling finishWithMenu. A separate path requests an app download address over HTTP, downloads
 * the file and starts the package installer.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView

import androidx.core.content.FileProvider

import cn.valririo.www.android_phone_pos.Constants
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.VipUserChecker
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.DialogHolder
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.download.DownloadDialog
import cn.valririo.www.download.DownloadTask
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.MessageUpdateEvent
import cn.valririo.www.setting.NetworkUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCategoryOption

import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.activity_function_menu.*

import java.io.File

/**
 * The label arrays are the single source for both display and dispatch: each grid's adapter is
 * built from one array, and onItemClick indexes that same array by position, so any array changed
 * after binding must be rebound to its grid.
 */
class MenuNewActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Set only in the faceDoor branch and the default (industry) branch of loadMenuArrays; the
     * appType 3, 1 and 4 branches leave it unassigned, which bindMenuGrids and
     * onMessageUpdateEvent both depend on.
     */
    private lateinit var checkoutMenus: Array<String>    // 收银相关
    private lateinit var productMenus: Array<String>     // 商品相关
    private lateinit var stockMenus: Array<String>       // 库存相关
    /**
     * In appType 3, 1 and 4 modes this is the only array filled, and it backs hys_menu_sgv instead
     * of other_menu_sgv.
     */
    private lateinit var otherMenus: Array<String>       // 其他操作

    /**
     * Created in requestAppDownload and dismissed in onHttpRespond when the matching response
     * arrives, whether it succeeded or not.
     */
    private var loadingDialog: LoadingDialog?=null

    /**
     * Order matters: the session check must run before anything reads loginCashier, loadMenuArrays
     * must run before bindMenuGrids, and the text views are filled only on the logged-in path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_function_menu)

        // With no selling state or no logged-in cashier there is nothing to show, so the activity
        // flags itself and returns to the welcome screen before registering on the bus or touching
        // the menu arrays.
        if (AppGlobals.isSellingStateNull() || AppGlobals.cashierData.loginCashier == null) {
            //已返回到登录页面
            restoredFromState = true
            backToWelcome()
            return
        }

        // Needed for both @Subscribe handlers below (menu refresh and HTTP responses); it is
        // skipped on the early-return path above.
        registerBus()

        loadMenuArrays()

        // Header shows the cashier's name and job number separated by a space.
        cashier_name_tv.text = "${AppGlobals.cashierData.loginCashier.name} ${AppGlobals.cashierData.loginCashier.jobNumber}"
        login_time_tv.text = getString(R.string.handover_login_time_str_new, DateUtil.formatShortDateTimeSlash(AppGlobals.cashierData.loginDatetime))
        bindMenuGrids()
    }
    /**
     * 交班
     */
    fun onHandover(view: View) {
        // Takes a View so it can act as a click handler; it returns the same code 0 as the
        // handover menu item.
        finishWithMenu(0)
    }
    /**
     * Picks the label arrays in priority order: company faceDoor first, then appType 3, 1 or 4
     * (single grid), otherwise industry plus feature flags. Later blocks in the default branch
     * copy an array to a mutable list, add labels, and replace the field, so labels appear in the
     * order the flags are checked.
     */
    private fun loadMenuArrays() {

        if (AppConfig.company == "faceDoor") {

            checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
            productMenus = resources.getStringArray(R.array.system_menu_product)
            stockMenus = resources.getStringArray(R.array.system_menu_stock)
            otherMenus = resources.getStringArray(R.array.system_menu_other)

        } else if (AppConfig.appType == 3) {

            otherMenus = resources.getStringArray(R.array.system_menu_hys)
            checkout_menu_ll.visibility = View.GONE
            product_menu_ll.visibility = View.GONE
            stock_menu_ll.visibility = View.GONE
            other_menu_ll.visibility = View.GONE
            hys_menu_ll.visibility = View.VISIBLE

            hys_menu_sgv.adapter = MenuAdapter(this, otherMenus)
            hys_menu_sgv.onItemClickListener = this
        } else if (AppConfig.appType == 1) {
            otherMenus = resources.getStringArray(R.array.system_menu_hys_buy)
            checkout_menu_ll.visibility = View.GONE
            product_menu_ll.visibility = View.GONE
            stock_menu_ll.visibility = View.GONE
            other_menu_ll.visibility = View.GONE
            hys_menu_ll.visibility = View.VISIBLE

            hys_menu_sgv.adapter = MenuAdapter(this, otherMenus)
            hys_menu_sgv.onItemClickListener = this
        } else if (AppConfig.appType == 4) {
            // Only appType 4 shows the shared DialogHolder dialog, and only if one is set; the
            // array then depends on isNewHysBuy, then isNewRetail, falling back to the same array
            // appType 1 uses.
            DialogHolder.dialog?.show()
            otherMenus = when {
                AppConfig.isNewHysBuy -> {
                    UiHelper.getStringArray(R.array.system_menu_hys_buy_new)
                }
                AppConfig.isNewRetail -> {
                    UiHelper.getStringArray(R.array.system_menu_selfretail)
                }
                else -> {
                    UiHelper.getStringArray(R.array.system_menu_hys_buy)
                }
            }
            checkout_menu_ll.visibility = View.GONE
            product_menu_ll.visibility = View.GONE
            stock_menu_ll.visibility = View.GONE
            other_menu_ll.visibility = View.GONE
            hys_menu_ll.visibility = View.VISIBLE

            hys_menu_sgv.adapter = MenuAdapter(this, otherMenus)
            hys_menu_sgv.onItemClickListener = this
        } else {
            // The industry string picks the base arrays; the branches differ only in the checkout
            // and product arrays. An industry not listed here assigns nothing, leaving the arrays
            // as they were.
            when (AppGlobals.sdkUser.industry) {
                "服装鞋帽" -> {
                    checkoutMenus = resources.getStringArray(R.array.system_menu_checkout_clothing)
                    productMenus = resources.getStringArray(R.array.system_menu_product_simple)
                    stockMenus = resources.getStringArray(R.array.system_menu_stock)
                    otherMenus = resources.getStringArray(R.array.system_menu_other)
                }
                "零售行业", "生鲜称重", "烘焙行业", "母婴行业", "餐饮行业" -> {
                    checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
                    productMenus = resources.getStringArray(R.array.system_menu_product)
                    stockMenus = resources.getStringArray(R.array.system_menu_stock)
                    otherMenus = resources.getStringArray(R.array.system_menu_other)
                }
                "生活服务", "美业休闲" -> {
                    checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
                    productMenus = resources.getStringArray(R.array.system_menu_product_simple)
                    stockMenus = resources.getStringArray(R.array.system_menu_stock)
                    otherMenus = resources.getStringArray(R.array.system_menu_other)
                }
            }

            // Wholesale replaces whatever the industry chose for checkout, product and stock, and
            // swaps the header info area for a billing button that returns code 25.
            if (FeatureFlags.isWholesale()) {
                checkoutMenus = resources.getStringArray(R.array.system_menu_checkout_wholesale)
                productMenus = resources.getStringArray(R.array.system_menu_product_wholesale)
                stockMenus = resources.getStringArray(R.array.system_menu_stock_wholesale)
                otherMenus = resources.getStringArray(R.array.system_menu_other)
                left_iv.visibility = View.INVISIBLE
                info_ll.visibility = View.GONE
                billing_ll.visibility = View.VISIBLE
                billing_ll.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        finishWithMenu(25)
                    }

                })
            }

            // Inserts the acceptance-notice label right after the flow-sync label. Example: [A,
            // flowSync, B] gives addIndex 1 when flowSync is found, so the label goes in at index
            // 2, producing [A, flowSync, notice, B]; with no flowSync the list comes back
            // unchanged.
            if (VipUserChecker.isValidVip1800()) {
                var addIndex = 0
                stockMenus.toMutableList().apply {
                    for (value in this) {
                        if (value == getString(R.string.menu_product_flow_sync)) {
                            add(addIndex + 1, getString(R.string.menu_acceptance_notice))
                            // The break right after add is required: the for loop iterates the
                            // list being changed, and continuing would make the ArrayList iterator
                            // throw ConcurrentModificationException.
                            break
                        }
                        addIndex++
                    }
                }.toTypedArray().also {
                    stockMenus = it
                }
            }

            // Shows the store banner; the close icon only hides the banner and spacer for this
            // screen, and the download button starts requestAppDownload.
            if (FeatureFlags.isMyStoreEnabled()) {
                my_store_fl.visibility = View.VISIBLE
                space_v.visibility = View.VISIBLE
                close_iv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        my_store_fl.visibility = View.GONE
                        space_v.visibility = View.GONE
                    }
                })
                download_btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        requestAppDownload()
                    }

                })
            }

            // Any one of these four flag conditions appends the outbound label once, at the end of
            // the stock grid, after the optional acceptance notice.
            if (FeatureFlags.hasOutboundMenu() || (FeatureFlags.supportsOutbound() && !FeatureFlags.hidesOutbound()) || FeatureFlags.isMyStoreEnabled() || FeatureFlags.allowsOutbound()) {
                stockMenus.toMutableList().apply {
                    val outboundText = getString(R.string.menu_outbound)
                    add(outboundText)
                }.toTypedArray().also {
                    stockMenus = it
                }
            }

            // Bakery adds two checkout entries, appointment then enterprise management, after any
            // wholesale changes above.
            if (FeatureFlags.isBakery()) {
                checkoutMenus.toMutableList().apply {
                    add(getString(R.string.menu_bake_appointment))
                    add(getString(R.string.menu_enterprise_manager))
                }.toTypedArray().also {
                    checkoutMenus = it
                }
            }

            if (FeatureFlags.hasPartner()) {
                otherMenus.toMutableList().apply {
                    add(getString(R.string.menu_partner))
                }.toTypedArray().also {
                    otherMenus = it
                }
            }

            if (FeatureFlags.hasTraceCodeCollect()) {
                otherMenus.toMutableList().apply {
                    add(getString(R.string.menu_product_trace_code_collect))
                }.toTypedArray().also {
                    otherMenus = it
                }
            }

            // Config-driven entries are appended after the flag-driven ones, so with both partner
            // and trace-code enabled the other grid ends with partner, trace-code collect, then
            // weight acquiring if enabled.
            if (AppConfig.h5ProductOrderEnabled) {
                checkoutMenus.toMutableList().apply {
                    add(getString(R.string.menu_h5_product_order))
                }.toTypedArray().also {
                    checkoutMenus = it
                }
            }

            if (AppConfig.weightAcquiringEnabled) {
                otherMenus.toMutableList().apply {
                    add(getString(R.string.menu_weight_acquiring))
                }.toTypedArray().also {
                    otherMenus = it
                }
            }
        }
    }


    /**
     * For appType 3, 1 and 4 the only grid was already bound in loadMenuArrays and checkoutMenus,
     * productMenus and stockMenus were never assigned, so this branch must stay empty; reading
     * those arrays there would throw UninitializedPropertyAccessException.
     */
    private fun bindMenuGrids() {

        if (AppConfig.appType == 3 || AppConfig.appType == 1 || AppConfig.appType == 4) {


        } else {
            checkout_menu_sgv.adapter = MenuAdapter(this, checkoutMenus)
            product_menu_sgv.adapter = MenuAdapter(this, productMenus)
            stock_menu_sgv.adapter = MenuAdapter(this, stockMenus)
            other_menu_sgv.adapter = MenuAdapter(this, otherMenus)

            checkout_menu_sgv.onItemClickListener = this
            product_menu_sgv.onItemClickListener = this
            stock_menu_sgv.onItemClickListener = this
            other_menu_sgv.onItemClickListener = this

        }
    }

    /**
     * Dispatch is by label text, not position: the tapped label is looked up, then compared with
     * string resources, so a label added in loadMenuArrays works only if a matching branch exists
     * here.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Rapid repeat taps are dropped so a second tap cannot start a second dialog or finish
        // twice.
        if (ClickGuard.isFastClick()) {
            return
        }
        // Stays empty when the grid is not one of the five known ones or the position is past the
        // array end; the empty check below then ends the method.
        var menu: String = ""
        when (parent) {
            checkout_menu_sgv -> {
                if (position < checkoutMenus.size) {
                    menu = checkoutMenus[position]
                }
            }
            product_menu_sgv -> {
                if (position < productMenus.size) {
                    menu = productMenus[position]
                }
            }
            stock_menu_sgv -> {
                if (position < stockMenus.size) {
                    menu = stockMenus[position]
                }
            }
            other_menu_sgv -> {
                if (position < otherMenus.size) {
                    menu = otherMenus[position]
                }
            }
            hys_menu_sgv -> {
                if (position < otherMenus.size) {
                    menu = otherMenus[position]
                }
            }
        }
        AppLog.printLong("MenuPop onItemClick menu = $menu")

        if (StringUtil2.isNullOrEmpty(menu)) {
            return
        }
        if (menu == UiHelper.getString(R.string.menu_handover)) {
            /**---------收银相关-----------*/

            finishWithMenu(0)
        } else if (menu == UiHelper.getString(R.string.menu_open_cash_box)) {
            finishWithMenu(1)
        } else if (menu == UiHelper.getString(R.string.menu_product_back)) {
            // Refund needs at least one enabled pay method whose code is not 3, 11 or 13 and is
            // not in Constants.testValues; a null code passes every test and counts. Example:
            // enabled methods with codes 3 and 5 (5 not a test value) find 5 and allow refund;
            // only code 3 shows the need_refund_payment toast, unless in wholesale mode.
            var hasNormalPayMode = false
            for (payMethod in AppGlobals.customerPayMethod) {
                val code = payMethod.code
                if (payMethod.enable == 1 && (code == null || code != 3) && (code == null || code != 11) && (code == null || code != 13)) {
                    var isTestCode = false
                    for (i in Constants.testValues) {
                        if (code != null && code == i) {
                            isTestCode = true
                            break
                        }
                    }
                    if (!isTestCode) {
                        hasNormalPayMode = true
                        break
                    }
                }
            }
            if (!hasNormalPayMode && !FeatureFlags.isWholesale()) {
                showToastResShort(R.string.need_refund_payment)
                return
            }
            // Pattern used by most items below: if the logged-in cashier holds the permission id,
            // finish at once; otherwise an AuthDialogFragment asks for an authorized cashier with
            // that id, and onCancel leaves the menu open.
            if (AppGlobals.cashierData.loginCashier.hasAuth(1382324675028800625L)) {
                if (FeatureFlags.isWholesale()) {
                    finishWithMenu(28)
                } else {
                    finishWithMenu(2)
                }
            } else {
                val authDialogFragment: AuthDialogFragment = AuthDialogFragment.newInstance(1382324675028800625L)
                authDialogFragment.setCallback(object : AuthDialogFragment.AuthListener {
                    override fun onAuthSuccess(sdkCashier: SdkCashier) {
                        if (FeatureFlags.isWholesale()) {
                            // After authorization in wholesale mode the refund screen is opened
                            // directly instead of returning code 28.
                            ActivityLauncher.openRefundMode(this@MenuNewActivity)
                        } else {
                            finishWithMenu(2)
                        }
                    }

                    override fun onCancel() {}
                })
                authDialogFragment.showFromActivity(this)
            }
        } else if (menu == UiHelper.getString(R.string.menu_add_customer)) {
            // Three gates in order: the feature switch in AppConfig (toast), network availability
            // (warning dialog), then the permission check.
            if (!AppConfig.addCustomerEnabled) {
                showToastTextShort(getString(R.string.has_no_auth))
                return
            }
            if (!NetworkUtil.isNetworkAvailable()) {
                val dialogFg = NetWarningDialogFragment.newInstance()
                dialogFg.showFromActivity(this)
                return
            }
            // This item and flow-in check the permission through AppGlobals.checkAuth rather than
            // loginCashier.hasAuth.
            if (!AppGlobals.checkAuth(1369619075620716938L)) {
                val authDialogFragment =
                    AuthDialogFragment.newInstance(1369619075620716938L)
                authDialogFragment.setCallback(object : AuthDialogFragment.AuthListener {
                    override fun onAuthSuccess(sdkCashier: SdkCashier) {
                        finishWithMenu(3)
                    }

                    override fun onCancel() {}
                })
                authDialogFragment.showFromActivity(this)
            } else {
                finishWithMenu(3)
            }
        } else if (menu == UiHelper.getString(R.string.menu_ticket_history)) {

            finishWithMenu(4)
        } else if (menu == UiHelper.getString(R.string.menu_store_daily)) {

            finishWithMenu(40)
        } else if (menu == UiHelper.getString(R.string.menu_product_add)) {
            if (!AppConfig.addProductEnabled) {
                showToastTextShort(getString(R.string.has_no_auth))
                return
            }
            if (!NetworkUtil.isNetworkAvailable()) {
                NetWarningDialogFragment.newInstance().showFromActivity(this)
                return
            }
            if (AppGlobals.cashierData.loginCashier.hasAuth(1393235727077015344L)) {
                finishWithMenu(5)
            } else {
                val authDialogFragment =
                    AuthDialogFragment.newInstance(1393235727077015344L)
                authDialogFragment.setCallback(object : AuthDialogFragment.AuthListener {
                    override fun onAuthSuccess(sdkCashier: SdkCashier) {
                        finishWithMenu(5)
                    }

                    override fun onCancel() {}
                })
                authDialogFragment.showFromActivity(this)
            }
        } else if (menu == UiHelper.getString(R.string.menu_product_check)) {

            finishWithMenu(6)
        } else if (menu == UiHelper.getString(R.string.menu_product_check_zero)) {

            // Zero-stocking needs the network but has no AppConfig switch, unlike add and edit
            // product.
            if (!NetworkUtil.isNetworkAvailable()) {
                NetWarningDialogFragment.newInstance().showFromActivity(this)
                return
            }
            if (AppGlobals.cashierData.loginCashier.hasAuth(1393235705915497972L)) {
                finishWithMenu(7)
            } else {
                val authDialogFragment =
                    AuthDialogFragment.newInstance(1393235705915497972L)
                authDialogFragment.setCallback(object : AuthDialogFragment.AuthListener {
                    override fun onAuthSuccess(sdkCashier: SdkCashier) {
                        finishWithMenu(7)
                    }

                    override fun onCancel() {}
                })
                authDialogFragment.showFromActivity(this)
            }
        } else if (menu == UiHelper.getString(R.string.menu_product_request)) {

            finishWithMenu(8)
        } else if (menu == UiHelper.getString(R.string.menu_product_flow_out)) {

            // Flow-out checks only the network; no permission is asked.
            if (!NetworkUtil.isNetworkAvailable()) {
                NetWarningDialogFragment.newInstance().showFromActivity(this)
                return
            }
            finishWithMenu(9)
        } else if (menu == UiHelper.getString(R.string.menu_product_flow_sync)) {

            finishWithMenu(13)
        } else if (menu == UiHelper.getString(R.string.menu_web_order)) {

            finishWithMenu(14)
        } else if (menu == UiHelper.getString(R.string.menu_produce)) {

            finishWithMenu(10)
        } else if (menu == UiHelper.getString(R.string.menu_discard)) {

            //报损
            if (!NetworkUtil.isNetworkAvailable()) {
                NetWarningDialogFragment.newInstance().showFromActivity(this)
                return
            }
            if (AppGlobals.cashierData.loginCashier.hasAuth(1401955886445701772L)) {
                finishWithMenu(11)
            } else {
                val authDialogFragment =
                    AuthDialogFragment.newInstance(1401955886445701772L)
                authDialogFragment.setCallback(object : AuthDialogFragment.AuthListener {
                    override fun onAuthSuccess(sdkCashier: SdkCashier) {
                        finishWithMenu(11)
                    }

                    override fun onCancel() {}
                })
                authDialogFragment.showFromActivity(this)
            }
        } else if (menu == UiHelper.getString(R.string.menu_setting)) {

            finishWithMenu(12)
        } else if (menu == UiHelper.getString(R.string.menu_msg_center)) {

            finishWithMenu(15)
        } else if (menu == UiHelper.getString(R.string.menu_hang_get)) {

            finishWithMenu(16)
        } else if (menu == UiHelper.getString(R.string.menu_serving)) {

            finishWithMenu(17)
        } else if (menu == UiHelper.getString(R.string.menu_label_print)) {

            finishWithMenu(18)
        } else if (menu == UiHelper.getString(R.string.menu_order_goods)) {

            if (!NetworkUtil.isNetworkAvailable()) {
                NetWarningDialogFragment.newInstance().showFromActivity(this)
                return
            }
            if (AppGlobals.cashierData.loginCashier.hasAuth(1393235742745002815L)) {
                finishWithMenu(19)
            } else {
                val authDialogFragment =
                    AuthDialogFragment.newInstance(1393235742745002815L)
                authDialogFragment.setCallback(object : AuthDialogFragment.AuthListener {
                    override fun onAuthSuccess(sdkCashier: SdkCashier) {
                        finishWithMenu(19)
                    }

                    override fun onCancel() {}
                })
                authDialogFragment.showFromActivity(this)
            }
        } else if (menu == UiHelper.getString(R.string.menu_product_flow_in)) {

            if (!NetworkUtil.isNetworkAvailable()) {
                NetWarningDialogFragment.newInstance().showFromActivity(this)
                return
            }

            // Unlike add and edit product, the flow-in switch is checked after the network check,
            // and shows its own warning string.
            if (!AppConfig.flowInEnabled) {
                showToastResShort(R.string.no_flow_in_auth_warning)
                return
            }

            if (AppGlobals.checkAuth(1393235742745002816L)) {
                // Records which cashier authorized the flow-in: the logged-in cashier here, or the
                // one who passed the dialog in onAuthSuccess below.
                AppGlobals.cashierData.authCashier = AppGlobals.cashierData.loginCashier
                finishWithMenu(20)
            } else {
                val authDialogFragment =
                    AuthDialogFragment.newInstance(1393235742745002816L)
                authDialogFragment.setCallback(object : AuthDialogFragment.AuthListener {
                    override fun onAuthSuccess(sdkCashier: SdkCashier) {
                        AppGlobals.cashierData.authCashier = sdkCashier
                        finishWithMenu(20)
                    }

                    override fun onCancel() {

                    }
                })
                authDialogFragment.showFromActivity(this)
            }
        } else if (menu == UiHelper.getString(R.string.cash_income_expense)) {
            finishWithMenu(22)
        }
        // From here each label is tested with a separate if instead of else-if, so these checks
        // still run after a branch above called finishWithMenu; finish() does not return from this
        // method.
        if (menu == UiHelper.getString(R.string.menu_whole_sale_order)) {

            finishWithMenu(26)
        }
        if (menu == UiHelper.getString(R.string.menu_stock_search)) {

            // In wholesale mode stock search opens without any permission check.
            if (!FeatureFlags.isWholesale()) {
                if (AppGlobals.cashierData.loginCashier.hasAuth(1369619075620456481L)) {
                    finishWithMenu(27)
                } else {
                    val authDialogFragment =
                        AuthDialogFragment.newInstance(1369619075620456481L)
                    authDialogFragment.setCallback(object : AuthDialogFragment.AuthListener {
                        override fun onAuthSuccess(sdkCashier: SdkCashier) {
                            finishWithMenu(27)
                        }

                        override fun onCancel() {}
                    })
                    authDialogFragment.showFromActivity(this)
                }
            } else {
                finishWithMenu(27)
            }
        }
        // Edit product uses the same permission id as add product but its own AppConfig switch and
        // returns code 29.
        if (menu == UiHelper.getString(R.string.menu_product_edit)) {
            if (!AppConfig.editProductEnabled) {
                showToastTextShort(getString(R.string.has_no_auth))
                return
            }
            if (!NetworkUtil.isNetworkAvailable()) {
                NetWarningDialogFragment.newInstance().showFromActivity(this)
                return
            }
            if (AppGlobals.cashierData.loginCashier.hasAuth(1393235727077015344L)) {
                finishWithMenu(29)
            } else {
                val authDialogFragment =
                    AuthDialogFragment.newInstance(1393235727077015344L)
                authDialogFragment.setCallback(object : AuthDialogFragment.AuthListener {
                    override fun onAuthSuccess(sdkCashier: SdkCashier) {
                        finishWithMenu(29)
                    }

                    override fun onCancel() {}
                })
                authDialogFragment.showFromActivity(this)
            }
        }
        // Verification opens its own screen from here and leaves this menu running, unlike the
        // items that return a code.
        if (menu == UiHelper.getString(R.string.menu_order_hexiao)) {

            ActivityLauncher.openVerification(this)
        }
        if (menu == UiHelper.getString(R.string.menu_prepaidcard)) {

            finishWithMenu(31)
        }
        if (menu == UiHelper.getString(R.string.menu_case_product)) {

            finishWithMenu(32)
        }
        if (menu == UiHelper.getString(R.string.menu_acceptance_notice)) {
            finishWithMenu(34)
        }

        // When the adjust-price switch is off, the toast is shown and no permission check happens.
        if (menu == UiHelper.getString(R.string.menu_adjust_price)) {
            if (AppConfig.adjustPriceEnabled) {
                if (AppGlobals.cashierData.loginCashier.hasAuth(1623053330421410274L)) {
                    finishWithMenu(33)
                } else {
                    val authDialogFragment =
                        AuthDialogFragment.newInstance(1623053330421410274L)
                    authDialogFragment.setCallback(object : AuthDialogFragment.AuthListener {
                        override fun onAuthSuccess(sdkCashier: SdkCashier) {
                            finishWithMenu(33)
                        }

                        override fun onCancel() {}
                    })
                    authDialogFragment.showFromActivity(this)
                }
            } else {
                showToastResShort(R.string.null_authid_adjust_product_price_account)
            }
        }

        //出库
        if (menu == UiHelper.getString(R.string.menu_outbound)) {

            finishWithMenu(35)
        }

        // The labels from here on are the ones appended in loadMenuArrays, compared through
        // getString instead of UiHelper.getString.
        if (menu == getString(R.string.menu_partner)) {
            finishWithMenu(36)
        }

        if (menu == getString(R.string.menu_bake_appointment)) {
            //   预约
            finishWithMenu(37)
        }

        if (menu == getString(R.string.menu_product_trace_code_collect)) {
            // 商品码采集
            finishWithMenu(38)
        }

        if (menu == getString(R.string.menu_h5_product_order)) {
            // h5商品单
            finishWithMenu(39)
        }

        if (menu == getString(R.string.menu_enterprise_manager)) {
            // 企业管理
            finishWithMenu(41)
        }

        if (menu == getString(R.string.menu_weight_acquiring)) {
            finishWithMenu(42)
        }

        if (menu == getString(R.string.menu_wk_check)) {
            // WK stock-take home (plans, group plans); its result (194) comes back here
            ActivityLauncher.openWkMain(this)
        }
    }

    /**
     * Every menu choice leaves through here: the code goes in the "menu" extra with RESULT_OK and
     * the activity closes, so the caller decides what each code opens.
     */
    private fun finishWithMenu(menu: Int) {
        val intent = Intent()
        intent.putExtra("menu", menu)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Maps results from screens started here back into menu codes: for 171, RESULT_OK gives 2 and
     * result code 1 gives 28, and any other result keeps the menu open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 171) {
            if (resultCode == Activity.RESULT_OK) {
                finishWithMenu(2)
            } else if (resultCode == 1) {
                finishWithMenu(28)
            }
        } else if (requestCode == 194) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        } else if (requestCode == 177) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The category picked on the selection screen is passed on to open the
                // edit-product screen; without RESULT_OK or data nothing happens.
                val selectedCategory = data.getSerializableExtra("categorySelected") as SdkCategoryOption

                ActivityLauncher.openEditProductSelect(this, selectedCategory)
            }
        }
    }

    /**
     * In wholesale mode Back is consumed and returns menu 0, the same code as handover, instead of
     * a plain cancel; other keys and non-wholesale Back use the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (FeatureFlags.isWholesale()&& keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent()
            intent.putExtra("menu", 0)
            setResult(Activity.RESULT_OK, intent)
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Bus handler that rebuilds the four category grids from the current arrays. The isInitialized
     * check skips it in appType 3, 1 and 4 modes, where those grids were never bound and
     * checkoutMenus is unassigned.
     */
    @Subscribe
    fun onMessageUpdateEvent(event: MessageUpdateEvent?) {
        if (!::checkoutMenus.isInitialized) {
            return
        }
        checkout_menu_sgv.adapter = MenuAdapter(this, checkoutMenus)
        product_menu_sgv.adapter = MenuAdapter(this, productMenus)
        stock_menu_sgv.adapter = MenuAdapter(this, stockMenus)
        other_menu_sgv.adapter = MenuAdapter(this, otherMenus)
        if (checkout_menu_sgv.adapter != null) {
            (checkout_menu_sgv.adapter as MenuAdapter).notifyDataSetChanged()
        }
        if (product_menu_sgv.adapter != null) {
            (checkout_menu_sgv.adapter as MenuAdapter).notifyDataSetChanged()
        }
        if (stock_menu_sgv.adapter != null) {
            (checkout_menu_sgv.adapter as MenuAdapter).notifyDataSetChanged()
        }
        if (other_menu_sgv.adapter != null) {
            (checkout_menu_sgv.adapter as MenuAdapter).notifyDataSetChanged()
        }
    }

    /**
     * Asks the server for the download address: a copy of the common parameters plus types ["3"],
     * tagged with the activity tag plus "getAppDownload" so onHttpRespond can recognise the reply.
     * The loading dialog receives the same tag.
     */
    private fun requestAppDownload() {
        val url = ApiConfig.buildUrl(ApiConfig.baseHost, "/userRegister/getAppDownLoadUrl")
        val paramMap: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
        paramMap["types"] = arrayOf("3")
        val requestTag = tag + "getAppDownload"
        val apiRequest = ApiRequest<Any>(url, paramMap, null, requestTag)
        ManagerApp.getRequestQueue().add(apiRequest)
        addTag(requestTag)
        loadingDialog = LoadingDialog.newInstance(requestTag, getString(R.string.cube_ptr_loading))
        loadingDialog!!.showFromActivity(this@MenuNewActivity)
    }

    @Subscribe
    fun onHttpRespond(respondData: ApiRespondData<*>) {
        val tag = respondData.tag
        if (tag.contains("getAppDownload")) {
            var downloadDialog: DownloadDialog? = null
            if (respondData.isSuccess) {
                // Expected shape: a map keyed by the requested type "3", whose value holds a "url"
                // entry.
                val result = respondData.result as Map<String, Map<String, String>>
                val detailMap = result["3"]
                val url = detailMap!!["url"]
                if (url != null) {
                    // Keeps the text from the last "http" (case-insensitive, searching back from
                    // the end). The file name is taken from the last "/" and keeps that slash: a
                    // value ending in "/pos.apk" gives filename "/pos.apk", and File puts it
                    // inside the app's external Downloads directory.
                    val start = url.lastIndexOf("http", url.length, true)
                    val urlTemp = url.substring(start)
                    val namePosition = urlTemp.lastIndexOf("/", urlTemp.length, true)
                    val filename = urlTemp.substring(namePosition)
                    val apkFile = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename)
                    val filePath = apkFile.absolutePath
                    val apkCallback = DownloadCallback(apkFile,this@MenuNewActivity)
                    downloadDialog = DownloadDialog(this@MenuNewActivity,urlTemp, filePath, apkCallback)
                }
                // The dialog is shown only on success with a url, and the cancel area is hidden;
                // the loading dialog is dismissed whether the request succeeded or failed.
                downloadDialog?.setCancelLayoutVisible(false)
                downloadDialog?.show()
            }
            loadingDialog!!.dismissAllowingStateLoss()
        }
    }

    /**
     * Download outcome handler: on success the downloaded file is handed to the installer, while
     * errors and progress are ignored.
     */
    class DownloadCallback(private val apkFile: File, private val activity: MenuNewActivity) : DownloadTask.DownloadCallback {
        override fun success() {
            installApk(activity, apkFile, activity)
        }

        override fun onError(msg: String) {

        }

        override fun onProgress(i: Int) {

        }


    }

    companion object {
        private fun installApk(activity: MenuNewActivity, file: File, context: Context?) {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Intent.ACTION_VIEW
            val uri: Uri = if (Build.VERSION.SDK_INT < 24) {
                Uri.fromFile(file)
            } else {
                FileProvider.getUriForFile(context!!, ManagerApp.getInstance().packageName + ".fileProvider", file)
            }
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            activity.startActivity(intent)
        }
    }
}
