package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.android_phone_pos.BuildConfig
import cn.valririo.www.android_phone_pos.activity.checkout.applyPendingOuterCoupons
import cn.valririo.www.android_phone_pos.activity.checkout.ExtPayLauncher
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.TaiwanBuyerInputFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.TuangouCouponHelper
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.datatrack.DataTracker
import cn.valririo.www.invoice.InvoiceService
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.setting.HangOrderApi
import cn.valririo.www.setting.NetworkUtil
import cn.valririo.www.ticket.TicketUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    // ==================== 收银页面状态 ====================

    /** 再次点击结账时是否直接结束页面 */
    private var isFinishingAfterPay = false
    /** 支付数据 */
    private lateinit var payData: CheckoutCalculator
    /** 结账入口传递的数据 */
    private lateinit var extData: CheckoutIntentData
    /** 顾客/余额相关数据 */
    private lateinit var customerData: CheckoutBalanceHelper
    /** 备注 */
    private var remarks: String? = null
    /** 营业员列表 */
    private var cashierList: List<SdkGuider>? = null
    /** 支付方式配置列表 */
    private var payMethodList: List<PayInfoData> = emptyList()

    companion object

    /**
     * Runs a chain of gates in a fixed order. Each gate that opens a dialog, screen or request
     * returns false, and its callback may call this method again to resume. It returns true only
     * after payments are submitted or the password verify screen is opened.
     */
    fun finishCheckout(): Boolean {
        ServiceLogger.getInstance().log(tag, "clickFinish")
        // A second entry after submission never submits again and always returns false. It closes
        // the page only once isFinishingAfterPay is set.
        if (CheckoutState.isDataLoaded()) {
            if (isFinishingAfterPay) {
                CheckoutState.resetState()
                setResult(Activity.RESULT_OK)
                finish()
                postTakeOutPay()
            }
            ServiceLogger.getInstance().log(tag, "clickFinish 二次进入了")
            return false
        }
        DataTracker.getInstance().stopFirstTimer(11200003L, CheckoutState.getSellingData()!!.loginMember)
        DataTracker.getInstance().startSecondTimer()

        // When loadTwInvoiceNumber returns true, an invoice number is requested and checkout stops
        // here.
        if (InvoiceService.isInvoiceEnabled() && AppGlobals.autoPrintEnabled && loadTwInvoiceNumber()) {
            requestTwInvoiceNumber()
            return false
        }
        // Only the first customer uid's temporary hang order is deleted, and checkout stops until
        // the tagged request returns.
        if (ListUtils.isNotEmpty(extData.customerUids)) {
            showLoadingLogged("删除挂单中...")
            HangOrderApi.deleteHangOrderTemp(extData.customerUids!![0], tag + "delHangOrderTemp")
            addTag(tag + "delHangOrderTemp")
            return false
        }

        var discount = CheckoutState.getDiscount().add(BigDecimal.ZERO)
        // The discount equals FULL_DISCOUNT here. In that case the first ENTIRE_DISCOUNT composite
        // whose discount differs from it is used instead. The labelled break stops both loops at
        // the first match.
        if (discount.compareTo(NumberUtil2.FULL_DISCOUNT) == 0) {
            val discountResult = CheckoutState.getSellingData()!!.discountResult
            if (discountResult != null) {
                val discountBasketItems = discountResult.discountBasketItems
                if (discountBasketItems != null && !discountBasketItems.isEmpty()) {
                    // 取第一个非原价的整单折扣
                    outer@ for (item in discountBasketItems) {
                        val discountComposites = item.groupDiscountComposites()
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

        if (discount.compareTo(NumberUtil2.FULL_DISCOUNT) < 0 && CheckoutState.getSelectedIndex() != null) {
            val lowestDiscount: Int = CheckoutState.getSelectedIndex()!!
            // The selected index holds the lowest allowed discount as an Int. A lower discount
            // needs authorisation. On success the cashier's own limit is stored, and the method
            // re-runs so the check repeats against that limit. Cancel leaves checkout stopped.
            if (BigDecimal(lowestDiscount).compareTo(discount) > 0) {
                showToastTextShort(getString(R.string.lowest_discount_warning, CheckoutState.getSelectedIndex().toString(), NumberUtil2.format(ClickGuard.normalize(discount))))
                val authDialogFragment = AuthDialogFragment.newInstance(longArrayOf(222222L))
                authDialogFragment.setSaleAmount(discount)
                authDialogFragment.setAuthListener(object : AuthDialogFragment.AuthListener {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        CheckoutState.setSelectedIndex(cashier.lowestDiscount)
                        finishCheckout()
                    }

                    override fun onCancel() {
                    }
                })
                authDialogFragment.showFromActivity(this)
                return false
            }
        }

        if (CheckoutState.getSellingData()!!.expectedEntireTotalAmount != null && CheckoutState.getPendingAmount() != null) {
            if (CheckoutState.getPendingAmount()!!.compareTo(BigDecimal.ZERO) > 0) {
                val originalAmount = CheckoutState.getOriginalAmount()
                val expectedEntireTotalAmount = CheckoutState.getSellingData()!!.expectedEntireTotalAmount
                // For example, original 100 and expected entire total 20 give a lowest amount of
                // 80. A pending amount of 75 then needs authorisation, and success stores the
                // cashier's lowestPrice before re-running. The check is skipped when the pending
                // amount is zero or less.
                val lowestAmount = originalAmount.subtract(expectedEntireTotalAmount)
                if (CheckoutState.getPendingAmount()!!.compareTo(lowestAmount) < 0) {
                    showToastTextShort(getString(R.string.lowest_price_warning, CheckoutState.getPendingAmount().toString(), NumberUtil2.format(ClickGuard.normalize(lowestAmount))))
                    val authDialogFragment = AuthDialogFragment.newInstance(longArrayOf(222223L))
                    authDialogFragment.setSaleAmount(lowestAmount)
                    authDialogFragment.setAuthListener(object : AuthDialogFragment.AuthListener {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            CheckoutState.setPendingAmount(cashier.lowestPrice)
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

        val payAmounts = CheckoutState.getPayAmountsByMethod()
        // Code 2 is treated as member pay, and it needs a logged-in member, so customer search
        // opens instead.
        val hasCreditPay = payAmounts.any { it.key.code == 2 }
        if (hasCreditPay && CheckoutState.getTicket()!!.sellingData!!.loginMember == null) {
            ActivityLauncher.openCustomerSearch(this)
            return false
        }

        // A negative discount rejects the order, and the toast shows the received amount.
        if (CheckoutState.getDiscount().compareTo(BigDecimal.ZERO) < 0) {
            showToastTextShort(UiHelper.getString(R.string.order_can_not_less_than) + NumberUtil2.format(CheckoutState.getReceivedAmount()))
            return false
        }

        var payAmount = BigDecimal.ZERO
        // Sums every method's amount, then subtracts the result of the type 8 pay info. Only a
        // shortfall beyond PAY_TOLERANCE blocks; overpayment passes. For example, an expected 50
        // with 30 paid leaves 20, which blocks.
        for ((_, value) in CheckoutState.getPayAmountsByMethod()) {
            payAmount = payAmount.add(value)
        }

        val payInfoData = payMethodList.firstOrNull { it.type == 8 }
        if (payInfoData != null) {
            payAmount = payAmount.subtract(payInfoData.result)
        }
        // When receiving a deposit, the target is the prepay amount rather than the discounted
        // amount.
        val expectedPayAmount = if (extData.isReceiveDeposit) extData.prepayAmount else CheckoutState.getDiscountAmount()
        val remaining = expectedPayAmount.subtract(payAmount)
        if (remaining.signum() == 1 && remaining.abs().compareTo(NumberUtil2.PAY_TOLERANCE) > 0) {
            showToastResShort(R.string.ticket_money_less)
            return false
        }
        // When a guider is required and none is chosen, selection opens at index 0.
        if (AppConfig.guiderRequired && ListUtils.isEmpty(cashierList)) {
            openGuiderSelect(0)
            return false
        }

        if (!CheckoutState.isRoundingEnabled()) {
            openLabelSelect(0)
            return false
        }

        // Member, credit, external-pay, coupon and submit steps run only when both isNeedsLogin
        // and isOfflineMode hold. Every other combination skips them and goes to the remark
        // routing at the end.
        if (CheckoutState.isNeedsLogin() && CheckoutState.isOfflineMode()) {
            var memberAmount = BigDecimal.ZERO
            val memberPayMap = CheckoutState.getPayAmountsByMethod().filter { it.key.code == 2 }

            var hasMemberPay = false
            if (memberPayMap.isNotEmpty()) {
                // Only the first code 2 entry is taken as the member amount.
                memberAmount = memberPayMap.values.elementAt(0)
                hasMemberPay = true
            }

            // A product with CUSTOMER_PASS_PRODUCT_DISCOUNT also counts as member pay.
            // memberAmount stays zero in that case, so the balance check below does not run.
            if (!hasMemberPay) {
                for (checkProduct in CheckoutState.getSellingData()!!.resultPlus) {
                    if (checkProduct.discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        hasMemberPay = true
                    }
                }
            }

            // Reloads the customer before going on. ClickGuard is reset so the next click after
            // the reply is not dropped as a fast click.
            if (!CheckoutState.isInitialized() && hasMemberPay) {
                if (customerData.isPaymentEnabled()) {
                    showLoadingRes(R.string.customer_refrush)
                    val customerSearchTag = tag + "searchCustomers"
                    val loginMember = CheckoutState.getSellingData()!!.loginMember
                    CustomerRequests.fetchCustomerByUid("" + loginMember.uid, customerSearchTag)
                    addTag(customerSearchTag)
                    ClickGuard.resetClick()
                    return false
                }
            }

            if (hasMemberPay && memberAmount.compareTo(BigDecimal.ZERO) > 0 && !customerData.isRechargeNeeded()) {
                val balanceCallback = object : BaseDialogFragment.DialogListener {
                    override fun onCancel() {
                        // Cancelling with credit enabled sets rechargeNeeded. The re-run then
                        // skips this balance check.
                        if (customerData.isCreditEnabled()) {
                            customerData.setRechargeNeeded(true)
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

            if (FeatureFlags.isCreditHangEnabled() && CheckoutState.getSellingData()!!.loginMember != null) {
                val customer = CheckoutState.getSellingData()!!.loginMember
                // Any credit value other than 1 blocks hanging for this customer.
                if (customer.credit != 1) {
                    showToastTextShort(getString(R.string.hang_not_allowed))
                    return false
                }

                val hangCreditMap = CheckoutState.getPayAmountsByMethod().filter { it.key.code == -600 }

                if (hangCreditMap.isNotEmpty()) {
                    var hangAmount = BigDecimal.ZERO
                    if (customer.amountInArrear != null) {
                        hangAmount = hangAmount.add(customer.amountInArrear)
                    }

                    // Total credit is arrears plus the first -600 amount. For example, limit 500,
                    // arrears 450 and hang 100 give 550, which blocks.
                    val totalCredit = hangAmount.add(hangCreditMap.values.elementAt(0))
                    if (customer.creditLimit.compareTo(totalCredit) < 0) {
                        showToastTextShort(getString(R.string.hanging_credit_notice, NumberUtil2.format(customer.creditLimit), NumberUtil2.format(customer.amountInArrear)))
                        return false
                    }
                }
            }

            if (hasMemberPay) {
                customerData.checkPasswordVerify()
            } else {
                customerData.checkSmsVerify()
            }

            val skipVerify = AppGlobals.sellingState.isAppointmentPaid && memberAmount == BigDecimal.ZERO
            // Password verification is skipped for a paid appointment with a zero member amount.
            if (customerData.isPasswordRequired() && hasMemberPay && !skipVerify) {
                if (ClickGuard.isFastClick()) {
                    return false
                }

                val customer = CheckoutState.getSellingData()!!.loginMember
                ActivityLauncher.openConsumeVerify(this, customer, customerData.getPasswordVerifyMode())
                return true
            }

            if (customerData.isNoCustomerSmsRequired() && !hasMemberPay && !skipVerify) {
                // A second click that arrives too soon is ignored, so the verify screen does not
                // open twice.
                if (ClickGuard.isFastClick()) {
                    return false
                }

                val customer = CheckoutState.getSellingData()!!.loginMember
                ActivityLauncher.openConsumeVerify(this, customer, customerData.getSmsVerifyMode())
                return false
            }

            // The external map takes priority over the landi map, and only its first entry is
            // paid. When HAS_THIRD_PARTY_PAY is false, the flow falls through to online pay. When
            // it is true, this returns false whether or not the payment starts.
            if (CheckoutState.isExtPayEnabled()) {
                // 第三方支付：指定编码，或非 sunmi 设备上的编码 3
                val extPayMap = CheckoutState.getPayAmountsByMethod().filter {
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
                                // A second method is passed only when exactly two methods are in
                                // use, and it is whichever one differs from the first.
                                if (CheckoutState.getPayAmountsByMethod().size == 2) {
                                    for ((key, value) in CheckoutState.getPayAmountsByMethod()) {
                                        if (payMethod != key) {
                                            payMethod2 = key
                                            onlineAmount2 = value
                                        }
                                    }
                                }

                                ExtPayLauncher.startPayment(this, extData.webOrderLookupCode, onlineAmount, payMethod, payMethod2, onlineAmount2, remarks, orderInfo, 16842)
                            } else {
                                startInnerPay(extData.webOrderLookupCode!!, payMethod!!)
                            }
                        }
                        return false
                    }
                }
            }

            // Clears the selected online method and amount first, so values from an earlier pass
            // cannot survive when no isOnlinePay entry is present now.
            CheckoutState.setSelectedPayMethod(null)
            CheckoutState.setOnlinePayAmount(BigDecimal.ZERO)

            val onlinePayMethods = CheckoutState.getPayAmountsByMethod().filter { it.key.isOnlinePay }

            if (onlinePayMethods.isNotEmpty()) {
                CheckoutState.setSelectedPayMethod(onlinePayMethods.keys.elementAt(0))
                CheckoutState.setOnlinePayAmount(onlinePayMethods.values.elementAt(0))
            }

            ServiceLogger.getInstance().log(tag, "onlinePayMethod：" + (if (CheckoutState.getSelectedPayMethod() == null) "null" else CheckoutState.getSelectedPayMethod()!!.code) + ";onlinePaySuccess = " + CheckoutState.isPointsEnabled() + ";onlinePayAmount=" + NumberUtil2.format(CheckoutState.getOnlinePayAmount()))
            val selectedPayMethod = CheckoutState.getSelectedPayMethod()
            // While isPointsEnabled is false, an online method still has to be paid. A coupon
            // discount of zero or less blocks it.
            if (selectedPayMethod != null && !CheckoutState.isPointsEnabled()) {
                if (CheckoutState.getCouponDiscount().compareTo(BigDecimal.ZERO) <= 0) {
                    showToastResShort(R.string.online_pay_more_than_zero)
                    return false
                }

                if (NetworkUtil.isNetAvailable()) {
                    if (selectedPayMethod.needSwipingCard()) {
                        ActivityLauncher.openSwipingCard(this)
                    } else {
                        if (CheckoutState.getSelectedPayMethod() != null && CheckoutState.getSelectedPayMethod()!!.isWxFacePay) {
                            payByWxFace(CheckoutState.getSelectedPayMethod()!!)
                            return false
                        }
                        val payOrderNo = payData.payOrderNo
                        // Without a pay order number the QR scan screen opens. With one, online
                        // pay starts directly.
                        if (payOrderNo == null || payOrderNo.isEmpty()) {
                            // Open QR code scan payment screen
                            ActivityLauncher.openCheckoutQrCode(this, CheckoutState.getSelectedPayMethod(), CheckoutState.getOnlinePayAmount(), false)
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

            if (applyPendingOuterCoupons(this)) {
                return false
            }

            // Only the first promotion coupon is written off per pass. When the page is not
            // active, the call is posted 30 ms later on the list view. The tag is registered so
            // the reply can be matched.
            if (ListUtils.isNotEmpty(CheckoutState.getPromotionCoupons()) && !CheckoutState.isOnlinePayEnabled()) {
                if (ListUtils.isNotEmpty(CheckoutState.getPromotionCoupons())) {
                    if (!isActive) {
                        findViewById<StaticListView>(cn.valririo.www.android_phone_pos.R.id.pay_data_sls).postDelayed({
                            writeOffCoupon(CheckoutState.getPromotionCoupons()[0], tag + "use-coupon")
                        }, 30L)
                    } else {
                        writeOffCoupon(CheckoutState.getPromotionCoupons()[0], tag + "use-coupon")
                    }
                    addTag(tag + "use-coupon")
                    return false
                }
            }

            // Group-buy coupons are used only while no coupon responses exist yet. It is posted 30
            // ms later, the same way, when the page is not active.
            if (ListUtils.isNotEmpty(CheckoutState.getUsePrepareCoupons())) {
                val couponResponses = CheckoutState.getCouponResponses()
                if (couponResponses == null || couponResponses.isEmpty()) {
                    if (!isActive) {
                        findViewById<StaticListView>(cn.valririo.www.android_phone_pos.R.id.pay_data_sls).postDelayed({
                            TuangouCouponHelper.useTuangouCoupon(this, CheckoutState.getTuangouPayMethod()!!.code, extData.webOrderLookupCode!!)
                        }, 30L)
                    } else {
                        TuangouCouponHelper.useTuangouCoupon(this, CheckoutState.getTuangouPayMethod()!!.code, extData.webOrderLookupCode!!)
                    }

                    return false
                }
            }
            // Marks the checkout as submitted. Any later call then takes the early branch at the
            // top and never builds or submits payments again.
            CheckoutState.setDataLoaded(true)
            disableControls()

            // All three dialog outcomes proceed to payment. Only onResult passes a buyer value;
            // dismiss and cancel clear it.
            if (InvoiceService.isInvoiceEnabled() && AppGlobals.autoPrintEnabled && !CheckoutState.isInitialized()) {
                val taiwanBuyerInputFragment = TaiwanBuyerInputFragment.createInstance()
                taiwanBuyerInputFragment.showFromActivity(this)
                taiwanBuyerInputFragment.setCallback(object : BaseDialogFragment.DialogListener {
                    override fun onResult(intent: Intent?) {
                        setTwInvoiceBuyer(intent!!.getStringExtra("value"))
                        handleTicketPayment(payData.ticketPayment)
                    }

                    override fun onDismiss() {
                        setTwInvoiceBuyer(null)
                        handleTicketPayment(payData.ticketPayment)
                    }

                    override fun onCancel() {
                        setTwInvoiceBuyer(null)
                        handleTicketPayment(payData.ticketPayment)
                    }
                })
            } else {
                val payments = buildPayments(payData.ticketPayment)
                // A deposit posts a PrepayEvent of type 0 and closes the page without submitting.
                // The customer uid is 0 when no member is logged in.
                if (extData.isReceiveDeposit) {
                    val prepayEvent = PrepayEvent()
                    prepayEvent.setType(0)
                    prepayEvent.setSdkTicketPayments(payments)
                    val customer = CheckoutState.getSellingData()!!.loginMember
                    prepayEvent.setCustomerUid(if (customer == null) 0L else customer.uid)
                    prepayEvent.setTicketUsedCoupons(TicketUtil().ticketUsedCoupons)
                    BusProvider.getInstance().post(prepayEvent)
                    CheckoutState.resetState()
                    setResult(Activity.RESULT_OK)
                    finish()
                    return false
                }
                submitPayments(payments)
                DataTracker.getInstance().stopSecondTimer(11200004L, CheckoutState.getSellingData()!!.loginMember)
            }

            return true
        }

        // The remark screen opens with request 1058. Its second argument is 0 when neither login
        // nor offline applies, and 1 when login is needed while online. Offline without login
        // opens the default remark with request 282.
        if (!CheckoutState.isNeedsLogin() && !CheckoutState.isOfflineMode()) {
            startPopRemark(1058, 0)
        } else if (!CheckoutState.isOfflineMode()) {
            startPopRemark(1058, 1)
        } else if (!CheckoutState.isNeedsLogin()) {
            ActivityLauncher.openCheckoutRemarkDefault(this, remarks, 282)
        }
        return false
    }
}
