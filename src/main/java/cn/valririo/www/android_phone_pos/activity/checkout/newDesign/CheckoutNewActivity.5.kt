package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.View
import cn.valririo.www.android_phone_pos.BuildConfig
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppConfig
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.CustomerPointRuleUtil
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private var checkoutMode: Int = 0
    private var selectedPayMethod: SdkCustomerPayMethod? = null

    private lateinit var customerData: CheckoutCustomerData
    private lateinit var extData: CheckoutExtData
    private var guiders: List<SdkGuider>? = null
    private var combinedPay: Boolean = false
    private var payInfos: MutableList<PayInfoData> = mutableListOf()

    private fun handlePayMethod(payMethod: SdkCustomerPayMethod, isConfirmed: Boolean) {
        if (checkCustomerRequired()) return

        // Online payments and add-pay codes cannot be combined with other such pay items
        if (CheckoutState.getPayItems().size > 0
            && (payMethod.isOnlinePay || payMethod.code in BuildConfig.ADD_PAY_CODES)
            && CheckoutState.getPayItems().keys.any { (it.isOnlinePay && it.code != payMethod.code) || it.code in BuildConfig.ADD_PAY_CODES }) {
            showToastResShort(R.string.online_payment_can_not_combine)
            return
        }

        // Guider selection comes before rounding and amount handling. The method is stored and the
        // flow stops here.
        if (AppConfig.needGuider && ListUtils.isNotEmpty(guiders)) {
            selectedPayMethod = payMethod
            combinedPay = false
            openGuiderSelect(1)
            return
        }

        if (!CheckoutState.isRoundingEnabled()) {
            selectedPayMethod = payMethod
            combinedPay = false
            openLabelSelect(1)
            return
        }

        // Paths below use payMethod directly, so nothing stays stored.
        selectedPayMethod = null
        if (CheckoutState.isAutoApply()) {
            var paidAmount = BigDecimal.ZERO
            var amountToReceive = CheckoutState.discountAmount
            var autoMaxAmount: BigDecimal? = null
            // Items ahead of this method in iteration order are summed as paid; if the method
            // already has an amount, that amount becomes the input cap and the loop stops.
            for ((key, value) in CheckoutState.getPayItems()) {
                if (key == payMethod) {
                    autoMaxAmount = value
                    break
                }
                paidAmount = paidAmount.add(value)
            }
            // A type 8 pay info's result is taken off the paid sum, which raises what is still
            // due; only the first one counts. Example: discount 100, earlier items 30, type 8
            // result 10, so paid is 20 and 80 is due.
            for (payInfo in payInfos) {
                if (payInfo.type == 8) {
                    paidAmount = paidAmount.subtract(payInfo.result)
                    break
                }
            }
            amountToReceive = amountToReceive.subtract(paidAmount)
            when (payMethod.code) {
                // Code 19 ignores earlier items and offers the whole shopping-card equivalent.
                19 -> {
                    amountToReceive = customerData.equivalentShoppingCardMoney
                }
                2 -> {
                    val customerMoney = CheckoutState.sellingData!!.loginMember.money.add(customerData.equivalentShoppingCardMoney)
                    if (customerMoney.compareTo(BigDecimal.ZERO) <= 0) {
                        showToastTextShort(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatNumber(CheckoutState.sellingData!!.loginMember.money))
                    } else if (customerMoney.compareTo(amountToReceive) <= 0) {
                        amountToReceive = customerMoney
                    }
                }
                10 -> {
                    if (!CustomerPointRuleUtil.isPointRuleValid()) {
                        showToastResShort(R.string.can_not_exchange_point_now)
                        return
                    }
                    if (CheckoutState.sellingData!!.loginMember.point.compareTo(BigDecimal.ZERO) > 0) {
                        val exchangeRate = customerData.getPointExchangeRate()
                        val maxExchangeAmount = customerData.getMaxPointExchangeAmount()
                        ActivityLauncher.openPointExchangeNew(this, exchangeRate, maxExchangeAmount, CheckoutState.discountAmount)
                    } else {
                        showToastResShort(R.string.point_not_enough)
                    }
                    return
                }
            }
            // An amount already entered for this method stays as the maximum; otherwise the
            // remaining amount is both maximum and default.
            autoMaxAmount = if (autoMaxAmount == null) amountToReceive else autoMaxAmount
            ActivityLauncher.openPayInputDefault(this, payMethod, autoMaxAmount, amountToReceive)
        } else {
            when (payMethod.code) {
                2, 10 -> {
                    if (CheckoutState.sellingData!!.loginMember == null) {
                        // This records which code needed a login: 0 for code 2, 1 for code 10.
                        checkoutMode = if (payMethod.code == 2) 0 else 1
                        openCustomerOrLogin()
                        return
                    }
                }
            }
            // The shopping-card equivalent must cover the shopping-card pay amount.
            if (customerData.getShoppingCard() != null && customerData.equivalentShoppingCardMoney.compareTo(CheckoutState.getShoppingCardPayAmount()) < 0) {
                showToastTextShort(getString(R.string.shopping_card_amount_insufficient))
                return
            }
            // A deposit charges only the prepay amount, and a pending type 8 result is added on
            // top.
            var needPayAmount = if (extData.isReceiveDeposit()) extData.getPrepayAmount() else CheckoutState.discountAmount
            needPayAmount = addPendingPayResult(needPayAmount)
            when {
                payMethod.code == 1 -> ActivityLauncher.openPayInput(this, payMethod, needPayAmount, needPayAmount, !CheckoutState.isAutoApply())
                payMethod.code == -999999999 || payMethod.code == 11 || payMethod.code == 13
                        || payMethod.code == -11111111 || payMethod.isPosScanClient -> ActivityLauncher.openCheckoutPayAuto(this, payMethod, needPayAmount, false)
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
                    // Points must cover the whole amount. Points worth 30 against 50 due are
                    // refused.
                    if (needPointAmount.compareTo(needPayAmount) < 0) {
                        showToastTextShort(getString(R.string.point_not_enough_choose_combine_pay, NumberUtil2.formatNumber(needPointAmount)))
                        return
                    }
                    // Coupons are dropped so the points alone settle the sale.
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
                    // This replaces any earlier amount for the same method with the full amount.
                    CheckoutState.getPayItems()[payMethod] = needPayAmount
                    refreshPayData()
                    return
                }
            }
        }
    }

    // Adds the result of a pending type 8 pay info to the amount
    private fun addPendingPayResult(payAmount: BigDecimal): BigDecimal {
        val rechargePayInfo = payInfos.find { it.type == 8 }
        return if (rechargePayInfo != null) payAmount.add(rechargePayInfo.result) else payAmount
    }
}
