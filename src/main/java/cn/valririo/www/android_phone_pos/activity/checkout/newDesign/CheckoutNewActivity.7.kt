package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.garravan.valririo.checkout.vo.ShoppingCard
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.hardware.payment_equipment.PayResultData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.ticket.DiscountCalculator
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.ShoppingCardCost
import jp.wasabeef.blurry.Blurry
import java.math.BigDecimal
import java.util.ArrayList

/**
 * Checkout screen. Most state changes arrive through onActivityResult, which is keyed by request
 * code.
 */
class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private lateinit var customerData: CheckoutBalanceHelper

    /**
     * 导购员
     */
    private var guiders: MutableList<SdkGuider>? = null

    /**
     * 备注
     */
    private var remarks: String? = null

    private lateinit var statusData: PayState

    private var selectedPayMethod: SdkCustomerPayMethod? = null

    /**
     * This is read once when the activity is created. Request 219 compares it with the current
     * setting and clears the selling data if the setting changed in the meantime.
     */
    private var isCombinePay: Boolean = AppConfig.combinePayEnabled

    /**
     * 支付信息
     */
    private lateinit var payData: CheckoutCalculator

    private lateinit var extData: CheckoutIntentData

    /**
     * Set only when request 219 returns result 1.
     */
    private var finishOnRerun: Boolean = false
    /**
     * Filled only on the model checked in request 16841.
     */
    private var miniPayMethod: String? = null
    private var miniPayMethodCode = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 275 && resultCode == Activity.RESULT_OK) {
            CheckoutState.setPrepaidCardCosts(data?.getSerializableExtra("intent_pre_data") as? MutableList<ShoppingCardCost?>?)
            CheckoutState.setPointsAmount(data?.getSerializableExtra("useAmount") as? BigDecimal?)
            // The "payMethod" extra is required here. The `!!` throws if it is missing.
            val payMethod: SdkCustomerPayMethod = (data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod)!!
            CheckoutState.getPayAmountsByMethod()[payMethod] = CheckoutState.getPointsAmount()!!
            DiscountCalculator.applyPayAmount(payMethod, CheckoutState.getPointsAmount())
            refreshPayData()

            // When an amount is still owed after this result and auto-apply is off, the screen
            // switches to combined payment and the same result is processed again. The nested call
            // cannot recurse a second time because auto-apply is already true by then.
            if (NumberUtil2.toDecimal(findViewById<TextView>(R.id.real_take_tv).text.toString()) > BigDecimal.ZERO) {
                if (!CheckoutState.isAutoApply()) {
                    CheckoutState.setAutoApply(true)
                    findViewById<TextView>(R.id.single_pay_tv).isSelected = false
                    findViewById<TextView>(R.id.combine_pay_tv).isSelected = true
                    customerData.applyBalanceMode(CheckoutState.isAutoApply().not())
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
                    guiders = (data?.getSerializableExtra(
                        "sdkGuiders"
                    ) as? MutableList<SdkGuider>)?.also {
                        // Guiders with uid 0 are dropped before the list is kept.
                        it.removeAll { guider -> guider.uid == 0L }
                    }
                    refreshGuiderView()
                    // A target of 1 asks to resume the pay method that was selected before this
                    // screen opened.
                    val target = if (data?.hasExtra("target") == true) {
                        data.getIntExtra("target", 0)
                    } else {
                        0
                    }
                    if (target == 1) {
                        selectedPayMethod?.let { handlePayMethod(this, it, false) }
                    }
                }
            }

            // Both request codes share the remark handling. Result 1 clears the remark, and only
            // 282 finishes checkout on RESULT_OK.
            42, 282 -> {
                // 结算时选择备注
                if (resultCode == Activity.RESULT_OK) {
                    remarks = data?.getStringExtra("remark")
                    AppGlobals.sellingState.sellingData.remark = remarks
                } else if (resultCode == 1) {
                    remarks = null
                    AppGlobals.sellingState.sellingData.remark = remarks
                }

                refreshRemarkView()

                if (resultCode == Activity.RESULT_OK) {
                    CheckoutState.setNeedsLogin(true)
                    if (requestCode == 282) {
                        finishCheckout()
                    }
                }
            }

            else -> when (requestCode) {
                // This marks the sale offline and finishes checkout at once. On RESULT_OK the
                // intent must be present.
                1058 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        remarks = data!!.getStringExtra("intent_remark")
                        extData.setMarkNo(data.getStringExtra("intent_markno"))
                        AppGlobals.sellingState.sellingData.remark = remarks
                        CheckoutState.setOfflineMode(true)
                        CheckoutState.setNeedsLogin(true)
                        finishCheckout()
                    }
                }

                225 -> {
                    // 结算时输入订单标签
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            // The tag list is replaced rather than merged, so a missing extra
                            // leaves it empty.
                            extData.getTicketTags()
                                .clear()
                            (data?.getSerializableExtra("userTicketTagList") as? ArrayList<Nothing>)?.let {
                                extData.getTicketTags()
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
                                selectedPayMethod?.let { handlePayMethod(this, it, false) }
                            }
                        }

                        // Result 1 clears all ticket tags.
                        1 -> {
                            extData.getTicketTags().clear()
                            updateTicketTagRequirement()
                        }
                    }
                    refreshLabelView()

                }

                27 -> {
                    refreshCustomerView()
                    customerData.setNeedVerify(true)
                    updatePayState()
                }

                CustomerDetailActivityNew.Companion.getRequestCode() -> {
                    refreshCustomerView()
                    customerData.setNeedVerify(true)
                    updatePayState()
                }

                300 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        customerData.setPasswordRequired(false)
                        customerData.setNoCustomerSmsRequired(false)
                        finishCheckout()
                    }
                }

                // This code is consumed here so it never reaches the superclass.
                218 -> {
                }

                // Result 1 turns off the new checkout in both the stored settings and the runtime
                // config, then flags the activity to finish when it runs again.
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

                // Code 19 also writes the amount into the shopping card cost, which must already
                // be set. If code 19 is cancelled with no amount recorded, the card is detached
                // from both the helper and the selling data.
                217 -> {
                    val payMethod = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod?
                    if (resultCode == Activity.RESULT_OK) {
                        val amount =
                            (data?.getSerializableExtra("amount") as? BigDecimal?) ?: null as BigDecimal?
                        if (payMethod!!.code == 19) {
                            val cost = customerData.getShoppingCardCost()!!
                            cost.setAmount(amount!!)
                        }
                        CheckoutState.getPayAmountsByMethod()[payMethod] = amount!!
                        refreshPayData()
                        // Discounts are recalculated with the new amount only in auto-apply mode.
                        // The amount map is updated in either case.
                        if (CheckoutState.isAutoApply()) {
                            DiscountCalculator.applyPayAmount(payMethod, amount)
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED && payMethod!!.code == 19) {
                        if (!CheckoutState.getPayAmountsByMethod()
                                .containsKey(payMethod)
                        ) {
                            customerData.setShoppingCardCost(null)
                            CheckoutState
                                .getSellingData()!!.shoppingCard = null as ShoppingCard?
                            updatePayState()
                        }
                    }
                }

                16841 -> {
                    AppLog.printLong("resultCode = $resultCode")
                    val result = data?.getSerializableExtra("payResultData") as? PayResultData
                    // The index is taken from the payment result, not from the activity's own
                    // result code. An index of 0 is the only value treated as success.
                    statusData.setSelectedIndex(result!!.resultCode)
                    ServiceLogger.getInstance().log(tag, "支付完成 Intent resultCode :" + resultCode)
                    if (resultCode == Activity.RESULT_OK) {
                        if (statusData.getSelectedIndex() == 0) {
                            showToastResShort(R.string.pay_success)
                        } else {
                            if (result.errorMsg != null) {
                                showToastTextShort(result.errorMsg)
                            } else {
                                showWarningDialog2(getString(R.string.order_pay_unconfirm_warning))
                            }
                        }
                        payData.setTicketPayment(data!!.getSerializableExtra("pay_type") as? SdkTicketPayment)
                        Log.e(
                            "chl",
                            "payData.mSdkTicketPayment == " + payData.getTicketPayment()?.payMethodCode + "; " +
                                    payData.getTicketPayment()?.payMethod
                        )
                        CheckoutState.setDiscountAllowed(false)
                        CheckoutState.setThirdPartyPayments(result.sdkThirdPartyPayments)
                        if (ListUtils.isNotEmpty(
                                CheckoutState.getThirdPartyPayments()
                            )
                        ) {
                            // Only on this device model are the first third-party payment's code
                            // and name cached.
                            if ("WPOS-MINI".equals(Build.MODEL)) {
                                miniPayMethodCode =
                                    CheckoutState.getThirdPartyPayments()!![0].payCode
                                miniPayMethod =
                                    CheckoutState.getThirdPartyPayments()!![0].payName
                            }
                            val thirdPaySn = CheckoutState.getThirdPartyPayments()!![0].getSn()
                            AppLog.error("chl", "thirdPaySn >>> $thirdPaySn")
                            // 这里交易号直接加到备注那里
                            if (remarks != null) {
                                remarks = "$remarks($thirdPaySn)"
                            } else {
                                remarks = thirdPaySn
                            }
                        }
                        CheckoutState.setPointsEnabled(true)
                        ServiceLogger.getInstance().log(tag, "第三方支付完成了")
                        finishCheckout()
                    } else {
                        // On a failed payment, a new external order number is generated so a retry
                        // does not reuse the previous one. The result extra must still be present,
                        // because the `!!` above runs before this branch.
                        showToastTextShort(result.errorMsg)
                        CheckoutState.getTicket()!!.externalOrderNo =
                        NumberUtil2.generateOrderNo()
                    }
                }

                // Both codes record the returned payment. Result 1 clears the pay order number and
                // stays on the screen. RESULT_OK stores the returned order number and finishes
                // checkout.
                220, 221 -> {
                    ServiceLogger.getInstance().log(
                        tag,
                        "onActivityResult requestCode =$requestCode;resultCode =$resultCode"
                    )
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
                    if (resultCode == Activity.RESULT_OK) {
                        // The coupons are copied into a new list. If any coupons are present,
                        // paying with points is reset to zero.
                        CheckoutState.setPromotionCoupons(ArrayList(
                            CheckoutState.getSellingData()!!.promotionCoupons))
                        if (ListUtils.isNotEmpty(
                                CheckoutState.getPromotionCoupons()
                            )
                        ) {
                            CheckoutState
                                .getSellingData()!!.payPoint = BigDecimal.ZERO
                        }
                    }
                    updatePayState()
                }

                // The rate is reset to 0 before reading, so a missing "usePoint" extra means no
                // points are used. For example, usePoint 50 sets pointDeduction and payPoint to 50
                // and usePointEx to 1.
                17 -> {
                    // 积分抵扣
                    if (resultCode == Activity.RESULT_OK) {
                        customerData.setDiscountRate(0f)
                        if (data != null && data.hasExtra("usePoint")) {
                            customerData.setDiscountRate(data.getFloatExtra("usePoint", 0f))
                        }
                        CheckoutState
                            .getSellingData()!!.pointDeduction =
                            BigDecimal(customerData.getDiscountRate().toDouble())
                        CheckoutState
                            .getSellingData()!!.payPoint =
                            BigDecimal(customerData.getDiscountRate().toDouble())
                        CheckoutState
                            .getSellingData()!!.usePointEx =
                            if (customerData.getDiscountRate() > 0) 1 else 0
                        updatePayState()
                    }
                }

                // This runs whatever the result code is. Each return removes the blur and counts
                // one more guide showing.
                226 -> {
                    Blurry.delete(findViewById<RelativeLayout>(R.id.root_rl))
                    AppSettings.setCheckoutGuideCnt(AppSettings.getCheckoutGuideCnt() + 1)
                    setOnline(this, false)
                }

                233 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val cost = data?.getSerializableExtra("shoppingCardSelect") as ShoppingCardCost?
                        customerData.setShoppingCardCost(cost)
                        applyShoppingCard()
                    }
                }

                292 -> {
                    // 预支付券支付
                    if (resultCode == Activity.RESULT_OK) {
                        CheckoutState.setLastPayMethod(data?.getSerializableExtra(
                            "payMethod"
                        ) as? SdkCustomerPayMethod?)
                        (data?.getSerializableExtra("data") as? UsePrepareCoupon?)?.let { coupon ->
                            if (!CheckoutState.getUsePrepareCoupons()
                                .contains(coupon)
                            ) {
                                CheckoutState.getUsePrepareCoupons()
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
                    if (resultCode == Activity.RESULT_OK) {
                        // The amount extra is cast without a null check, so RESULT_OK must carry
                        // it.
                        extData.setPrepayAmount(data!!.getSerializableExtra(
                            "curerentAmount"
                        ) as BigDecimal)
                        val view = findViewById<TextView>(R.id.prepay_amount_tv)
                        view.text =
                            NumberUtil2.formatDecimal(extData.getPrepayAmount())
                    }
                }

                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

}
