package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.view.View
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.TuangouCouponHelper
import cn.valririo.www.android_phone_pos.activity.checkout.setProcessing
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.checkout.util.sumShoppingCardUseAmount
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.otto.TakeOutPayEvent
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.setting.HangOrderLogger
import cn.valririo.www.setting.HangReceiptHelper
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import com.squareup.otto.Subscribe as h
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private lateinit var extData: CheckoutIntentData
    private lateinit var payData: CheckoutCalculator

    private lateinit var customerData: CheckoutBalanceHelper

    private var finishOnRerun: Boolean = false

    private var isBusy: Boolean = false

    private var discountApplied: Boolean = false






    private var remarks: String? = null

    private var couponApplied: Boolean = false
    private var isOnline: Boolean = false

    private var finishAfterPay: Boolean = false










    private var commInputDialog: CommInputDialog? = null

    private var isPaying: Boolean = false





    private var netWarningDialog: NetWarningDialogFragment? = null

    private var netErrorHandled: Boolean = false

    private fun buildRemarks() {
        if (extData.ticketTags.isNotEmpty()) {
            // New tags are appended after any existing remark with ";" and joined by "、". For
            // example, remark "A" with tags X and Y gives "A;X、Y". A null remark gives just "X、Y",
            // and an empty tag list leaves the remark unchanged.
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
        HangReceiptHelper.reset()

        // This is set before the UI block is posted, so it is already true when that block runs.
        finishAfterPay = true
        runOnUiThread {
            CheckoutState.getPromotionCoupons().clear()
            // Checkout state is reset before the cart refresh, so the refresh sees the emptied
            // state.
            CheckoutState.resetState()

            refreshCart()

            if (CheckoutState.getTicket()!!.hasAppointment) {
                val prepayEvent = PrepayEvent()
                prepayEvent.type = 1
                prepayEvent.ticketUid = AppGlobals.sellingState.externalOrderNo
                BusProvider.getInstance().post(prepayEvent)
            }

            // The screen closes only when the first status index is selected.
            if (statusData.selectedIndex == 0) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private fun postTakeOutPay() {
        val event = TakeOutPayEvent()
        BusProvider.getInstance().post(event)
    }








    private fun resetCoupon() {
        AppLog.printLong("resetCoupon")
        couponApplied = false
        setProcessing(false)
        CheckoutState.getPromotionCoupons().clear()
        // Coupons are cleared both in the shared list and on the selling data, and the points
        // payment is zeroed before listeners are notified.
        CheckoutState.getSellingData()!!.promotionCoupons = null
        CheckoutState.getSellingData()!!.payPoint = BigDecimal.ZERO
        val event = SaleEvent()
        event.type = 3
        BusProvider.getInstance().post(event)
        updatePayState()
    }

    @h
    fun onRerunPromotion(event: RefreshEvent) {
        // Runs only for refresh type 19 while online and not finishing.
        if (isOnline && event.type == 19 && !isFinishing) {
            dismissLoading()
            // This is a one-shot flag: it is cleared before finishing with result code 1.
            if (finishOnRerun) {
                finishOnRerun = false
                setResult(1, intent)
                finish()
            }
            ServiceLogger.getInstance().log(tag, "跑促销返回onRerunPromotion 总金额 = ", NumberUtil2.formatDecimal(CheckoutState.getSellingData()!!.amount))
            val amount = CheckoutState.getSellingData()!!.amount
            CheckoutState.setDiscountAmount(amount)
            if (CheckoutState.getSellingData()!!.discountResult != null) {
                val discountResult = CheckoutState.getSellingData()!!.discountResult
                val totalFinaOffsetMoney = discountResult.totalFinaOffsetMoney
                if (totalFinaOffsetMoney != null) {
                    // The payable amount is the promotion total minus the financial offset, e.g.
                    // an amount of 100 with an offset of 20 leaves 80. Without an offset it stays
                    // at the full amount.
                    val decimal = CheckoutState.getDiscountAmount().subtract(totalFinaOffsetMoney)
                    CheckoutState.setDiscountAmount(decimal)
                }
            }
            // A pending discount keeps the prepay amount already set, so a rerun does not
            // overwrite it.
            if (!discountApplied) {
                extData.prepayAmount = CheckoutState.getDiscountAmount().add(BigDecimal.ZERO)
            }
            payData.roundDiscountAmount()

            AppLog.printLong("onRerunPromotion discountAmount = " + CheckoutState.getDiscountAmount())
            CheckoutState.setCouponDiscount(CheckoutState.getDiscountAmount().add(BigDecimal.ZERO))
            // Amounts already split across pay methods are dropped, because they were based on the
            // previous total.
            CheckoutState.getPayAmountsByMethod().clear()

            if (CheckoutState.getSellingData()!!.loginMember != null && ListUtils.isNotEmpty(CheckoutState.getSellingData()!!.sdkShoppingCards)) {
                if (AppConfig.useShoppingCardCost) {
                    // With card cost enabled but no cost entry, card money counts as zero rather
                    // than the summed usage.
                    if (customerData.shoppingCardCost != null) {
                        customerData.setEquivalentShoppingCardMoney(sumShoppingCardUseAmount(CheckoutState.getSellingData()!!.discountResult))
                        customerData.shoppingCardCost!!.setAmount(customerData.getEquivalentShoppingCardMoney())
                    } else {
                        customerData.setEquivalentShoppingCardMoney(BigDecimal.ZERO)
                    }
                } else {
                    customerData.setEquivalentShoppingCardMoney(sumShoppingCardUseAmount(CheckoutState.getSellingData()!!.discountResult))
                }
            }

            AppLog.printLong("onRerunPromotion equivalentShoppingCardMoney = " + customerData.getEquivalentShoppingCardMoney())
            AppLog.printLong("onRerunPromotion appliedMoneyFromCustomerPoint = " + CheckoutState.getSellingData()!!.appliedMoneyFromCustomerPoint)
            runOnUiThread {
                // The branches are exclusive and checked in this order: pending discount, then
                // member verification, then balance confirmation. Each flag is cleared once it has
                // been handled, so it acts only once.
                if (discountApplied) {
                    discountApplied = false
                    handlePayMethod(selectedPayMethod!!, !memberChecked)
                    if (memberChecked) memberChecked = false
                    if (firstLoad) selectedPayMethod = null
                    firstLoad = true
                } else if (customerData.needVerify) {
                    customerData.needVerify = false
                    refreshAfterPay()
                    refreshPayData()
                    payIndex = -1
                } else {
                    if (customerData.balanceConfirmed) {
                        customerData.balanceConfirmed = false
                        refreshPayData()
                        if (customerData.shoppingCardAvailable) {
                            customerData.showBalanceCheck(this)
                        }
                    } else {
                        refreshPayData()
                        TuangouCouponHelper.resetTuangouCoupon(this)
                    }
                }
            }
        } else {
            // Events that fail the guard only set the busy flag. The amounts are left unchanged.
            isBusy = true
        }
    }

    private fun showNetWarning() {
        // If a warning is already attached, a second one is not shown.
        if (netWarningDialog != null && netWarningDialog!!.isAdded) {
            return
        }

        // The handled flag becomes true only after the user confirms, which arms the reconnect and
        // timeout handling in onDeviceChange.
        netErrorHandled = false

        netWarningDialog = NetWarningDialogFragment.newInstance()
        netWarningDialog!!.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onCancel() {
                showStatus(10)
            }

            override fun onConfirm(data: Intent?) {
                // Every tracked request is cancelled and the tag list is emptied, so no late
                // response acts on this payment.
                for (tag in guiders) {
                    AppLog.printLong("showNetError tag = $tag")
                    ManagerApp.getRequestQueue().cancelAll(tag)
                }
                guiders.clear()
                netErrorHandled = true
                // This marks the start of the 300000 ms (five-minute) window checked when device
                // events arrive.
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

    @h
    fun onDeviceChange(event: DeviceEvent) {
        AppLog.printLong("onDeviceChange event = $event")
        if (event.device == 5) {
            val type = event.type
            runOnUiThread(Runnable {
                if (!isActive2()) {
                    return@Runnable
                }
                if (type == 1) {
                    // A type-1 event only acts after the user has confirmed the warning. The flag
                    // is then cleared, so it runs once.
                    if (netErrorHandled) {
                        dismissLoading()
                        netErrorHandled = false
                        showStatus(10)
                    }
                } else {
                    // give up after five minutes without a connection
                    if (netErrorHandled && System.currentTimeMillis() - lastClickTime > 300000) {
                        dismissLoading()
                        showToastResShort(R.string.online_pay_fail)
                        if (isActive2()) {
                            resetPayStatus()
                        }
                    }
                }
            })
        }
    }

    private fun showTradeNoInput(requestTag: String) {
        commInputDialog = CommInputDialog()
        commInputDialog!!.setTitle(getString(R.string.history_order_pay_input_trade_no))
        commInputDialog!!.setEmptyInputText(getString(R.string.history_order_pay_input_trade_no_warning))
        commInputDialog!!.setHint(getString(R.string.history_order_pay_force_complete_confirm_warning))
        commInputDialog!!.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onCancel() {
                // Cancel and close behave the same: the pending request is dropped and its tag is
                // removed from tracking.
                ManagerApp.getRequestQueue().cancelAll(requestTag)
                guiders.remove(requestTag)
                showStatus(0)
            }

            override fun onConfirm(data: Intent?) {
                // A null result is ignored, and nothing is completed.
                if (data == null) {
                    return
                }
                showToastResShort(R.string.pay_success)
                val tradeNo = data.getStringExtra("input_result")
                val tip = getString(R.string.history_order_pay_force_completed_remark, tradeNo)
                // The remark is set before completing the checkout and replaces any earlier
                // remark.
                remarks = tip
                CheckoutState.setPointsEnabled(true)
                isPaying = true
                finishCheckout()
                HangOrderLogger.logForcePaymentComplete(
                        AppGlobals.sellingState.externalOrderNo,
                        CheckoutState.getOnlinePayMethod()!!.code,
                        CheckoutState.getOnlinePayAmount(),
                        tradeNo
                )
            }

            override fun onClose() {
                ManagerApp.getRequestQueue().cancelAll(requestTag)
                guiders.remove(requestTag)
                showStatus(0)
            }
        })
        commInputDialog!!.showFromActivity(this)
        // This runs as soon as the dialog is shown, before any input. Only a confirm sets it back
        // to true.
        isPaying = false
    }




    companion object
}
