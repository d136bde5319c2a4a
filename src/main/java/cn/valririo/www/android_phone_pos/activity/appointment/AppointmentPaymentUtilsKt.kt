/*
 * Helpers for cancelling an appointment. reversePayment starts a refund for one of its payments
 * and marks the caller with a request tag. handleReverseResponse later checks that tag on the
 * refund response and, on success, deletes the appointment. cachePrepayPayments copies the
 * payments into the cashier's prepay data. Payment methods are looked up by the string form of
 * their code in AppGlobals.sdkCustomerPayMethods.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.api.PaymentRefundApi
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkTicketPayment

/**
 * 从预约单的支付记录中，退款给第一个支持退款的支付方式
 */
fun reversePayment(fragment: BaseFragment?, activity: BaseActivity?, appointment: Appointment): Boolean {
    // Without a payment list there is nothing to refund, so the caller gets false.
    val payments = appointment.payments ?: return false
    // 只处理第一支付方式
    for (payment in payments) {
        val payMethod = AppGlobals.sdkCustomerPayMethods.firstOrNull { it.code?.toString() == payment.payMethod }
        // A record whose method is no longer listed is skipped, as is a method that fits neither
        // refund path below, and the loop moves on to the next record.
        if (payMethod != null) {
            val paymentItem = SdkTicketPayment()
            paymentItem.payMethodCode = payment.payMethod?.toInt()
            if (payMethod.isOnlinePay || payMethod.isWxFacePay || payMethod.isAlipayFacePay) {
                // 二维码支付、人脸识别支付方式预约单则直接退款
                val localOrderNo = payment.localOrderNo
                val outerOrderNo = null
                val paymentId = payment.paymentId
                val amount = payment.amount
                val tag = "orderReverse"
                val myOrderCacherId = null
                // The tag "orderReverse" must match the one added to the fragment and activity
                // below, because handleReverseResponse only reacts to tags the activity holds.
                PaymentRefundApi.refundSelectedPayment(localOrderNo, outerOrderNo, paymentId.toLong(), paymentItem, amount, tag, myOrderCacherId)
                fragment?.addHandlerTag("orderReverse")
                fragment?.showLoading()
                activity?.addTag("orderReverse")
                activity?.showDefaultLoading()
                // Returning right after the first refund request means a call sends at most one
                // refund.
                return true
            } else if (payMethod.isGeneralOpenPay) {
                val orderNo = payment.localOrderNo
                val paymentId = payment.paymentId
                // General open-pay refunds use their own tag, "generalPayReverse", which
                // handleReverseResponse accepts in the same way.
                PaymentRefundApi.refundByAvailableOrder(orderNo, null, paymentId.toLong(), paymentItem.payMethodCode, payment.amount, "generalPayReverse", null)
                fragment?.addHandlerTag("generalPayReverse")
                fragment?.showLoading()
                activity?.addTag("generalPayReverse")
                activity?.showDefaultLoading()
                return true
            }
        }
    }
    return false
}

/**
 * 将预约单的已付款记录保存为预付款
 */
fun cachePrepayPayments(appointment: Appointment) {
    val payments = appointment.payments
    if (ListUtils.isNotEmpty(payments)) {
        val sdkPayments = ArrayList<SdkTicketPayment>(payments.size)
        payments.forEach {
            val sdkTicketPayment = SdkTicketPayment()
            // Each record keeps only its method code, parsed from the string, and its amount.
            sdkTicketPayment.payMethodCode = it.payMethod?.toInt()
            sdkTicketPayment.amount = it.amount
            sdkPayments.add(sdkTicketPayment)
        }
        AppGlobals.cashierData.savePrepayPayments(sdkPayments, appointment.prepayAount, true)
    }
}

/**
 * 处理通过支付方式退款的API回调
 */
fun handleReverseResponse(activity: BaseActivity, data: ApiRespondData<*>, appointment: Appointment?, listener: ApiCallback) {
    appointment ?: return
    val tag = data.tag
    // A response whose tag this activity did not register is ignored entirely, and its loading
    // state is left as it is.
    if (activity.tags.contains(tag)) {
        activity.dismissLoading()
        if (tag == "orderReverse" || tag == "generalPayReverse") {
            if (data.isSuccess) {
                activity.showLoadingRes(R.string.invaliding)
                // Only a successful refund leads to deleting the appointment, and listener
                // receives the result of that delete call.
                AppointmentApi.deleteAppointment(activity, appointment, listener)
            } else {
                val resultMsg = data.allErrorMessage
                // The server's error text is shown when present; otherwise a generic message is
                // shown.
                if (StringUtil2.isNotEmpty(resultMsg)) {
                    activity.showToastTextShort(resultMsg)
                } else {
                    activity.showToastResShort(R.string.json_error)
                }
            }
        }
    }
}
