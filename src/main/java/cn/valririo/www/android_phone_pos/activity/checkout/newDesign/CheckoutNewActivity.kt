package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppConfig
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.setting.AppSettings

class CheckoutNewActivity : cn.valririo.www.android_phone_pos.base.BaseActivity(), android.view.View.OnClickListener {

    // ---- 流程状态 ----
    private var checkoutMode = 0
    private var isInvoiceReady = false
    private var payStarted = false
    private var isOnline = false
    private var payFinished = false
    private var selectedIndex = 0
    private var lastRespondTag: String? = null

    // ---- 发票字段 ----
    private var twInvoiceBuyer: String? = null
    private var twInvoiceDatetime: String? = null
    private var twInvoiceEncryptData: String? = null
    private var twInvoiceNo: String? = null
    private var twInvoicePeriod: String? = null
    private var twInvoiceRandomNumber: String? = null
    private var twInvoiceSequenceNumber = 0
    private var invoiceRequested = false

    private var memberChecked = false

    private var netWarningDialog: cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment? = null
    private var netErrorHandled = false
    private var lastClickTime = 0L

    private var isPaying = false

    // ---- 支付方式 ----
    private var selectedView: android.view.View? = null
    private var selectedPayMethod: cn.valririo.www.vo.SdkCustomerPayMethod? = null
    private var balanceChecked = false
    private var combinePayMode = false
    private var firstPayMethod: cn.valririo.www.vo.SdkCustomerPayMethod? = null
    private var secondPayMethod: cn.valririo.www.vo.SdkCustomerPayMethod? = null
    private var pointApplied = false
    private var discountApplied = false
    private var couponApplied = false

    // ---- 支付数据 ----
    private lateinit var payData: cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutCalculator
    private lateinit var extData: cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutIntentData
    private lateinit var customerData: cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CustomerPayData
    private lateinit var statusData: cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PayState

    private var commInputDialog: cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog? = null
    private var loadingHelper: cn.valririo.www.android_phone_pos.activity.OnlinePayResultHandler? = null
    private var remarks: String? = null
    private var payMethods: MutableList<cn.valririo.www.vo.SdkCustomerPayMethod> = ArrayList()
    private var otherPayMethods: MutableList<cn.valririo.www.vo.SdkCustomerPayMethod> = ArrayList()
    /**
     * Evaluated once when the activity is constructed. A change in this authority while the page
     * is open is not picked up.
     */
    private var discountAuthGranted = cn.valririo.www.app.AppGlobals.checkAuth(1356752344715408820L)

    private var guiders: MutableList<cn.valririo.www.vo.SdkGuider>? = null

    /**
     * Runs when the instance is built, before onCreate. guiders stays null unless the current sale
     * already has a selected guider, and then holds exactly that one.
     */
    init {
        // 默认带入当前已选导购
        if (cn.valririo.www.app.AppGlobals.sellingMrg != null && cn.valririo.www.app.AppGlobals.sellingMrg.sellingData != null
            && cn.valririo.www.app.AppGlobals.sellingMrg.sellingData.selectedGuider != null) {
            guiders = ArrayList()
            guiders!!.add(cn.valririo.www.app.AppGlobals.sellingMrg.sellingData.selectedGuider)
        }
    }

    private val fragments: MutableList<androidx.fragment.app.Fragment> = ArrayList()
    private var firstResume = true
    private var payInfoDataList: MutableList<cn.valririo.www.mo.pay_data.PayInfoData> = ArrayList()

    // ===== 生命周期：创建 =====

    /**
     * 页面初始化
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        // 如果非正常登录状态则不处理
        if (!restoredFromState && cn.valririo.www.app.AppGlobals.cashierData != null && cn.valririo.www.app.AppGlobals.cashierData.loginCashier != null) {
            // Layout, bus registration and all setup run only on a fresh start with a logged-in
            // cashier. A restored or logged-out start leaves the lateinit fields unassigned, so
            // later code checks them before use.
            setContentView(R.layout.activity_checkout_new)

            // 注册事件
            registerBus()

            // 获取视图
            val single_pay_tv = findViewById<TextView>(cn.valririo.www.android_phone_pos.ViewIds.single_pay_tv)
            // Single payment is the selected mode when the page opens.
            single_pay_tv.isSelected = true
            val top_right_iv = findViewById<ImageView>(cn.valririo.www.android_phone_pos.ViewIds.right_iv)

            // 设置右上角图标
            top_right_iv.setImageResource(R.drawable.ic_settting)

            // 核心初始化
            initData()

            initGuiderAndRemarkViews()
            initPayState()
            bindClickListeners()
            initPayDataHeader()
            findViewById<TextView>(cn.valririo.www.android_phone_pos.ViewIds.real_take_tv).text = cn.valririo.www.util.NumberUtil2.formatNumber(cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.getRealTakeAmount())
            refreshPayData()

            // Result callbacks are attached only after pay data is loaded and refreshed.
            loadingHelper = object : cn.valririo.www.android_phone_pos.activity.OnlinePayResultHandler(this) {
                override fun onPaid(respondTag: String) {
                    // A paid result is reported with code 10 only when a pay method is selected.
                    // Otherwise it is dropped.
                    if (cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.getSelectedPayMethod() != null) {
                        val code = cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.getSelectedPayMethod()!!.code
                        notifyPayResult(10, code, respondTag)
                    }
                }

                override fun onPayProcessing(respondTag: String) {
                    showSuccess(respondTag, R.string.pay_success)
                }

                override fun onPayNotified(respondTag: String?) {
                    // Both the local order number and the tag must be non-null here, or this
                    // throws NullPointerException.
                    saveOnlinePayLog(payData.localOrderNo!!, respondTag!!)
                }
            }

            // 标记已进入收银界面
            cn.valririo.www.app.AppGlobals.checkoutEntered = true

            ServiceLogger.getInstance().log(tag, "（onCreate）进入收银界面")
        }
    }

    /**
     * 处理第一次获取到焦点时执行的方法
     */
    override fun initOnFirstFocus(): Boolean {
        // The guide shows only while its count is below 1 and root_rl exists. In that case the
        // member-balance default below is skipped on this first focus.
        if ((AppSettings.getCheckoutGuideCnt() < 1) && findViewById<RelativeLayout>(cn.valririo.www.android_phone_pos.ViewIds.root_rl) != null) {
            //模糊背景
            jp.wasabeef.blurry.Blurry.with(this).radius(25).sampling(2).animate(500).async().onto(findViewById<RelativeLayout>(cn.valririo.www.android_phone_pos.ViewIds.root_rl))
            ActivityLauncher.openCheckoutGuide(this)
        } else {
            // 有登录会员时优先使用会员余额支付
            if (::extData.isInitialized && (!extData.isReceiveDeposit() && !cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.getSellingMrg()!!.hasAppointment)
                && cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.getSellingData()!!.loginMember != null) {
                // Balance payment is the method whose code is 2. If none is loaded, nothing
                // changes and no default is chosen.
                val balanceMethod = payMethods.find { it.code != null && it.code == 2 }
                if (balanceMethod != null) {
                    customerData.applyBalanceMode(true)
                    discountApplied = true
                    customerData.onPayMethodChanged(balanceMethod)
                    selectedPayMethod = balanceMethod
                    // A sale with point-exchange products marks the balance step cancelled.
                    // Point-exchange money is applied only when it is not cancelled.
                    customerData.cancelled = cn.valririo.www.util.CustomerPointRuleUtil.hasPointExchangeProduct(cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.getSellingData()!!.resultPlus)
                    if (!customerData.cancelled) {
                        cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.getSellingData()!!.applyPointExchangeMoney = true
                    }
                    memberChecked = true
                    // This runs after every flag above is set, so the refreshed state reflects the
                    // balance choice.
                    updatePayState()
                }
            }
        }

        return super.initOnFirstFocus()
    }

    // ===== 初始化支付相关 =====

    /**
     * 加载支付方式并初始化分页
     */
    private fun initPayState() {
        // Pay methods are loaded first. The pager height is then measured and passed to the pager
        // setup.
        loadPayMethods()

        //更新pager高度并初始化
        initPagers(updatePagerHeight())

    }

    /**
     * 初始化导购、备注、标签相关视图
     */
    private fun initGuiderAndRemarkViews() {
        // Offline mode is always the inverse of AppConfig.onlineMode, set on each page creation.
        cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.setOfflineMode(!AppConfig.onlineMode)

        // The guider row is shown and filled only when guiders are enabled.
        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.ViewIds.guider_ll).visibility = if (AppConfig.guiderEnabled) View.VISIBLE else View.GONE
        if (AppConfig.guiderEnabled) {
            refreshGuiderView()
        }

        // The remark row is shown and filled only when remarks are enabled.
        if (AppConfig.remarkEnabled) {
            findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.ViewIds.remark_ll).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.ViewIds.remark_ll).visibility = View.GONE
        }

        if (AppConfig.remarkEnabled) {
            refreshRemarkView()
        }

        // The label row needs both tag groups and tags to be non-empty. If either is empty, the
        // row is hidden and not refreshed.
        if (!cn.valririo.www.app.AppGlobals.userTicketTagGroups.isEmpty() && !cn.valririo.www.app.AppGlobals.userTicketTags.isEmpty()) {
            findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.ViewIds.label_ll).visibility = View.VISIBLE
            refreshLabelView()
        } else {
            findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.ViewIds.label_ll).visibility = View.GONE
        }
    }

    /**
     * All controls except the prepay amount share this activity's onClick.
     */
    private fun bindClickListeners() {
        //设置预付款输入点击监听
        findViewById<TextView>(cn.valririo.www.android_phone_pos.ViewIds.prepay_amount_tv).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View?) {
                // The prepay dialog starts from the amount currently shown, parsed back from its
                // text, along with the current discount amount.
                ActivityLauncher.openPrepayInput(
                    this@CheckoutNewActivity,
                    cn.valririo.www.util.NumberUtil2.parseNumber(findViewById<TextView>(cn.valririo.www.android_phone_pos.ViewIds.prepay_amount_tv).text.toString()),
                    cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.getDiscountAmount()
                )
            }
        })

        //单次支付事件
        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.ViewIds.single_pay_ll).setOnClickListener(this)
        //混合支付事件
        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.ViewIds.combine_pay_ll).setOnClickListener(this)
        //整单折扣事件
        findViewById<Button>(cn.valririo.www.android_phone_pos.ViewIds.discount_btn).setOnClickListener(this)
        //优惠券事件
        findViewById<Button>(cn.valririo.www.android_phone_pos.ViewIds.coupon_btn).setOnClickListener(this)
        //顾客点击事件
        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.ViewIds.customer_ll).setOnClickListener(this)
        //导购点击事件
        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.ViewIds.guider_ll).setOnClickListener(this)
        //备注点击事件
        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.ViewIds.remark_ll).setOnClickListener(this)
        //标签点击事件
        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.ViewIds.label_ll).setOnClickListener(this)
        //打印点击事件
        findViewById<Button>(cn.valririo.www.android_phone_pos.ViewIds.print_btn).setOnClickListener(this)
        //完成支付点击事件
        findViewById<Button>(cn.valririo.www.android_phone_pos.ViewIds.finish_btn).setOnClickListener(this)
    }

    companion object
}
