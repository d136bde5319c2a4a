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
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.garravan.valririo.checkout.vo.Paymethod
import cn.garravan.valririo.checkout.vo.ShoppingCard
import cn.valririo.www.android_phone_pos.BuildConfig
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.OnlinePayResultHandler
import cn.valririo.www.android_phone_pos.activity.checkout.ExtPayLauncher
import cn.valririo.www.android_phone_pos.activity.checkout.applyPendingOuterCoupons
import cn.valririo.www.android_phone_pos.activity.checkout.clear
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.*
import cn.valririo.www.android_phone_pos.activity.checkout.processing
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.TaiwanBuyerInputFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkAndMarkNoActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.AppFragmentPageAdapter
import cn.valririo.www.api.BrotherUserGuard
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.api.OnlinePayRequests
import cn.valririo.www.api.WebOrderHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.checkout.util.sumShoppingCardUseAmount
import cn.valririo.www.checkout.util.toShoppingCard
import cn.valririo.www.datatrack.DataTracker
import cn.valririo.www.db.PaymethodMergeSettingDao
import cn.valririo.www.hardware.payment_equipment.IInnerPayCallBack
import cn.valririo.www.hardware.payment_equipment.PayData
import cn.valririo.www.hardware.payment_equipment.PayResultData
import cn.valririo.www.hint.PayHintConfig
import cn.valririo.www.hint.PayHintManager
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ExecutorHolder
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.invoice.InvoiceHttpClient
import cn.valririo.www.invoice.InvoiceService
import cn.valririo.www.invoice.InvoiceSettings
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ClientDisplayEvent
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.otto.TakeOutPayEvent
import cn.valririo.www.service.logging.ClientDisplay
import cn.valririo.www.setting.HangOrderApi
import cn.valririo.www.setting.HangOrderLogger
import cn.valririo.www.setting.HangReceiptHelper
import cn.valririo.www.setting.NetworkUtil
import cn.valririo.www.ticket.CheckoutSession
import cn.valririo.www.ticket.CouponPaymentHelper
import cn.valririo.www.ticket.DiscountCalculator
import cn.valririo.www.ticket.ResultCallback
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.ticket.SerialNoGenerator
import cn.valririo.www.ticket.TicketUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.CustomerPointRuleUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.addPayDiscountInfo
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.ShoppingCardCost
import cn.valririo.www.vo.TaiwanReplyResult
import cn.valririo.www.wxfacepay.WxApiHelper
import cn.valririo.www.wxfacepay.WxFacePayCallBack
import com.android.volley.TimeoutError
import com.squareup.otto.Subscribe
import java.io.Serializable
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import jp.wasabeef.blurry.Blurry
import kotlinx.android.synthetic.main.activity_checkout_new.*

class CheckoutNewActivity : cn.valririo.www.android_phone_pos.base.BaseActivity(), android.view.View.OnClickListener {

    // ---- 流程状态 ----
    private var checkoutMode = 0
    // Set true only after the invoice upload succeeds and false when it fails or no numbers are
    // left; submitPayments writes it into the ticket extension as upload flag 1 or 0.
    private var isInvoiceReady = false
    private var payStarted = false
    // Becomes true once the pager has been laid out by initPagers; until then onKeyDown swallows
    // every key and onRerunPromotion ignores recalculation results and only sets isBusy.
    private var isOnline = false
    private var payFinished = false
    private var selectedIndex = 0
    private var lastRespondTag: String? = null

    // ---- 发票字段 ----
    private var twInvoiceBuyer: String? = null
    // ISO date time taken by loadTwInvoiceNumber when the invoice period is read; the upload step
    // requires it to be set.
    private var twInvoiceDatetime: String? = null
    // This and the number, random number and sequence fields come from the same booked invoice
    // entry, read either from the cached booking or from a fresh booking in fetchTaxParams.
    private var twInvoiceEncryptData: String? = null
    private var twInvoiceNo: String? = null
    /** 台湾发票号码 */
    private var twInvoicePeriod: String? = null
    // The upload requires this random number; it is null until a booked entry has been taken.
    private var twInvoiceRandomNumber: String? = null
    // Sequence of the booked entry in use; submitPayments saves it back to InvoiceSettings when
    // the ticket carries an invoice.
    private var twInvoiceSequenceNumber = 0
    private var invoiceRequested = false

    // Set when initOnFirstFocus picks the member balance on its own; onRerunPromotion then calls
    // handlePayMethod with isConfirmed false and clears the flag.
    private var memberChecked = false

    // One warning dialog at a time: showNetWarning returns early while this one is still added.
    private var netWarningDialog: cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment? = null
    // True after the cashier confirmed the network warning and the pending requests were
    // cancelled; onDeviceChange only resumes or gives up while it is set.
    private var netErrorHandled = false
    // Time of that confirmation in milliseconds; onDeviceChange gives up once more than 300000 ms
    // have passed since it.
    private var lastClickTime = 0L

    // Set when a payment is forced complete with a trade number; submitPayments shows no pay hint
    // while it is true.
    private var isPaying = false

    // ---- 支付方式 ----
    private var selectedView: android.view.View? = null
    /** 选中的支付方式 */
    private var selectedPayMethod: cn.valririo.www.vo.SdkCustomerPayMethod? = null
    private var balanceChecked = false
    private var combinePayMode = false
    private var firstPayMethod: cn.valririo.www.vo.SdkCustomerPayMethod? = null
    private var secondPayMethod: cn.valririo.www.vo.SdkCustomerPayMethod? = null
    private var pointApplied = false
    /** 已使用购物卡抵扣 */
    private var discountApplied = false
    private var couponApplied = false

    // ---- 支付数据 ----
    private lateinit var payData: cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutCalculator
    // 附加数据（标签、牌号）
    private lateinit var extData: cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutIntentData
    // 会员相关数据
    private lateinit var customerData: CheckoutBalanceHelper
    // selectedIndex holds the result code of the last terminal payment and is reset to 0 on each
    // pay method click; submitPayments sends it as the order type and onPrepayComplete only closes
    // the screen while it is 0. prePay is reset to 0 after each save and on each failed request.
    private lateinit var statusData: cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PayState

    // Trade number dialog from showTradeNoInput; when an online payment reports success while it
    // is still shown, onHttpRespond closes it and completes the checkout as paid.
    private var commInputDialog: cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog? = null
    // 持有在线支付加载对话框
    private var loadingHelper: cn.valririo.www.android_phone_pos.activity.OnlinePayResultHandler? = null
    /**
     * 备注
     */
    private var remarks: String? = null
    /**
     * 支付方式列表
     * 按页分配到支付方式翻页中（首页合并支付时9项，否则12项）
     */
    private var payMethods: MutableList<cn.valririo.www.vo.SdkCustomerPayMethod> = ArrayList()
    private var otherPayMethods: MutableList<cn.valririo.www.vo.SdkCustomerPayMethod> = ArrayList()
    // True when the cashier already holds the authorization with this id; otherwise the discount
    // button asks for it through AuthDialogFragment and sets this on success, so later taps go
    // straight to the discount screen.
    private var discountAuthGranted = cn.valririo.www.app.AppGlobals.checkAuth(1356752344715408820L)
    /**
     * 导购员
     */
    private var guiders: MutableList<cn.valririo.www.vo.SdkGuider>? = null

    // Runs at construction, before onCreate: when the current sale already has a guider, the
    // checkout starts with that guider, so the guider prompts in the payment steps are not
    // triggered.
    init {
        // 默认带入当前已选导购
        if (cn.valririo.www.app.AppGlobals.sellingState != null && cn.valririo.www.app.AppGlobals.sellingState.sellingData != null
            && cn.valririo.www.app.AppGlobals.sellingState.sellingData.guider != null) {
            guiders = ArrayList()
            guiders!!.add(cn.valririo.www.app.AppGlobals.sellingState.sellingData.guider)
        }
    }
    // 支付方式页面
    private val fragments: MutableList<androidx.fragment.app.Fragment> = ArrayList()
    // onRerunPromotion clears selectedPayMethod after replaying it while this is true, and sets it
    // true again.
    private var firstResume = true
    private var payInfoDataList: MutableList<cn.valririo.www.mo.pay_data.PayInfoData> = ArrayList()
    // header view of the pay data list
    private lateinit var focusView: View
    // ==================== 收银页面状态 ====================

    /** 再次点击结账时是否直接结束页面 */
    private var finishAfterPay = false
    // Snapshot of AppConfig.isCombine taken before the settings screen opens; the settings result
    // compares it with AppConfig.combinePayEnabled to decide whether the pay state is rebuilt, and
    // refreshCustomerView only turns balance mode on while it is false.
    private var isCombinePay = false
    /** 支付宝和微信是否合并显示为一个移动支付方式 */
    private var dualPayEnabled = false
    /** 合并显示中的支付宝支付方式 */
    private var aliPay: SdkCustomerPayMethod? = null
    /** 合并显示中的微信支付方式 */
    private var wxPay: SdkCustomerPayMethod? = null
    /** isAbcJiaxingScan 的支付方式，合并为一个组合支付方式显示 */
    private val abcScanMethods = mutableListOf<SdkCustomerPayMethod>()
    // 使用的所有支付方式数据
    private var payInfos: MutableList<PayInfoData> = mutableListOf()

    // Set when the settings screen switches back to the other checkout; the next main-shown
    // refresh event finishes this screen with result 1.
    private var finishOnRerun: Boolean = false
    // Name and code of the first third-party payment, captured only on the device model checked in
    // onActivityResult; buildPayments then writes them into each payment it builds in its loop.
    private var miniPayMethod: String? = null
    /**
     * WPOS MINI设备使用
     */
    private var miniPayMethodCode = 0

    // 用于标记是否在线体系支付
    private var isOnlinePayMode = false

    // Set when a recalculation result arrives before the pager is ready.
    private var isBusy: Boolean = false


    // Lazily created id-to-view cache for findCachedView.
    private var tagCache: HashMap<Int, View>? = null

    // ===== 生命周期：创建 =====

    /**
     * 页面初始化
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // Every view lookup and helper below needs the layout, so all setup happens only for a
        // fresh start with a logged-in cashier; otherwise the lateinit helpers stay unset and
        // later calls that read them cannot run.
        super.onCreate(savedInstanceState)

        // 如果非正常登录状态则不处理
        if (!restoredFromState && cn.valririo.www.app.AppGlobals.cashierData != null && cn.valririo.www.app.AppGlobals.cashierData.loginCashier != null) {
            setContentView(R.layout.activity_checkout_new)

            // 注册事件
            registerBus()

            // 获取视图
            val single_pay_tv = findViewById<TextView>(cn.valririo.www.android_phone_pos.R.id.single_pay_tv)
            // Single payment is the starting mode; the combined tab is selected later only through
            // onClick or the prepaid card result.
            single_pay_tv.isSelected = true
            val top_right_iv = findViewById<ImageView>(cn.valririo.www.android_phone_pos.R.id.right_iv)

            // 设置右上角图标
            top_right_iv.setImageResource(R.drawable.ic_settting)

            // 核心初始化
            initData()

            // Runs after initData, which creates extData, customerData and payData that these
            // steps read; loadPayMethods inside initPayState reads extData, and refreshPayData
            // needs the header made by initPayDataHeader.
            initGuiderAndRemarkViews()
            initPayState()
            bindClickListeners()
            initPayDataHeader()
            // Shows the full discounted amount first; refreshPayData right after replaces it with
            // the amount still due.
            findViewById<TextView>(cn.valririo.www.android_phone_pos.R.id.real_take_tv).text = cn.valririo.www.util.NumberUtil2.formatDecimal(cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.discountAmount)
            refreshPayData()

            // Outcomes of an online payment from the loading dialog: a paid result completes the
            // checkout through notifyPayResult with status 10, but only while an online method is
            // selected in CheckoutState.
            loadingHelper = object : cn.valririo.www.android_phone_pos.activity.OnlinePayResultHandler(this) {
                override fun onPaid(respondTag: String) {
                    if (cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.selectedPayMethod != null) {
                        val code = cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.selectedPayMethod!!.code
                        notifyPayResult(10, code, respondTag)
                    }
                }

                override fun onPayProcessing(respondTag: String) {
                    showSuccess(respondTag, R.string.pay_success)
                }

                override fun onPayNotified(respondTag: String?) {
                    // Both the local order number and the tag must be present here.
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
        // Until the guide has been shown once, the background is blurred and the guide opens; its
        // result (request 226) removes the blur, counts the showing and calls this method again,
        // so the balance preselection below then runs.
        if ((AppSettings.getCheckoutGuideCnt() < 1) && findViewById<RelativeLayout>(cn.valririo.www.android_phone_pos.R.id.root_rl) != null) {
            //模糊背景
            jp.wasabeef.blurry.Blurry.with(this).radius(25).sampling(2).animate(500).async().onto(findViewById<RelativeLayout>(cn.valririo.www.android_phone_pos.R.id.root_rl))
            ActivityLauncher.openCheckoutGuide(this)
        } else {
            // 有登录会员时优先使用会员余额支付
            if (::extData.isInitialized && (!extData.isReceiveDeposit && !cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.ticket!!.hasAppointment)
                && cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.sellingData!!.loginMember != null) {
                // With a logged-in member on a normal sale (not a deposit or appointment), the
                // balance method with code 2 is preselected the same way a single-pay click on it
                // would do, and the recalculation then replays it.
                val balanceMethod = payMethods.find { it.code != null && it.code == 2 }
                if (balanceMethod != null) {
                    customerData.applyBalanceMode(true)
                    discountApplied = true
                    customerData.onPayMethodChanged(balanceMethod)
                    selectedPayMethod = balanceMethod
                    // When the cart holds a point exchange product the flag is set and point
                    // exchange money is not applied.
                    customerData.cancelled = cn.valririo.www.util.CustomerPointRuleUtil.hasPointExchangeProduct(cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.sellingData!!.resultPlus)
                    if (!customerData.cancelled) {
                        cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.sellingData!!.applyPointExchangeMoney = true
                    }
                    // Makes onRerunPromotion call handlePayMethod with isConfirmed false for this
                    // automatic choice.
                    memberChecked = true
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
        // loadPayMethods must run first because the pager height and the pages are built from
        // payMethods and dualPayEnabled; clearSellingData calls this again when the pay mode
        // changes.
        loadPayMethods()

        //更新pager高度并初始化
        initPagers(updatePagerHeight())

    }

    /**
     * 初始化导购、备注、标签相关视图
     */
    private fun initGuiderAndRemarkViews() {
        // offlineMode starts as the inverse of AppConfig.onlineMode; together with needsLogin it
        // decides whether finishCheckout runs its payment steps or first opens a remark screen
        // that sets the missing flag.
        cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.offlineMode = !AppConfig.onlineMode

        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.R.id.guider_ll).visibility = if (AppConfig.useGuider) View.VISIBLE else View.GONE
        if (AppConfig.useGuider) {
            refreshGuiderView()
        }

        if (AppConfig.useReceiptRemarks) {
            findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.R.id.remark_ll).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.R.id.remark_ll).visibility = View.GONE
        }

        if (AppConfig.useReceiptRemarks) {
            refreshRemarkView()
        }

        // The label row appears only when both tag groups and tags exist.
        if (!cn.valririo.www.app.AppGlobals.syncUserTicketTagGroups.isEmpty() && !cn.valririo.www.app.AppGlobals.syncUserTicketTags.isEmpty()) {
            findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.R.id.label_ll).visibility = View.VISIBLE
            refreshLabelView()
        } else {
            findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.R.id.label_ll).visibility = View.GONE
        }
    }

    private fun bindClickListeners() {
        //设置预付款输入点击监听
        findViewById<TextView>(cn.valririo.www.android_phone_pos.R.id.prepay_amount_tv).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View?) {
                ActivityLauncher.openPrePaidNew(
                    this@CheckoutNewActivity,
                    cn.valririo.www.util.NumberUtil2.parseDecimal(findViewById<TextView>(cn.valririo.www.android_phone_pos.R.id.prepay_amount_tv).text.toString()),
                    cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState.discountAmount
                )
            }
        })

        //单次支付事件
        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.R.id.single_pay_ll).setOnClickListener(this)
        //混合支付事件
        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.R.id.combine_pay_ll).setOnClickListener(this)
        //整单折扣事件
        findViewById<Button>(cn.valririo.www.android_phone_pos.R.id.discount_btn).setOnClickListener(this)
        //优惠券事件
        findViewById<Button>(cn.valririo.www.android_phone_pos.R.id.coupon_btn).setOnClickListener(this)
        //顾客点击事件
        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.R.id.customer_ll).setOnClickListener(this)
        //导购点击事件
        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.R.id.guider_ll).setOnClickListener(this)
        //备注点击事件
        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.R.id.remark_ll).setOnClickListener(this)
        //标签点击事件
        findViewById<LinearLayout>(cn.valririo.www.android_phone_pos.R.id.label_ll).setOnClickListener(this)
        //打印点击事件
        findViewById<Button>(cn.valririo.www.android_phone_pos.R.id.print_btn).setOnClickListener(this)
        //完成支付点击事件
        findViewById<Button>(cn.valririo.www.android_phone_pos.R.id.finish_btn).setOnClickListener(this)
    }


    /** 初始化 payDataHeader */
    private fun initPayDataHeader() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent so refreshPayData can add and remove it as the list header.
        val headerView = inflater.inflate(R.layout.adapter_pay_data_header, null)
        this.focusView = headerView
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // false means no online or terminal payment has completed yet; finishCheckout starts the
        // online payment only while it is false, and success paths set it true before calling
        // finishCheckout again.
        CheckoutState.pointsEnabled = false
        extData = CheckoutIntentData(intent)
        extData.loadIntentExtras()
        // Takeout and point exchange orders get no whole-order discount or coupon buttons.
        if (extData.isFromTakeout() || extData.isFromPointExchange) {
            findViewById<View>(ViewIds.discount_btn).visibility = View.GONE
            findViewById<View>(ViewIds.coupon_btn).visibility = View.GONE
        }
        // A deposit is collected as one amount: combined payment is hidden and the editable prepay
        // amount takes the place of the due amount.
        if (extData.isReceiveDeposit) {
            findViewById<View>(ViewIds.combine_pay_ll).visibility = View.GONE
            findViewById<TextView>(ViewIds.single_pay_tv).text = UiHelper.getString(R.string.check_out)
            findViewById<TextView>(ViewIds.single_pay_tv).background = null
            findViewById<TextView>(ViewIds.real_take_str_tv).text =
                getString(R.string.prepay_total_amount, CurrencyConfig.currencySymbol + AppGlobals.sellingState.sellingData.amount)
            findViewById<TextView>(ViewIds.real_take_tv).visibility = View.GONE
            findViewById<TextView>(ViewIds.prepay_amount_tv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.prepay_amount_tv).text = NumberUtil2.formatMoney(extData.prepayAmount)
        }

        // The ticket and its selling data become the shared state every later step reads through
        // CheckoutState.
        CheckoutState.ticket = AppGlobals.sellingState
        val ticket = CheckoutState.ticket!!
        // An appointment shows its remaining amount and hides discount and coupons while keeping
        // their space.
        if (ticket.hasAppointment) {
            findViewById<TextView>(ViewIds.real_take_str_tv).text = getString(R.string.appointment_rest_amount3)
            findViewById<View>(ViewIds.discount_btn).visibility = View.INVISIBLE
            findViewById<View>(ViewIds.coupon_btn).visibility = View.INVISIBLE
        }
        val tmpTicket = CheckoutState.ticket!!
        CheckoutState.sellingData = tmpTicket.sellingData
        val newSellingData = CheckoutState.sellingData!!
        remarks = newSellingData.remark

        // CheckoutState.initialized is true only when sellMode is 2; it is passed to
        // getAvailablePayMethods, keeps the point method out, skips the member reload and invoice
        // buyer input, and is sent as the refund flag when the ticket is saved.
        CheckoutState.initialized = CheckoutState.ticket!!.sellMode == 2
        // prepare params
        CheckoutState.initTicketUid(extData.webOrderNo)
        AppLog.printLong("onCreateView preTicketUid = " + CheckoutState.ticket!!.externalOrderNo)
        extData.loadWebOrderLookupCode()
        extData.loadMarkNo()
        // Created before refreshCustomerView, which initialises it and loads the member's shopping
        // cards and coupons.
        customerData = CheckoutBalanceHelper()
        refreshCustomerView()
        extData.copyRestaurantTables()
        AppLog.printLong("initData maxPoint = " + customerData.point)
        statusData = PayState()
        // The cashier's lowest discount and lowest price are kept in CheckoutState.selectedIndex
        // and pendingAmount; finishCheckout checks the sale against them and swaps in an
        // authorising cashier's limits.
        val lowestDiscount = AppGlobals.cashierData.loginCashier.lowestDiscount
        CheckoutState.selectedIndex = lowestDiscount
        val lowestCash = AppGlobals.cashierData.loginCashier.lowestPrice
        CheckoutState.pendingAmount = lowestCash
        payData = CheckoutCalculator()
        payData.calculateDiscountAmounts()
        CheckoutState.originalProductAmount = BigDecimal.ZERO
        // Sum of the products' original amounts, shown in the pay data header for normal sales.
        for (product in CheckoutState.sellingData!!.resultPlus) {
            CheckoutState.originalProductAmount = CheckoutState.originalProductAmount.add(product.getOriginalAmount())
        }
        // Adding zero gives a BigDecimal of equal value; originalAmount and discountAmount both
        // start at the sale amount and discountAmount is then rounded.
        CheckoutState.originalAmount = CheckoutState.sellingData!!.amount.add(BigDecimal.ZERO)
        CheckoutState.discountAmount = CheckoutState.sellingData!!.amount.add(BigDecimal.ZERO)
        payData.roundDiscountAmount()
        // couponDiscount is the rounded total due that refreshPayData and the online payment
        // checks use.
        CheckoutState.couponDiscount = CheckoutState.discountAmount.add(BigDecimal.ZERO)
        CheckoutState.discount = NumberUtil2.FULL_DISCOUNT

        //设置ListView
        findViewById<StaticListView>(ViewIds.pay_data_sls).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (ClickGuard.isFastClick()) return
                // Position 0 is the header view, so item n maps to payInfos[n - 1]. Type 0 without
                // a coupon uid opens the whole-order discount, type 0 with a coupon and type 1
                // open coupon selection, type 2 point exchange, type 3 a booked amount, type 8 the
                // group-buy coupon flow.
                if (position > 0) {
                    when (payInfos[position - 1].type) {
                        0 -> if (payInfos[position - 1].couponUid == 0L) { // 整单打折
                            if (payInfos[position - 1].discountType === DiscountType.ENTIRE_DISCOUNT) {
                                ActivityLauncher.openCheckoutDiscount(this@CheckoutNewActivity, CheckoutState.discount)
                            }
                        } else {
                            ActivityLauncher.openCustomerCouponSelect(this@CheckoutNewActivity, false, null)
                        }
                        1 -> // 顾客优惠券
                            ActivityLauncher.openCustomerCouponSelect(this@CheckoutNewActivity, false, null)
                        // Point exchange and booked amounts can only be changed in combined mode;
                        // single mode shows a toast instead.
                        2 -> if (CheckoutState.autoApply) {// 积分兑换
                            ActivityLauncher.openPointExchangeNew(this@CheckoutNewActivity, customerData.discountRate, customerData.point, CheckoutState.discountAmount)
                        } else {
                            showToastResShort(R.string.single_pay_can_not_mdf)
                        }
                        3 -> // 金额支付
                            if (CheckoutState.autoApply) {
                                // Finds the method of the tapped amount by the code stored in
                                // index; without a match the amount cannot be edited.
                                var targetMethod: SdkCustomerPayMethod? = null
                                for (sdkCustomerPayMethod in payMethods) {
                                    if (sdkCustomerPayMethod.code == payInfos[position - 1].index) {
                                        targetMethod = sdkCustomerPayMethod
                                        break
                                    }
                                }
                                if (targetMethod == null) {
                                    showToastTextShort(getString(R.string.payment_error))
                                    return
                                }
                                var otherPayMoney = BigDecimal.ZERO
                                for ((key, value) in CheckoutState.payAmountsByMethod) {
                                    if (key.code != targetMethod.code) {
                                        otherPayMoney = otherPayMoney.add(value)
                                    }
                                }
                                // The highest amount allowed is the total due minus what the other
                                // methods already cover, e.g. 100 due with 30 on cash lets this
                                // method take up to 70; a shopping card is further capped by its
                                // equivalent balance.
                                var maxEnterMoney = CheckoutState.discountAmount.subtract(otherPayMoney)
                                // 购物卡支付不能超过购物卡余额
                                if (targetMethod.code != null && targetMethod.code == 19) {
                                    if (customerData.equivalentShoppingCardMoney.compareTo(maxEnterMoney) < 0) {
                                        maxEnterMoney = customerData.equivalentShoppingCardMoney
                                    }
                                }
                                // The stored result is negative, so negating it hands the current
                                // amount to the input screen; the new amount comes back as request
                                // 217.
                                ActivityLauncher.openPayInputDefault(this@CheckoutNewActivity, targetMethod, payInfos[position - 1].result.negate(), maxEnterMoney)
                            } else {
                                showToastResShort(R.string.single_pay_can_not_mdf)
                            }
                        // Reopens the group-buy coupon flow for the coupon method already used;
                        // both values must be set.
                        8 -> go2TuangouCoupon(CheckoutState.lastPayMethod!!, extData.webOrderLookupCode!!)
                    }
                }
            }
        }

        // Works out whether the required tags are chosen, then loads the hang order uids that
        // finishCheckout deletes before saving.
        updateTicketTagRequirement()
        extData.loadCustomerUids()
        processing = false
        clear()
    }

    /**
     * 检查必填的小票标签分组是否都已选择标签
     */
    private fun updateTicketTagRequirement() {
        // roundingEnabled is used here as "every required tag group is satisfied": it stays true
        // unless a required group that has tags has none of them selected, e.g. a required group
        // with three tags and no selection sets it false. A required group with no tags at all is
        // skipped.
        CheckoutState.roundingEnabled = true
        for (tagGroup in AppGlobals.syncUserTicketTagGroups) {
            if (tagGroup.isRequired.toInt() == 1) {
                val hasTagInGroup = AppGlobals.syncUserTicketTags.any { it.groupUid == tagGroup.uid }
                if (hasTagInGroup) {
                    val hasSelectedInGroup = extData.ticketTags.any { it.groupUid == tagGroup.uid }
                    if (!hasSelectedInGroup) {
                        CheckoutState.roundingEnabled = false
                        return
                    }
                }
            }
        }
    }


    private fun startPayment(needLoadData: Boolean) {
        // The pending group-buy coupon result is negative, so adding it lowers the amount; a
        // negative total stops here, and nothing happens without a logged-in member.
        var amount = addPendingPayResult(CheckoutState.discountAmount)
        if (amount < BigDecimal.ZERO) {
            return
        }
        //需要已登录会员
        if (CheckoutState.sellingData!!.loginMember == null) {
            return
        }

        //需要选择导购时先打开导购选择
        if (AppConfig.guiderNotice && ListUtils.isEmpty(guiders)) {
            // Missing guider: the balance method is kept as the pending choice and guider
            // selection opens with 1, so a result carrying target 1 resumes through
            // handlePayMethod.
            selectedPayMethod = null
            for (payMethod in payMethods) {
                if (payMethod.code == 2) {
                    selectedPayMethod = payMethod
                    break
                }
            }
            openGuiderSelect(1)
            return
        }

        // Same pattern when a required ticket tag is missing.
        if (!CheckoutState.roundingEnabled) {
            selectedPayMethod = null
            for (payMethod in payMethods) {
                if (payMethod.code == 2) {
                    selectedPayMethod = payMethod
                    break
                }
            }
            openLabelSelect(1)
            return
        }

        val payAmount = amount
        // Used when the balance check fails: with credit allowed, confirming marks a recharge as
        // needed and books the whole amount on the balance method, or opens the amount input in
        // combined mode.
        val listener: BaseDialogFragment.DialogListener = object : BaseDialogFragment.DialogListener {
            override fun onConfirm() {
                if (customerData.creditEnabled) {
                    customerData.rechargeNeeded = true
                    if (CheckoutState.autoApply) {
                        var customerPayMethod: SdkCustomerPayMethod? = null
                        for (payMethod in payMethods) {
                            if (payMethod.code == 2) {
                                customerPayMethod = payMethod
                                break
                            }
                        }
                        ActivityLauncher.openPayInputDefault(this@CheckoutNewActivity, customerPayMethod, payAmount, payAmount)
                    } else {
                        var customerPayMethod: SdkCustomerPayMethod? = null
                        for (payMethod in payMethods) {
                            if (payMethod.code == 2) {
                                customerPayMethod = payMethod
                                break
                            }
                        }
                        if (customerPayMethod != null) {
                            CheckoutState.payAmountsByMethod[customerPayMethod!!] = payAmount
                            refreshPayData()
                        }
                    }
                } else {
                    refreshPayData()
                }
            }

            override fun onOpenCustomerDetail(intent: Intent) {
                openCustomerDetail()
            }

            override fun onDismiss() {

            }
        }

        // Works out the amount the balance must cover: an amount already booked on code 2, or else
        // what the other methods leave open, e.g. 100 due with 40 on cash gives 60; a deposit uses
        // its prepay amount instead.
        customerData.loadShoppingCardCosts()
        var otherPayAmountOfUseShoppingCart = BigDecimal.ZERO
        var amountOfUseShoppingCart = BigDecimal.ZERO
        for (payMethodMoneyEntry in CheckoutState.payAmountsByMethod.entries) {
            if (payMethodMoneyEntry.key.code != 2) {
                otherPayAmountOfUseShoppingCart = otherPayAmountOfUseShoppingCart.add(payMethodMoneyEntry.value)
            } else {
                amountOfUseShoppingCart = payMethodMoneyEntry.value
            }
        }
        if (amountOfUseShoppingCart.compareTo(BigDecimal.ZERO) == 0) {
            amountOfUseShoppingCart = if (extData.isReceiveDeposit) {
                extData.prepayAmount
            } else {
                payAmount.subtract(otherPayAmountOfUseShoppingCart)
            }
        }
        // checkBalance shows its own dialog with the listener when the balance falls short; true
        // means the amount can be booked here.
        if (customerData.checkBalance(this, amountOfUseShoppingCart, listener, needLoadData)) {
            if (CheckoutState.autoApply) {
                var customerPayMethod: SdkCustomerPayMethod? = null
                for (payMethod in payMethods) {
                    if (payMethod.code == 2) {
                        customerPayMethod = payMethod
                        break
                    }
                }

                // The input caps the balance at what the other methods leave open.
                val firstPayCost = payAmount.subtract(otherPayAmountOfUseShoppingCart)

                ActivityLauncher.openPayInputDefault(this@CheckoutNewActivity, customerPayMethod, amountOfUseShoppingCart, firstPayCost)
            } else {
                var customerPayMethod: SdkCustomerPayMethod? = null
                for (payMethod in payMethods) {
                    if (payMethod.code == 2) {
                        customerPayMethod = payMethod
                        break
                    }
                }
                if (customerPayMethod != null) {
                    if (extData.isReceiveDeposit) {
                        CheckoutState.payAmountsByMethod[customerPayMethod!!] = extData.prepayAmount
                    } else {
                        CheckoutState.payAmountsByMethod[customerPayMethod!!] = payAmount
                    }
                }
                refreshPayData()
            }
        }
    }

    /**
     * 重置支付相关标志
     */
    private fun clearPayingFlags() {
        // Clears the balance warning setting and the global paying flag; onDeviceChange calls it
        // when an online payment gives up.
        AppSettings.setCustomerBalanceNotEnoughWarning(false)
        AppConfig.payingTag = false
    }

    /**
     * 加载支付方式列表（含合并移动支付、组合支付和积分兑换支付方式）
     */
    private fun loadPayMethods() {
        payMethods.clear()
        // CheckoutState.initialized and the takeout flag decide which methods the global list
        // offers.
        val useCreditEnough = CheckoutState.initialized
        val availablePayMethodList = AppGlobals.getAvailablePayMethods(useCreditEnough, extData.isFromTakeout())

        dualPayEnabled = false
        val mergeSettingDao = PaymethodMergeSettingDao.getInstance()
        // With a merge setting whose Alipay and WeChat methods are both offered, the two leave the
        // list and one entry with code -999999999 is put at the front; handlePayMethod,
        // rebuildPaymethods and addPayment recognise that code. If either method is missing, both
        // references are cleared and nothing is merged.
        val mergeSetting = mergeSettingDao.getMergeSetting()
        if (mergeSetting != null) {
            aliPay = availablePayMethodList.find { it.code == mergeSetting.getAlipayPayMethodCode() }
            wxPay = availablePayMethodList.find { it.code == mergeSetting.getWxpayMethodCode() }

            val alipay = aliPay
            val cardPay = wxPay
            if (alipay != null && cardPay != null) {
                //合并显示支付宝和微信
                dualPayEnabled = true
                availablePayMethodList.remove(alipay)
                availablePayMethodList.remove(cardPay)

                // An empty show name falls back to the mobile payment label.
                val showName = if (TextUtils.isEmpty(mergeSetting.getShowName())) {
                    getString(R.string.mobile_payment)
                } else {
                    mergeSetting.getShowName()
                }

                val mergePayMethod = SdkCustomerPayMethod()
                //合并后的移动支付使用特殊code
                mergePayMethod.setCode(-999999999)
                mergePayMethod.setName(showName)
                mergePayMethod.setApiName(showName)
                mergePayMethod.setEnable(1)

                availablePayMethodList.add(0, mergePayMethod)
            } else {
                aliPay = null
                wxPay = null
            }
        }

        //抽出isAbcJiaxingScan的支付方式，存在时以一个组合支付方式置于第二位
        val iterator = availablePayMethodList.iterator()
        // Methods flagged isAbcJiaxingScan leave the list and, when any exist, one combined entry
        // with code -11111111 is put at position 1; addPayment later swaps it for the concrete
        // method matching the scanned code.
        abcScanMethods.clear()
        while (iterator.hasNext()) {
            val pm = iterator.next()
            if (pm.isAbcJiaxingScan) {
                abcScanMethods.add(pm)
                iterator.remove()
            }
        }
        if (ListUtils.isNotEmpty(abcScanMethods)) {
            //构造一个组合支付方式
            val combinePay = SdkCustomerPayMethod()
            combinePay.setCode(-11111111)
            combinePay.setName(getString(R.string.abc_combine_pay))
            combinePay.setApiName(getString(R.string.abc_combine_pay))
            combinePay.setEnable(1)
            availablePayMethodList.add(1, combinePay)
        }

        // Methods up to and including the balance method (code 2) come first, then the point
        // exchange method, then the rest; without code 2 the index is -1, the first sublist is
        // empty and the point method leads the list.
        val index = availablePayMethodList.indexOfFirst { s->
            s.code == 2
        }

        payMethods.addAll(availablePayMethodList.subList(0, index + 1))

        // The point exchange method with code 10 is only offered when initialized is false, the
        // order is not takeout, and the rule enables exchange with type 1 or 3 and has either a
        // positive exchange amount or preset amounts.
        if (!CheckoutState.initialized) {
            //积分兑换支付方式
            val customerPointRule = AppGlobals.customerPointRule
            if (!extData.isFromTakeout() && customerPointRule != null) {
                if (customerPointRule.enablePointExchange == 1) {
                    if (customerPointRule.pointExchangeType == 1 || customerPointRule.pointExchangeType == 3) {
                        if (customerPointRule.pointExchangeAmount.compareTo(BigDecimal.ZERO) > 0
                                || ListUtils.isNotEmpty(AppGlobals.pointExchangeAmounts)) {
                            val pointExchangePayMethod = SdkCustomerPayMethod()
                            pointExchangePayMethod.setCode(10)
                            pointExchangePayMethod.setName(getString(R.string.hys_customer_integral))
                            pointExchangePayMethod.setApiName(getString(R.string.hys_customer_integral))
                            pointExchangePayMethod.setEnable(1)
                            payMethods.add(pointExchangePayMethod)
                        }
                    }
                }
            }
        }
        payMethods.addAll(availablePayMethodList.subList(index + 1, availablePayMethodList.size))
    }

    private fun updatePagerHeight(): Int {
        val space = resources.getDimensionPixelOffset(R.dimen.pay_method_rv_space)
        // Each grid row is one item height plus the spacing.
        val itemHeight = resources.getDimensionPixelOffset(R.dimen.pay_method_height_new) + space
        //每行3个支付方式，合并支付时额外占一行；最多显示4行，超出时可滚动
        var pageNum = payMethods.size / 3 + (if (payMethods.size % 3 > 0) 1 else 0) + (if (dualPayEnabled) 1 else 0)
        // The count computed above is rows, not pages: three methods per row plus one row when the
        // merged mobile entry shows. For example 7 methods without merging give 3 rows and a fixed
        // height; 10 methods with merging give 4 + 1 = 5 rows, so the height is capped at 4 rows
        // and the pager scrolls. Zero methods also take the capped branch.
        if (1 > pageNum || 4 < pageNum) {
            svp.layoutParams.height = 4 * itemHeight + space
            svp.setScrollable(true)
        } else {
            svp.layoutParams.height = pageNum * itemHeight + space
            svp.setScrollable(false)
        }
        return pageNum;
    }

    /**
     * 按页创建支付方式列表页
     */
    private fun initPagers(pageNum: Int) {
        svp.setPageMargin(resources.getDimensionPixelOffset(R.dimen.pay_method_rv_space))

        //首页合并支付时放9项，否则12项；最后一页不足时补充空白项
        var pageSize = if (dualPayEnabled) 9 else 12
        // The first page holds 9 methods when the merged entry takes a row and 12 otherwise; every
        // later page holds 12, and the last page is padded with blank entries of code -999999998.
        var startIndex = 0
        val emptyMethod = SdkCustomerPayMethod().run {
            setCode(-999999998)
            this
        }
        // Rebuilt from scratch, so a second call after a mode change replaces all pages.
        fragments.clear()
        while (startIndex < payMethods.size) {
            var endIndex = startIndex + pageSize

            val fragment: PayMethodFragment
            // Full pages get 4 rows.
            if (endIndex < payMethods.size) {
                fragment = PayMethodFragment.newInstance(ArrayList(payMethods.subList(startIndex, endIndex)), CheckoutState.autoApply)
                fragment.setRowNum(4)
            } else {
                //不够时，填充空白项
                val list = payMethods.subList(startIndex, payMethods.size)
                // list is a view of payMethods, so the blank entries are appended to payMethods
                // itself and grid positions keep matching the indices onPayMethodClick reads;
                // endIndex then moves past them and the loop ends. On a single page the padding
                // fills the computed rows: 7 methods in 3 rows without merging add 9 - 7 = 2
                // blanks; later pages are padded to 12.
                if (fragments.isEmpty()) {
                    var emptyNum = (pageNum - (if (dualPayEnabled)  1 else 0)) * 3 - (list.size)

                    for (i in 1..emptyNum) {
                        list.add(emptyMethod)
                    }
                } else {
                    var emptyNum = 12 - (list.size)

                    for (i in 1..emptyNum) {
                        list.add(emptyMethod)
                    }
                }
                fragment = PayMethodFragment.newInstance(ArrayList(list), CheckoutState.autoApply)
                endIndex = startIndex + list.size

                // A single-page grid uses the computed row count; later pages use 4.
                fragment.setRowNum(if (fragments.isEmpty()) pageNum else 4)
            }
            fragments.add(fragment)
            startIndex = endIndex
            pageSize = 12
        }

        svp.setAdapter(AppFragmentPageAdapter(supportFragmentManager, fragments))
        dots_indicator.setViewPager(svp)
        // Marks the screen ready once the pager has been laid out.
        svp.post(Runnable {
            isOnline = true
        })
    }

    /**
     * 退出本页面
     */
    override fun onTitleLeftClick(view: View) {
        // While the ticket is being saved (dataLoaded), back only closes the screen after
        // onPrepayComplete set finishAfterPay; otherwise it follows onBackRequested.
        ServiceLogger.getInstance().log(tag, "点击左上角返回（onTitleLeftClick） isPaying = " + CheckoutState.dataLoaded + ", hasSaved=" + finishAfterPay)
        if (CheckoutState.dataLoaded) {
            if (finishAfterPay) {
                CheckoutState.resetState()
                setResult(RESULT_OK)
                finish()
            }
        } else {
            onBackRequested()
        }
    }

    override fun onTitleRightClick(view: View?) {
        // A takeout order must be saved before the settings can open.
        if (extData.isFromTakeout() && !CheckoutState.dataLoaded) {
            showToastResShort(R.string.takeout_order_checkout_back_tip);
            return
        }
        // Remembers the combine setting so the settings result can tell whether it changed.
        isCombinePay = AppConfig.isCombine
        ActivityLauncher.openCheckoutSetting(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        ServiceLogger.getInstance().log(tag, "onKeyDown, isLoading=" + isLoading + ", hasUILoad=" + isOnline
                + ", SellingMrg.isCalculating = " + SellingManager.recalculating + ", keyCode=" + keyCode + ", isPaying="
                + CheckoutState.dataLoaded)
        // Keys are swallowed while loading, before the pager is ready, during a recalculation or
        // while the ticket is being saved.
        if (isLoading || !isOnline
            || SellingManager.recalculating
        ) {
            return true
        }
        if (CheckoutState.dataLoaded) {
            return true
        }
        return if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackRequested()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun onBackRequested() {
        // holdFlag is set while an online or terminal payment is running, so leaving is refused
        // then.
        if (CheckoutState.holdFlag) {
            ServiceLogger.getInstance().log("正在发起支付，无法返回")
            return
        }


        if (extData.isFromTakeout() && !CheckoutState.dataLoaded) {
            showToastResShort(R.string.takeout_order_checkout_back_tip)
            return
        }

        // An unsaved appointment only posts SaleEvent type 1 and closes, keeping the checkout
        // state.
        if (!CheckoutState.dataLoaded) {
            val curSelling = CheckoutState.ticket!!
            if (curSelling.hasAppointment) {
                val saleEvent = SaleEvent()
                saleEvent.type = 1
                BusProvider.getInstance().post(saleEvent)
                finish()
                return
            }
        }

        // Cancels the hang receipt state and resets CheckoutState before leaving.
        HangReceiptHelper.onCheckoutCancel()

        CheckoutState.resetState()
        // With the quick exit flag nothing else is restored.
        if (FeatureFlags.isQuickExit()) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        // Gives back the serial count taken for this checkout; then either a new empty
        // CheckoutSession replaces the sale, or the result tells the caller whether the ticket was
        // edited.
        SerialNoGenerator.restoreSerialCount()
        if (FeatureFlags.isResetSellingOnExit()) {
            AppGlobals.sellingState.sellingData = CheckoutSession()
            setResult(RESULT_CANCELED)
        } else {
            val sellingManager = CheckoutState.ticket!!
            val isDataChanged = sellingManager.ticketEdited || CheckoutState.dataLoaded
            // Unchanged sale: the discounts and choices made here are cleared before returning
            // cancelled.
            if (!isDataChanged) {
                clearCheckoutSelections()
                setResult(RESULT_CANCELED)
            } else {
                setResult(RESULT_OK)
            }
        }

        finish()
    }

    /**
     * 清除收银页面数据
     */
    private fun clearCheckoutSelections() {
        // Returns the sale to no whole-order discount, no point use, no rounding, no shopping card
        // and no coupons, then reapplies the member's own discount and credit flag and
        // recalculates.
        CheckoutState.sellingData!!.entireDiscount = NumberUtil2.FULL_DISCOUNT
        CheckoutState.sellingData!!.pointDeduction = BigDecimal.ZERO
        CheckoutState.sellingData!!.payPoint = BigDecimal.ZERO
        CheckoutState.sellingData!!.roundingAmount = null

        customerData.shoppingCardCost = null
        CheckoutState.sellingData!!.shoppingCard = null
        CheckoutState.sellingData!!.promotionCoupons?.clear()


        if (CheckoutState.sellingData!!.loginMember != null) {
            customerData.applyCustomerDiscount(CheckoutState.sellingData!!.loginMember)
            customerData.applyCreditFlag(true)
        }
        couponApplied = false
        CheckoutState.sellingData!!.paymethods.clear()

        updatePayState()
    }


    // Takes a grid item view whose id is its position on the current page, maps it into payMethods
    // and routes by method code.
    fun onPayMethodClick(view: View?) {
        AppLog.error("checkout", " onPayMethodClick()")
        // Ignored while the screen is inactive or on a fast repeated click.
        if (!isActive) return

        if (ClickGuard.isFastClick()) return

        // Clears the stored terminal result code so a new choice starts from 0.
        statusData.selectedIndex = 0

        val id = view!!.getId()
        val pmIndex: Int
        // Page 0 positions map directly; later pages add the first page's size and 12 for each
        // page in between, e.g. with merging, page 2 item 4 maps to 9 + 12 + 4 = 25.
        if (svp.getCurrentItem() == 0) { // svpIndex = 0, 固定位置
            pmIndex = id
        } else { // svpIndex != 0
            val fop = if (dualPayEnabled) 9 else 12 // 前面固定位置
            pmIndex = fop + (svp.getCurrentItem() - 1) * 12 + id
        }
        val pos = pmIndex
        val pm: SdkCustomerPayMethod = payMethods.get(pos)
        ServiceLogger.getInstance().log(tag, "onPayMethodClick paycode: " + pm.code)

        // In combined mode a method that cannot be combined is refused.
        if (CheckoutState.autoApply
            && pm.notSupportCombinePay()
        ) {
            showToastResShort(R.string.payment_can_not_combine)
            return
        }

        // Balance (2), points (10) and shopping card (19) need a member: the choice is remembered,
        // checkoutMode becomes 0 for balance and 1 otherwise, and the login opens.
        if (pm.code == 2
            || pm.code == 10
            || pm.code == 19
        ) {
            if (CheckoutState.sellingData!!.loginMember == null) {
                checkoutMode = if (pm.code != 2) 1 else 0
                selectedPayMethod = pm
                openCustomerOrLogin()
                return
            }
        }

        // Balance in an appointment goes straight to handlePayMethod. In single mode it switches
        // the sale to balance mode and waits for the recalculation, after which onRerunPromotion
        // replays it; combined mode opens the amount input directly.
        if (pm.code == 2) {
            val curSelling = CheckoutState.ticket!!
            if (curSelling.hasAppointment) {
                handlePayMethod(pm, true)
                return
            }

            if (!CheckoutState.autoApply) {
                customerData.applyBalanceMode(true)
                discountApplied = true
                customerData.onPayMethodChanged(pm)
                selectedPayMethod = pm
                updatePayState()
                return
            }
            handlePayMethod(pm, true)
            return
        }

        // With one shopping card it is used at once unless the guard blocks it; several cards open
        // the chooser, whose choice comes back as request 233; with none a toast is shown.
        if (pm.code == 19
        ) {
            if (ListUtils.isNotEmpty(customerData.shoppingCardCostList)
            ) {
                if (customerData.shoppingCardCostList!!.size == 1
                ) {
                    val costs = customerData.shoppingCardCostList!!.get(0)
                    if (BrotherUserGuard.isShoppingCardBlocked(
                            costs.shoppingCardRuleUid,
                            costs.shoppingCardRuleUserId,
                            costs.userId
                        )
                    ) {
                        return
                    }
                    customerData.shoppingCardCost = customerData.shoppingCardCostList!!.get(0)
                    useShoppingCard()
                } else {
                    ActivityLauncher.openShoppingCardChoose(
                        this, customerData.shoppingCardCostList,
                        customerData.shoppingCardCost
                    )
                }
            } else showToastResShort(R.string.no_available_shopping_card)
            return
        }

        // Prepaid card (48) acts as a toggle: existing costs are cleared and the pay state
        // recalculated; otherwise the prepaid screen opens with the amount shown as due and
        // returns as request 275.
        if (pm.code == 48
        ) {
            if (CheckoutState.prepaidCardCosts != null && CheckoutState.prepaidCardCosts!!.size > 0) {
                CheckoutState.pointsAmount = BigDecimal.ZERO
                CheckoutState.prepaidCardCosts!!.clear()
                updatePayState()
                return
            }
            ActivityLauncher.openPrePaid(
                this, pm, real_take_tv.text.toString(),
                null
            )
            return
        }

        // Only one group-buy coupon method per sale: another method is refused while lastPayMethod
        // holds a different one.
        if (pm.isCouponPay()) {
            if (CheckoutState.lastPayMethod != null &&
                CheckoutState.lastPayMethod != pm
            ) {
                showToastResShort(R.string.only_one_tuangou_coupon_warning)
                return
            }
            val lookupCode = extData.webOrderLookupCode!!
            go2TuangouCoupon(pm, lookupCode)
            return
        }


        // Every method except points in combined mode, and any method on takeout, point exchange,
        // deposit and appointment sales, goes straight to handlePayMethod without a recalculation.
        if (CheckoutState.autoApply && pm.code != 10) {
            handlePayMethod(pm, true)
            return
        }

        if (extData.isFromTakeout() || extData.isFromPointExchange) {
            handlePayMethod(pm, true)
            return
        }

        val curSelling = CheckoutState.ticket!!
        if (extData.isReceiveDeposit || curSelling.hasAppointment) {
            handlePayMethod(pm, true)
            return
        }

        // Single pay with any other method: balance mode is switched off, the method's surcharge
        // (or zero) becomes the coupon amount, and the choice waits for the recalculation; points
        // also turn on point exchange money.
        customerData.applyBalanceMode(false)

        if (pm.hasSurcharge())
            CheckoutState.sellingData!!.couponAmount = pm.getSurcharge()
        else
            CheckoutState.sellingData!!.couponAmount = BigDecimal.ZERO // 清除支付方式对应的附加费

        discountApplied = true
        selectedPayMethod = pm
        customerData.onPayMethodChanged(pm)

        if (pm.code == 10) {
            CheckoutState.sellingData!!.applyPointExchangeMoney = true
        }
        updatePayState()
    }

    // Books an amount or opens the amount input for one method; isConfirmed is only passed on to
    // startPayment as its needLoadData flag.
    private fun handlePayMethod(payMethod: SdkCustomerPayMethod, isConfirmed: Boolean) {
        // A sale with pass products needs a customer first; the warning dialog offers to set one.
        if (checkPassProductCustomer()) return

        // Online payments and add-pay codes cannot be combined with other such pay items
        if (CheckoutState.payAmountsByMethod.size > 0
            && (payMethod.isOnlinePay || payMethod.code in BuildConfig.ADD_PAY_CODES)
            && CheckoutState.payAmountsByMethod.keys.any { (it.isOnlinePay && it.code != payMethod.code) || it.code in BuildConfig.ADD_PAY_CODES }) {
            // Only online and add-pay methods are checked: they are refused when the map already
            // holds an online method with another code or any add-pay method. With online method A
            // booked, another online method is refused, A itself is allowed, and cash is not
            // affected.
            showToastResShort(R.string.online_payment_can_not_combine)
            return
        }

        // Guider and tag prompts keep the method so the prompt's result with target 1 resumes
        // here.
        if (AppConfig.needGuider && ListUtils.isEmpty(guiders)) {
            selectedPayMethod = payMethod
            isCombinePay = false
            openGuiderSelect(1)
            return
        }

        if (!CheckoutState.roundingEnabled) {
            selectedPayMethod = payMethod
            isCombinePay = false
            openLabelSelect(1)
            return
        }

        // Cleared so a later recalculation does not replay this method.
        selectedPayMethod = null
        if (CheckoutState.autoApply) {
            // Walks the map in insertion order summing amounts booked before this method; if the
            // method already has an amount the loop stops there and that amount becomes the
            // input's preset. Example: cash 30 then card 20 booked, 100 due, tapping card gives
            // paid 30, preset 20, open 70.
            var paidAmount = BigDecimal.ZERO
            var amountToReceive = CheckoutState.discountAmount
            var autoMaxAmount: BigDecimal? = null
            for ((key, value) in CheckoutState.payAmountsByMethod) {
                if (key == payMethod) {
                    autoMaxAmount = value
                    break
                }
                paidAmount = paidAmount.add(value)
            }
            // The group-buy result is negative, so subtracting it counts the coupon as paid: 30
            // paid with a -15 coupon counts 45.
            for (payInfo in payInfos) {
                if (payInfo.type == 8) {
                    paidAmount = paidAmount.subtract(payInfo.result)
                    break
                }
            }
            amountToReceive = amountToReceive.subtract(paidAmount)
            when (payMethod.code) {
                // A shopping card is capped by its equivalent balance; balance by the member's
                // money plus card equivalent, e.g. 50 money and 0 card against 70 open caps the
                // input at 50. An empty balance shows a toast and the input still opens.
                19 -> {
                    amountToReceive = customerData.equivalentShoppingCardMoney
                }
                2 -> {
                    val customerMoney = CheckoutState.sellingData!!.loginMember.money.add(customerData.equivalentShoppingCardMoney)
                    if (customerMoney.compareTo(BigDecimal.ZERO) <= 0) {
                        showToastTextShort(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatDecimal(CheckoutState.sellingData!!.loginMember.money))
                    } else if (customerMoney.compareTo(amountToReceive) <= 0) {
                        amountToReceive = customerMoney
                    }
                }
                // Points open the point exchange screen, whose result is request 17, instead of
                // the amount input.
                10 -> {
                    if (!CustomerPointRuleUtil.isPointRuleValid()) {
                        showToastResShort(R.string.can_not_exchange_point_now)
                        return
                    }
                    if (CheckoutState.sellingData!!.loginMember.point.compareTo(BigDecimal.ZERO) > 0) {
                        val exchangeRate = customerData.discountRate
                        val maxExchangeAmount = customerData.point
                        ActivityLauncher.openPointExchangeNew(this, exchangeRate, maxExchangeAmount, CheckoutState.discountAmount)
                    } else {
                        showToastResShort(R.string.point_not_enough)
                    }
                    return
                }
            }
            // Without an existing amount the preset is the open amount; the entered value returns
            // as request 217.
            autoMaxAmount = if (autoMaxAmount == null) amountToReceive else autoMaxAmount
            ActivityLauncher.openPayInputDefault(this, payMethod, autoMaxAmount, amountToReceive)
        } else {
            // Single mode: balance and points first need a member.
            when (payMethod.code) {
                2, 10 -> {
                    if (CheckoutState.sellingData!!.loginMember == null) {
                        checkoutMode = if (payMethod.code == 2) 0 else 1
                        openCustomerOrLogin()
                        return
                    }
                }
            }
            // Refused when the chosen shopping card's equivalent balance is below what the card
            // must pay.
            if (customerData.shoppingCardCost != null && customerData.equivalentShoppingCardMoney.compareTo(CheckoutState.getShoppingCardPayAmount()) < 0) {
                showToastTextShort(getString(R.string.shopping_card_amount_insufficient))
                return
            }
            // The amount due is the prepay amount for a deposit, less any pending group-buy
            // coupon.
            var needPayAmount = if (extData.isReceiveDeposit) extData.prepayAmount else CheckoutState.discountAmount
            needPayAmount = addPendingPayResult(needPayAmount)
            when {
                // Cash opens the amount input; the merged mobile entry, the combined scan entry,
                // codes 11 and 13 and POS scan methods open the automatic pay screen with the full
                // amount.
                payMethod.code == 1 -> ActivityLauncher.openPayInput(this, payMethod, needPayAmount, needPayAmount, !CheckoutState.autoApply)
                payMethod.code == -999999999 || payMethod.code == 11 || payMethod.code == 13
                        || payMethod.code == -11111111 || payMethod.isPosScanClient -> ActivityLauncher.openCheckoutPayAuto(this, payMethod, needPayAmount, false)
                // Points must cover the whole amount in single mode: if the money from points is
                // below the due amount the cashier is told to use combined payment; otherwise the
                // optimised point use becomes payPoint, coupons are switched off and checkoutMode
                // becomes 1 before recalculating.
                payMethod.code == 10 -> {
                    if (!CustomerPointRuleUtil.isPointRuleValid()) {
                        showToastResShort(R.string.can_not_exchange_point_now)
                        return
                    }
                    if (CheckoutState.sellingData!!.loginMember.point.compareTo(BigDecimal.ZERO) <= 0) {
                        showToastResShort(R.string.point_not_enough)
                        return
                    }
                    // Pay the whole amount with the customer's points
                    val optimizationResult = CheckoutState.sellingData!!.discountResult.discountOptimization.applyingCustomerPoint
                    val needPointAmount = optimizationResult.appliedMoneyFromCustomerPoint
                    if (needPointAmount.compareTo(needPayAmount) < 0) {
                        showToastTextShort(getString(R.string.point_not_enough_choose_combine_pay, NumberUtil2.formatDecimal(needPointAmount)))
                        return
                    }
                    customerData.setUseCoupon(false)
                    CheckoutState.sellingData!!.couponAmount = BigDecimal.ZERO
                    CheckoutState.sellingData!!.payPoint = optimizationResult.appliedCustomerPoint
                    CheckoutState.sellingData!!.usePointEx = 1
                    checkoutMode = 1
                    updatePayState()
                    return
                }
                payMethod.code == 2 -> {
                    startPayment(isConfirmed)
                    return
                }
                else -> {
                    // Any other method is booked for the full due amount.
                    CheckoutState.payAmountsByMethod[payMethod] = needPayAmount
                    refreshPayData()
                    return
                }
            }
        }
    }

    // Adds the result of a pending type 8 pay info to the amount
    private fun addPendingPayResult(payAmount: BigDecimal): BigDecimal {
        // Only the first type 8 entry is used; its result is negative, so 100 with a -20 coupon
        // gives 80.
        val rechargePayInfo = payInfos.find { it.type == 8 }
        return if (rechargePayInfo != null) payAmount.add(rechargePayInfo.result) else payAmount
    }


    // Removes the pay data row whose PayInfoData is stored in the tapped view's tag.
    fun payInfoClear(view: View?) {
        if (ClickGuard.isFastClick()) {
            return
        }
        val payInfoData = view?.tag as? PayInfoData
        ServiceLogger.getInstance().log(tag, "payInfoClear type: ${payInfoData?.type}, discountType: ${payInfoData?.discountType}")
        ServiceLogger.getInstance().log(tag, "payInfoClear 优惠券数量：", CheckoutState.promotionCoupons.size)
        // Null data or a type without a branch does nothing.
        when (payInfoData?.type) {
            0 -> {
                when (payInfoData.discountType) {
                    // Resets the whole-order discount to full and drops rounding before
                    // recalculating.
                    DiscountType.ENTIRE_DISCOUNT -> {
                        CheckoutState.discount = NumberUtil2.FULL_DISCOUNT
                        CheckoutState.sellingData!!.entireDiscount = CheckoutState.discount
                        CheckoutState.sellingData!!.roundingAmount = null
                        updatePayState()
                    }
                    else -> {
                        if (payInfoData.couponUid != 0L) {
                            // The coupon is removed from the sale only when it was found in
                            // CheckoutState's own list.
                            if (CheckoutState.promotionCoupons.remove(CheckoutState.promotionCoupons.firstOrNull { it.promotionCoupon.uid == payInfoData.couponUid })) {
                                CheckoutState.sellingData!!.promotionCoupons.remove(CheckoutState.sellingData!!.promotionCoupons.firstOrNull { it.promotionCoupon.uid == payInfoData.couponUid })
                                updatePayState()
                            }
                        }
                    }
                }
            }
            // Drops the point exchange; single mode goes back to balance mode without surcharge.
            2 -> {
                customerData.discountRate = 0f
                CheckoutState.sellingData!!.pointDeduction = BigDecimal.ZERO
                CheckoutState.sellingData!!.payPoint = BigDecimal.ZERO
                CheckoutState.sellingData!!.usePointEx = 0
                CheckoutState.sellingData!!.applyPointExchangeMoney = false
                if (!CheckoutState.autoApply) {
                    customerData.applyBalanceMode(true)
                    CheckoutState.sellingData!!.couponAmount = BigDecimal.ZERO
                }
                updatePayState()
            }
            // Finds the booked method by the row's code. Online entries drop their order numbers
            // and a prepaid card drops its costs; the method returns right after removing, so the
            // map is not iterated further.
            3 -> {
                for (entry in CheckoutState.payAmountsByMethod.entries) {
                    if (entry.key.code == payInfoData.index) {
                        if (entry.key.isOnlinePay) {
                            payData.localOrderNo = null
                            payData.externalOrderNo = null
                        }
                        // prepaid card payment
                        if (entry.key.code == 48) {
                            CheckoutState.prepaidCardCosts = null
                            CheckoutState.pointsAmount = BigDecimal.ZERO
                        }
                        CheckoutState.payAmountsByMethod.remove(entry.key)

                        // On a normal single-pay sale, removing an amount returns to balance mode
                        // and recalculates.
                        if (!CheckoutState.autoApply && !extData.isFromTakeout() && !extData.isFromPointExchange && !extData.isReceiveDeposit) {
                            customerData.applyBalanceMode(true)
                            CheckoutState.sellingData!!.couponAmount = BigDecimal.ZERO
                            updatePayState()
                            return
                        }
                        // shopping card payment
                        if (entry.key.code == 19) {
                            // Removing the shopping card amount also unsets the card on the sale
                            // and recalculates.
                            customerData.shoppingCardCost = null
                            CheckoutState.sellingData!!.shoppingCard = null
                            updatePayState()
                            return
                        }
                        refreshPayData()
                        return
                    }
                }
            }
            // Type 8 removes the group-buy coupons.
            8 -> {
                removeTuangouCoupons()
            }
        }
    }

    // Recalculation is skipped for takeout, point exchange and appointment sales. Otherwise a
    // loading dialog shows, the chosen method is written into the sale and the ticket
    // recalculates; onRerunPromotion dismisses the loading and applies the new amounts.
    private fun updatePayState() {
        if (!extData.isFromTakeout() && !extData.isFromPointExchange && !CheckoutState.ticket!!.hasAppointment) {
            showDefaultLoading()
            rebuildPaymethods()
            CheckoutState.ticket!!.delayRecalculateDiscount()
        }
    }

    private fun rebuildPaymethods() {
        // Both lists are rebuilt from selectedPayMethod alone, which is kept across the
        // asynchronous recalculation; with none chosen they stay empty. The merged entry books
        // both its WeChat and Alipay codes, each with the full sale amount, and only when a merge
        // setting exists.
        CheckoutState.sellingData!!.paymethods.clear()
        CheckoutState.sellingData!!.selectedPaymethods.clear()
        if (selectedPayMethod != null) {
            // merged WeChat/Alipay payment
            if (selectedPayMethod!!.code == -999999999) {
                PaymethodMergeSettingDao.getInstance().mergeSetting?.let {
                    // 微信合并码
                    var paymethod = Paymethod()
                    paymethod.code = it.wxpayMethodCode
                    paymethod.amount = CheckoutState.sellingData!!.amount
                    CheckoutState.sellingData!!.paymethods.add(paymethod)
                    CheckoutState.sellingData!!.selectedPaymethods.add(paymethod)
                    // 支付宝合并码
                    paymethod = Paymethod()
                    paymethod.code = it.alipayPayMethodCode
                    paymethod.amount = CheckoutState.sellingData!!.amount
                    CheckoutState.sellingData!!.paymethods.add(paymethod)
                    CheckoutState.sellingData!!.selectedPaymethods.add(paymethod)
                }
            } else {
                val paymethod = Paymethod().apply {
                    code = selectedPayMethod!!.code
                    amount = CheckoutState.sellingData!!.amount
                }
                CheckoutState.sellingData!!.paymethods.add(paymethod)
                CheckoutState.sellingData!!.selectedPaymethods.add(paymethod)
            }
        }
    }

    private fun showWarningDialog2(msg: String) {
        // Single-button dialog that back cannot close; confirming closes the checkout with
        // RESULT_OK only when the ticket was edited.
        val fragment = WarningDialogFragment.createWithHintMessage(msg)
        fragment.setUseSingleButton(true)
        fragment.setBackCancelable(false)
        fragment.setCloseVisible(false)
        fragment.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onConfirm(intent: Intent) {
                if (AppGlobals.sellingState.ticketEdited) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            override fun onCancel() {}
            override fun onClose() {}
        })
        fragment.showFromActivity(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Prepaid card result: costs, amount and method come back; the amount is booked and
        // applied to the discount calculation before the totals refresh.
        if (requestCode == 275 && resultCode == Activity.RESULT_OK) {
            // The prepaid costs and used amount replace any earlier ones.
            CheckoutState.prepaidCardCosts = data?.getSerializableExtra("intent_pre_data") as? MutableList<cn.valririo.www.vo.PrepaidCardCost>?
            CheckoutState.pointsAmount = data?.getSerializableExtra("useAmount") as? BigDecimal?
            val payMethod: SdkCustomerPayMethod = (data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod)!!
            // The used amount must be present.
            CheckoutState.payAmountsByMethod[payMethod] = CheckoutState.pointsAmount!!
            DiscountCalculator.applyPayAmount(payMethod, CheckoutState.pointsAmount)
            refreshPayData()

            // If something is still due in single mode, the screen switches to combined mode and
            // handles the same result once more; autoApply is then true, so the second pass does
            // not recurse again.
            if (NumberUtil2.parseDecimal(findViewById<TextView>(R.id.real_take_tv).text.toString()) > BigDecimal.ZERO) {
                if (!CheckoutState.autoApply) {
                    CheckoutState.autoApply = true
                    findViewById<TextView>(R.id.single_pay_tv).isSelected = false
                    findViewById<TextView>(R.id.combine_pay_tv).isSelected = true
                    customerData.applyBalanceMode(CheckoutState.autoApply.not())
                    // 切换为组合支付后重新处理一次结果
                    onActivityResult(275, Activity.RESULT_OK, data)
                }
            }
            return
        }

        when (requestCode) {
            41 -> {
                // 结算时选择导购员
                if (resultCode == Activity.RESULT_OK) {
                    // The guider list comes back without entries whose uid is 0.
                    guiders = (data?.getSerializableExtra(
                        "sdkGuiders"
                    ) as? MutableList<SdkGuider>)?.also {
                        it.removeAll { guider -> guider.uid == 0L }
                    }
                    refreshGuiderView()
                    // target 1 means a payment step opened the selection, so it resumes with the
                    // remembered method.
                    val target = if (data?.hasExtra("target") == true) {
                        data.getIntExtra("target", 0)
                    } else {
                        0
                    }
                    if (target == 1) {
                        selectedPayMethod?.let { handlePayMethod(it, false) }
                    }
                }
            }

            42, 282 -> {
                // 结算时选择备注
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK takes the new remark and result 1 clears it; both also update the
                    // global sale.
                    remarks = data?.getStringExtra("remark")
                    AppGlobals.sellingState.sellingData.remark = remarks
                } else if (resultCode == 1) {
                    remarks = null
                    AppGlobals.sellingState.sellingData.remark = remarks
                }

                refreshRemarkView()

                // Request 282 comes from finishCheckout, so a confirmed remark continues the
                // checkout.
                if (resultCode == Activity.RESULT_OK) {
                    CheckoutState.needsLogin = true
                    if (requestCode == 282) {
                        finishCheckout()
                    }
                }
            }

            else -> when (requestCode) {
                1058 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // Remark and mark number from the pop-up; setting offlineMode and
                        // needsLogin lets the next finishCheckout pass into its payment steps.
                        remarks = data!!.getStringExtra("intent_remark")
                        extData.markNo = data.getStringExtra("intent_markno")
                        AppGlobals.sellingState.sellingData.remark = remarks
                        CheckoutState.offlineMode = true
                        CheckoutState.needsLogin = true
                        finishCheckout()
                    }
                }

                225 -> {
                    // 结算时输入订单标签
                    when (resultCode) {
                        // The chosen tags replace the old ones and the requirement flag is
                        // recomputed; target 1 resumes the remembered payment.
                        Activity.RESULT_OK -> {
                            extData.ticketTags
                                .clear()
                            (data?.getSerializableExtra("userTicketTagList") as? ArrayList<Nothing>)?.let {
                                extData.ticketTags
                                    .addAll(it)
                            }
                            updateTicketTagRequirement()
                            val target = if (data != null && data
                                                                 .hasExtra("target")
                            ) {
                                data.getIntExtra("target", 0)
                            } else {
                                0
                            }
                            if (target == 1) {
                                selectedPayMethod?.let { handlePayMethod(it, false) }
                            }
                        }

                        // Result 1 clears all tags.
                        1 -> {
                            extData.ticketTags.clear()
                            updateTicketTagRequirement()
                        }
                    }
                    refreshLabelView()

                }

                // After the customer screens the member data is reloaded, and needVerify makes
                // onRerunPromotion refresh the customer views after the recalculation.
                27 -> {
                    refreshCustomerView()
                    customerData.needVerify = true
                    updatePayState()
                }

                CustomerDetailActivityNew.REQUEST_CODE -> {
                    refreshCustomerView()
                    customerData.needVerify = true
                    updatePayState()
                }

                // Consume verification passed: the password and SMS requirements are dropped and
                // the checkout continues.
                300 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        customerData.passwordRequired = false
                        customerData.noCustomerSmsRequired = false
                        finishCheckout()
                    }
                }

                218 -> {
                }

                // Result 1 from settings turns the new checkout off, clears the selections and
                // marks the screen to close on the next refresh; otherwise the optional rows are
                // redrawn and the pay state rebuilt if the combine setting changed.
                219 -> {
                    if (resultCode == 1) {
                        AppSettings.setCheckoutNewVersion(false)
                        AppConfig.useNewCheckout = false
                        finishOnRerun = true
                        clearCheckoutSelections()
                    } else {
                        initGuiderAndRemarkViews()
                        if (isCombinePay != AppConfig.combinePayEnabled) {
                            clearSellingData()
                        }
                    }
                }

                217 -> {
                    // Amount input result: the amount is booked for the method, and a shopping
                    // card also gets it as its cost; in combined mode it is applied to the
                    // discount calculation too.
                    val payMethod = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod?
                    if (resultCode == Activity.RESULT_OK) {
                        val amount =
                            (data?.getSerializableExtra("amount") as? BigDecimal?) ?: null as BigDecimal?
                        if (payMethod!!.code == 19) {
                            val cost = customerData.shoppingCardCost!!
                            cost.setAmount(amount!!)
                        }
                        CheckoutState.payAmountsByMethod[payMethod] = amount!!
                        refreshPayData()
                        if (CheckoutState.autoApply) {
                            DiscountCalculator.applyPayAmount(payMethod, amount)
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED && payMethod!!.code == 19) {
                        // Cancelling a shopping card input with nothing booked for the card unsets
                        // the card and recalculates.
                        if (!CheckoutState.payAmountsByMethod
                                .containsKey(payMethod)
                        ) {
                            customerData.shoppingCardCost = null
                            CheckoutState
                                .sellingData!!.shoppingCard = null as ShoppingCard?
                            updatePayState()
                        }
                    }
                }

                16841 -> {
                    // Terminal payment result: the payment's result code goes into
                    // statusData.selectedIndex.
                    AppLog.printLong("resultCode = $resultCode")
                    val result = data?.getSerializableExtra("payResultData") as? PayResultData
                    statusData.selectedIndex = result!!.resultCode
                    ServiceLogger.getInstance().log(tag, "支付完成 Intent resultCode :" + resultCode)
                    if (resultCode == Activity.RESULT_OK) {
                        // Code 0 shows success; otherwise the error message or an unconfirmed
                        // warning is shown, and in both cases the checkout continues below.
                        if (statusData.selectedIndex == 0) {
                            showToastResShort(R.string.pay_success)
                        } else {
                            if (result.errorMsg != null) {
                                showToastTextShort(result.errorMsg)
                            } else {
                                showWarningDialog2(getString(R.string.order_pay_unconfirm_warning))
                            }
                        }
                        // The terminal's ticket payment is kept for buildPayments, where
                        // recharge-excluded codes use it.
                        payData.setTicketPayment(data!!.getSerializableExtra("pay_type") as? SdkTicketPayment)
                        Log.e(
                            "chl",
                            "payData.mSdkTicketPayment == " + payData.getTicketPayment()?.payMethodCode + "; " +
                                    payData.getTicketPayment()?.payMethod
                        )
                        // discountAllowed false keeps finishCheckout from starting the terminal
                        // payment again.
                        CheckoutState.discountAllowed = false
                        CheckoutState.thirdPartyPayments = result.sdkThirdPartyPayments
                        if (ListUtils.isNotEmpty(
                                CheckoutState.thirdPartyPayments
                            )
                        ) {
                            // Only on the device model checked here are the first third-party
                            // payment's code and name kept for buildPayments.
                            if ("WPOS-MINI".equals(Build.MODEL)) {
                                miniPayMethodCode =
                                    CheckoutState.thirdPartyPayments!![0].payCode
                                miniPayMethod =
                                    CheckoutState.thirdPartyPayments!![0].payName
                            }
                            // The first third-party serial number is appended to the remark, e.g.
                            // remark A becomes A(sn), or the serial alone without a remark.
                            val thirdPaySn = CheckoutState.thirdPartyPayments!![0].getSn()
                            AppLog.error("chl", "thirdPaySn >>> $thirdPaySn")
                            // 这里交易号直接加到备注那里
                            if (remarks != null) {
                                remarks = "$remarks($thirdPaySn)"
                            } else {
                                remarks = thirdPaySn
                            }
                        }
                        // pointsEnabled true tells finishCheckout the payment is done.
                        CheckoutState.pointsEnabled = true
                        ServiceLogger.getInstance().log(tag, "第三方支付完成了")
                        finishCheckout()
                    } else {
                        showToastTextShort(result.errorMsg)
                        // A failed terminal payment gets a new external order number, so a retry
                        // does not reuse the old one.
                        CheckoutState.ticket!!.externalOrderNo =
                        NumberUtil2.generateUid()
                    }
                }

                220, 221 -> {
                    ServiceLogger.getInstance().log(
                        tag,
                        "onActivityResult requestCode =$requestCode;resultCode =$resultCode"
                    )
                    // Result 1 books the amount without a pay order number; RESULT_OK stores the
                    // scanned number, books the amount through addPayment, which may swap the
                    // merged entry, and continues the checkout.
                    if (resultCode == 1) {
                        payData.setPayOrderNo(null)
                        val payMethod =
                            data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod?
                        val amount =
                            (data?.getSerializableExtra("amount") as? BigDecimal?) ?: null as BigDecimal?
                        addPayment(payMethod, amount!!)
                        refreshPayData()
                    } else if (resultCode == Activity.RESULT_OK) {
                        payData.setPayOrderNo(data?.getStringExtra("data"))
                        val payMethod =
                            data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod?
                        val amount =
                            (data?.getSerializableExtra("amount") as? BigDecimal?) ?: null as BigDecimal?
                        addPayment(payMethod, amount!!)
                        refreshPayData()
                        finishCheckout()
                    }
                }

                // Same handling as the RESULT_OK branch above.
                222 -> {
                    ServiceLogger.getInstance().log(
                        tag,
                        "onActivityResult requestCode =$requestCode;resultCode =$resultCode"
                    )
                    if (resultCode == Activity.RESULT_OK) {
                        payData.setPayOrderNo(data?.getStringExtra("data"))
                        val payMethod =
                            data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod?
                        val amount =
                            (data?.getSerializableExtra("amount") as? BigDecimal?) ?: null as BigDecimal?
                        addPayment(payMethod, amount!!)
                        refreshPayData()
                        finishCheckout()
                    }
                }

                201 -> {
                    // Coupon selection: the sale's coupons are copied and points cleared when any
                    // coupon is used; the pay state is recalculated on any result.
                    if (resultCode == Activity.RESULT_OK) {
                        CheckoutState.promotionCoupons = ArrayList(
                            CheckoutState.sellingData!!.promotionCoupons)
                        if (ListUtils.isNotEmpty(
                                CheckoutState.promotionCoupons
                            )
                        ) {
                            CheckoutState
                                .sellingData!!.payPoint = BigDecimal.ZERO
                        }
                    }
                    updatePayState()
                }

                // Point exchange result: usePoint (0 when absent) becomes both point deduction and
                // pay points, and point exchange is flagged only when it is above 0.
                17 -> {
                    // 积分抵扣
                    if (resultCode == Activity.RESULT_OK) {
                        customerData.discountRate = 0f
                        if (data != null && data.hasExtra("usePoint")) {
                            customerData.discountRate = data.getFloatExtra("usePoint", 0f)
                        }
                        CheckoutState
                            .sellingData!!.pointDeduction =
                            BigDecimal(customerData.discountRate.toDouble())
                        CheckoutState
                            .sellingData!!.payPoint =
                            BigDecimal(customerData.discountRate.toDouble())
                        CheckoutState
                            .sellingData!!.usePointEx =
                            if (customerData.discountRate > 0) 1 else 0
                        updatePayState()
                    }
                }

                226 -> {
                    // End of the first-time guide.
                    Blurry.delete(findViewById<RelativeLayout>(R.id.root_rl))
                    AppSettings.setCheckoutGuideCnt(AppSettings.getCheckoutGuideCnt() + 1)
                    initOnFirstFocus()
                }

                233 -> {
                    // The chosen card becomes the sale's shopping card.
                    if (resultCode == Activity.RESULT_OK) {
                        val cost = data?.getSerializableExtra("shoppingCardSelect") as ShoppingCardCost?
                        customerData.shoppingCardCost = cost
                        useShoppingCard()
                    }
                }

                292 -> {
                    // 预支付券支付
                    if (resultCode == Activity.RESULT_OK) {
                        // Group-buy coupon result: the method is kept as lastPayMethod and each
                        // coupon is added once.
                        CheckoutState.lastPayMethod = data?.getSerializableExtra(
                            "payMethod"
                        ) as? SdkCustomerPayMethod?
                        (data?.getSerializableExtra("data") as? UsePrepareCoupon?)?.let { coupon ->
                            if (!CheckoutState.usePrepareCoupons
                                .contains(coupon)
                            ) {
                                CheckoutState.usePrepareCoupons
                                    .add(coupon)
                            }
                        }
                        refreshPayData()
                    }
                }

                293 -> {
                    refreshPayData()
                }

                296 -> {
                    // New prepay amount from the prepay input.
                    if (resultCode == Activity.RESULT_OK) {
                        extData.prepayAmount = data!!.getSerializableExtra(
                            "curerentAmount"
                        ) as BigDecimal
                        val view = findViewById<TextView>(R.id.prepay_amount_tv)
                        view.text =
                            NumberUtil2.formatDecimal(extData.prepayAmount)
                    }
                }

                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    // ======================== 结账重置 ========================

    private fun clearSellingData() {
        // Runs after the single/combined mode toggles: point exchange is undone, the pay methods
        // and pages are rebuilt, booked amounts cleared, and balance mode is turned on for single
        // mode and off for combined mode.
        if (AppGlobals.sellingState.sellingData.applyPointExchangeMoney == true) {
            AppGlobals.sellingState.sellingData.payPoint = BigDecimal.ZERO
            AppGlobals.sellingState.sellingData.usePointEx = 0
        }
        initPayState()
        CheckoutState.payAmountsByMethod.clear()
        val autoApply = !CheckoutState.autoApply
        customerData.applyBalanceMode(autoApply)
        CheckoutState.sellingData!!.couponAmount = BigDecimal.ZERO
        customerData.shoppingCardCost = null
        CheckoutState.sellingData!!.shoppingCard = null
        CheckoutState.sellingData!!.paymethods.clear()
        updatePayState()
    }

    // ======================== 添加支付方式 ========================

    private fun addPayment(method: SdkCustomerPayMethod?, amount: BigDecimal) {
        // 聚合扫码方式：按授权码类型替换为支付宝或微信方式
        if (method!!.code == -999999999 && dualPayEnabled) {
            // Books an amount from the automatic pay screen. For the merged mobile entry without a
            // scanned number the merged key keeps the amount; with a number the merged key is
            // replaced by the Alipay or WeChat method matching the number, e.g. an Alipay code
            // stores the amount under aliPay, and the merged code in the discount context is
            // rewritten to the same code.
            val payOrderNo = payData.getPayOrderNo()
            if (payOrderNo.isNullOrEmpty()) {
                // payOrderNo 为空，走默认路径直接添加 barcode 方式
                CheckoutState.payAmountsByMethod[method] = amount
            } else {
                // 移除任何已有的 barcode 共享键
                val iter = CheckoutState.payAmountsByMethod
                val existingKey = iter.keys.firstOrNull {
                    it.code == -999999999
                }
                if (existingKey != null) {
                    iter.remove(existingKey)
                }

                // 根据授权码类型动态替换
                if (OnlinePayRequests.isAlipayAuthCode(payOrderNo)) {
                    CheckoutState.payAmountsByMethod[aliPay!!] = amount
                } else {
                    CheckoutState.payAmountsByMethod[wxPay!!] = amount
                }

                val discountContext = AppGlobals.sellingState.sellingData.discountResult.discountContext
                val paymethods = discountContext.paymethods
                val paymentEntryPm = paymethods.firstOrNull {
                    it.code == -999999999
                }
                if (paymentEntryPm != null) {
                    if (OnlinePayRequests.isAlipayAuthCode(payOrderNo)) {
                        paymentEntryPm.code = aliPay!!.code!!
                    } else {
                        paymentEntryPm.code = wxPay!!.code!!
                    }
                }
                return
            }
        }
        // ABC 扫码方式按授权码类型动态替换
        else if (method.code == -11111111 ||
            method.isAbcJiaxingScan) {
            // Combined scan entry or one of its members: earlier keys with the combined or any of
            // the three concrete codes are removed, so one scan amount remains; the scanned number
            // picks the concrete method, and when none matches a warning shows and nothing is
            // booked.
            val payOrderNo = payData.getPayOrderNo()
            if (payOrderNo.isNullOrEmpty()) {
                CheckoutState.payAmountsByMethod[method] = amount
            } else {
                // 移除已有的 ABC 扫码方式
                val iter = CheckoutState.payAmountsByMethod
                iter.keys.firstOrNull { it.code == -11111111 }
                    ?.let { iter.remove(it) }
                iter.keys.firstOrNull {
                    it.code == -1097
                }?.let { iter.remove(it) }
                iter.keys.firstOrNull {
                    it.code == -1099
                }?.let { iter.remove(it) }
                iter.keys.firstOrNull {
                    it.code == -1101
                }?.let { iter.remove(it) }

                // 根据授权码类型查找匹配的 ABC 方式
                val replacePm = when {
                    OnlinePayRequests.isAlipayAuthCode(payOrderNo) -> {
                        abcScanMethods.find { it.code == -1097 }
                    }
                    OnlinePayRequests.isWeChatAuthCode(payOrderNo) -> {
                        abcScanMethods.find { it.code == -1099 }
                    }
                    else -> {
                        abcScanMethods.find { it.code == -1101 }
                    }
                }

                if (replacePm != null) {
                    CheckoutState.payAmountsByMethod[replacePm] = amount
                } else {
                    // 找不到匹配的替换方式，提示并中止
                    val dialog = WarningDialogFragment.createWithMessageRes(
                        R.string.invalid_payment_code_please_retry
                    )
                    dialog.showFromActivity(currentActivity)
                    return
                }
            }
        } else {
            // Every other method is booked as is.
            CheckoutState.payAmountsByMethod[method] = amount
        }
    }

    // ======================== 营业员/备注/标签 ========================

    private fun refreshGuiderView() {
        // Chosen guiders give the row an activated look, a smaller left padding and the stick
        // marker.
        findViewById<TextView>(R.id.guider_tv).isActivated = ListUtils.isNotEmpty(guiders)
        val guiderPadding = if (ListUtils.isNotEmpty(guiders)) UiHelper.dipToPx(4) else UiHelper.dipToPx(12)
        findViewById<TextView>(R.id.guider_tv).setPadding(
            guiderPadding, 0, UiHelper.dipToPx(12), 0
        )
        findViewById<RelativeLayout>(R.id.guider_stick_rl).visibility =
            if (!ListUtils.isNotEmpty(guiders)) View.GONE else View.VISIBLE
    }

    private fun refreshRemarkView() {
        // Same look rules as the guider row, driven by whether a remark exists.
        if (remarks.isNullOrEmpty()) {
            findViewById<TextView>(R.id.remark_tv).isActivated = false
            val remarkPadding = UiHelper.dipToPx(12)
            findViewById<TextView>(R.id.remark_tv).setPadding(
                remarkPadding, 0, UiHelper.dipToPx(12), 0
            )
            findViewById<RelativeLayout>(R.id.remark_stick_rl).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.remark_tv).isActivated = true
            val stickPadding = UiHelper.dipToPx(4)
            findViewById<TextView>(R.id.remark_tv).setPadding(
                stickPadding, 0, UiHelper.dipToPx(12), 0
            )
            findViewById<RelativeLayout>(R.id.remark_stick_rl).visibility = View.VISIBLE
        }
    }

    private fun refreshLabelView() {
        // Same look rules, driven by whether ticket tags are chosen.
        val ticketTags = extData.ticketTags
        if (ticketTags.isNullOrEmpty()) {
            findViewById<TextView>(R.id.label_tv).isActivated = false
            val labelPadding = UiHelper.dipToPx(12)
            findViewById<TextView>(R.id.label_tv).setPadding(
                labelPadding, 0, UiHelper.dipToPx(12), 0
            )
            findViewById<RelativeLayout>(R.id.label_stick_rl).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.label_tv).isActivated = true
            val stickPadding = UiHelper.dipToPx(4)
            findViewById<TextView>(R.id.label_tv).setPadding(
                stickPadding, 0, UiHelper.dipToPx(12), 0
            )
            findViewById<RelativeLayout>(R.id.label_stick_rl).visibility = View.VISIBLE
        }
    }

    /** 刷新会员UI、支付方式列表 */
    private fun refreshCustomerView() {
        // 初始化会员余额相关数据
        customerData.init()
        // Reloads the member-dependent data; point use is reset before the member row is redrawn.
        customerData.loadShoppingCardCosts()
        customerData.syncPromotionCoupons()
        customerData.resetVerifyState()

        // 重置积分抵扣
        AppGlobals.sellingState.sellingData.payPoint = BigDecimal.ZERO

        // A logged-in member shows their name and the activated row; otherwise the login label and
        // default picture.
        if (CheckoutState.sellingData!!.loginMember != null) {
            findViewById<TextView>(R.id.customer_name_tv).text = CheckoutState.sellingData!!.loginMember.name
            findViewById<LinearLayout>(R.id.customer_ll).isActivated = true
        } else {
            findViewById<TextView>(R.id.customer_name_tv).text = getString(R.string.customer_login)
            findViewById<ImageView>(R.id.customer_iv)
                .setImageDrawable(resources.getDrawable(R.drawable.customer_pic_state))
            findViewById<LinearLayout>(R.id.customer_ll).isActivated = false
        }

        // 单一支付且已登录会员时启用
        val isCombine = !isCombinePay &&
                CheckoutState.sellingData!!.loginMember != null &&
                checkoutMode == 0

        // 应用会员余额模块
        customerData.applyBalanceMode(isCombine)

        // 刷新所有支付方式列表
        for (fragment in fragments) {
            // Balance mode is on only when the combine flag is off, a member is logged in and
            // checkoutMode is 0; every pay method page then redraws its items.
            if (fragment is PayMethodFragment) {
                fragment.refreshPayMethods()
            }
        }
    }

    /** 发起在线支付或者微信刷脸支付 */
    private fun startOnlinePay(REQ_ONLINE_PAY: Int) {
        // Starts the online payment for CheckoutState.selectedPayMethod with the amount in
        // onlinePayAmount; nothing happens without a method.
        ServiceLogger.getInstance().log(tag, "发起在线支付, 支付方式：${CheckoutState.selectedPayMethod}")
        val selected = CheckoutState.selectedPayMethod
        if (selected != null) {
            // A general open pay method outside online mode goes through the POS scan request
            // tagged generalCodeCheckRequest; face pay starts the face flow; anything else sends
            // the normal pay request tagged onlinePay. holdFlag stays set until a response or
            // dialog event clears it.
            isOnlinePayMode = AppConfig.onlinePayMode
            if (!isOnlinePayMode && selected.isGeneralOpenPay) {
                isOnlinePayMode = false
                CheckoutState.holdFlag = true
                val generalCodeCheckRequest = tag + "generalCodeCheckRequest"
                OnlinePayRequests.posScanClientPay(
                    CheckoutState.ticket!!.paymentSerialNumber,
                    CheckoutState.onlinePayAmount,
                    selected.name,
                    payData.getPayOrderNo(),
                    generalCodeCheckRequest,
                    ApiRequest.newRetryPolicy15sRetry11()
                )
                addTag(generalCodeCheckRequest)
                showOnlinePayLoading(REQ_ONLINE_PAY, generalCodeCheckRequest)
            } else if (selected.isWxFacePay()) {
                payByWxFace(selected)
            } else {
                CheckoutState.holdFlag = true
                val payRequestTag = tag + "onlinePay"
                val payCode = selected.code
                payOnlineRequest(REQ_ONLINE_PAY, payCode, payRequestTag)
                showOnlinePayLoading(REQ_ONLINE_PAY, payRequestTag)
            }
        }
    }

    private fun payOnlineRequest(requestCode: Int, payCode: Int, requestTag: String) {
        // Online mode sends onlinePay; otherwise payOnlineByTicket also carries the request code.
        // The tag is registered so onHttpRespond accepts the reply.
        if (isOnlinePayMode) {
            OnlinePayRequests.onlinePay(
                CheckoutState.ticket!!.paymentSerialNumber,
                payData.getPayOrderNo(),
                CheckoutState.onlinePayAmount,
                payCode,
                CheckoutState.sellingData!!.resultPlus,
                requestTag
            )
        } else {
            OnlinePayRequests.payOnlineByTicket(
                CheckoutState.ticket!!.paymentSerialNumber,
                payData.getPayOrderNo(),
                CheckoutState.onlinePayAmount,
                payCode, requestCode,
                CheckoutState.sellingData!!.resultPlus,
                requestTag
            )
        }
        addTag(requestTag)
    }

    private fun payByWxFace(facePayMethod: SdkCustomerPayMethod) {
        // The face scan returns a face code that becomes the pay order number; the online pay
        // request then goes out in online mode with the same onlinePay tag as other online
        // payments, and a failed scan only shows its message.
        showLoadingLogged(getString(R.string.alipay_del))

        WxApiHelper.goWxFacePay(
            true,
            CheckoutState.onlinePayAmount,
            facePayMethod,
            "0",
            object : WxFacePayCallBack {
                override fun brushFaceSuccess(faceCode: String, extInfo: String?) {
                    runOnUiThread {
                        dismissLoading()
                        // 刷脸成功，以 faceCode 发起在线支付
                        payData.setPayOrderNo(faceCode)
                        isOnlinePayMode = true

                        val generalCodeCheckRequest = tag + "onlinePay"
                        OnlinePayRequests.onlinePay(
                            CheckoutState.ticket!!.paymentSerialNumber,
                            payData.getPayOrderNo(),
                            CheckoutState.onlinePayAmount,
                            facePayMethod.code,
                            CheckoutState.sellingData!!.resultPlus,
                            generalCodeCheckRequest
                        )
                        addTag(generalCodeCheckRequest)
                        showOnlinePayLoading(10, tag + "onlinePay")
                    }
                }

                override fun paySuccess(
                    totalAmount: String,
                    paymethod: String,
                    facePayRemark: String,
                    externalOrderNo: String
                ) {
                }

                override fun payFail(msg: String) {
                    runOnUiThread {
                        dismissLoading()
                        // 支付失败
                        if (StringUtil2.isNotEmpty(msg)) {
                            showToastTextShort(msg)
                        }
                    }
                }

                override fun goActivateDevice(params: HashMap<String, Any>?) {
                }
            }
        )
    }

    private fun updateWxFacePayResult(isSuccess: Boolean) {
        // Reports the final state to the face pay helper only when the selected method is face
        // pay.
        val selected = CheckoutState.selectedPayMethod
        if (selected != null) {
            if (selected.isWxFacePay()) {
                if (isSuccess) {
                    WxApiHelper.updateWxpayfacePaySuccess()
                } else {
                    WxApiHelper.updateWxpayfacePayError()
                }
            }
        }
    }

    private fun showOnlinePayLoading(REQ_ONLINE_PAY: Int, payRequestTag: String) {
        // Shows one loading dialog per payment; its tag links later loading events back to this
        // payment.
        if (loadingHelper?.loadingDialog?.isAdded == true) {
            return
        }
        loadingHelper?.loadingDialog = LoadingDialog.newInstance(
            payRequestTag, UiHelper.getString(R.string.online_pay_ing),
            3, REQ_ONLINE_PAY
        )
        loadingHelper?.loadingDialog!!.showFromActivity(this)
    }

    override fun onClick(v: View?) {
        // Ignored when inactive or on fast repeated clicks.
        if (!isActive || ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            // The mode tabs only act when the mode really changes; clearSellingData then drops
            // booked amounts and rebuilds the pages.
            R.id.single_pay_ll -> {
                if (CheckoutState.autoApply) {
                    CheckoutState.autoApply = false
                    findViewById<TextView>(R.id.combine_pay_tv).isSelected = false
                    findViewById<TextView>(R.id.single_pay_tv).isSelected = true
                    clearSellingData()
                }
            }

            R.id.combine_pay_ll -> {
                if (!CheckoutState.autoApply) {
                    CheckoutState.autoApply = true
                    findViewById<TextView>(R.id.single_pay_tv).isSelected = false
                    findViewById<TextView>(R.id.combine_pay_tv).isSelected = true
                    clearSellingData()
                }
            }

            // 会员
            R.id.customer_ll -> {
                openCustomerOrLogin()
            }

            // 服务员
            R.id.guider_ll -> {
                openGuiderSelect(0)
            }

            // 备注
            R.id.remark_ll -> {
                ActivityLauncher.openRemarkInput(this, remarks)
            }

            // 标签
            R.id.label_ll -> {
                openLabelSelect(0)
            }

            R.id.discount_btn -> {
                // The discount needs a positive change amount and the discount authorization;
                // after an authorization succeeds the button clicks itself again to open the
                // discount screen.
                if (CheckoutState.changeAmount!!.compareTo(BigDecimal.ZERO) > 0) {
                    if (discountAuthGranted) {
                        ActivityLauncher.openCheckoutDiscount(this, CheckoutState.discount)
                    } else {
                        val fragment = AuthDialogFragment.newInstance(
                            *longArrayOf(1356752344715408820L)
                        )
                        fragment.setCallback(object : AuthDialogFragment.AuthListener {
                            override fun onAuthSuccess(cashier: SdkCashier) {
                                discountAuthGranted = true
                                //授权成功
                                findViewById<Button>(R.id.discount_btn).performClick()
                            }

                            override fun onCancel() {

                            }
                        })
                        fragment.showFromActivity(this)
                    }
                } else {
                    showToastResShort(R.string.order_can_not_change_amount)
                }
            }

            R.id.print_btn -> {

            }

            R.id.coupon_btn -> {
                ActivityLauncher.openCustomerCouponSelect(this, false, null)
            }

            R.id.finish_btn -> {
                // The click is recorded before the checkout chain starts.
                ClickGuard.recordClick()
                finishCheckout()
            }
        }
    }

    // 选择服务员
    private fun openGuiderSelect(requestCode: Int) {
        // 1 is passed by payment steps and 0 by the guider row and finishCheckout; the result
        // handler resumes a payment only for target 1.
        ActivityLauncher.openGuiderChoose(this, guiders, false, requestCode, null)
    }

    // 选择标签
    private fun openLabelSelect(requestCode: Int) {
        ActivityLauncher.openCheckoutLabel(this, extData.ticketTags, requestCode)
    }

    /**
     * 打开会员详情页
     */
    fun openCustomerDetail() {
        val intent = Intent(this, CustomerDetailActivityNew::class.java)
        intent.putExtra("target", 1)
        ActivityLauncher.openCustomerSearchForResult(this, intent)
    }

    /** 打开会员详情或会员登录 */
    fun openCustomerOrLogin() {
        // A logged-in member opens their details with target 0 and checkoutMode goes back to 0;
        // otherwise the customer search opens.
        if (CheckoutState.sellingData!!.loginMember != null) {
            // 已经登录会员, 查看详情
            val intent = Intent(this, CustomerDetailActivityNew::class.java)
            intent.putExtra("sdkCustomer", CheckoutState.sellingData!!.loginMember as Serializable)
            intent.putExtra("target", 0)
            ActivityLauncher.openCustomerSearchForResult(this, intent)
            checkoutMode = 0
        } else {
            // 未登录会员，打开会员搜索
            ActivityLauncher.openCustomerSearch(this)
        }
    }

    // 获取用户输入备注或者牌号
    private fun startPopRemark(CHOOSE_REMARK: Int, type: Int) {
        // type 0 or 1 is passed to the pop-up with the current remark and mark number; the result
        // returns under the given request code.
        val intent = Intent(this, PopRemarkAndMarkNoActivity::class.java)
        intent.putExtra("intent_type", type)
        intent.putExtra("intent_remark", remarks)
        intent.putExtra("intent_markno", extData.markNo)
        startActivityForResult(intent, CHOOSE_REMARK)
    }

    /** 应用积分抵扣 */
    private fun applyPointDiscount() {
        // 重置抵扣比例
        customerData.discountRate = 0f
        // 仅未生成小票且已登录会员时处理
        if (CheckoutState.ticket!!.sellTicketUid != 0L || CheckoutState.sellingData!!.loginMember == null) {
            return
        }
        // Only before a sell ticket exists and with a member: checkoutMode 0 continues with the
        // balance payment, 1 opens point exchange when the member has points.
        AppLog.printLong("customerTargetType = $checkoutMode")
        if (checkoutMode == 0) {
            startPayment(false)
        } else if (checkoutMode == 1) {
            if (CheckoutState.sellingData!!.loginMember.point > BigDecimal.ZERO) {
                ActivityLauncher.openPointExchangeNew(
                    this,
                    customerData.discountRate,
                    customerData.point,
                    CheckoutState.discountAmount
                )
            } else {
                showToastResShort(R.string.point_not_enough)
            }
        }
    }

    /**
     * 返回支付信息列表
     */
    fun getPayInfoList(): MutableList<PayInfoData>? {
        // Returns the live list, not a copy.
        return payInfos
    }


    fun refreshPayData() {

        val sellingData = CheckoutState.sellingData!!

        AppLog.printLong("setPayData amount = ${sellingData.amount}")


        // The pay data list is rebuilt in a fixed order: surcharge (type 5), discounts and coupons
        // from the discount result, group-buy coupons (type 8), then one entry per booked method
        // (type 3).
        payInfos.clear()


        //附加费
        val discountResult = CheckoutState.sellingData!!.discountResult
        if (discountResult != null) {
            val surchargeAmount = CheckoutState.sellingData!!.discountResult?.getTotalAdditionalFee("surcharge")
            // A positive total is labelled as surcharge and a negative one as pay discount; zero
            // adds no row.
            if (surchargeAmount != null && surchargeAmount.compareTo(BigDecimal.ZERO) != 0) {
                payInfos.add(PayInfoData().apply {
                    name = if (surchargeAmount.compareTo(BigDecimal.ZERO) > 0)
                        "支付附加费"
                    else
                        "支付优惠"
                    result = surchargeAmount
                    type = 5
                })
            }

            // Used coupons are filtered out before the discount rows are added.
            refreshPromotionCoupons()

            discountResult.addPayDiscountInfo(payInfos, extData.isFromPointExchange)
        }


        // Group-buy coupons add up their deal values and count their quantities; the row shows at
        // most the total due, negated, e.g. 120 of coupons on 100 due gives -100.
        if (!CheckoutState.usePrepareCoupons.isNullOrEmpty()) {
            var total = BigDecimal.valueOf(0)
            for (coupon in CheckoutState.usePrepareCoupons) {
                total = total.add(coupon.prepareCoupon.dealValue)
            }
            var payVal: BigDecimal
            payVal = total

            val coupon = PayInfoData().apply {
                name = getString(R.string.tuangou_coupon)
                info =
                    getString(R.string.use_tuangou_coupon_ph, CheckoutState.usePrepareCoupons.map { it.qty }.reduce { sum, qty -> sum + qty })
                payVal = CheckoutState.couponDiscount!!.min(payVal)

                payVal = payVal.negate()
                result = payVal
                type = 8
            }
            payInfos.add(coupon)
        }


        // Booked amounts appear negated, with the method code in index so taps and removals find
        // the method again.
        for (mapEntry in CheckoutState.payAmountsByMethod) {
            val pi = PayInfoData().apply {
                name = mapEntry.key.showName ?: mapEntry.key.displayName
                info = ""
                result = mapEntry.value.negate()
                type = 3
                index = mapEntry.key.code
            }
            payInfos.add(pi)
        }

        // With rows, the summary turns white, the header shows the original product amount (or the
        // due amount for takeout and point exchange) and the view scrolls to the bottom; without
        // rows the header and adapter are removed.
        if (payInfos.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.summary_board_ll)
                .setBackgroundColor(UiHelper.getColor(R.color.white))
            if (!extData.isFromTakeout() && !extData.isFromPointExchange) {
                focusView.findViewById<TextView>(R.id.result_tv).text = NumberUtil2.formatMoney(CheckoutState.originalProductAmount)
            } else {
                focusView.findViewById<TextView>(R.id.result_tv).text = NumberUtil2.formatMoney(CheckoutState.discountAmount)
            }
            findViewById<View>(R.id.result_ll_dv).visibility = View.VISIBLE


            // The header is added only once.
            if (findViewById<StaticListView>(R.id.pay_data_sls).headerViewsCount == 0) {
                findViewById<StaticListView>(R.id.pay_data_sls).addHeaderView(focusView)
            }

            findViewById<StaticListView>(R.id.pay_data_sls).adapter = PayDataAdapter(this, payInfos)

            findViewById<ScrollView>(R.id.sv).post(Runnable { findViewById<ScrollView>(R.id.sv).fullScroll(ScrollView.FOCUS_DOWN) })
        } else {
            findViewById<LinearLayout>(R.id.summary_board_ll).background = resources.getDrawable(R.drawable.checkout_card_ll_bg)
            findViewById<View>(R.id.result_ll_dv).visibility = View.GONE

            findViewById<StaticListView>(R.id.pay_data_sls).removeHeaderView(focusView)
            findViewById<StaticListView>(R.id.pay_data_sls).adapter = null
        }

        //设置实收总金额
        val count: BigDecimal

        // count is the total due: the prepay amount for a deposit, else couponDiscount.
        count = if (extData.isReceiveDeposit) extData.prepayAmount else CheckoutState.couponDiscount!!

        var countPaid = BigDecimal.ZERO


        for (entry in CheckoutState.payAmountsByMethod) {
            countPaid = countPaid.add(entry.value)
        }
        var countCoupon = BigDecimal.valueOf(0)
        // Coupon value counts toward paid as at most the due amount, and is raised to it when
        // short by no more than the tolerance, e.g. 99.99 of coupons on 100 due counts as 100 if
        // that gap is within the tolerance.
        if (!CheckoutState.usePrepareCoupons.isNullOrEmpty()) {
            for (coupon in CheckoutState.usePrepareCoupons) {
                countCoupon = countCoupon.add(coupon.prepareCoupon.dealValue)
            }

            if (countCoupon < CheckoutState.couponDiscount) {
                if ((CheckoutState.couponDiscount!! - countCoupon).abs() <= NumberUtil2.AMOUNT_TOLERANCE) countCoupon = CheckoutState.couponDiscount
            } else countCoupon = CheckoutState.couponDiscount


            countPaid = countPaid.add(countCoupon)
        }

        // Remaining amount, negative when more was paid, e.g. 100 due and 120 cash shows -20;
        // buildPayments and submitPayments read this text back.
        findViewById<TextView>(R.id.real_take_tv).text = NumberUtil2.formatMoney(count - countPaid)

        if (extData.isReceiveDeposit) {
            findViewById<TextView>(R.id.prepay_amount_tv).text = NumberUtil2.formatMoney(extData.prepayAmount)

            findViewById<TextView>(R.id.real_take_str_tv).text =
                    getString(R.string.prepay_total_amount, CurrencyConfig.currencySymbol + AppGlobals.sellingState.sellingData.amount)
        }

        // Paid in full switches to the finish view; otherwise the pay methods stay visible.
        if (countPaid >= count) {
            showFinishState(countPaid, count)
        } else {// 未支付完成
            showPayingState(count)
        }
    }

    private fun showFinishState(countPaid: BigDecimal, count: BigDecimal) {
        findViewById<LinearLayout>(R.id.pay_method_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.finish_ll).visibility = View.VISIBLE
        // Overpayment shows the change, e.g. 120 paid on 100 shows 20 change with the row
        // activated.
        if ((countPaid > count)) {
            findViewById<TextView>(R.id.finish_tv).text = getString(R.string.real_take_with_change_info,
                    CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(countPaid),
                    CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(countPaid - count))
            findViewById<LinearLayout>(R.id.finish_result_ll).isActivated = true
        } else {
            findViewById<TextView>(R.id.finish_tv).text = getString(R.string.real_take_info, CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(countPaid))
            findViewById<LinearLayout>(R.id.finish_result_ll).isActivated = false
        }
        findViewById<LinearLayout>(R.id.summary_board_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.finish_result_ll).visibility = View.VISIBLE

    }

    private fun showPayingState(count: BigDecimal) {
        findViewById<LinearLayout>(R.id.finish_result_ll).visibility = View.GONE

        findViewById<LinearLayout>(R.id.summary_board_ll).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.pay_method_ll).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.finish_ll).visibility = View.GONE
    }

    // Re-entrant: each check that needs input or a reply returns false and the dialog, screen or
    // response handler calls this again, so a step may run several times per sale. It returns true
    // only after opening the password check or starting the ticket save.
    fun finishCheckout(): Boolean {
        ServiceLogger.getInstance().log(tag, "clickFinish")
        // Once saving has started, another call only closes the screen after the save finished.
        if (CheckoutState.dataLoaded) {
            if (finishAfterPay) {
                CheckoutState.resetState()
                setResult(Activity.RESULT_OK)
                finish()
                postTakeOutPay()
            }
            ServiceLogger.getInstance().log(tag, "clickFinish 二次进入了")
            return false
        }
        DataTracker.getInstance().stopFirstTimer(11200003L, CheckoutState.sellingData!!.loginMember)
        DataTracker.getInstance().startSecondTimer()

        // Taiwan invoices need a booked number; when none is usable one is booked, and
        // fetchTaxParams calls back here.
        if (InvoiceService.isInvoiceEnabled() && AppGlobals.uploadInvoice && loadTwInvoiceNumber()) {
            fetchTaxParams(null)
            return false
        }
        // Temporary hang orders are deleted one per request; the response handler deletes the next
        // and calls back here when none are left.
        if (ListUtils.isNotEmpty(extData.customerUids)) {
            showLoadingLogged("删除挂单中...")
            HangOrderApi.deleteHangOrderTemp(extData.customerUids!![0], tag + "delHangOrderTemp")
            addTag(tag + "delHangOrderTemp")
            return false
        }

        // A full whole-order discount here is replaced by the first non-full whole-order discount
        // in the discount result, so discounts from the calculation are checked too.
        var discount = CheckoutState.discount!!.add(BigDecimal.ZERO)
        if (discount.compareTo(NumberUtil2.FULL_DISCOUNT) == 0) {
            val discountResult = CheckoutState.sellingData!!.discountResult
            if (discountResult != null) {
                val discountBasketItems = discountResult.discountBasketItems
                if (discountBasketItems != null && !discountBasketItems.isEmpty()) {
                    // 取第一个非原价的整单折扣
                    outer@ for (item in discountBasketItems) {
                        val discountComposites = item.groupDiscountComposites()
                        // Composites are grouped per basket item; the search stops at the first
                        // whole-order composite below full.
                        if (discountComposites != null && !discountComposites.isEmpty()) {
                            for (discountComposite in discountComposites) {
                                if (discountComposite != null && discountComposite.discount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0
                                        && discountComposite.discountType == DiscountType.ENTIRE_DISCOUNT) {
                                    discount = discountComposite.discount
                                    break@outer
                                }
                            }
                        }
                    }
                }
            }
        }

        // The discount is compared directly with the cashier's lowest discount, e.g. lowest 80 and
        // discount 70 needs authorization; an authorising cashier brings their own lowest discount
        // before retrying.
        if (discount.compareTo(NumberUtil2.FULL_DISCOUNT) < 0 && CheckoutState.selectedIndex != null) {
            val lowestDiscount: Int = CheckoutState.selectedIndex!!
            if (BigDecimal(lowestDiscount).compareTo(discount) > 0) {
                showToastTextShort(getString(R.string.lowest_discount_warning, CheckoutState.selectedIndex.toString(), NumberUtil2.formatDecimal(ClickGuard.clamp(discount))))
                val authDialogFragment = AuthDialogFragment.newInstance(*longArrayOf(222222L))
                authDialogFragment.setSaleAmount(discount)
                authDialogFragment.setCallback(object : AuthDialogFragment.AuthListener {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        CheckoutState.selectedIndex = cashier.lowestDiscount
                        finishCheckout()
                    }

                    override fun onCancel() {
                    }
                })
                authDialogFragment.showFromActivity(this)
                return false
            }
        }

        // With a positive lowest price, the lowest amount is original amount minus total discount,
        // e.g. 100 - 30 = 70; a lowest price of 50 is below 70 and needs authorization, after
        // which the authorising cashier's price is used.
        if (CheckoutState.sellingData!!.totalDiscount != null && CheckoutState.pendingAmount != null) {
            if (CheckoutState.pendingAmount!!.compareTo(BigDecimal.ZERO) > 0) {
                val originalAmount = CheckoutState.originalAmount
                val expectedEntireTotalAmount = CheckoutState.sellingData!!.totalDiscount
                val lowestAmount = originalAmount.subtract(expectedEntireTotalAmount)
                if (CheckoutState.pendingAmount!!.compareTo(lowestAmount) < 0) {
                    showToastTextShort(getString(R.string.lowest_price_warning, CheckoutState.pendingAmount.toString(), NumberUtil2.formatDecimal(ClickGuard.clamp(lowestAmount))))
                    val authDialogFragment = AuthDialogFragment.newInstance(*longArrayOf(222223L))
                    authDialogFragment.setSaleAmount(lowestAmount)
                    authDialogFragment.setCallback(object : AuthDialogFragment.AuthListener {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            CheckoutState.pendingAmount = cashier.lowestPrice
                            finishCheckout()
                        }

                        override fun onCancel() {
                        }
                    })
                    authDialogFragment.showFromActivity(this)
                    return false
                }
            }
        }

        val payAmounts = CheckoutState.payAmountsByMethod
        val hasCreditPay = payAmounts.any { it.key.code == 2 }
        // Balance payment without a member opens the customer search.
        if (hasCreditPay && CheckoutState.ticket!!.sellingData!!.loginMember == null) {
            ActivityLauncher.openCustomerSearch(this)
            return false
        }

        // A negative discount is refused.
        if (CheckoutState.discount!!.compareTo(BigDecimal.ZERO) < 0) {
            showToastTextShort(UiHelper.getString(R.string.order_can_not_less_than) + NumberUtil2.formatDecimal(CheckoutState.receivedAmount))
            return false
        }

        // Paid total plus the group-buy coupon, whose result is negative: 70 booked with a -30
        // coupon counts 100; more than the tolerance short is refused.
        var payAmount = BigDecimal.ZERO
        for ((_, value) in CheckoutState.payAmountsByMethod) {
            payAmount = payAmount.add(value)
        }

        val payInfoData = payInfos.firstOrNull { it.type == 8 }
        if (payInfoData != null) {
            payAmount = payAmount.subtract(payInfoData.result)
        }
        val expectedPayAmount = if (extData.isReceiveDeposit) extData.prepayAmount else CheckoutState.discountAmount
        val remaining = expectedPayAmount.subtract(payAmount)
        if (remaining.signum() == 1 && remaining.abs().compareTo(NumberUtil2.AMOUNT_TOLERANCE) > 0) {
            showToastResShort(R.string.ticket_money_less)
            return false
        }
        // Guider and tags are asked for with target 0, so their result does not resume a payment.
        if (AppConfig.guiderNotice && ListUtils.isEmpty(guiders)) {
            openGuiderSelect(0)
            return false
        }

        if (!CheckoutState.roundingEnabled) {
            openLabelSelect(0)
            return false
        }

        // The payment steps run only when both needsLogin and offlineMode are set; otherwise the
        // remark screens at the end set them and call back here.
        if (CheckoutState.needsLogin && CheckoutState.offlineMode) {
            // The first balance amount is taken; a product with a member pass discount also counts
            // as member pay, with amount 0.
            var memberAmount = BigDecimal.ZERO
            val memberPayMap = CheckoutState.payAmountsByMethod.filter { it.key.code == 2 }

            var hasMemberPay = false
            if (memberPayMap.isNotEmpty()) {
                memberAmount = memberPayMap.values.elementAt(0)
                hasMemberPay = true
            }

            if (!hasMemberPay) {
                for (checkProduct in CheckoutState.sellingData!!.resultPlus) {
                    if (checkProduct.discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        hasMemberPay = true
                    }
                }
            }

            // Before paying with member value the member is reloaded once: the reply sets the
            // fresh member, clears paymentEnabled and runs this method again.
            if (!CheckoutState.initialized && hasMemberPay) {
                if (customerData.paymentEnabled) {
                    showLoadingRes(R.string.customer_refrush)
                    val customerSearchTag = tag + "searchCustomers"
                    val loginMember = CheckoutState.sellingData!!.loginMember
                    CustomerRequests.fetchCustomerByUid("" + loginMember.uid, customerSearchTag)
                    addTag(customerSearchTag)
                    ClickGuard.reset()
                    return false
                }
            }

            // Balance check unless a recharge was already accepted; cancelling with credit enabled
            // accepts a recharge and retries, and onResult opens the customer detail.
            if (hasMemberPay && memberAmount.compareTo(BigDecimal.ZERO) > 0 && !customerData.rechargeNeeded) {
                val balanceCallback = object : BaseDialogFragment.DialogListener {
                    override fun onCancel() {
                        if (customerData.creditEnabled) {
                            customerData.rechargeNeeded = true
                            finishCheckout()
                        }
                    }

                    override fun onResult(intent: Intent?) {
                        openCustomerDetail()
                    }

                    override fun onDismiss() {
                    }
                }

                if (!customerData.checkBalance(this, memberAmount, balanceCallback, true)) {
                    return false
                }
            }

            // Wholesale sales need a credit customer, and a hang credit amount (code -600) plus
            // existing arrears may not pass the credit limit: limit 1000, arrears 800 and 300 hang
            // gives 1100 and is refused.
            if (FeatureFlags.isWholesale() && CheckoutState.sellingData!!.loginMember != null) {
                val customer = CheckoutState.sellingData!!.loginMember
                if (customer.credit != 1) {
                    showToastTextShort(getString(R.string.hang_not_allowed))
                    return false
                }

                val hangCreditMap = CheckoutState.payAmountsByMethod.filter { it.key.code == -600 }

                if (hangCreditMap.isNotEmpty()) {
                    var hangAmount = BigDecimal.ZERO
                    if (customer.amountInArrear != null) {
                        hangAmount = hangAmount.add(customer.amountInArrear)
                    }

                    val totalCredit = hangAmount.add(hangCreditMap.values.elementAt(0))
                    if (customer.creditLimit.compareTo(totalCredit) < 0) {
                        showToastTextShort(getString(R.string.hanging_credit_notice, NumberUtil2.formatDecimal(customer.creditLimit), NumberUtil2.formatDecimal(customer.amountInArrear)))
                        return false
                    }
                }
            }

            // Member pay checks the password requirement, other sales the SMS requirement; a paid
            // appointment with no balance amount skips both prompts.
            if (hasMemberPay) {
                customerData.checkPasswordVerify()
            } else {
                customerData.checkSmsVerify()
            }

            val skipVerify = AppGlobals.sellingState.appointmentPaid && memberAmount.compareTo(BigDecimal.ZERO) == 0
            // The verify screen returns as request 300, which clears the flags and calls back
            // here.
            if (customerData.passwordRequired && hasMemberPay && !skipVerify) {
                if (ClickGuard.isFastClick()) {
                    return false
                }

                val customer = CheckoutState.sellingData!!.loginMember
                ActivityLauncher.openConsumeVerify(this, customer, customerData.passwordVerifyMode)
                return true
            }

            if (customerData.noCustomerSmsRequired && !hasMemberPay && !skipVerify) {
                if (ClickGuard.isFastClick()) {
                    return false
                }

                val customer = CheckoutState.sellingData!!.loginMember
                ActivityLauncher.openConsumeVerify(this, customer, customerData.smsVerifyMode)
                return false
            }

            // Terminal payments run while discountAllowed is set: code 3 unless AppConfig.company
            // equals the excluded value, configured external codes, or the single method kept by
            // filterLandiPayMethods. When the build has third-party pay this branch returns false;
            // the terminal result clears discountAllowed.
            if (CheckoutState.discountAllowed) {
                // 第三方支付：指定编码，或非 sunmi 设备上的编码 3
                val extPayMap = CheckoutState.payAmountsByMethod.filter {
                    (it.key.code == 3 && AppConfig.company != "sunmi") || AppGlobals.extPayCodes.contains(it.key.code)
                }
                val landiPayMap = filterLandiPayMethods()
                if (extPayMap.isNotEmpty() || landiPayMap.isNotEmpty()) {
                    val hasThirdPartyPay = BuildConfig.HAS_THIRD_PARTY_PAY
                    if (hasThirdPartyPay) {
                        if (canStartExtPay()) {
                            var onlineAmount = BigDecimal.ZERO
                            var payMethod2: SdkCustomerPayMethod? = null
                            var payMethod: SdkCustomerPayMethod? = null
                            if (extPayMap.isNotEmpty()) {
                                onlineAmount = extPayMap.values.elementAt(0)
                                payMethod = extPayMap.keys.elementAt(0)
                            } else if (landiPayMap.isNotEmpty()) {
                                onlineAmount = landiPayMap.values.elementAt(0)
                                payMethod = landiPayMap.keys.elementAt(0)
                            }

                            var orderInfo: String? = null
                            if (AppConfig.company == "landiERP") {
                                orderInfo = payData.buildThirdPayOrderJson(payMethod!!)
                                AppLog.error("chl", "orderInfo = " + orderInfo)
                            }

                            if (extPayMap.isNotEmpty()) {
                                var onlineAmount2: BigDecimal? = null
                                // The second method is the other key of a two-method map; with any
                                // other size only one method is sent.
                                if (CheckoutState.payAmountsByMethod.size == 2) {
                                    for ((key, value) in CheckoutState.payAmountsByMethod) {
                                        if (payMethod != key) {
                                            payMethod2 = key
                                            onlineAmount2 = value
                                        }
                                    }
                                }

                                // The external pay screen gets the lookup code, both methods and
                                // amounts, remark and order info, under request code 16842.
                                ExtPayLauncher.startPayment(this, extData.webOrderLookupCode, onlineAmount, payMethod, payMethod2, onlineAmount2, remarks, orderInfo, 16842)
                            } else {
                                // Other terminal payments use the built-in device with the lookup
                                // code.
                                startInnerPay(extData.webOrderLookupCode!!, payMethod!!)
                            }
                        }
                        return false
                    }
                }
            }

            // The first online method and its amount are kept for the online flow; without one
            // both are cleared.
            CheckoutState.selectedPayMethod = null
            CheckoutState.onlinePayAmount = BigDecimal.ZERO

            val onlinePayMethods = CheckoutState.payAmountsByMethod.filter { it.key.isOnlinePay }

            if (onlinePayMethods.isNotEmpty()) {
                // With several online methods only the first one is paid online here.
                CheckoutState.selectedPayMethod = onlinePayMethods.keys.elementAt(0)
                CheckoutState.onlinePayAmount = onlinePayMethods.values.elementAt(0)
            }

            ServiceLogger.getInstance().log(tag, "onlinePayMethod：" + (if (CheckoutState.selectedPayMethod == null) "null" else CheckoutState.selectedPayMethod!!.code) + ";onlinePaySuccess = " + CheckoutState.pointsEnabled + ";onlinePayAmount=" + NumberUtil2.formatDecimal(CheckoutState.onlinePayAmount))
            val selectedPayMethod = CheckoutState.selectedPayMethod
            // Until pointsEnabled is set by a successful payment, an online method starts paying
            // and the checkout waits: the due amount must be positive and the network up;
            // card-swipe methods open the swipe screen, face pay starts the face scan, and
            // otherwise the scan screen or the request with code 10 follows.
            if (selectedPayMethod != null && !CheckoutState.pointsEnabled) {
                if (CheckoutState.couponDiscount!!.compareTo(BigDecimal.ZERO) <= 0) {
                    showToastResShort(R.string.online_pay_more_than_zero)
                    return false
                }

                if (NetworkUtil.isNetworkAvailable()) {
                    if (selectedPayMethod.needSwipingCard()) {
                        ActivityLauncher.openSwipingCard(this)
                    } else {
                        if (CheckoutState.selectedPayMethod != null && CheckoutState.selectedPayMethod!!.isWxFacePay) {
                            payByWxFace(CheckoutState.selectedPayMethod!!)
                            return false
                        }
                        val payOrderNo = payData.getPayOrderNo()
                        // A missing or empty pay order number means nothing was scanned yet.
                        if (payOrderNo == null || payOrderNo.isEmpty()) {
                            // Open QR code scan payment screen
                            ActivityLauncher.openCheckoutQrCode(this, CheckoutState.selectedPayMethod, CheckoutState.onlinePayAmount, false)
                        } else {
                            startOnlinePay(10)
                        }
                    }
                } else {
                    val netWarningFg = NetWarningDialogFragment.newInstance()
                    netWarningFg.showFromActivity(this)
                }

                return false
            }

            // Outer coupons still to apply make the chain wait.
            if (applyPendingOuterCoupons()) {
                return false
            }

            // Promotion coupons are written off one at a time before saving; when inactive the
            // first request waits 30 ms on the list view. After the last one onlinePayEnabled is
            // set and the chain runs again.
            if (ListUtils.isNotEmpty(CheckoutState.promotionCoupons) && !CheckoutState.onlinePayEnabled) {
                if (ListUtils.isNotEmpty(CheckoutState.promotionCoupons)) {
                    if (!isActive) {
                        findViewById<StaticListView>(cn.valririo.www.android_phone_pos.R.id.pay_data_sls).postDelayed({
                            writeOffCoupon(CheckoutState.promotionCoupons[0], tag + "use-coupon")
                        }, 30L)
                    } else {
                        writeOffCoupon(CheckoutState.promotionCoupons[0], tag + "use-coupon")
                    }
                    addTag(tag + "use-coupon")
                    return false
                }
            }

            // Group-buy coupons are used once, before any coupon response exists.
            if (ListUtils.isNotEmpty(CheckoutState.usePrepareCoupons)) {
                val couponResponses = CheckoutState.couponResponses
                if (couponResponses == null || couponResponses.isEmpty()) {
                    if (!isActive) {
                        findViewById<StaticListView>(cn.valririo.www.android_phone_pos.R.id.pay_data_sls).postDelayed({
                            useTuangouCoupon(CheckoutState.lastPayMethod!!.code, extData.webOrderLookupCode!!)
                        }, 30L)
                    } else {
                        useTuangouCoupon(CheckoutState.lastPayMethod!!.code, extData.webOrderLookupCode!!)
                    }

                    return false
                }
            }
            // From here on the ticket is being saved: the flag blocks back, keys and a second run,
            // and the controls are disabled.
            CheckoutState.dataLoaded = true
            disableControls()

            // With invoices on and initialized false the buyer is asked first; every outcome of
            // that dialog uploads the invoice, which then saves the ticket.
            if (InvoiceService.isInvoiceEnabled() && AppGlobals.uploadInvoice && !CheckoutState.initialized) {
                val taiwanBuyerInputFragment = TaiwanBuyerInputFragment.createInstance()
                taiwanBuyerInputFragment.showFromActivity(this)
                taiwanBuyerInputFragment.setCallback(object : BaseDialogFragment.DialogListener {
                    override fun onResult(intent: Intent?) {
                        // The typed buyer value is kept for the upload.
                        twInvoiceBuyer = intent!!.getStringExtra("value")
                        addPayment(payData.getTicketPayment())
                    }

                    override fun onDismiss() {
                        twInvoiceBuyer = null
                        addPayment(payData.getTicketPayment())
                    }

                    override fun onCancel() {
                        twInvoiceBuyer = null
                        addPayment(payData.getTicketPayment())
                    }
                })
            } else {
                val payments = buildPayments(payData.getTicketPayment())
                // A deposit is not saved here: the payments go out in a PrepayEvent with the
                // member uid (0 without one) and the used coupons, and the screen closes.
                if (extData.isReceiveDeposit) {
                    val prepayEvent = PrepayEvent()
                    prepayEvent.setType(0)
                    prepayEvent.setSdkTicketPayments(payments)
                    val customer = CheckoutState.sellingData!!.loginMember
                    prepayEvent.setCustomerUid(if (customer == null) 0L else customer.uid)
                    prepayEvent.setTicketUsedCoupons(TicketUtil().ticketUsedCoupons)
                    BusProvider.getInstance().post(prepayEvent)
                    CheckoutState.resetState()
                    setResult(Activity.RESULT_OK)
                    finish()
                    return false
                }
                submitPayments(payments)
                // The timer stops only after the save has started.
                DataTracker.getInstance().stopSecondTimer(11200004L, CheckoutState.sellingData!!.loginMember)
            }

            return true
        }

        // Remark screens: with neither flag set the pop-up of type 0 opens, without offlineMode
        // type 1, and with only needsLogin missing the remark input with request 282; each result
        // sets the flags and continues.
        if (!CheckoutState.needsLogin && !CheckoutState.offlineMode) {
            startPopRemark(1058, 0)
        } else if (!CheckoutState.offlineMode) {
            startPopRemark(1058, 1)
        } else if (!CheckoutState.needsLogin) {
            ActivityLauncher.openCheckoutRemarkDefault(this, remarks, 282)
        }
        return false
    }


    private fun disableControls() {
        // enableControls undoes this after a failed or cancelled payment.
        findViewById<LinearLayout>(ViewIds.customer_ll).isEnabled = false
        findViewById<LinearLayout>(ViewIds.guider_ll).isEnabled = false
        findViewById<LinearLayout>(ViewIds.remark_ll).isEnabled = false
        findViewById<Button>(ViewIds.discount_btn).isEnabled = false
        findViewById<Button>(ViewIds.coupon_btn).isEnabled = false
        findViewById<Button>(ViewIds.print_btn).isEnabled = false
        findViewById<Button>(ViewIds.finish_btn).isEnabled = false
    }

    private fun enableControls() {
        findViewById<LinearLayout>(ViewIds.customer_ll).isEnabled = true
        findViewById<LinearLayout>(ViewIds.guider_ll).isEnabled = true
        findViewById<LinearLayout>(ViewIds.remark_ll).isEnabled = true
        findViewById<Button>(ViewIds.discount_btn).isEnabled = true
        findViewById<Button>(ViewIds.coupon_btn).isEnabled = true
        findViewById<Button>(ViewIds.print_btn).isEnabled = true
        findViewById<Button>(ViewIds.finish_btn).isEnabled = true
    }

    private fun writeOffCoupon(couponResult: CustomerPromotionCoupon, couponCode: String) {
        // The second argument is sent as the request tag, which onHttpRespond matches to write off
        // the next coupon; deposits use the appointment request.
        showLoadingRes(R.string.coupon_hexing_ing)
        if (extData.isReceiveDeposit) {
            CustomerRequests.useCouponByAppointment(
                couponResult,
                extData.appointmentUid,
                couponCode
            )
        } else {
            CustomerRequests.usePromotionCouponCode(couponResult, couponCode)
        }
    }

    /**
     * 刷新优惠券
     */
    private fun refreshPromotionCoupons() {

        // CheckoutState有缓存
        if (CheckoutState.promotionCoupons.isNullOrEmpty()) {
            // Nothing to do without cached coupons; otherwise both coupon lists are replaced by
            // the ones still usable, and any unused coupon description is shown once in a warning
            // dialog posted to the UI thread.
            return
        }

        val filterCoupons = customerData.operationState.filterUsedCoupons(CheckoutState.sellingData!!.promotionCoupons)

        CheckoutState.promotionCoupons.clear()
        CheckoutState.promotionCoupons.addAll(filterCoupons)

        CheckoutState.sellingData!!.promotionCoupons.clear()
        CheckoutState.sellingData!!.promotionCoupons.addAll(filterCoupons)

        val unUsedStr = customerData.operationState.describeUnusedCoupons()
        if (TextUtils.isEmpty(unUsedStr)) {
            return
        }

        findViewById<RelativeLayout>(ViewIds.content_ll).post {
            if (customerData.warningDialog == null || !customerData.warningDialog!!.isAdded) {
                customerData.warningDialog = WarningDialogFragment.createWithSecondMessage(unUsedStr)
                customerData.warningDialog!!.setUseSingleButton(true)
                customerData.warningDialog!!.showFromActivity(this)
            }
        }
    }

    /**
     * 构建支付方式列表
     *
     * 由 CheckoutState.payAmountsByMethod 中的金额生成支付方式列表
     */
    private fun buildPayments(rechargeTicketPayment: SdkTicketPayment?): ArrayList<SdkTicketPayment> {
        // real_take_tv holds the remaining amount, negative when change is due; its negation is
        // the change, e.g. -20 gives 20.
        val takeTv = findViewById<TextView>(ViewIds.real_take_tv)
        val rechargeChange = NumberUtil2.parseDecimal(takeTv.text.toString())
        val discountChange = rechargeChange.negate()

        val payments = ArrayList<SdkTicketPayment>(2)
        // 单据已有的支付
        if (CheckoutState.ticket!!.sellingData.ticketPayment != null) {
            // A payment already on the ticket comes first.
            payments.add(CheckoutState.ticket!!.sellingData.ticketPayment)
        }

        // 从 CheckoutState.payAmountsByMethod 生成本次支付方式
        for ((payMethod, amount) in CheckoutState.payAmountsByMethod) {
            // Methods in the excluded recharge codes take the passed-in payment instead of a new
            // one, when one is given.
            if (rechargeTicketPayment != null && AppGlobals.excludeRechargePayCodes.contains(payMethod.code)) {
                // 该类支付方式直接使用传入的支付记录
                payments.add(rechargeTicketPayment)
            } else {
                val ticketPayment = SdkTicketPayment()
                ticketPayment.payMethod = payMethod.apiName
                ticketPayment.name = payMethod.name
                // 适配WPOS_MINI
                if ("WPOS-MINI" == Build.MODEL && miniPayMethod != null) {
                    // On the device model named in the check, the captured third-party name and
                    // code replace the method's.
                    ticketPayment.payMethodCode = miniPayMethodCode
                    ticketPayment.payMethod = miniPayMethod
                } else {
                    ticketPayment.payMethodCode = payMethod.code
                }

                var ticketPaymentAmount = amount
                // Cash is recorded without the change: 120 cash with 20 change is saved as 100.
                if (payMethod.code == 1) {
                    //去掉多余的找零
                    ticketPaymentAmount = ticketPaymentAmount.subtract(discountChange)
                }

                ticketPayment.amount = ticketPaymentAmount

                // Only payments that need it carry the coupon fee from the online pay result.
                if (ticketPayment.isNeedDeductWxCouponFee()) {
                    ticketPayment.couponFee = extData.couponFee
                }

                // Online payments carry the order numbers from the pay response.
                if (payMethod.isOnlinePay()) {
                    ticketPayment.localOrderNo = payData.localOrderNo
                    ticketPayment.externalOrderNo = payData.externalOrderNo
                }

                payments.add(ticketPayment)
            }
        }

        // 添加核销券的支付
        val lastDouyinPayMethod = CheckoutState.lastPayMethod
        // Successful coupon uses become one payment on the coupon method; its amount is the coupon
        // row value made positive minus the total discount of the used coupons. A type 8 row and
        // at least one successful response are needed.
        if (lastDouyinPayMethod != null && !CheckoutState.couponResponses.isNullOrEmpty()) {
            val ticketPayment = SdkTicketPayment()
            ticketPayment.payMethod = lastDouyinPayMethod.apiName
            ticketPayment.name = lastDouyinPayMethod.name
            ticketPayment.payMethodCode = lastDouyinPayMethod.code
            val consumeCoupons = ArrayList<ConsumeCouponResponseDTO>(4)
            var totalDiscountAmount = BigDecimal.ZERO
            for (consumeCouponResponse in CheckoutState.couponResponses!!) {
                if (consumeCouponResponse.isSuccess) {
                    val rv = consumeCouponResponse.result
                    consumeCoupons.add(rv)
                    totalDiscountAmount = totalDiscountAmount.add(rv.totalDiscountAmount)
                }
            }

            ticketPayment.consumeCoupons = consumeCoupons
            // The local order number comes from the first successful coupon.
            ticketPayment.localOrderNo = consumeCoupons[0].localOrderNo
            val douyinPayInfo = payInfos.find {
                it.type == 8
            }!!

            val payAmount = (douyinPayInfo.result.negate()).subtract(totalDiscountAmount)
            ticketPayment.amount = payAmount
            payments.add(ticketPayment)
        }

        // 兜底处理：没有支付方式时选现金，没有现金则选第一种支付方式
        if (payments.size == 0) {
            ServiceLogger.getInstance().log(tag, "没有支付的情况下默认现金支付或者支付方式列表的第一种支付")
            var cashPayMethod: SdkCustomerPayMethod? = null
            for (payMethod in AppGlobals.sdkCustomerPayMethods) {
                if (payMethod.code == 1) {
                    cashPayMethod = payMethod
                    break
                }
            }

            if (cashPayMethod == null) {
                // With no cash method the first configured method is used, so that list must not
                // be empty.
                cashPayMethod = AppGlobals.sdkCustomerPayMethods[0]
            }

            val cashPayment = SdkTicketPayment()
            cashPayment.payMethod = cashPayMethod!!.apiName
            cashPayment.name = cashPayMethod!!.name
            cashPayment.payMethodCode = cashPayMethod!!.code
            cashPayment.amount = BigDecimal.ZERO
            payments.add(cashPayment)
        }

        // 合并优惠券支付
        CouponPaymentHelper.mergeCouponPayments(CheckoutState.sellingData!!.discountResult, payments)

        for (payment in payments) {
            ServiceLogger.getInstance().log(tag, "支付完成 支付方式:${payment.payMethod}; code == ${payment.payMethodCode}")
        }

        return payments
    }

    // Shows the pay hint, copies the products and saves the ticket on a new worker thread; a
    // pending member payment waits for its result through the bus, any other sale completes at
    // once through onPrepayComplete.
    private fun submitPayments(ticketPayments: ArrayList<SdkTicketPayment>) {
        // Pay hint for the discounted amount
        if (AppConfig.isTicketPayEnabled && ClickGuard.isGuardEnabled() && !CheckoutState.initialized) {
            // The hint only shows when the last terminal result code is 0 and no forced completion
            // is in progress.
            if (statusData.selectedIndex == 0 && !isPaying) {
                // A single Valririo payment gets its own channel and scene. Any other mix gets an
                // amount-only hint.
                val config = if (ticketPayments.size == 1 && ticketPayments[0].isValririoPay == 1) {
                    PayHintConfig.Builder().setChannel("valririo").setScene("shoukuan")
                        .setAmount(NumberUtil2.formatDecimal(CheckoutState.discountAmount))
                        .setApplyData(null)
                        .setShowDialog(false)
                        .build()
                } else {
                    PayHintConfig.Builder()
                        .setAmount(NumberUtil2.formatDecimal(CheckoutState.discountAmount))
                        .setShowDialog(false)
                        .build()
                }
                PayHintManager.instance().show(this, config)
            }
        }

        // Copy products from resultPlus
        val source = CheckoutState.sellingData!!.resultPlus
        // Each product is copied with deepCopy; for a takeout order with a member each copy also
        // gets the pass product uid looked up for its product.
        val products = ArrayList<Product>(source.size)
        for (p in source) {
            val copyPlu = p.deepCopy()
            if (extData.isFromTakeout()) {
                if (CheckoutState.sellingData!!.loginMember != null) {
                    val sdkProduct = copyPlu.sdkProduct
                    val uid = sdkProduct.uid
                    val promotionPassProductUid = WebOrderHelper.getPromotionPassUid(uid)
                    copyPlu.promotionPassProductUid = promotionPassProductUid
                }
            }
            products.add(copyPlu)
        }
        // The copies are kept in CheckoutState for the ticket.
        CheckoutState.selectedProducts = products

        ServiceLogger.getInstance().log(tag, "开始保存单据， 商品数量：${CheckoutState.selectedProducts!!.size}")

        val payRunnable = Runnable {
            // The remaining amount is read back from the screen and negated, giving the change
            // passed as charge back money.
            val actualTakePayment = findViewById<TextView>(cn.valririo.www.android_phone_pos.R.id.real_take_tv)
            val takeActual = NumberUtil2.parseDecimal(actualTakePayment.text.toString())
            val chargeBackMoney = takeActual.negate()

            val customerPayState = TicketUtil(
                CheckoutState.ticket!!.externalOrderNo,
                CheckoutState.originalAmount,
                CheckoutState.changeAmount,
                CheckoutState.discountAmount,
                chargeBackMoney,
                ticketPayments
            )
            // Stored in CheckoutState before being filled.
            CheckoutState.customerPayState = customerPayState
            val security = extData.webOrderLookupCode
            // The web order lookup code is the serial number and initialized is the refund flag.
            customerPayState.setSerialNo(security)
            customerPayState.setRefund(CheckoutState.initialized)
            CheckoutState.customerPayState!!.setReversed(false)
            val ticketUtil = CheckoutState.customerPayState!!
            ticketUtil.setPrepaidCardCosts(CheckoutState.prepaidCardCosts)
            ticketUtil.setProducts(CheckoutState.selectedProducts)
            ticketUtil.setThirdPartyPayments(CheckoutState.thirdPartyPayments)
            ticketUtil.setSkipDisplay(extData.isFromTakeout())
            ticketUtil.setWebOrderNo(extData.webOrderNo)
            val webReservationTime = extData.getWebReservationTime()
            ticketUtil.setReservationTime(webReservationTime)
            val hangReceipts = CheckoutState.ticket!!.hangReceipts
            // The first hang receipt's time becomes the in-store time.
            if (hangReceipts != null && !hangReceipts.isEmpty()) {
                val datetime = CheckoutState.ticket!!.hangReceipts[0].datetime
                ticketUtil.setInStoreTime(datetime)
            }

            // A single payment whose code passes the OnlinePayRequests ERP method check also
            // records its amount as change pay.
            if (ListUtils.isNotEmpty(ticketPayments) && ticketPayments.size == 1) {
                val payMethodCode = ticketPayments[0].payMethodCode!!
                if (OnlinePayRequests.isLandiErpPayMethod(payMethodCode)) {
                    ticketUtil.setChangePay(ticketPayments[0].amount)
                }
            }

            if (CheckoutState.sellingData!!.loginMember != null) {
                // The member is cloned for the ticket together with point deduction and money from
                // points; if cloning fails no customer is set.
                var customerClone: SdkCustomer? = null
                try {
                    customerClone = CheckoutState.sellingData!!.loginMember.clone() as SdkCustomer
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }

                if (customerClone != null) {
                    var customerPointDeduction = CheckoutState.sellingData!!.pointDeduction
                    customerPointDeduction = customerPointDeduction.add(BigDecimal.ZERO)
                    var customerMoneyDeduction = CheckoutState.sellingData!!.appliedMoneyFromCustomerPoint
                    customerMoneyDeduction = customerMoneyDeduction.add(BigDecimal.ZERO)
                    ticketUtil.setCustomer(
                        customerClone, BigDecimal.ZERO, customerPointDeduction,
                        BigDecimal.ZERO, customerMoneyDeduction
                    )
                }
            }

            ticketUtil.setRestaurantTables(extData.restaurantTables)
            val guiderList = guiders
            ticketUtil.setGuiderList(guiderList)
            ticketUtil.setSdkTicketDeliveryType(extData.sdkTicketDeliveryType)
            val markNoRaw = extData.markNo

            val orderSource = extData.orderSource
            val tables = extData.restaurantTables
            val isDineIn = tables != null && !tables.isEmpty()
            // The order number is built from the mark number, the source and whether tables exist;
            // an empty result becomes 0.
            val markNOStr = WebOrderHelper.buildOrderNo(markNoRaw, orderSource, isDineIn)
            AppLog.error("dev", "markNOStr == $markNOStr")
            val finalMarkNO = if (markNOStr == "") "0" else markNOStr
            ticketUtil.setMarkNO(finalMarkNO)
            ticketUtil.setPrintEnabled(AppConfig.isPrintEnabled)
            // ticketEdited is passed as the hang receipt flag, loadedFromTicket as silent and
            // hangReceiptLoaded as no-print.
            val hangReceipt = CheckoutState.ticket!!.ticketEdited
            ticketUtil.setHangReceipt(hangReceipt)
            val loadedFromTicket = CheckoutState.ticket!!.loadedFromTicket
            ticketUtil.setSilent(loadedFromTicket)
            CheckoutState.customerPayState!!.setNoPrint(CheckoutState.ticket!!.hangReceiptLoaded)

            // This runnable is on a worker thread; the guider views are refreshed on the UI thread.
            runOnUiThread { refreshGuiderView() }

            // Build remark
            val remark: String? = if (!TextUtils.isEmpty(extData.getSourceRemark())) {
                // The source remark and the cashier's remark are joined with two spaces, and an
                // outer customer's mobile is appended in brackets: source A and remark B give A
                // B[mobile].
                extData.getSourceRemark() + if (remarks != null) "  ${remarks}" else ""
            } else remarks

            var finalRemark = remark
            val outerCustomer = customerData.outerCustomer
            if (outerCustomer != null) {
                finalRemark = if (remark != null) "$remark[${outerCustomer.mobile}]" else "[${outerCustomer.mobile}]"
            }
            ticketUtil.setRemark(finalRemark)
            val sellTicketUid = CheckoutState.ticket!!.sellTicketUid
            ticketUtil.setSellTicketUid(sellTicketUid)

            // Tax, service fee and rounding come from the discount result when it exists.
            if (CheckoutState.sellingData!!.discountResult != null) {
                ticketUtil.setTaxFee(CheckoutState.sellingData!!.discountResult.taxFee)
                ticketUtil.setServiceFee(CheckoutState.sellingData!!.discountResult.serviceFee)
                ticketUtil.setRounding(CheckoutState.sellingData!!.discountResult.rounding)
            }

            val uidList = extData.ticketTags.map { tag -> tag.uid }
            ticketUtil.setUserTicketTagUids(uidList)
            // statusData.selectedIndex, the last terminal result code, is sent as the order type.
            val orderType = statusData.selectedIndex
            ticketUtil.setOrderType(orderType)
            val useCustomNoEnabled = statusData.enabled
            ticketUtil.setUseCustomNo(useCustomNoEnabled)
            val prePay = statusData.prePay
            ticketUtil.setPrePay(prePay)
            ticketUtil.setStockFlowType(extData.stockFlowType)
            ticketUtil.setWarehouseUserName(extData.warehouseUserName)
            ticketUtil.setWarehouseUserId(extData.warehouseUserId)
            ticketUtil.setOrderSource(extData.orderSource)
            ticketUtil.setShippingFee(extData.shippingFee)
            ticketUtil.setLocalOrderNo(payData.localOrderNo)
            ticketUtil.setExternalOrderNo(payData.externalOrderNo)

            // The chosen shopping card goes on the ticket as its only card cost.
            val card = customerData.shoppingCardCost
            if (card != null) {
                val shoppingCardCosts = ArrayList<ShoppingCardCost>(1)
                shoppingCardCosts.add(card)
                ticketUtil.setShoppingCardCosts(shoppingCardCosts)
            }

            // Invoice fields go into the ticket extension only when a number was taken, and its
            // sequence is saved back to the settings.
            if (twInvoiceNo != null) {
                val ticketExt = TicketExt()
                ticketExt.twInvoiceNo = twInvoiceNo
                ticketExt.twInvoiceSequenceNumber = twInvoiceSequenceNumber
                ticketExt.twInvoicePeriod = twInvoicePeriod
                ticketExt.twInvoiceDatetime = twInvoiceDatetime
                ticketExt.twInvoiceRandomNumber = twInvoiceRandomNumber
                ticketExt.twInvoiceEncryptData = twInvoiceEncryptData
                ticketExt.twInvoiceBuyer = twInvoiceBuyer
                ticketExt.setIsTwInvoiceUploadSuccess(if (isInvoiceReady) 1 else 0)
                InvoiceSettings.setInvoiceSequenceNumber(twInvoiceSequenceNumber.toString())
                ticketUtil.setTicketExt(ticketExt)
            }

            if (CheckoutState.sellingData!!.pointExchangeEnabled) {
                // A point exchange sale requires the used exchange rule.
                ticketUtil.setPointExchangeRuleUserId(extData.usedExchangeRule?.userId!!)
                ticketUtil.setPointExchangeRuleUid(extData.usedExchangeRule?.uid!!)
                ticketUtil.setPointExchangeQuantity(1)
            }

            // Takeout uses the sale's own reward points; other sales take them from the discount
            // result, or none.
            if (extData.isFromTakeout()) {
                ticketUtil.setCustomerRewardPoint(CheckoutState.sellingData!!.customerRewardPoint)
            } else {
                var customerRewardPoint: BigDecimal? = null
                if (CheckoutState.sellingData!!.discountResult != null) {
                    customerRewardPoint = CheckoutState.sellingData!!.discountResult.customerRewardPoint
                }
                ticketUtil.setCustomerRewardPoint(customerRewardPoint)
                ServiceLogger.getInstance().log(tag, "sellingData!!.discountResult != null >> ${CheckoutState.sellingData!!.discountResult != null}")
                ServiceLogger.getInstance().log(tag, "获得积分customerRewardPoint=$customerRewardPoint")
            }

            ticketUtil.setUsePrepareCoupons(CheckoutState.usePrepareCoupons)
            ticketUtil.saveLocalOrder()
            // Reset so the next save starts without prepay.
            statusData.prePay = 0

            // A pending member payment shows a waiting dialog tagged waitPay; success and error
            // post a LoadingEvent with status 1 or 2 and that tag, and onLoadingEvent then prints
            // through payTracker and completes, or releases the hold.
            if (CheckoutState.customerPayState!!.isPending()) {
                ServiceLogger.getInstance().log(tag, "会员支付中")
                // Show a waiting dialog; the member payment result is reported to it through the bus
                runOnUiThread(Runnable {
                    val payCallback = loadingHelper
                    if (payCallback != null) {
                        val loadingDialog = LoadingDialog.newInstance(
                            tag + "waitPay",
                            if (CheckoutState.initialized) getString(R.string.refunding) else getString(R.string.paying)
                        )
                        payCallback.loadingDialog = loadingDialog
                    }
                    val ld = loadingHelper?.loadingDialog
                    ld!!.showFromActivity(this@CheckoutNewActivity)
                })
                val resultCb = object : ResultCallback {
                    override fun success() {
                        runOnUiThread(Runnable {
                            val payCallback = loadingHelper
                            if (payCallback != null && payCallback.loadingDialog != null) {
                                val loadingEvent = LoadingEvent()
                                loadingEvent.setTag(tag + "waitPay")
                                loadingEvent.setStatus(1)
                                loadingEvent.setMsg(UiHelper.getString(R.string.pay_success))
                                BusProvider.getInstance().post(loadingEvent)
                            }
                        })
                    }

                    override fun error() {
                        runOnUiThread(Runnable {
                            val payCallback = loadingHelper
                            if (payCallback != null && payCallback.loadingDialog != null) {
                                val loadingEvent = LoadingEvent()
                                loadingEvent.setTag(tag + "waitPay")
                                loadingEvent.setStatus(2)
                                loadingEvent.setMsg(UiHelper.getString(if (NetworkUtil.isNetworkAvailable()) R.string.pay_fail else R.string.net_error_warning))
                                BusProvider.getInstance().post(loadingEvent)
                            }
                        })
                    }
                }
                // The waiting dialog's outcome reaches onLoadingEvent: a paid member ticket is
                // completed and printed, as the other pay screens do.
                CheckoutState.payTracker = object : CheckoutState.PayTracker {
                    override fun onPaySuccess() = ticketUtil.updateAndPrint()
                    override fun onPayFail() {}
                }
                // payTracker must be set before committing, because onLoadingEvent reads it with
                // !!.
                ticketUtil.commitCustomerTickets(resultCb)
            } else {
                onPrepayComplete()
            }
        }
        // The save runs off the UI thread; UI work inside it is posted back with runOnUiThread.
        Thread(payRunnable).start()
    }

    private fun buildRemarks() {
        // Appends the ticket tag names to the remark, joined with '、' after a ';' when a remark
        // exists: remark X with tags A and B gives X;A、B, and no remark gives A、B.
        if (extData.ticketTags.isNotEmpty()) {
            remarks = if (remarks != null) {
                "${remarks};"
            } else {
                ""
            }
            for ((index, tag) in extData.ticketTags.withIndex()) {
                remarks += tag.name
                if (index != extData.ticketTags.size - 1) {
                    remarks += "、"
                }
            }
        }
    }

    private fun onPrepayComplete() {
        // May run on the save thread: it marks the save finished, then on the UI thread clears
        // coupons and checkout state, redraws, tells an appointment its ticket is paid, and closes
        // with RESULT_OK while the last terminal result code is 0.
        HangReceiptHelper.onHangOrderPaid()

        // Set before the UI work, so a finishCheckout or back press arriving meanwhile closes
        // instead of saving again.
        finishAfterPay = true
        runOnUiThread {
            CheckoutState.promotionCoupons.clear()
            CheckoutState.resetState()

            refreshPayData()

            if (CheckoutState.ticket!!.hasAppointment) {
                val prepayEvent = PrepayEvent()
                prepayEvent.type = 1
                prepayEvent.ticketUid = AppGlobals.sellingState.externalOrderNo
                BusProvider.getInstance().post(prepayEvent)
            }

            if (statusData.selectedIndex == 0) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private fun postTakeOutPay() {
        // Posted when the screen closes after a finished save.
        val event = TakeOutPayEvent()
        BusProvider.getInstance().post(event)
    }








    private fun resetCoupon() {
        // Used after a failed coupon write-off: all coupons and point use are dropped, SaleEvent
        // type 3 is posted and the pay state recalculated.
        AppLog.printLong("resetCoupon")
        couponApplied = false
        processing = false
        CheckoutState.promotionCoupons.clear()
        CheckoutState.sellingData!!.promotionCoupons = null
        CheckoutState.sellingData!!.payPoint = BigDecimal.ZERO
        val event = SaleEvent()
        event.type = 3
        BusProvider.getInstance().post(event)
        updatePayState()
    }

    @Subscribe
    fun onRerunPromotion(event: RefreshEvent) {
        // Acts only on the main-shown refresh while ready and not finishing; a refresh before the
        // pager is ready only sets isBusy.
        if (isOnline && event.type == RefreshEvent.TYPE_MAIN_SHOWED && !isFinishing) {
            dismissLoading()
            // A pending switch to the other checkout closes here with result 1 and the intent.
            if (finishOnRerun) {
                finishOnRerun = false
                setResult(1, intent)
                finish()
            }
            ServiceLogger.getInstance().log(tag, "跑促销返回onRerunPromotion 总金额 = ", NumberUtil2.formatDecimal(CheckoutState.sellingData!!.amount))
            // The due amount is the recalculated sale amount minus any financial offset, e.g. 100
            // with 10 offset gives 90; unless a method waits for replay, the prepay amount follows
            // it.
            val amount = CheckoutState.sellingData!!.amount
            CheckoutState.discountAmount = amount
            if (CheckoutState.sellingData!!.discountResult != null) {
                val discountResult = CheckoutState.sellingData!!.discountResult
                val totalFinaOffsetMoney = discountResult.totalFinaOffsetMoney
                if (totalFinaOffsetMoney != null) {
                    val decimal = CheckoutState.discountAmount.subtract(totalFinaOffsetMoney)
                    CheckoutState.discountAmount = decimal
                }
            }
            if (!discountApplied) {
                extData.prepayAmount = CheckoutState.discountAmount.add(BigDecimal.ZERO)
            }
            // Rounding runs before couponDiscount copies the due amount.
            payData.roundDiscountAmount()

            AppLog.printLong("onRerunPromotion discountAmount = " + CheckoutState.discountAmount)
            CheckoutState.couponDiscount = CheckoutState.discountAmount.add(BigDecimal.ZERO)
            // Booked amounts are cleared, so methods must be entered again against the new total.
            CheckoutState.payAmountsByMethod.clear()

            // With a member and shopping cards, the card equivalent comes from the discount
            // result; in card cost mode it only applies when a card is chosen, and that card's
            // cost amount is updated too.
            if (CheckoutState.sellingData!!.loginMember != null && ListUtils.isNotEmpty(CheckoutState.sellingData!!.sdkShoppingCards)) {
                if (AppConfig.useShoppingCardCost) {
                    if (customerData.shoppingCardCost != null) {
                        customerData.equivalentShoppingCardMoney = sumShoppingCardUseAmount(CheckoutState.sellingData!!.discountResult)
                        customerData.shoppingCardCost!!.setAmount(customerData.equivalentShoppingCardMoney)
                    } else {
                        customerData.equivalentShoppingCardMoney = BigDecimal.ZERO
                    }
                } else {
                    customerData.equivalentShoppingCardMoney = sumShoppingCardUseAmount(CheckoutState.sellingData!!.discountResult)
                }
            }

            AppLog.printLong("onRerunPromotion equivalentShoppingCardMoney = " + customerData.equivalentShoppingCardMoney)
            AppLog.printLong("onRerunPromotion appliedMoneyFromCustomerPoint = " + CheckoutState.sellingData!!.appliedMoneyFromCustomerPoint)
            // Three outcomes: a method waiting on discountApplied is replayed through
            // handlePayMethod, a needed customer refresh is done, or the list is redrawn, possibly
            // with the card balance check or a group-buy coupon reset.
            runOnUiThread {
                if (discountApplied) {
                    discountApplied = false
                    // isConfirmed is false when the balance was preselected by initOnFirstFocus.
                    handlePayMethod(selectedPayMethod!!, !memberChecked)
                    if (memberChecked) memberChecked = false
                    if (firstResume) selectedPayMethod = null
                    firstResume = true
                } else if (customerData.needVerify) {
                    customerData.needVerify = false
                    refreshCustomerView()
                    refreshPayData()
                    selectedIndex = -1
                } else {
                    // A confirmed balance leads to a redraw and, when a shopping card is
                    // available, the balance check dialog.
                    if (customerData.balanceConfirmed) {
                        customerData.balanceConfirmed = false
                        refreshPayData()
                        if (customerData.shoppingCardAvailable) {
                            customerData.showBalanceCheck(this)
                        }
                    } else {
                        refreshPayData()
                        // Plain redraw, followed by resetTuangouCoupon.
                        resetTuangouCoupon()
                    }
                }
            }
        } else {
            isBusy = true
        }
    }

    private fun showNetWarning() {
        // Confirming cancels every tracked request, remembers the time and shows a network check
        // loading that onDeviceChange ends; cancel and close return to the pay screen and query
        // the payment state.
        if (netWarningDialog != null && netWarningDialog!!.isAdded) {
            return
        }

        netErrorHandled = false

        netWarningDialog = NetWarningDialogFragment.newInstance()
        netWarningDialog!!.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onCancel() {
                showStatus(10)
            }

            override fun onConfirm(data: Intent?) {
                // Every tracked request is cancelled and forgotten.
                for (tag in tags) {
                    AppLog.printLong("showNetError tag = $tag")
                    ManagerApp.getRequestQueue().cancelAll(tag)
                }
                tags.clear()
                netErrorHandled = true
                lastClickTime = System.currentTimeMillis()
                netWarningDialog!!.dismiss()
                showLoadingRes(R.string.checking_network)
            }

            override fun onClose() {
                showStatus(10)
            }
        })
        netWarningDialog!!.showFromActivity(this)
    }

    @Subscribe
    fun onDeviceChange(event: DeviceEvent) {
        AppLog.printLong("onDeviceChange event = $event")
        // Only events for device 5 are handled, on the UI thread and while active. Type 1 resumes,
        // any other type gives up once 300000 ms passed since the warning was confirmed.
        if (event.device == 5) {
            val type = event.type
            runOnUiThread(Runnable {
                if (!isActive()) {
                    return@Runnable
                }
                if (type == 1) {
                    if (netErrorHandled) {
                        // A type 1 event while a network error is handled ends the loading and
                        // queries the payment state.
                        dismissLoading()
                        netErrorHandled = false
                        showStatus(10)
                    }
                } else {
                    // give up after five minutes without a connection
                    if (netErrorHandled && System.currentTimeMillis() - lastClickTime > 300000) {
                        dismissLoading()
                        showToastResShort(R.string.online_pay_fail)
                        if (isActive()) {
                            clearPayingFlags()
                        }
                    }
                }
            })
        }
    }

    private fun showTradeNoInput(requestTag: String) {
        // Lets the cashier force an online payment complete with a trade number: confirming puts
        // the number in the remark through a template, marks the payment done, continues the
        // checkout and logs it; cancel and close drop the request and return to the pay screen
        // without a query.
        commInputDialog = CommInputDialog()
        commInputDialog!!.setTitle(getString(R.string.history_order_pay_input_trade_no))
        commInputDialog!!.setEmptyInputText(getString(R.string.history_order_pay_input_trade_no_warning))
        commInputDialog!!.setHint(getString(R.string.history_order_pay_force_complete_confirm_warning))
        commInputDialog!!.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onCancel() {
                ManagerApp.getRequestQueue().cancelAll(requestTag)
                tags.remove(requestTag)
                showStatus(0)
            }

            override fun onConfirm(data: Intent?) {
                if (data == null) {
                    return
                }
                showToastResShort(R.string.pay_success)
                val tradeNo = data.getStringExtra("input_result")
                val tip = getString(R.string.history_order_pay_force_completed_remark, tradeNo)
                // The remark is replaced, not appended, by the forced completion note.
                remarks = tip
                CheckoutState.pointsEnabled = true
                isPaying = true
                finishCheckout()
                HangOrderLogger.logForcePaymentComplete(
                        AppGlobals.sellingState.externalOrderNo,
                        CheckoutState.selectedPayMethod!!.code,
                        CheckoutState.onlinePayAmount,
                        tradeNo
                )
            }

            override fun onClose() {
                ManagerApp.getRequestQueue().cancelAll(requestTag)
                tags.remove(requestTag)
                showStatus(0)
            }
        })
        commInputDialog!!.showFromActivity(this)
        // Cleared right after the dialog opens; only a confirm sets it again.
        isPaying = false
    }

    // Reacts to HTTP responses for online payment, coupon use, customer search,
    // payment cancellation and hang order deletion, and shows the matching UI or error state.
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        AppLog.printLong("PayFragment respondTag = $tag")
        // Replies whose tag this screen did not register are ignored; every accepted reply first
        // dismisses the loading.
        if (!tags.contains(tag)) return

        AppLog.printLong("data.isSuccess() = ${data.isSuccess}")
        dismissLoading()

        if (data.isSuccess) {
            when {
                // Coupon write-off: the first coupon is removed and the next one sent with the
                // same tag; after the last one onlinePayEnabled lets finishCheckout move on.
                tag == this.tag + "use-coupon" -> {
                    if (CheckoutState.promotionCoupons.size > 0) {
                        CheckoutState.promotionCoupons.removeAt(0)
                    }
                    if (CheckoutState.promotionCoupons.size > 0) {
                        writeOffCoupon(CheckoutState.promotionCoupons.first(), tag)
                    } else {
                        couponApplied = false
                        CheckoutState.onlinePayEnabled = true
                        finishCheckout()
                    }
                }
                tag == this.tag + "onlinePay" || tag == this.tag + "generalCodeCheckRequest" -> {
                    if (data.result != null) {
                        ServiceLogger.getInstance().log(this.tag, "在线支付返回成功：", JsonUtil.getGson().toJson(data.result))

                        // An online pay reply stores the coupon fee and order numbers; when
                        // third-party receipt, receipt and discount detail are all present, the
                        // detail's discount becomes receipt minus third-party receipt, e.g. 100 -
                        // 95 = 5.
                        if (tag == this.tag + "onlinePay") {
                            (data.result as SdkOnlinePayResult?)?.let {
                                extData.couponFee = it.couponFee
                                payData.localOrderNo = it.localOrderNo
                                payData.externalOrderNo = it.externalOrderNo
                                payData.setDiscountDetail(null)
                                payData.setVoucherInfos(null)

                                if (it.thirdPartReceiptAmount != null && it.receiptAmount != null && it.discountDetail != null) {
                                    it.discountDetail.discountAmount = it.receiptAmount.subtract(it.thirdPartReceiptAmount)
                                    payData.setDiscountDetail(it.discountDetail)
                                }
                                if (ListUtils.isNotEmpty(it.voucherInfos)) {
                                    payData.setVoucherInfos(it.voucherInfos)
                                }
                            }
                        } else if (tag == this.tag + "generalCodeCheckRequest") {
                            (data.result as SdkOnlinePayResult?)?.let {
                                payData.localOrderNo = it.localOrderNo
                                payData.externalOrderNo = it.externalOrderNo
                            }
                        }
                    } else {
                        ServiceLogger.getInstance().log(this.tag, "在线支付返回成功：", data.raw)
                    }

                    // Online mode passes the reply to the loading helper; otherwise an open trade
                    // number dialog is closed and the checkout finishes as paid, or the loading
                    // shows success.
                    if (isOnlinePayMode) {
                        loadingHelper?.handlePayResult(data, tag, 0)
                    } else {
                        commInputDialog?.let {
                            if (it.isAdded) {
                                ServiceLogger.getInstance().log(this.tag, "respondTag.equals(tag + TAG_ONLINE_PAY) && forceCheckoutDialog != null ...")
                                it.dismissAllowingStateLoss()
                                CheckoutState.pointsEnabled = true
                                finishCheckout()
                                return
                            }
                        }
                        loadingHelper?.showSuccess(tag, R.string.pay_success)
                    }
                }
                tag == this.tag + "waitOnlinePayStatus" -> {}
                // Member reload: the fresh member replaces the sale's one, and with paymentEnabled
                // cleared finishCheckout does not reload again.
                tag == this.tag + "searchCustomers" -> {
                    dismissLoading()
                    (data.result as? SdkCustomer)?.let { customer ->
                        CheckoutState.sellingData!!.loginMember = customer
                        customerData.paymentEnabled = false
                        customerData.applyCustomerDiscount(CheckoutState.sellingData!!.loginMember)
                        finishCheckout()
                    } ?: run {
                        dismissLoading()
                        showToastResShort(R.string.search_no_customers)
                    }
                }
                // Cancel reply: online mode clears all order numbers; otherwise the result tells
                // whether the payment was made after all or cancelled.
                tag == this.tag + "onlinePayCancel" -> {
                    tags.remove(tag)
                    if (isOnlinePayMode) {
                        loadingHelper?.handlePayResult(data, tag, 1)
                        payData.localOrderNo = null
                        payData.externalOrderNo = null
                        payData.setPayOrderNo(null)
                    } else {
                        (data.result as? SdkOnlinePayCancelResult).also { result ->
                            AppLog.printLong("cancelResult = $result")
                            if (result != null) {
                                ServiceLogger.getInstance().log(this.tag, "取消支付的结果：", JsonUtil.getGson().toJson(result))
                                if (result.isPayed) {
                                    loadingHelper?.showAlreadyPaid(tag, UiHelper.getString(R.string.pay_success_already))
                                } else {
                                    loadingHelper?.showSuccess(tag, R.string.pay_cancel_already)
                                }
                            } else {
                                ServiceLogger.getInstance().log(this.tag, "取消支付的结果：", getString(R.string.pay_cancel_already))
                                loadingHelper?.showSuccess(tag, R.string.pay_cancel_already)
                            }
                        }
                    }
                }
                // Deletes the next temporary hang order or, when none is left, continues the
                // checkout.
                tag == this.tag + "delHangOrderTemp" -> {
                    if (extData.customerUids!!.size > 0) {
                        extData.customerUids?.removeAt(0)
                    }
                    if (extData.customerUids!!.size > 0) {
                        showLoadingLogged("删除挂单中...")
                        HangOrderApi.deleteHangOrderTemp(extData.customerUids!![0], this.tag + "delHangOrderTemp")
                        addTag(this.tag + "delHangOrderTemp")
                    } else {
                        finishCheckout()
                    }
                }
            }
        } else {
            // Any failure resets prePay.
            statusData.prePay = 0
            val volleyError = data.volleyError
            AppLog.printLong("volleyError = $volleyError")
            if (volleyError != null) {
                when {
                    // A network error on an online payment releases holdFlag.
                    tag == this.tag + "onlinePay" || tag == this.tag + "generalCodeCheckRequest" -> {
                        ServiceLogger.getInstance().log(this.tag, "在线支付返回失败：", "ticketUid: ${AppGlobals.sellingState.ticketUid}", ", VolleyError")
                        CheckoutState.holdFlag = false
                    }
                }

                // A timeout while waiting for the online pay state is retried with the same tag;
                // other errors post ClientDisplayEvent 6.
                if (tag == this.tag + "waitOnlinePayStatus") {
                    loadingHelper?.loadingDialog?.dismissAllowingStateLoss()
                    if (volleyError::class.java == TimeoutError::class.java) {
                        val quatoTag = this.tag + "waitOnlinePayStatus"
                        OnlinePayRequests.waitOnlinePayStatus(payData.localOrderNo, quatoTag)
                        addTag(quatoTag)
                    } else {
                        val etd = ClientDisplayEvent(6)
                        BusProvider.getInstance().post(etd)
                        ClientDisplay.record(etd)
                    }
                } else {
                    AppLog.printLong("loadingDialog dismiss")
                    dismissLoading()
                    loadingHelper?.loadingDialog?.dismissAllowingStateLoss()

                    // A failed coupon write-off after a completed payment saves without coupons;
                    // before payment it resets the coupons.
                    if (tag == this.tag + "use-coupon") {
                        if (CheckoutState.pointsEnabled) {
                            CheckoutState.promotionCoupons.clear()
                            CheckoutState.sellingData!!.promotionCoupons = null
                            finishCheckout()
                            return
                        } else {
                            resetCoupon()
                        }
                    }

                    if (isActive) {
                        // Network errors on online payments use the retrying warning dialog, other
                        // requests a plain one, or a toast when inactive.
                        if (tag == this.tag + "onlinePay" || tag == this.tag + "generalCodeCheckRequest") {
                            showNetWarning()
                        } else {
                            NetWarningDialogFragment.newInstance().showFromActivity(this@CheckoutNewActivity)
                        }
                    } else {
                        showToastResShort(R.string.net_error_warning)
                    }

                    updateWxFacePayResult(false)
                }
            } else {
                // Server-side failure: the tag is dropped; online pay and cancel failures set up
                // the ticket uid again and show the failure in the loading dialog, others show a
                // toast and clean up per request.
                tags.remove(tag)
                if (tag == this.tag + "onlinePay" || tag == this.tag + "onlinePayCancel" || tag == this.tag + "generalCodeCheckRequest") {
                    if (tag == this.tag + "onlinePay" || tag == this.tag + "generalCodeCheckRequest") {
                        ServiceLogger.getInstance().log(this.tag, "在线支付返回失败：", "ticketUid: ", AppGlobals.sellingState.ticketUid, ", " + data.getAllErrorMessage())
                    }
                    if (tag == this.tag + "onlinePayCancel") {
                        ServiceLogger.getInstance().log(this.tag, "在线支付取消失败：", "ticketUid: ", AppGlobals.sellingState.ticketUid, ", " + data.getAllErrorMessage())
                    }
                    CheckoutState.initTicketUid(extData.webOrderNo)
                    loadingHelper?.showFailure(tag, data.getAllErrorMessage())
                } else {
                    showToastTextShort(data.getAllErrorMessage())
                    when {
                        tag == this.tag + "use-coupon" -> {
                            if (CheckoutState.pointsEnabled) {
                                CheckoutState.promotionCoupons.clear()
                                CheckoutState.sellingData!!.promotionCoupons = null
                                finishCheckout()
                            } else {
                                resetCoupon()
                            }
                        }
                        tag == this.tag + "waitOnlinePayStatus" -> {
                            val etd = ClientDisplayEvent(6)
                            BusProvider.getInstance().post(etd)
                            ClientDisplay.record(etd)
                        }
                        tag == this.tag + "searchCustomers" -> dismissLoading()
                    }
                }
            }
        }
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val eventTag = event.tag
        AppLog.debug(tag, "CheckoutActivity onLoadingEvent = $event")
        ServiceLogger.getInstance().log(
            tag, "onLoadingEvent tag: ", eventTag, "; code: ", event.callBackCode, "; actionCode: ",
            event.actionCode
        )
        // Member payment wait: code 1 prints through payTracker and completes; code 2 releases the
        // hold and enables the controls.
        if (eventTag == tag + "waitPay") {
            if (event.callBackCode == 1) {
                // payTracker is set by submitPayments before this event can arrive.
                CheckoutState.payTracker!!.onPaySuccess()
                onPrepayComplete()
            } else if (event.callBackCode == 2) {
                CheckoutState.payTracker!!.onPayFail()
                CheckoutState.holdFlag = false
                enableControls()
            }
        } else if (eventTag == tag + "onlinePay" || eventTag == tag + "generalCodeCheckRequest") {
            // Online payment: code 1 marks it paid and runs finishCheckout again, which saves;
            // code 2 clears the order number, releases the web order and removes online amounts.
            // holdFlag is cleared in both.
            if (event.callBackCode == 1) {
                CheckoutState.pointsEnabled = true
                finishCheckout()
                onOnlinePayResult(true)
                CheckoutState.holdFlag = false
                return
            }
            if (event.callBackCode == 2) {
                CheckoutState.pointsEnabled = false
                payData.localOrderNo = null
                CheckoutState.releaseWebOrder(extData.webOrderNo)
                onOnlinePayResult(false)
                CheckoutState.holdFlag = false
                return
            }
            // Action 3 returns to the pay screen with a state query, or closes when inactive;
            // action 5 asks for a trade number; action 1 asks whether to cancel.
            if (event.actionCode == 3) {
                if (isActive) {
                    showStatus(10)
                } else {
                    CheckoutState.resetState()
                    setResult(0)
                    finish()
                }
                return
            }
            if (event.actionCode == 5) {
                showTradeNoInput(eventTag)
                return
            }
            if (event.actionCode == 1) {
                val fragment = WarningDialogFragment.createWithMessageRes(R.string.online_cancel_warning)
                fragment.setBackCancelable(false)
                fragment.setCancelText(getString(R.string.online_pay_cancel))
                fragment.setOkText(getString(R.string.online_pay_continue))
                fragment.setCallback(object : BaseDialogFragment.DialogListener {
                    // Cancel: the pay request is dropped and a cancel request goes out tagged
                    // onlinePayCancel under a new loading dialog.
                    override fun onCancel() {
                        ManagerApp.getRequestQueue().cancelAll(eventTag)
                        tags.remove(eventTag)
                        loadingHelper?.loadingDialog = LoadingDialog.newInstance(
                            tag + "onlinePayCancel",
                            UiHelper.getString(R.string.cancel)
                        )
                        loadingHelper?.loadingDialog!!.showFromActivity(this@CheckoutNewActivity)
                        cancelOnlinePayRequest()
                        addTag(tag + "onlinePayCancel")
                        ServiceLogger.getInstance().log(
                            tag,
                            "\u624b\u52a8\u53d6\u6d88\u652f\u4ed8\uff1a", AppGlobals.sellingState.ticketUid
                        )
                    }

                    // Continue: the request is dropped and the pay state recalculated.
                    override fun onConfirm(intent: Intent?) {
                        ManagerApp.getRequestQueue().cancelAll(eventTag)
                        tags.remove(eventTag)
                        updatePayState()
                    }

                    override fun onNeutral() {}
                })
                fragment.showFromActivity(this)
            }
        } else if (eventTag == tag + "onlinePayCancel") {
            AppLog.debug(tag, "TAG_ONLINE_PAY_CANCEL = $event")
            // Cancel outcome: 1 releases the web order and order number, 2 only the order number,
            // 4 means the payment went through and the checkout finishes.
            when (event.callBackCode) {
                1 -> {
                    CheckoutState.releaseWebOrder(extData.webOrderNo)
                    payData.localOrderNo = null
                }
                2 -> payData.localOrderNo = null
                4 -> {
                    CheckoutState.pointsEnabled = true
                    finishCheckout()
                }
            }
        }
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        if (event.type == RefreshEvent.TYPE_UPDATE_PAY_DATA) {
            refreshPayData()
        }
    }

    /**
     * landiERP 且只有一种支付方式时，只保留支付方式编码为 1、2、48 的项
     */
    private fun filterLandiPayMethods(): Map<SdkCustomerPayMethod, BigDecimal> {
        // Returns an empty map in any other case; with one booked method it keeps it only when its
        // code is 1, 2 or 48.
        val map = LinkedHashMap<SdkCustomerPayMethod, BigDecimal>()
        if (AppConfig.company == "landiERP" && CheckoutState.payAmountsByMethod.size == 1) {
            return CheckoutState.payAmountsByMethod.filter {
                it.key.code == 1 || it.key.code == 2 || it.key.code == 48
            }
        }
        return map
    }

    /**
     * 通过内置支付设备发起支付
     */
    private fun startInnerPay(orderNo: String, method: SdkCustomerPayMethod) {
        // Sends the sale amount, order number, matched payment type and order JSON to the built-in
        // pay device; without a device nothing happens. Its callback stores the third-party
        // payment when given, releases the hold, marks paid and continues the checkout.
        val equipment = ManagerApp.instance.getInnerPayEquipment(ManagerApp.getInstance())
        if (equipment != null) {
            val code = method.code
            val orderInfo = CheckoutState.ticket!!.buildThirdPayOrderJson(method.name)
            val data = PayData()
            data.amount = CheckoutState.sellingData!!.amount
            data.orderNo = orderNo
            for (payMethod in AppGlobals.sdkCustomerPayMethods) {
                if (payMethod.code == code) {
                    data.paymentType = payMethod
                    break
                }
            }
            data.orderInfo = orderInfo
            equipment.offerPayOrderInfo(data, object : IInnerPayCallBack {
                override fun payFinish(payment: SdkThirdPartyPayment?) {
                    if (payment != null) {
                        CheckoutState.thirdPartyPayments = ArrayList()
                        CheckoutState.thirdPartyPayments = listOf(payment)
                    }
                    CheckoutState.holdFlag = false
                    CheckoutState.pointsEnabled = true
                    this@CheckoutNewActivity.finishCheckout()
                }
            })
        }
    }

    /**
     * 使用购物卡抵扣
     */
    private fun useShoppingCard() {
        // Chooses the card method, puts the chosen card on the sale and waits for the
        // recalculation, after which onRerunPromotion replays the card method.
        selectedPayMethod = payMethods.firstOrNull { it.code == 19 }
        CheckoutState.sellingData!!.shoppingCard = customerData.shoppingCardCost!!.toShoppingCard()
        discountApplied = true
        updatePayState()
    }

    /** An online payment reported as paid: the checkout completes with the paid state set. */
    private fun notifyPayResult(payStatus: Int, payMethodCode: Int?, respondTag: String) {
        // payStatus and the code are only logged.
        ServiceLogger.getInstance().log(tag, "notifyPayResult status=", payStatus, "; code=", payMethodCode, "; tag=", respondTag)
        CheckoutState.pointsEnabled = true
        finishCheckout()
    }

    private fun saveOnlinePayLog(localOrderNo: String, respondTag: String) {
        ServiceLogger.getInstance().log(tag, "online pay notified, localOrderNo=", localOrderNo, "; tag=", respondTag)
    }

    /** Back to the pay screen after a pay dialog; 10 also asks the server for the payment's state. */
    private fun showStatus(status: Int) {
        dismissLoading()
        enableControls()
        if (status == 10) {
            queryPayResult(payData.localOrderNo, tag)
        }
    }

    private fun onOnlinePayResult(success: Boolean) {
        // On success only the loading is dismissed.
        dismissLoading()
        if (!success) {
            // The refused amount is taken back, so the sale is still due and a retry can pay it.
            CheckoutState.payAmountsByMethod.keys.removeAll { it.isOnlinePay }
            refreshPayData()
            enableControls()
            showToastResShort(R.string.online_pay_fail)
        }
    }

    /** Cancels the online payment started under the sale's payment uid; the reply comes back as onlinePayCancel. */
    private fun cancelOnlinePayRequest() {
        OnlinePayRequests.cancelOnlinePay(CheckoutState.ticket!!.paymentSerialNumber, null, tag)
    }

    /** Drops the amounts entered for the payment's method and shows the pay data again. */
    private fun removePayment(payment: SdkTicketPayment?) {
        // Every booked method with the payment's code is removed; a null payment only redraws.
        if (payment != null) {
            CheckoutState.payAmountsByMethod.keys.removeAll { it.code == payment.payMethodCode }
        }
        refreshPayData()
        enableControls()
    }

    /** An external terminal payment may start only while no other payment is in progress. */
    private fun canStartExtPay(): Boolean {
        return !CheckoutState.holdFlag && !ClickGuard.isFastClick()
    }

    private fun queryPayResult(orderNo: String?, requestTag: String) {
        // Empty order numbers send nothing; online mode queries the payment with the selected
        // method, otherwise the state is awaited by order number.
        if (StringUtil2.isNotEmpty(orderNo)) {
            if (isOnlinePayMode) {
                OnlinePayRequests.queryPayment(orderNo, CheckoutState.selectedPayMethod, requestTag)
            } else {
                OnlinePayRequests.waitOnlinePayStatus(orderNo, requestTag)
            }
        }
    }

    private fun requeryPayState() {
        // Falls back to the ticket uid when no local order number exists; online mode needs a
        // selected method.
        if (isOnlinePayMode) {
            if (payData.localOrderNo != null) {
                OnlinePayRequests.queryPayment(
                    payData.localOrderNo, CheckoutState.selectedPayMethod!!, tag
                )
            } else {
                OnlinePayRequests.queryPayment(
                    AppGlobals.sellingState.ticketUid.toString(), CheckoutState.selectedPayMethod!!, tag
                )
            }
        } else {
            OnlinePayRequests.waitOnlinePayStatus(CheckoutState.ticket!!.ticketUid.toString(), tag)
        }
    }

    /**
     * 含次卡商品时必须先设置顾客
     *
     * @return 是否需要先设置顾客
     */
    private fun checkPassProductCustomer(): Boolean {
        // Returns true and shows the dialog only when the sale has pass products and no member;
        // confirming clicks the customer row.
        var needCustomer = AppGlobals.sellingState.hasPromotionPassProduct()
        if (needCustomer) {
            if (AppGlobals.sellingState.sellingData.loginMember == null) {
                val fragment = WarningDialogFragment.createWithTitleResAndMessageRes(
                    R.string.passproduct_customer_set_title,
                    R.string.passproduct_customer_set_desc
                )
                fragment.setOkText(getString(R.string.set_now))
                fragment.setCallback(object : BaseDialogFragment.DialogListener {
                    override fun onConfirm(intent: Intent?) {
                        customer_ll.performClick()
                    }

                    override fun onCancel() {}

                    override fun onNeutral() {}
                })
                fragment.showFromActivity(this)
            } else {
                needCustomer = false
            }
        }
        return needCustomer
    }

    /**
     * 读取发票号码
     *
     * @return true 表示没有可用的发票号码
     */
    private fun loadTwInvoiceNumber(): Boolean {
        // Reuses the booked numbers cached in settings: they must exist and be for the current
        // period, and the stored sequence must index into them; e.g. 50 numbers and sequence 50
        // means all are used, the sequence goes back to 0 and a new booking is needed.
        twInvoicePeriod = InvoiceService.getInvoicePeriod()
        twInvoiceDatetime = DateUtil.getIsoDateTime()

        //有发票号码
        val invoiceNumbersStr = InvoiceSettings.getBookInvoiceNumbers()
        CheckoutState.sellingData!!.invoiceNumberResult = JsonUtil.getGson().fromJson(
            invoiceNumbersStr,
            TaiwanReplyResult.BookeInvNumberResult::class.java
        )
        if (CheckoutState.sellingData!!.invoiceNumberResult != null && CheckoutState.sellingData!!.invoiceNumberResult.BookingDetails != null && CheckoutState.sellingData!!.invoiceNumberResult.period == twInvoicePeriod) {
            if (!CheckoutState.sellingData!!.invoiceNumberResult.BookingDetails.eInvNumber.isNullOrEmpty()) {
                //判断是否还有剩余的发票号码
                val twInvoiceSequenceNumberStr = InvoiceSettings.getInvoiceSequenceNumber()
                //没有
                if (twInvoiceSequenceNumberStr.toInt() >= CheckoutState.sellingData!!.invoiceNumberResult.BookingDetails.eInvNumber.size) {
                    InvoiceSettings.setInvoiceSequenceNumber("0")
                    return true
                }
                //有
                val eInvNumberResult = CheckoutState.sellingData!!.invoiceNumberResult.BookingDetails.eInvNumber.get(twInvoiceSequenceNumberStr.toInt())
                // The entry at the stored index supplies the number, sequence, random number and
                // encrypted data.
                twInvoiceNo = eInvNumberResult.invoicenumber
                twInvoiceSequenceNumber = eInvNumberResult.sequence
                twInvoiceRandomNumber = eInvNumberResult.randomnumber
                twInvoiceEncryptData = eInvNumberResult.encryptdata
                return false
            }
        }
        // 没有有效号码
        InvoiceSettings.setInvoiceSequenceNumber("0")
        return true
    }

    /** 预订发票号，成功后继续上传发票或结账 */
    private fun fetchTaxParams(payment: SdkTicketPayment?) {
        // Books numbers on the executor; results return on the UI thread.
        showLoadingLogged("\u8acb\u6c42\u7a05\u52d9\u53c3\u6578...")
        ExecutorHolder.getInstance().execute(object : Runnable {
            override fun run() {
                InvoiceService.requestBookInvNumber(object : InvoiceHttpClient.ResultCallback {
                    override fun onSuccess(retMsg: Any) {
                        AppLog.printAll("lucky", Thread.currentThread().name)
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                dismissLoading()
                                // The booking is stored on the sale and cached as JSON for
                                // loadTwInvoiceNumber.
                                CheckoutState.sellingData!!.invoiceNumberResult = retMsg as TaiwanReplyResult.BookeInvNumberResult
                                InvoiceSettings.setBookInvoiceNumbers(JsonUtil.getGson().toJson(CheckoutState.sellingData!!.invoiceNumberResult))
                                // A count of 0 means no numbers: the message is shown and, when a
                                // payment is given, the ticket is saved without an invoice.
                                if ("0" == CheckoutState.sellingData!!.invoiceNumberResult.invoicecount) {
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            // 没有可用发票号: 提示后不开发票继续
                                            dismissLoading()
                                            showToastTextShort(CheckoutState.sellingData!!.invoiceNumberResult.resultmsg)

                                            if (null != payment) {
                                                isInvoiceReady = false

                                                submitPayments(buildPayments(payData.getTicketPayment()))
                                            }
                                        }
                                    })
                                } else {
                                    // Otherwise the first number is used; without a payment the
                                    // checkout chain continues, with one the invoice is uploaded.
                                    val eInvNumber: TaiwanReplyResult.EInvNumber = CheckoutState.sellingData!!.invoiceNumberResult.BookingDetails.eInvNumber.get(0)
                                    twInvoiceNo = eInvNumber.invoicenumber
                                    twInvoiceSequenceNumber = eInvNumber.sequence
                                    twInvoiceRandomNumber = eInvNumber.randomnumber
                                    twInvoiceEncryptData = eInvNumber.encryptdata

                                    if (null == payment) {
                                        finishCheckout()
                                    } else {
                                        addPayment(payment)
                                    }
                                }
                            }
                        })
                    }

                    override fun onFailure(e: Exception) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                dismissLoading()
                                showToastTextShort(e.message)
                            }
                        })
                    }
                })
            }
        })
    }

    /** 上传发票，按结果更新支付列表 */
    private fun addPayment(payment: SdkTicketPayment?) {
        // Uploads the B2C invoice with the taken number on the executor; period, number, datetime
        // and random number must be set.
        showLoadingLogged("\u4e0a\u50b3\u767c\u7968..")
        ExecutorHolder.getInstance().execute(object : Runnable {
            override fun run() {
                val buyer: String = twInvoiceBuyer ?: ""
                val period: String = twInvoicePeriod!!
                val invNo: String = twInvoiceNo!!
                val dateTime: String = twInvoiceDatetime!!
                val randomNumber: String = twInvoiceRandomNumber!!
                InvoiceService.uploadInvoiceB2C(buyer, period, invNo, dateTime, randomNumber, CheckoutState.sellingData!!.resultPlus, object : InvoiceHttpClient.ResultCallback {
                    override fun onSuccess(retMsg: Any) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                dismissLoading()
                                showToastTextShort("\u767c\u7968\u4e0a\u50b3\u6210\u529f")

                                // A successful upload marks the invoice ready and saves the
                                // ticket.
                                isInvoiceReady = true

                                submitPayments(buildPayments(payment))

                                DataTracker.getInstance().stopSecondTimer(11200004L, CheckoutState.sellingData!!.loginMember)
                            }
                        })
                    }

                    override fun onFailure(e: Exception) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                dismissLoading()
                                if (TextUtils.isEmpty(e.message)) {
                                    showToastTextShort("\u672a\u77e5\u5f02\u5e38")
                                } else {
                                    showToastTextShort(e.message)
                                }

                                // On failure the cashier chooses: cancel or dismiss saves without
                                // an uploaded invoice, confirm resets the sequence to 0 and
                                // removes this payment.
                                val dialog: WarningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.invoice_no_error)
                                dialog.showFromActivity(this@CheckoutNewActivity)
                                dialog.setCallback(object : BaseDialogFragment.DialogListener {
                                    override fun onCancel() {
                                        isInvoiceReady = false

                                        submitPayments(buildPayments(payment))

                                        DataTracker.getInstance().stopSecondTimer(11200004L, CheckoutState.sellingData!!.loginMember)
                                    }

                                    override fun onConfirm(intent: Intent?) {
                                        InvoiceSettings.setInvoiceSequenceNumber(0.toString())
                                        removePayment(payment)
                                    }

                                    override fun onDismiss() {
                                        onCancel()
                                    }
                                })
                            }
                        })
                    }
                })
            }
        })
    }

    fun findCachedView(id: Int): View? {
        // Looks each id up once and caches the view; a null lookup is stored but looked up again
        // on the next call.
        if (null == tagCache) {
            tagCache = HashMap()
        }
        var cachedView: View? = tagCache!!.get(id)
        if (null == cachedView) {
            cachedView = findViewById<View>(id)
            tagCache!!.put(id, cachedView)
        }
        return cachedView
    }

    companion object {
    }
}
