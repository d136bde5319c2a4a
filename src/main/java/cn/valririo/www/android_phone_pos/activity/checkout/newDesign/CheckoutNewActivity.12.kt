package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.AppResources.ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.app.RamStatic
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.service.log.ServiceLogger
import cn.valririo.www.ticket.CouponPaymentHelper
import cn.valririo.www.util.NumUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal

/**
 * 结算页面
 */
class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private lateinit var payData: CheckoutCalculator
    private lateinit var extData: CheckoutIntentData
    private lateinit var payInfos: List<PayInfoData>


    /**
     * WPOS MINI设备使用
     */
    private var miniPayMethodCode: Int = 0
    private var miniPayMethod: String? = null

    /**
     * 客户相关数据（优惠券操作状态、提示弹窗）
     */
    private lateinit var customerData: CheckoutBalanceHelper


    /**
     * This must cover the same seven controls that enableControls re-enables.
     */
    private fun disableControls() {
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

    companion object {}

    private fun writeOffCoupon(couponResult: CustomerPromotionCoupon, couponCode: String) {
        showLoadingRes(R.string.coupon_hexing_ing)
        // Deposit receipts write off the coupon against the appointment rather than as a plain
        // promotion code.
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
            // Returning here leaves sellingData's coupon list unfiltered.
            return
        }

        // The filter reads sellingData's list, and both caches are then refilled with the same
        // result so they stay in step.
        val filterCoupons = customerData.operationState.filterUsedCoupons(CheckoutState.sellingData!!.promotionCoupons)

        CheckoutState.promotionCoupons.clear()
        CheckoutState.promotionCoupons.addAll(filterCoupons)

        CheckoutState.sellingData!!.promotionCoupons.clear()
        CheckoutState.sellingData!!.promotionCoupons.addAll(filterCoupons)

        val unUsedStr = customerData.operationState.describeUnusedCoupons()
        if (TextUtils.isEmpty(unUsedStr)) {
            return
        }

        // Posting defers the dialog to the view's queue. The isAdded check keeps a second warning
        // from stacking over one already showing.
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
        val takeTv = findViewById<TextView>(ViewIds.real_take_tv)
        val rechargeChange = NumUtil.str2Decimal(takeTv.text.toString())
        // The displayed take amount is negated here, and that negation is subtracted from the cash
        // amount below. For example, a display of "-2.00" gives 2.00, so cash of 100 becomes 98; a
        // display of "5" turns cash of 100 into 105.
        val discountChange = rechargeChange.negate()

        // The capacity of 2 is only initial, and the list grows as needed.
        val payments = ArrayList<SdkTicketPayment>(2)
        // 单据已有的支付
        if (CheckoutState.ticket!!.sellingData.ticketPayment != null) {
            payments.add(CheckoutState.ticket!!.sellingData.ticketPayment)
        }

        // 从 CheckoutState.payAmountsByMethod 生成本次支付方式
        for ((payMethod, amount) in CheckoutState.payAmountsByMethod) {
            // Codes in rechargeExcludeCodes add the supplied payment object as is, so their amount
            // from payAmountsByMethod is ignored.
            if (rechargeTicketPayment != null && RamStatic.rechargeExcludeCodes.contains(payMethod.code)) {
                // 该类支付方式直接使用传入的支付记录
                payments.add(rechargeTicketPayment)
            } else {
                val ticketPayment = SdkTicketPayment()
                ticketPayment.payMethod = payMethod.apiName
                ticketPayment.name = payMethod.name
                // 适配WPOS_MINI
                if ("WPOS-MINI" == Build.MODEL && miniPayMethod != null) {
                    ticketPayment.payMethodCode = miniPayMethodCode
                    ticketPayment.payMethod = miniPayMethod
                } else {
                    ticketPayment.payMethodCode = payMethod.code
                }

                var ticketPaymentAmount = amount
                if (payMethod.code == 1) {
                    //去掉多余的找零
                    ticketPaymentAmount = ticketPaymentAmount.subtract(discountChange)
                }

                ticketPayment.amount = ticketPaymentAmount

                if (ticketPayment.isNeedDeductWxCouponFee()) {
                    ticketPayment.couponFee = extData.couponFee
                }

                if (payMethod.isOnlinePay()) {
                    ticketPayment.localOrderNo = payData.localOrderNo
                    ticketPayment.externalOrderNo = payData.externalOrderNo
                }

                payments.add(ticketPayment)
            }
        }

        // 添加核销券的支付
        val lastDouyinPayMethod = CheckoutState.lastPayMethod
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
            // This needs at least one successful coupon response. The order number comes from the
            // first successful one.
            ticketPayment.localOrderNo = consumeCoupons[0].localOrderNo
            // This requires a pay info of type 8; the `!!` throws if there is none.
            val douyinPayInfo = payInfos.find {
                it.type == 8
            }!!

            // For example, a result of -30 with 20 of coupon discounts gives an amount of 30 - 20
            // = 10.
            val payAmount = (douyinPayInfo.result.negate()).subtract(totalDiscountAmount)
            ticketPayment.amount = payAmount
            payments.add(ticketPayment)
        }

        // 兜底处理：没有支付方式时选现金，没有现金则选第一种支付方式
        if (payments.size == 0) {
            ServiceLogger.getInstance().log(tag, "没有支付的情况下默认现金支付或者支付方式列表的第一种支付")
            var cashPayMethod: SdkCustomerPayMethod? = null
            for (payMethod in RamStatic.sdkCustomerPayMethods) {
                if (payMethod.code == 1) {
                    cashPayMethod = payMethod
                    break
                }
            }

            if (cashPayMethod == null) {
                // If there is no cash method (code 1), the first configured method is used, so
                // that list must not be empty.
                cashPayMethod = RamStatic.sdkCustomerPayMethods[0]
            }

            val cashPayment = SdkTicketPayment()
            cashPayment.payMethod = cashPayMethod.apiName
            cashPayment.name = cashPayMethod.name
            cashPayment.payMethodCode = cashPayMethod.code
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

}
