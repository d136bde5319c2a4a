package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.garravan.valririo.checkout.vo.Paymethod
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.TuangouCouponHelper
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.db.TablePayMethodMergeSetting
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    companion object

    private var clickPayment: SdkCustomerPayMethod? = null

    private lateinit var payData: CheckoutCalculator
    private lateinit var extData: CheckoutIntentData
    private lateinit var customerData: CheckoutBalanceHelper


    fun payInfoClear(view: View?) {
        // Rapid repeat taps are ignored so the same row is not cleared twice.
        if (ClickGuard.isFastDoubleClick()) {
            return
        }
        val payInfoData = view?.tag as? PayInfoData
        ServiceLogger.getInstance().log(tag, "payInfoClear type: ${payInfoData?.type}, discountType: ${payInfoData?.discountType}")
        ServiceLogger.getInstance().logWithValue(tag, "payInfoClear 优惠券数量：", CheckoutState.promotionCoupons.size)
        when (payInfoData?.type) {
            0 -> {
                when (payInfoData.discountType) {
                    DiscountType.ENTIRE_DISCOUNT -> {
                        CheckoutState.discount = NumberUtil2.DEFAULT_DISCOUNT
                        CheckoutState.sellingData!!.entireDiscount = CheckoutState.discount
                        // The rounding amount is cleared along with the entire discount.
                        CheckoutState.sellingData!!.roundingAmount = null
                        updatePayState()
                    }
                    else -> {
                        // A couponUid of 0 is skipped, so such a row is never cleared.
                        if (payInfoData.couponUid != 0L) {
                            // remove() is true only when a coupon with this uid is in the list;
                            // firstOrNull gives null otherwise, nothing is removed and no
                            // recalculation runs.
                            if (CheckoutState.promotionCoupons.remove(CheckoutState.promotionCoupons.firstOrNull { it.promotionCoupon.uid == payInfoData.couponUid })) {
                                CheckoutState.sellingData!!.customerPromotionCoupons.remove(CheckoutState.sellingData!!.customerPromotionCoupons.firstOrNull { it.promotionCoupon.uid == payInfoData.couponUid })
                                updatePayState()
                            }
                        }
                    }
                }
            }
            2 -> {
                // Clearing points also resets the customer discount rate and all point usage on
                // the selling data.
                customerData.discountRate = 0f
                CheckoutState.sellingData!!.pointDeduction = BigDecimal.ZERO
                CheckoutState.sellingData!!.payPoint = BigDecimal.ZERO
                CheckoutState.sellingData!!.usePointEx = 0
                if (!CheckoutState.isAutoApply()) {
                    customerData.applyBalanceMode(true)
                    CheckoutState.sellingData!!.couponAmount = BigDecimal.ZERO
                }
                updatePayState()
            }
            3 -> {
                // Every branch below returns right after removing from payAmountsByMethod, so the
                // loop never advances past a removal and the map is never changed while iteration
                // continues.
                for (entry in CheckoutState.payAmountsByMethod.entries) {
                    if (entry.key.code == payInfoData.index) {
                        if (entry.key.isOnlinePay) {
                            // The order numbers held for the removed online payment are dropped
                            // with it.
                            payData.localOrderNo = null
                            payData.externalOrderNo = null
                        }
                        // prepaid card payment
                        if (entry.key.code == 48) {
                            CheckoutState.prepaidCardCosts = null
                            CheckoutState.pointsAmount = BigDecimal.ZERO
                        }
                        CheckoutState.payAmountsByMethod.remove(entry.key)

                        // When this condition holds, the method returns here, so the shopping card
                        // cost below is cleared only for takeout, point exchange, deposit or
                        // auto-apply checkouts.
                        if (!CheckoutState.isAutoApply() && !extData.isFromTakeout() && !extData.isFromPointExchange() && !extData.isReceiveDeposit()) {
                            customerData.applyBalanceMode(true)
                            CheckoutState.sellingData!!.couponAmount = BigDecimal.ZERO
                            updatePayState()
                            return
                        }
                        // shopping card payment
                        if (entry.key.code == 19) {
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
            8 -> {
                TuangouCouponHelper.removeTuangouCoupons(this)
            }
        }
    }

    private fun updatePayState() {
        // Takeout, point exchange and appointment tickets are never recalculated here.
        if (!extData.isFromTakeout() && !extData.isFromPointExchange() && !CheckoutState.ticket!!.hasAppointment) {
            showDefaultLoading()
            rebuildPaymethods()
            CheckoutState.ticket!!.delayRecalculateDiscount()
        }
    }

    private fun rebuildPaymethods() {
        // Both lists are rebuilt from scratch; with no clicked payment they are left empty.
        CheckoutState.sellingData!!.paymethods.clear()
        CheckoutState.sellingData!!.selectedPaymethods.clear()
        if (clickPayment != null) {
            // merged WeChat/Alipay payment
            if (clickPayment!!.code == -999999999) {
                // Both merged codes receive the full selling amount; if no merge setting exists,
                // both lists stay empty.
                TablePayMethodMergeSetting.getInstance().mergeSetting?.let {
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
                    code = clickPayment!!.code
                    amount = CheckoutState.sellingData!!.amount
                }
                CheckoutState.sellingData!!.paymethods.add(paymethod)
                CheckoutState.sellingData!!.selectedPaymethods.add(paymethod)
            }
        }
    }

    private fun showWarningDialog2(msg: String) {
        val fragment = WarningDialogFragment.createWithHintMessage(msg)
        // The dialog can only be dismissed through its single confirm button.
        fragment.setUseSingleButton(true)
        fragment.setBackCancelable(false)
        fragment.setCloseVisible(false)
        fragment.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onConfirm(intent: Intent) {
                // The activity finishes with RESULT_OK only when hasChanged reports a change;
                // otherwise confirming just closes the dialog.
                if (hasChanged(this@CheckoutNewActivity)) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            override fun onCancel() {}
            override fun onClose() {}
        })
        fragment.showFromActivity(this)
    }
}
