package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.addPayDiscountInfo
import cn.valririo.www.view.StaticListView
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    // header view of the pay data list
    private lateinit var focusView: View


    private lateinit var extData: CheckoutIntentData

    private val payInfos: MutableList<PayInfoData> = ArrayList()

    companion object


    fun refreshPayData() {

        // Throws if no selling data is set, so callers must set it before refreshing.
        val sellingData = CheckoutState.sellingData!!

        AppLog.printLong("setPayData amount = ${sellingData.amount}")


        // Rebuilt from scratch on each refresh, so rows never accumulate across calls.
        payInfos.clear()


        //附加费
        val discountResult = CheckoutState.sellingData!!.discountResult
        if (discountResult != null) {
            val surchargeAmount = CheckoutState.sellingData!!.discountResult?.getTotalAdditionalFee("surcharge")
            // A zero surcharge adds no row; the sign picks the label, surcharge if positive,
            // discount if negative.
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

            refreshPromotionCoupons()

            addPayDiscountInfo(discountResult, payInfos, extData.isFromPointExchange)
        }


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
                // The coupon row is capped at couponDiscount and negated. E.g. face values
                // totalling 30 with couponDiscount 25 show as -25.
                payVal = CheckoutState.couponDiscount.min(payVal)

                payVal = payVal.negate()
                result = payVal
                type = 8
            }
            payInfos.add(coupon)
        }


        for (mapEntry in CheckoutState.payAmountsByMethod) {
            val pi = PayInfoData().apply {
                name = mapEntry.key.showName ?: mapEntry.key.displayName
                info = ""
                // Payments are negated so they read as deductions from the total.
                result = mapEntry.value.negate()
                type = 3
                index = mapEntry.key.code
            }
            payInfos.add(pi)
        }

        if (payInfos.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.summary_board_ll)
                .setBackgroundColor(UiHelper.getColor(R.color.white))
            // Takeout and point-exchange checkouts show the discounted amount instead of the
            // original product amount.
            if (!extData.isFromTakeout && !extData.isFromPointExchange) {
                focusView.findViewById<TextView>(R.id.result_tv).text = NumberUtil2.formatAmount(CheckoutState.originalProductAmount)
            } else {
                focusView.findViewById<TextView>(R.id.result_tv).text = NumberUtil2.formatAmount(CheckoutState.discountAmount)
            }
            findViewById<View>(R.id.result_ll_dv).visibility = View.VISIBLE


            // addHeaderView does not check for duplicates, so the header is only added while the
            // list has none.
            if (findViewById<StaticListView>(R.id.pay_data_sls).headerViewsCount == 0) {
                findViewById<StaticListView>(R.id.pay_data_sls).addHeaderView(focusView)
            }

            findViewById<StaticListView>(R.id.pay_data_sls).adapter = PayDataAdapter(this, payInfos)

            // Posted so the scroll runs after the new rows have been laid out, keeping the latest
            // row visible.
            findViewById<ScrollView>(R.id.sv).post(Runnable { findViewById<ScrollView>(R.id.sv).fullScroll(ScrollView.FOCUS_DOWN) })
        } else {
            findViewById<LinearLayout>(R.id.summary_board_ll).background = resources.getDrawable(R.drawable.checkout_card_ll_bg)
            findViewById<View>(R.id.result_ll_dv).visibility = View.GONE

            // With no rows, the header is taken out and the adapter cleared so no stale rows
            // remain.
            findViewById<StaticListView>(R.id.pay_data_sls).removeHeaderView(focusView)
            findViewById<StaticListView>(R.id.pay_data_sls).adapter = null
        }

        //设置实收总金额
        val count: BigDecimal

        // Amount still due is count minus cash payments minus the capped coupon credit.
        count = if (extData.isReceiveDeposit) extData.prepayAmount else CheckoutState.couponDiscount

        var countPaid = BigDecimal.ZERO


        for (entry in CheckoutState.payAmountsByMethod) {
            countPaid = countPaid.add(entry.value)
        }
        var countCoupon = BigDecimal.valueOf(0)
        if (!CheckoutState.usePrepareCoupons.isNullOrEmpty()) {
            for (coupon in CheckoutState.usePrepareCoupons) {
                countCoupon = countCoupon.add(coupon.prepareCoupon.dealValue)
            }

            if (countCoupon < CheckoutState.couponDiscount) {
                // Snaps the coupon credit to couponDiscount when the face values exceed it, or
                // fall short by at most AMOUNT_TOLERANCE, so rounding cannot leave a residue due.
                // E.g. face values 30 against couponDiscount 25 credit 25.
                if ((CheckoutState.couponDiscount - countCoupon).abs() <= NumberUtil2.AMOUNT_TOLERANCE) countCoupon = CheckoutState.couponDiscount
            } else countCoupon = CheckoutState.couponDiscount


            countPaid = countPaid.add(countCoupon)
        }

        findViewById<TextView>(R.id.real_take_tv).text = NumberUtil2.formatAmount(count - countPaid)

        if (extData.isReceiveDeposit) {
            findViewById<TextView>(R.id.prepay_amount_tv).text = NumberUtil2.formatAmount(extData.prepayAmount)

            findViewById<TextView>(R.id.real_take_str_tv).text =
                    getString(R.string.prepay_total_amount, CurrencyConfig.currencySymbol + AppGlobals.sellingState.sellingData.amount)
        }

        // Paying counts as finished once payments reach count. E.g. 100 paid against 80 shows the
        // finish state with change 20.
        if (countPaid >= count) {
            showFinishState(countPaid, count)
        } else {// 未支付完成
            showPayingState(count)
        }
    }

    private fun showFinishState(countPaid: BigDecimal, count: BigDecimal) {
        findViewById<LinearLayout>(R.id.pay_method_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.finish_ll).visibility = View.VISIBLE
        // Only overpayment shows change and activates the result panel; an exact payment shows the
        // paid amount alone.
        if ((countPaid > count)) {
            findViewById<TextView>(R.id.finish_tv).text = getString(R.string.real_take_with_change_info,
                    CurrencyConfig.currencySymbol + NumberUtil2.formatAmount(countPaid),
                    CurrencyConfig.currencySymbol + NumberUtil2.formatAmount(countPaid - count))
            findViewById<LinearLayout>(R.id.finish_result_ll).isActivated = true
        } else {
            findViewById<TextView>(R.id.finish_tv).text = getString(R.string.real_take_info, CurrencyConfig.currencySymbol + NumberUtil2.formatAmount(countPaid))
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

}
