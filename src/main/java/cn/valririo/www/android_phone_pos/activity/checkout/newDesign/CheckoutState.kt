/*
 * Keeps the whole checkout's mutable state in one process-wide object: the sale session and
 * ticket, amounts, per-method payment entries, UI flags, and coupon or point data. Callers read
 * and write these fields directly, and nothing here synchronizes access. resetState returns most
 * fields to their defaults and also writes to sellingData, so a session must be attached first.
 * The other methods write identifiers onto ticket, apply a discount to sellingData, or total
 * payAmountsByMethod.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.text.TextUtils
import cn.valririo.www.api.WebOrderHelper
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.ticket.CheckoutSession
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.ticket.TicketUtil
import cn.valririo.www.util.CustomerPointRuleUtil
import cn.valririo.www.util.DiscountUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.PrepaidCardCost
import cn.valririo.www.vo.SdkCustomerPayMethod
import java.math.BigDecimal
import java.math.BigDecimal.ZERO

object CheckoutState {
// region Selling data
var sellingData: CheckoutSession? = null
var customerPayState: TicketUtil? = null
var ticket: SellingManager? = null
var selectedProducts: List<Product>? = null

var dataLoaded = false

var autoApply = false
private var pendingFlag: Boolean = false
// endregion

// region Amount
lateinit var displayAmount: BigDecimal
/**
 * These amounts are lateinit, and reading one before it is assigned throws
 * UninitializedPropertyAccessException. resetState sets displayAmount and originalAmount to zero,
 * but nothing in this object ever assigns originalProductAmount.
 */
lateinit var originalAmount: BigDecimal
lateinit var originalProductAmount: BigDecimal
var discountAmount: BigDecimal = ZERO
var couponDiscount: BigDecimal? = ZERO
var receivedAmount: BigDecimal? = ZERO
var changeAmount: BigDecimal? = ZERO
var onlinePayAmount: BigDecimal? = ZERO
// endregion

// region Payment
var lastPayMethod: SdkCustomerPayMethod? = null
var pendingAmount: BigDecimal? = null
var selectedPayMethod: SdkCustomerPayMethod? = null
/**
 * The map iterates in the order methods were first entered. Callers can change its entries, but
 * only this object can replace the map, and resetState does so with a fresh empty one.
 */
var payAmountsByMethod: LinkedHashMap<SdkCustomerPayMethod, BigDecimal> = LinkedHashMap()
    private set
var thirdPartyPayments: List<SdkThirdPartyPayment>? = null
// endregion

// region UI state
var selectedIndex: Int? = null
var discountAllowed = true
var onlinePayEnabled = false
private var resetFlag: Boolean = false
var pointsEnabled = false

var roundingEnabled = true
var initialized = false
var offlineMode: Boolean = false
var needsLogin: Boolean = false
var discount: BigDecimal? = NumberUtil2.FULL_DISCOUNT
var holdFlag: Boolean = false
// endregion

// region Promotion / pointing
var pointsAmount: BigDecimal? = ZERO
var promotionCoupons: MutableList<CustomerPromotionCoupon> = ArrayList()
var usePrepareCoupons: ArrayList<UsePrepareCoupon> = ArrayList(4)
var couponResponses: Array<ApiRespondData<ConsumeCouponResponseDTO>>? = null
var prepaidCardCosts: MutableList<PrepaidCardCost>? = null
// endregion

val TYPE_NONE = -1
val typeCash = 0
val TYPE_SMS = 1
val TYPE_DOUBLE = 2

/**
 * sellingData must be non-null. A null session throws NullPointerException at the first !!, and by
 * then the fields assigned above it have already been reset.
 */
fun resetState() {
    initialized = false
    receivedAmount = ZERO
    changeAmount = ZERO
    originalAmount = ZERO
    displayAmount = ZERO
    discount = NumberUtil2.FULL_DISCOUNT
    sellingData!!.roundingAmount = null
    sellingData!!.couponAmount = ZERO
    discountAmount = ZERO
    payAmountsByMethod = LinkedHashMap()
    couponDiscount = ZERO
    discountAllowed = true
    onlinePayEnabled = false
    pointsEnabled = false
    resetFlag = false
    offlineMode = !AppConfig.onlineMode
    roundingEnabled = true
    selectedIndex = null
    pendingAmount = null
    selectedPayMethod = null
    onlinePayAmount = ZERO
    selectedProducts = null
    thirdPartyPayments = null
    dataLoaded = false
    pendingFlag = false
    autoApply = false
    prepaidCardCosts = null
    holdFlag = false

    offlineMode = !AppConfig.onlineMode
    // needsLogin is true only when the replenish-ticket date setting is empty and the app is not
    // logged in. Either a stored date or a login makes it false.
    needsLogin = if (TextUtils.isEmpty(AppSettings.getReplenishTicketDateValue()) && !AppConfig.loggedIn) true else false
    lastPayMethod = null
    usePrepareCoupons = ArrayList(4)
    couponResponses = null

    // 如果是积分抵扣，则应该重置抵扣金额和使用的积分数据
    AppGlobals.customerPointRule?.run {
        when (pointExchangeType) {
            1 -> {
                sellingData!!.usePointEx = 0
                sellingData!!.payPoint = BigDecimal.ZERO
            }

            3 -> {
                if (!CustomerPointRuleUtil.hasPointExchangeProduct(sellingData!!.resultPlus)) {
                    sellingData!!.usePointEx = 0
                    sellingData!!.payPoint = BigDecimal.ZERO
                }
            }
        }
    }
}

/**
 * Told the outcome of a payment the checkout waits for; set by whoever starts that wait.
 */
interface PayTracker {
    fun onPaySuccess()
    fun onPayFail()
}

var payTracker: PayTracker? = null

/**
 * After a failed online payment the sale gets a new payment uid, so a retry does not reuse the
 * one the server already knows.
 */
fun releaseWebOrder(webOrderNo: String?) {
    AppLog.printLong("releaseWebOrder webOrderNo = $webOrderNo")
    // webOrderNo is only logged. ticket must be non-null.
    ticket!!.paymentSerialNumber = NumberUtil2.generateUid()
}

/**
 * Sum of the amounts entered for shopping-card payment (code 19).
 */
fun getShoppingCardPayAmount(): BigDecimal {
    // The total starts at ZERO, so with no matching entries the result is 0, never null. For
    // example, two distinct methods with code 19 holding 5 and 3, plus cash 10, give 8.
    var amount = ZERO
    for ((method, value) in payAmountsByMethod) {
        if (method.code == 19) {
            amount = amount.add(value)
        }
    }
    return amount
}

fun applyEntireDiscount(targetDiscount: BigDecimal) {
    // The normalized value, not targetDiscount, is stored both here and as the session's
    // entireDiscount. The session's rounding is set to null and payPoint to zero, which drops any
    // point deduction already applied.
    discount = DiscountUtil.normalizeDiscount(targetDiscount)
    sellingData!!.roundingAmount = null
    sellingData!!.entireDiscount = discount
    sellingData!!.payPoint = BigDecimal.ZERO
}

fun initTicketUid(preTicketUid: String?) {
    // A null or empty preTicketUid falls through to a freshly generated uid. ticket must be
    // non-null.
    if (!TextUtils.isEmpty(preTicketUid)) {
        ticket!!.ticketUid = WebOrderHelper.getWebOrderTicketUid(preTicketUid)
    } else {
        ticket!!.ticketUid = NumberUtil2.generateUid()
    }
    // The saved ticket and the payment screens read the same uid as the external order number.
    ticket!!.externalOrderNo = ticket!!.ticketUid

    AppLog.printLong("onCreateView preTicketUid = ${AppGlobals.sellingState.ticketUid}")
}
}
