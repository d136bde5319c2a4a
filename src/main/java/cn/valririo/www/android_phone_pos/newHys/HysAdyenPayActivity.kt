/*
 * Runs a card payment for the current sale through an Adyen terminal and saves the sale locally
 * when it succeeds. onCreate creates fresh payment ids, picks the customer pay method with code
 * -501 and builds the card-pay request with its listeners. A success reply stores the Adyen order
 * number, saves the ticket through recordPayment and finishes with RESULT_OK. A rejected reply or
 * a Volley error finishes with result code -2022. The cancel button drops queued requests tagged
 * with the card-pay path and then asks the terminal to cancel; a cancel reply marked finished
 * still counts as a paid sale.
 */
package cn.valririo.www.android_phone_pos.newHys

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import cn.valririo.www.adyen.AdyenPayment
import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.ticket.TicketUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.adyen.AdyenOrderDO
import com.android.volley.Response
import java.math.BigDecimal
import java.text.DecimalFormat

class HysAdyenPayActivity : PopBaseActivity() {

    /**
     * Set only by findAdyenPayMethod. It stays null when no method has code -501, and onCreate
     * then ends the screen before any request is built.
     */
    private var selectedPayMethod: SdkCustomerPayMethod? = null

    /**
     * Timestamp-in-seconds id sent with both the card-pay and the cancel request. It must be set
     * by initPaymentIds before either request is built, because both read it with !!.
     */
    private var posNo: String? = null
    /**
     * Adyen order number copied from a successful card-pay reply or a finished cancel reply, then
     * passed to the saved ticket. It is cleared when a cancel request is rejected.
     */
    private var localOrderNo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adyen_pay)
        // The cancel button only opens a confirmation dialog. Only its confirm button calls
        // abortAndCancelPay, so cancelling or dismissing the dialog leaves the payment running.
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
            val tip = HysCommDialogFragment.ofMessageId(R.string.cancel_payment)
            tip.setCallback(object : BaseDialogFragment.DialogListener {
                override fun onConfirm(paramIntent: Intent?) {
                    abortAndCancelPay()
                }
                override fun onCancel() {}
                override fun onDismiss() {}
            })
            tip.showFromActivity(currentActivity)
        }

        // The ids must exist before requestAdyenPayment reads posNo and ticketUid.
        initPaymentIds()

        findAdyenPayMethod()
        if (selectedPayMethod == null) {
            showToastTextShort("The account does not support credit card!")
            finishWithFailure()
        } else {
            requestAdyenPayment()
        }
    }

    /**
     * Replaces both the shared ticket uid and posNo, so a later request carries new ids rather
     * than those of a failed attempt.
     */
    private fun initPaymentIds() {
        AppGlobals.sellingState.ticketUid = NumberUtil2.generateUid()
        posNo = AdyenPayment.getTimestampSeconds()
    }

    /**
     * Takes the first entry whose code equals -501 and stops there. Entries with a null code are
     * skipped, and an empty list leaves selectedPayMethod null.
     */
    private fun findAdyenPayMethod() {
        if (AppGlobals.sdkCustomerPayMethods.size > 0) {
            for (sdkCustomerPayMethod in AppGlobals.sdkCustomerPayMethods) {
                val code = sdkCustomerPayMethod.code
                if ((code != null && code == -501)) {
                    selectedPayMethod = sdkCustomerPayMethod
                    break
                }
            }
        }
    }

    private fun requestAdyenPayment() {
        // The amount is read once here. The same value is charged and later written to the ticket.
        val amount: BigDecimal = AppGlobals.sellingState.sellingData.amount
        val adyenPayment = AdyenPayment.createCardPay(
            posNo!!, AppConfig.adyenTerminalSn, amount, AppGlobals.sellingState.ticketUid
        )
        adyenPayment.setSuccessListener(object : Response.Listener<ApiRespondData<AdyenOrderDO>> {
            override fun onResponse(response: ApiRespondData<AdyenOrderDO>) {
                // isSuccess covers only a server reply. Network failures go to the error listener
                // below instead.
                if (response.isSuccess) {
                    val result = response.result
                    localOrderNo = result.adyenOrderNo
                    handler.post(object : Runnable {
                        override fun run() {
                            showToastResShort(R.string.pay_success)
                        }
                    })

                    // recordPayment writes localOrderNo into the ticket, so it has to run after
                    // localOrderNo is set above.
                    recordPayment(amount)
                    setResult(Activity.RESULT_OK)
                    finish()
                    ServiceLogger.getInstance().log(
                        tag,  "Adyen posCardPay success：", response.getRaw()
                    )
                } else {
                    // A rejected reply renews the ids, shows the server's error text and ends with
                    // the failure result.
                    initPaymentIds()
                    handler.post(object : Runnable {
                        override fun run() {
                            showToastTextShort(response.allErrorMessage)
                        }
                    })

                    ServiceLogger.getInstance().log(tag, 
                        "Adyen posCardPay fail, ticketUid= ", AppGlobals.sellingState.ticketUid,
                         ", " + response.getRaw()
                    )
                    finishWithFailure()
                }
            }
        })

        // Volley errors show a generic toast and end the screen with the failure result; the error
        // object is not logged.
        adyenPayment.setErrorListener { error ->
            handler.post(object : Runnable {
                override fun run() {
                    showToastTextShort(getString(R.string.online_pay_fail))
                }
            })
            ServiceLogger.getInstance().log(tag, "Adyen posCardPay VolleyError, ticketUid= ", AppGlobals.sellingState.ticketUid
            )
            finishWithFailure()
        }
    }

    /**
     * A successful cancel reply with finish equal to 1 means the charge went through, so the sale
     * is recorded exactly as on card-pay success. Any other successful reply ends with the failure
     * result. Rejected replies and network errors keep the screen open, so the user can try
     * cancelling again.
     */
    private fun requestCancelPayment() {
        showLoadingRes(R.string.cancel_payment)
        val request = AdyenPayment.cancelPay(posNo!!, AppConfig.adyenTerminalSn)
        request.setSuccessListener(object : Response.Listener<ApiRespondData<AdyenOrderDO>> {
            override fun onResponse(response: ApiRespondData<AdyenOrderDO>) {
                dismissLoading()
                if (response.isSuccess) {
                    tags.remove("/adyen/transaction/cancelPay")
                    val adyenOrderDO = response.result
                    if (adyenOrderDO != null && adyenOrderDO.finish != null && adyenOrderDO.finish == 1) {
                        localOrderNo = adyenOrderDO!!.getAdyenOrderNo()
                        handler.post(object : Runnable {
                            override fun run() {
                                showToastResShort(R.string.pay_success)
                            }
                        })
                        // This reads the amount again from sellingData rather than reusing the
                        // value charged in requestAdyenPayment.
                        val amount: BigDecimal = AppGlobals.sellingState.sellingData.amount

                        recordPayment(amount)
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        handler.post(object : Runnable {
                            override fun run() {
                                showToastResShort(R.string.pay_cancel_already)
                            }
                        })
                        finishWithFailure()
                    }
                    ServiceLogger.getInstance().log(tag,  
                        "Adyen cancelPay success：", response.getRaw()
                    )
                } else {
                    // A rejected cancel reply renews the ids and clears localOrderNo. Unlike the
                    // card-pay failure path, it does not finish the activity.
                    initPaymentIds()
                    handler.post(object : Runnable {
                        override fun run() {
                            showToastTextShort(response.allErrorMessage)
                        }
                    })
                    localOrderNo = null
                    ServiceLogger.getInstance().log(tag, 
                        "Adyen cancelPay fail, ticketUid= ", AppGlobals.sellingState.ticketUid,
                         ", " + response.getRaw()
                    )
                }
            }
        })
        request.setErrorListener { error ->
            dismissLoading()
            handler.post(object : Runnable {
                override fun run() {
                    showToastResShort(R.string.net_error_warning)
                }
            })
            ServiceLogger.getInstance().log(tag, 
                "Adyen chooseTypeToPay VolleyError, ticketUid= ",AppGlobals.sellingState.ticketUid)
        }
    }

    // 先取消进行中的刷卡请求，再请求撤销支付
    private fun abortAndCancelPay() {
        // Volley's cancelAll drops every queued request tagged with posCardPayPath, so their
        // listeners are not called once the cancel is sent.
        ManagerApp.getRequestQueue().cancelAll(posCardPayPath)
        requestCancelPayment()
    }

    /**
     * Callers receive -2022 from every failure path here, which keeps it apart from RESULT_OK and
     * RESULT_CANCELED.
     */
    private fun finishWithFailure() {
        setResult(-2022)
        finish()
    }


    /**
     * Builds a ticket with a single payment for the whole amount using the selected method. It
     * attaches deep copies of the sale's products, so later edits to sellingData do not change the
     * saved order. It then sets the mark number, fees and print flag, saves the order locally and
     * finishes with RESULT_OK.
     */
    private fun recordPayment(amount: BigDecimal) {
        val ticketPayments = mutableListOf<SdkTicketPayment>()
        val payment = SdkTicketPayment.getTicketPayment(selectedPayMethod, amount)
        ticketPayments.add(payment)
        val util = TicketUtil(AppGlobals.sellingState.ticketUid, amount, ticketPayments)
        val resultPlus = mutableListOf<Product>()
        for (product in AppGlobals.sellingState.sellingData.resultPlus) {
            resultPlus.add(product.deepCopy())
        }
        util.setProducts(resultPlus)
        // The sale's order number stays as the mark number unless markNoType is 0.
        var showMarkNo: String? = AppGlobals.sellingState.sellingData.orderNo

        if (AppConfig.markNoType == 0) {
            if (AppConfig.useSequentialMarkNo) {
                // Example: if cashierCode equals today and cashierNumber is 6, nextMarkNo is 7 and
                // shows as "07". On another day it restarts at 1 and shows as "01". Values of 100
                // or more keep all their digits.
                val nextMarkNo = if (AppGlobals.cashierCode != null && DateUtil.getCurrentDate() == AppGlobals.cashierCode) {
                    1L + AppGlobals.cashierNumber
                } else {
                    1L
                }
                showMarkNo = DecimalFormat("00").format(nextMarkNo)
                // Only prefix type 4 adds markNoPrefix; for example, prefix "A" turns "07" into
                // "A07".
                if (AppConfig.markNoPrefixType == 4) {
                    showMarkNo = AppConfig.markNoPrefix + showMarkNo
                }
            } else {
                val minMarkNo = AppSettings.getMinMarkNo()
                // For non-sequential numbering, today's cashierCode uses posMode as the number;
                // otherwise the configured minimum mark number is used.
                val markNoLong = if (AppGlobals.cashierCode != null && DateUtil.getCurrentDate() == AppGlobals.cashierCode) {
                    AppGlobals.posMode.toLong()
                } else {
                    minMarkNo.toLong()
                }
                showMarkNo = markNoLong.toString()
            }
        }

        util.setLocalOrderNo(localOrderNo)
        AppLog.error("zrt", "hys showMarkNo >> $showMarkNo")
        util.setMarkNO(showMarkNo)
        val discountResult = AppGlobals.sellingState.sellingData.discountResult
        // Without a discount result, tax, service fee and rounding are not set here.
        if (discountResult != null) {
            util.setTaxFee(discountResult.taxFee)
            util.setServiceFee(discountResult.serviceFee)
            util.setRounding(discountResult.rounding)
        }
        util.setPrintEnabled(AppConfig.printEnabled)

        util.saveLocalOrder()
        setResult(RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        // Removes pending toast posts so none run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Main-thread handler that posts every toast from the request listeners.
     */
    private val handler = Handler()

    /**
     * Volley tag of the card-pay request, cancelled in abortAndCancelPay.
     */
    private val posCardPayPath = "/adyen/transaction/posCardPay"
}
