package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.OnlinePayRequests
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import java.math.BigDecimal

/**
 * 新结账页 Activity
 */
class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    // ======================== 数据 ========================
    private lateinit var payData: CheckoutCalculator
    private lateinit var customerData: CheckoutBalanceHelper
    private lateinit var extData: CheckoutIntentData

    // ======================== 交易数据 ========================
    private var guiders: List<SdkGuider>? = null
    private var dualPayEnabled = false
    private var remarks: String? = null

    // ======================== 扫码支付方式 ========================
    private var abcScanMethods: MutableList<SdkCustomerPayMethod> = mutableListOf()
    private var aliPay: SdkCustomerPayMethod? = null
    private var wxPay: SdkCustomerPayMethod? = null

    // ======================== 结账重置 ========================

    private fun clearSellingData() {
        // Point redemption is reset only when it was applied; otherwise payPoint and usePointEx
        // are left as they are.
        if (AppGlobals.sellingState.sellingData.applyPointExchangeMoney == true) {
            AppGlobals.sellingState.sellingData.payPoint = BigDecimal.ZERO
            AppGlobals.sellingState.sellingData.usePointEx = 0
        }
        initPayState()
        CheckoutState.payAmountsByMethod.clear()
        val autoApply = !CheckoutState.isAutoApply
        customerData.applyBalanceMode(autoApply)
        CheckoutState.sellingData!!.couponAmount = BigDecimal.ZERO
        customerData.shoppingCardCost = null
        CheckoutState.sellingData!!.shoppingCard = null
        CheckoutState.sellingData!!.paymethods.clear()
        // This runs last, so the refreshed state reflects every field cleared above.
        updatePayState()
    }

    // ======================== 添加支付方式 ========================

    private fun addPayment(method: SdkCustomerPayMethod?, amount: BigDecimal) {
        // 聚合扫码方式：按授权码类型替换为支付宝或微信方式
        if (method!!.code == -999999999 && dualPayEnabled) {
            val payOrderNo = payData.payOrderNo
            // With no order number, the aggregated method is stored unresolved under its own code.
            if (payOrderNo.isNullOrEmpty()) {
                // payOrderNo 为空，走默认路径直接添加 barcode 方式
                CheckoutState.payAmountsByMethod[method] = amount
            } else {
                // 移除任何已有的 barcode 共享键
                val iter = CheckoutState.payAmountsByMethod
                // Only the first entry with this code is removed, so its amount is not counted
                // again next to the method it resolves to.
                val existingKey = iter.keys.firstOrNull {
                    it.code == -999999999
                }
                if (existingKey != null) {
                    iter.remove(existingKey)
                }

                // 根据授权码类型动态替换
                if (OnlinePayRequests.isAlipayAuthCode(payOrderNo)) {
                    // Any code that is not an Alipay auth code is booked under wxPay; whichever of
                    // aliPay or wxPay is used must be non-null here, or this throws.
                    CheckoutState.payAmountsByMethod[aliPay!!] = amount
                } else {
                    CheckoutState.payAmountsByMethod[wxPay!!] = amount
                }

                val discountContext = AppGlobals.sellingState.sellingData.discountResult.discountContext
                val paymethods = discountContext.paymethods
                // The matching entry in the discount context is rewritten in place to the resolved
                // code, so it agrees with the amounts map. Only the first match changes.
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
            val payOrderNo = payData.payOrderNo
            if (payOrderNo.isNullOrEmpty()) {
                CheckoutState.payAmountsByMethod[method] = amount
            } else {
                // 移除已有的 ABC 扫码方式
                val iter = CheckoutState.payAmountsByMethod
                // All four ABC scan codes are cleared before one is put back, so at most one ABC
                // entry remains, whatever type was used before.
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

                // The old ABC entries are already gone at this point, so when abcScanMethods lacks
                // the needed code, no amount is recorded until the user retries.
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
            // The map is keyed by method, so adding the same method again replaces its amount
            // rather than summing it.
            CheckoutState.payAmountsByMethod[method] = amount
        }
    }

    // ======================== 营业员/备注/标签 ========================

    private fun refreshGuiderView() {
        // A null or empty guider list gives an inactive tag with 12dp start padding and a hidden
        // stick; otherwise the padding is 4dp and the stick is shown.
        findViewById<TextView>(R.id.guider_tv).isActivated = ListUtils.isNotEmpty(guiders)
        val guiderPadding = if (ListUtils.isNotEmpty(guiders)) UiHelper.dipToPx(4) else UiHelper.dipToPx(12)
        findViewById<TextView>(R.id.guider_tv).setPadding(
            guiderPadding, 0, UiHelper.dipToPx(12), 0
        )
        findViewById<RelativeLayout>(R.id.guider_stick_rl).visibility =
            if (!ListUtils.isNotEmpty(guiders)) View.GONE else View.VISIBLE
    }

    private fun refreshRemarkView() {
        // A null or empty remark hides the stick, the same rule as the guider tag.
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
        val ticketTags = extData.ticketTags
        // A null or empty tag list hides the stick, the same rule as the guider tag.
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
}
