package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.android_phone_pos.ViewIds
import cn.valririo.www.android_phone_pos.activity.checkout.clear
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.TuangouCouponHelper
import cn.valririo.www.android_phone_pos.activity.checkout.setProcessing
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkCustomerPayMethod
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    /** 初始化 payDataHeader */
    private fun initPayDataHeader() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val headerView = inflater.inflate(R.layout.adapter_pay_data_header, null)
        this.focusView = headerView
    }

    private var focusView: View? = null

    /**
     * 初始化数据
     */
    private fun initData() {
        CheckoutState.setPointsEnabled(false)
        extData = CheckoutIntentData(intent)
        extData.loadIntentExtras()
        // Takeout and point exchange orders cannot take discounts or coupons.
        if (extData.isFromTakeout() || extData.isFromPointExchange()) {
            findViewById<View>(ViewIds.discount_btn).visibility = View.GONE
            findViewById<View>(ViewIds.coupon_btn).visibility = View.GONE
        }
        // Deposit mode shows a single checkout button and the prepay amount in place of the real
        // take amount.
        if (extData.isReceiveDeposit()) {
            findViewById<View>(ViewIds.combine_pay_ll).visibility = View.GONE
            findViewById<TextView>(ViewIds.single_pay_tv).text = UiHelper.getString(R.string.check_out)
            findViewById<TextView>(ViewIds.single_pay_tv).background = null
            findViewById<TextView>(ViewIds.real_take_str_tv).text =
                getString(R.string.prepay_total_amount, CurrencyConfig.currencySymbol + AppGlobals.sellingState.sellingData.amount)
            findViewById<TextView>(ViewIds.real_take_tv).visibility = View.GONE
            findViewById<TextView>(ViewIds.prepay_amount_tv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.prepay_amount_tv).text = NumberUtil2.formatAmount(extData.getPrepayAmount())
        }

        // The ticket must be set from the selling state before the !! reads below.
        CheckoutState.setTicket(AppGlobals.sellingState)
        val ticket = CheckoutState.getTicket()!!
        if (ticket.hasAppointment) {
            findViewById<TextView>(ViewIds.real_take_str_tv).text = getString(R.string.appointment_rest_amount3)
            // INVISIBLE keeps the buttons' space in the layout, while GONE above removes it.
            findViewById<View>(ViewIds.discount_btn).visibility = View.INVISIBLE
            findViewById<View>(ViewIds.coupon_btn).visibility = View.INVISIBLE
        }
        val tmpTicket = CheckoutState.getTicket()!!
        CheckoutState.setSellingData(tmpTicket.sellingData)
        val newSellingData = CheckoutState.getSellingData()!!
        remarks = newSellingData.remark

        // Initialized is true only when sellMode is 2.
        CheckoutState.setInitialized(CheckoutState.getTicket()!!.sellMode == 2)
        // prepare params
        CheckoutState.initTicketUid(extData.getWebOrderNo())
        AppLog.printLong("onCreateView preTicketUid = " + CheckoutState.getTicket()!!.externalOrderNo)
        extData.loadWebOrderLookupCode()
        extData.loadMarkNo()
        customerData = CheckoutBalanceHelper()
        refreshCustomerView()
        extData.copyRestaurantTables()
        AppLog.printLong("initData maxPoint = " + customerData.getPoint())
        statusData = PayState()
        val lowestDiscount = AppGlobals.cashierData.loginCashier.lowestDiscount
        CheckoutState.setReceivedAmount(lowestDiscount)
        val lowestCash = AppGlobals.cashierData.loginCashier.lowestPrice
        CheckoutState.setPendingAmount(lowestCash)
        payData = CheckoutCalculator()
        payData.calculateDiscountAmounts()
        // The total is reset before summing, so it is zero when resultPlus is empty.
        CheckoutState.setOriginalProductAmount(BigDecimal.ZERO)
        for (product in CheckoutState.getSellingData()!!.resultPlus) {
            CheckoutState.setOriginalProductAmount(CheckoutState.getOriginalProductAmount().add(product.getOriginalAmount()))
        }
        CheckoutState.setOriginalAmount(CheckoutState.getSellingData()!!.amount.add(BigDecimal.ZERO))
        CheckoutState.setDiscountAmount(CheckoutState.getSellingData()!!.amount.add(BigDecimal.ZERO))
        // Rounding must come before the coupon discount is copied, so that value holds the rounded
        // amount.
        payData.roundDiscountAmount()
        CheckoutState.setCouponDiscount(CheckoutState.getDiscountAmount().add(BigDecimal.ZERO))
        CheckoutState.setDiscount(NumberUtil2.DEFAULT_DISCOUNT)

        //设置ListView
        findViewById<StaticListView>(ViewIds.pay_data_sls).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Rapid repeated taps are ignored so the same screen is not opened twice.
                if (ClickGuard.isFastClick()) return
                if (position > 0) {
                    when (payInfoList[position - 1].type) {
                        // A type 0 row with coupon uid 0 opens the discount screen only for
                        // ENTIRE_DISCOUNT. Other discount types do nothing.
                        0 -> if (payInfoList[position - 1].couponUid == 0L) { // 整单打折
                            if (payInfoList[position - 1].discountType === DiscountType.ENTIRE_DISCOUNT) {
                                ActivityLauncher.openCheckoutDiscount(this@CheckoutNewActivity, CheckoutState.getDiscount())
                            }
                        } else {
                            ActivityLauncher.openCustomerCouponSelect(this@CheckoutNewActivity, false, null)
                        }
                        1 -> // 顾客优惠券
                            ActivityLauncher.openCustomerCouponSelect(this@CheckoutNewActivity, false, null)
                        // Point and amount rows can only be edited while auto-apply is on.
                        // Otherwise a toast is shown.
                        2 -> if (CheckoutState.isAutoApply()) {// 积分兑换
                            ActivityLauncher.openPointExchangeNew(this@CheckoutNewActivity, customerData.getDiscountRate(), customerData.getPoint(), CheckoutState.getDiscountAmount())
                        } else {
                            showToastResShort(R.string.single_pay_can_not_mdf)
                        }
                        3 -> // 金额支付
                            if (CheckoutState.isAutoApply()) {
                                var targetMethod: SdkCustomerPayMethod? = null
                                // The first method whose code matches the row index is used. If
                                // none matches, a toast is shown and nothing opens.
                                for (sdkCustomerPayMethod in payMethods) {
                                    if (sdkCustomerPayMethod.code == payInfoList[position - 1].index) {
                                        targetMethod = sdkCustomerPayMethod
                                        break
                                    }
                                }
                                if (targetMethod == null) {
                                    showToastTextShort(getString(R.string.payment_error))
                                    return
                                }
                                var otherPayMoney = BigDecimal.ZERO
                                // The selected method's own amount is left out, so editing it
                                // replaces that amount instead of adding to it.
                                for ((key, value) in CheckoutState.getPayAmountsByMethod()) {
                                    if (key.code != targetMethod.code) {
                                        otherPayMoney = otherPayMoney.add(value)
                                    }
                                }
                                // The limit is what is still unpaid once other methods are
                                // counted. For example, a discount amount of 100 with 30 on other
                                // methods gives a limit of 70.
                                var maxEnterMoney = CheckoutState.getDiscountAmount().subtract(otherPayMoney)
                                // 购物卡支付不能超过购物卡余额
                                if (targetMethod.code != null && targetMethod.code == 19) {
                                    if (customerData.getEquivalentShoppingCardMoney().compareTo(maxEnterMoney) < 0) {
                                        maxEnterMoney = customerData.getEquivalentShoppingCardMoney()
                                    }
                                }
                                // The row's result is passed negated as the starting amount for
                                // the input screen.
                                ActivityLauncher.openPayInputDefault(this@CheckoutNewActivity, targetMethod, payInfoList[position - 1].result.negate(), maxEnterMoney)
                            } else {
                                showToastResShort(R.string.single_pay_can_not_mdf)
                            }
                        8 -> TuangouCouponHelper.go2TuangouCoupon(this@CheckoutNewActivity, CheckoutState.getLastPayMethod()!!, extData.getWebOrderLookupCode()!!)
                    }
                }
            }
        }

        // Called after the intent extras are loaded, because the selected ticket tags come from
        // them.
        updateTicketTagRequirement()
        extData.loadCustomerUids()
        setProcessing(false)
        clear()
    }

    /**
     * 检查必填的小票标签分组是否都已选择标签
     */
    private fun updateTicketTagRequirement() {
        // Rounding starts enabled. It is turned off at the first required group that has tags
        // defined but none selected. Required groups with no tags defined are skipped, and with no
        // groups it stays enabled.
        CheckoutState.setRoundingEnabled(true)
        for (tagGroup in AppGlobals.ticketTagGroups) {
            if (tagGroup.isRequired.toInt() == 1) {
                val hasTagInGroup = AppGlobals.ticketTags.any { it.groupUid == tagGroup.uid }
                if (hasTagInGroup) {
                    val hasSelectedInGroup = extData.getTicketTags().any { it.groupUid == tagGroup.uid }
                    if (!hasSelectedInGroup) {
                        CheckoutState.setRoundingEnabled(false)
                        return
                    }
                }
            }
        }
    }

    private lateinit var payData: CheckoutCalculator
    private lateinit var extData: CheckoutIntentData
    private lateinit var customerData: CheckoutBalanceHelper
    private var remarks: String? = null
    private lateinit var statusData: PayState

    companion object
}
