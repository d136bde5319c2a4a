package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.activity.OnlinePayResultHandler
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.OnlinePayRequests
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ClientDisplayEvent
import cn.valririo.www.service.logging.ClientDisplay
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.setting.HangOrderApi
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkOnlinePayResult
import com.android.volley.TimeoutError
import com.squareup.otto.Subscribe

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    private var couponApplied = false
    private var isOnlinePayMode = false
    private var inputDialog: CommInputDialog? = null
    private lateinit var payData: CheckoutCalculator
    private lateinit var extData: CheckoutIntentData
    private lateinit var customerData: CheckoutBalanceHelper
    private var loadingHelper: OnlinePayResultHandler? = null
    private lateinit var statusData: PayState

    // Reacts to HTTP responses for online payment, coupon use, customer search,
    // payment cancellation and hang order deletion, and shows the matching UI or error state.
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        AppLog.printLong("PayFragment respondTag = $tag")
        // Only responses whose tag was registered through addTag are handled. Responses for other
        // screens or for already-finished requests are dropped here.
        if (!tags.contains(tag)) return

        AppLog.printLong("data.isSuccess() = ${data.isSuccess}")
        dismissLoading()

        if (data.isSuccess) {
            when {
                tag == this.tag + "use-coupon" -> {
                    // Coupons are written off one request at a time. On success the head of the
                    // list is removed and the next coupon is sent with the same tag, so each
                    // success chains the following request. Checkout finishes only once the list
                    // is empty.
                    if (CheckoutState.getPromotionCoupons().size > 0) {
                        CheckoutState.getPromotionCoupons().removeAt(0)
                    }
                    if (CheckoutState.getPromotionCoupons().size > 0) {
                        writeOffCoupon(CheckoutState.getPromotionCoupons().first(), tag)
                    } else {
                        couponApplied = false
                        CheckoutState.setOnlinePayEnabled(true)
                        finishCheckout()
                    }
                }
                tag == this.tag + "onlinePay" || tag == this.tag + "generalCodeCheckRequest" -> {
                    if (data.result != null) {
                        ServiceLogger.getInstance().log(this.tag, "在线支付返回成功：", JsonUtil.getGson().toJson(data.result))

                        if (tag == this.tag + "onlinePay") {
                            (data.result as SdkOnlinePayResult?)?.let {
                                extData.couponFee = it.couponFee
                                payData.localOrderNo = it.localOrderNo
                                payData.externalOrderNo = it.externalOrderNo
                                // Cleared before applying the result so a discount or voucher list
                                // from an earlier attempt cannot carry over when this response
                                // lacks them.
                                payData.discountDetail = null
                                payData.voucherInfos = null

                                if (it.thirdPartReceiptAmount != null && it.receiptAmount != null && it.discountDetail != null) {
                                    // The discount is the gap between what was received and what
                                    // the third party took. For example, a receiptAmount of 100.00
                                    // and a thirdPartReceiptAmount of 95.00 give 5.00. It is only
                                    // set when all three values are present.
                                    it.discountDetail.discountAmount = it.receiptAmount.subtract(it.thirdPartReceiptAmount)
                                    payData.discountDetail = it.discountDetail
                                }
                                if (ListUtils.isNotEmpty(it.voucherInfos)) {
                                    payData.voucherInfos = it.voucherInfos
                                }
                            }
                        } else if (tag == this.tag + "generalCodeCheckRequest") {
                            (data.result as SdkOnlinePayResult?)?.let {
                                payData.localOrderNo = it.localOrderNo
                                payData.externalOrderNo = it.externalOrderNo
                            }
                        }
                    } else {
                        ServiceLogger.getInstance().log(this.tag, "在线支付返回成功：", data.raw)
                    }

                    if (isOnlinePayMode) {
                        loadingHelper?.handlePayResult(data, tag, 0)
                    } else {
                        inputDialog?.let {
                            // While the input dialog is showing, success closes it and finishes
                            // checkout directly. The return skips the success prompt below.
                            if (it.isAdded) {
                                ServiceLogger.getInstance().log(this.tag, "respondTag.equals(tag + TAG_ONLINE_PAY) && forceCheckoutDialog != null ...")
                                it.dismissAllowingStateLoss()
                                CheckoutState.setPointsEnabled(true)
                                finishCheckout()
                                return
                            }
                        }
                        loadingHelper?.showSuccess(tag, R.string.pay_success)
                    }
                }
                tag == this.tag + "waitOnlinePayStatus" -> {}
                tag == this.tag + "searchCustomers" -> {
                    dismissLoading()
                    (data.result as? SdkCustomer)?.let { customer ->
                        CheckoutState.getSellingData()!!.loginMember = customer
                        customerData.setPaymentEnabled(false)
                        customerData.applyCustomerDiscount(CheckoutState.getSellingData()!!.loginMember)
                        finishCheckout()
                    } ?: run {
                        dismissLoading()
                        showToastResShort(R.string.search_no_customers)
                    }
                }
                tag == this.tag + "onlinePayCancel" -> {
                    // Unregistering the cancel tag makes a repeated cancel response fall out at
                    // the tag check.
                    tags.remove(tag)
                    if (isOnlinePayMode) {
                        loadingHelper?.handlePayResult(data, tag, 1)
                        // The order numbers are dropped after a cancel so the next payment attempt
                        // does not reuse them.
                        payData.localOrderNo = null
                        payData.externalOrderNo = null
                        payData.payOrderNo = null
                    } else {
                        (data.result as? SdkOnlinePayCancelResult).also { result ->
                            AppLog.printLong("cancelResult = $result")
                            if (result != null) {
                                ServiceLogger.getInstance().log(this.tag, "取消支付的结果：", JsonUtil.getGson().toJson(result))
                                if (result.isPayed) {
                                    loadingHelper?.showAlreadyPaid(tag, UiHelper.getString(R.string.pay_success_already))
                                } else {
                                    loadingHelper?.showSuccess(tag, R.string.pay_cancel_already)
                                }
                            } else {
                                ServiceLogger.getInstance().log(this.tag, "取消支付的结果：", getString(R.string.pay_cancel_already))
                                loadingHelper?.showSuccess(tag, R.string.pay_cancel_already)
                            }
                        }
                    }
                }
                tag == this.tag + "delHangOrderTemp" -> {
                    // Same chaining as coupon write-off. The first uid is removed on each
                    // successful delete and the next one is requested under the same tag until
                    // none remain.
                    if (extData.customerUids!!.size > 0) {
                        extData.customerUids?.removeAt(0)
                    }
                    if (extData.customerUids!!.size > 0) {
                        showLoadingLogged("删除挂单中...")
                        HangOrderApi.deleteHangOrder(extData.customerUids!![0], this.tag + "delHangOrderTemp")
                        addTag(this.tag + "delHangOrderTemp")
                    } else {
                        finishCheckout()
                    }
                }
            }
        } else {
            // Every failure, whether network or server, resets prePay to 0.
            statusData.prePay = 0
            val volleyError = data.volleyError
            AppLog.printLong("volleyError = $volleyError")
            if (volleyError != null) {
                when {
                    tag == this.tag + "onlinePay" || tag == this.tag + "generalCodeCheckRequest" -> {
                        ServiceLogger.getInstance().log(this.tag, "在线支付返回失败：", "ticketUid: ${AppGlobals.sellingState.ticketUid}", ", VolleyError")
                        // The hold flag is released when a payment request fails at the network
                        // level.
                        CheckoutState.setHoldFlag(false)
                    }
                }

                if (tag == this.tag + "waitOnlinePayStatus") {
                    loadingHelper?.loadingDialog?.dismissAllowingStateLoss()
                    // The class comparison is exact, so only a plain TimeoutError triggers a
                    // re-poll. The tag is registered again so the next status response is
                    // accepted.
                    if (volleyError::class.java == TimeoutError::class.java) {
                        val quatoTag = this.tag + "waitOnlinePayStatus"
                        OnlinePayRequests.waitOnlinePayStatus(payData.localOrderNo, quatoTag)
                        addTag(quatoTag)
                    } else {
                        // Any other network error while waiting for the pay status posts this
                        // display event instead of retrying.
                        val etd = ClientDisplayEvent(6)
                        BusProvider.getInstance().post(etd)
                        ClientDisplay.record(etd)
                    }
                } else {
                    AppLog.printLong("loadingDialog dismiss")
                    dismissLoading()
                    loadingHelper?.loadingDialog?.dismissAllowingStateLoss()

                    if (tag == this.tag + "use-coupon") {
                        // With points enabled, a failed coupon write-off drops all coupons and
                        // still finishes checkout. The return skips the network warning.
                        if (CheckoutState.isPointsEnabled()) {
                            CheckoutState.getPromotionCoupons().clear()
                            CheckoutState.getSellingData()!!.promotionCoupons = null
                            finishCheckout()
                            return
                        } else {
                            resetCoupon()
                        }
                    }

                    // The warning dialog is shown only while the activity is active. Otherwise a
                    // toast is used.
                    if (isActive) {
                        if (tag == this.tag + "onlinePay" || tag == this.tag + "generalCodeCheckRequest") {
                            showNetWarning()
                        } else {
                            NetWarningDialogFragment.newInstance().show(this@CheckoutNewActivity)
                        }
                    } else {
                        showToastResShort(R.string.net_error_warning)
                    }

                    updateWxFacePayResult(false)
                }
            } else {
                // This branch is for failures that carry no volley error, meaning the server
                // answered. The tag is unregistered, so a later response with this tag is ignored.
                tags.remove(tag)
                if (tag == this.tag + "onlinePay" || tag == this.tag + "onlinePayCancel" || tag == this.tag + "generalCodeCheckRequest") {
                    if (tag == this.tag + "onlinePay" || tag == this.tag + "generalCodeCheckRequest") {
                        ServiceLogger.getInstance().log(this.tag, "在线支付返回失败：", "ticketUid: ", AppGlobals.sellingState.ticketUid, ", " + data.getAllErrorMessage())
                    }
                    if (tag == this.tag + "onlinePayCancel") {
                        ServiceLogger.getInstance().log(this.tag, "在线支付取消失败：", "ticketUid: ", AppGlobals.sellingState.ticketUid, ", " + data.getAllErrorMessage())
                    }
                    // After a failed payment or cancel, the ticket uid is re-initialised from
                    // webOrderNo before the failure is shown.
                    CheckoutState.initTicketUid(extData.webOrderNo)
                    loadingHelper?.showFailure(tag, data.getAllErrorMessage())
                } else {
                    showToastTextShort(data.getAllErrorMessage())
                    when {
                        // Same coupon handling as the network-error path, except the error text
                        // has already been shown as a toast.
                        tag == this.tag + "use-coupon" -> {
                            if (CheckoutState.isPointsEnabled()) {
                                CheckoutState.getPromotionCoupons().clear()
                                CheckoutState.getSellingData()!!.promotionCoupons = null
                                finishCheckout()
                            } else {
                                resetCoupon()
                            }
                        }
                        tag == this.tag + "waitOnlinePayStatus" -> {
                            val etd = ClientDisplayEvent(6)
                            BusProvider.getInstance().post(etd)
                            ClientDisplay.record(etd)
                        }
                        tag == this.tag + "searchCustomers" -> dismissLoading()
                    }
                }
            }
        }
    }
}
