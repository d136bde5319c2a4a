package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.http.ExecutorHolder
import cn.valririo.www.invoice.InvoiceHttpClient
import cn.valririo.www.invoice.InvoiceService
import cn.valririo.www.invoice.InvoiceSettings
import cn.valririo.www.log.AppLog
import cn.valririo.www.datatrack.DataTracker
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.TaiwanReplyResult
import java.util.HashMap

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created lazily by findCachedView, and it stays null until the first lookup.
     */
    private var tagCache: HashMap<Int, View>? = null

    /** 预订发票号，成功后继续上传发票或结账 */
    private fun fetchTaxParams(payment: SdkTicketPayment?) {
        showLoadingLogged("\u8acb\u6c42\u7a05\u52d9\u53c3\u6578...")
        ExecutorHolder.getInstance().execute(object : Runnable {
            override fun run() {
                // The request runs on the executor thread. Each callback posts back to the UI
                // thread before it touches views or checkout state.
                InvoiceService.requestBookInvNumber(object : InvoiceHttpClient.ResultCallback {
                    override fun onSuccess(retMsg: Any) {
                        AppLog.printAll("lucky", Thread.currentThread().name)
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                dismissLoading()
                                // The result must be a BookeInvNumberResult, or this cast throws.
                                // It is kept on the selling data and also saved as JSON in
                                // InvoiceSettings.
                                CheckoutState.getSellingData()!!.invoiceNumberResult = retMsg as TaiwanReplyResult.BookeInvNumberResult
                                InvoiceSettings.setBookInvoiceNumbers(JsonUtil.getGson().toJson(CheckoutState.getSellingData()!!.invoiceNumberResult))
                                // invoicecount is compared as a string, so only an exact "0" takes
                                // this branch.
                                if ("0" == CheckoutState.getSellingData()!!.invoiceNumberResult.invoicecount) {
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            // 没有可用发票号: 提示后不开发票继续
                                            dismissLoading()
                                            showToastTextShort(CheckoutState.getSellingData()!!.invoiceNumberResult.resultmsg)

                                            // With no payment, only the toast is shown and no flag
                                            // or list changes.
                                            if (null != payment) {
                                                isInvoiceReady = false

                                                // The list is rebuilt from the current pay data, not
                                                // from the payment argument.
                                                updatePayList(collectPayments(getPayData().ticketPayment))
                                            }
                                        }
                                    })
                                } else {
                                    // When the count is not "0", at least one booked number is
                                    // expected. Only the first one is used.
                                    val eInvNumber: TaiwanReplyResult.EInvNumber = CheckoutState.getSellingData()!!.invoiceNumberResult.BookingDetails.eInvNumber.get(0)
                                    twInvoiceNo = eInvNumber.invoicenumber
                                    twInvoiceSequenceNumber = eInvNumber.sequence
                                    twInvoiceRandomNumber = eInvNumber.randomnumber
                                    twInvoiceEncryptData = eInvNumber.encryptdata

                                    // A null payment means the checkout finishes directly instead
                                    // of adding a payment.
                                    if (null == payment) {
                                        finishCheckout()
                                    } else {
                                        handleTicketPayment(payment)
                                    }
                                }
                            }
                        })
                    }

                    // On failure, only the message is shown. isInvoiceReady and the pay list keep
                    // their previous state.
                    override fun onFailure(e: Exception) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                dismissLoading()
                                showToastTextShort(e.message)
                            }
                        })
                    }
                })
            }
        })
    }

    /** 上传发票，按结果更新支付列表 */
    private fun addPayment(payment: SdkTicketPayment?) {
        showLoadingLogged("\u4e0a\u50b3\u767c\u7968..")
        ExecutorHolder.getInstance().execute(object : Runnable {
            override fun run() {
                // These invoice fields are read on the worker thread just before the upload.
                val buyer: String = getTwInvoiceBuyer()
                val period: String = getTwInvoicePeriod()
                val invNo: String = getTwInvoiceNo()
                val dateTime: String = getTwInvoiceDatetime()
                val randomNumber: String = getTwInvoiceRandomNumber()
                InvoiceService.uploadInvoiceB2C(buyer, period, invNo, dateTime, randomNumber, CheckoutState.getSellingData()!!.resultPlus, object : InvoiceHttpClient.ResultCallback {
                    override fun onSuccess(retMsg: Any) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                dismissLoading()
                                showToastTextShort("\u767c\u7968\u4e0a\u50b3\u6210\u529f")

                                // The flag is set before updatePayList, so the rebuilt list
                                // reflects a successful upload.
                                isInvoiceReady = true

                                updatePayList(collectPayments(payment))

                                DataTracker.getInstance().stopSecondTimer(11200004L, CheckoutState.getSellingData()!!.loginMember)
                            }
                        })
                    }

                    override fun onFailure(e: Exception) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                dismissLoading()
                                if (TextUtils.isEmpty(e.message)) {
                                    showToastTextShort("\u672a\u77e5\u5f02\u5e38")
                                } else {
                                    showToastTextShort(e.message)
                                }

                                // The dialog decides the outcome. Cancelling or dismissing
                                // continues without an invoice, while confirming removes the
                                // payment.
                                val dialog: WarningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.invoice_no_error)
                                dialog.showFromActivity(getBaseActivity())
                                dialog.setCallback(object : BaseDialogFragment.DialogListener {
                                    override fun onCancel() {
                                        isInvoiceReady = false

                                        updatePayList(collectPayments(payment))

                                        // The timer is stopped here and on success, but not in
                                        // onConfirm.
                                        DataTracker.getInstance().stopSecondTimer(11200004L, CheckoutState.getSellingData()!!.loginMember)
                                    }

                                    override fun onConfirm(intent: Intent?) {
                                        // Confirming resets the stored sequence number to "0"
                                        // before the payment is removed.
                                        InvoiceSettings.setInvoiceSequenceNumber(0.toString())
                                        removePayment(payment)
                                    }

                                    override fun onDismiss() {
                                        onCancel()
                                    }
                                })
                            }
                        })
                    }
                })
            }
        })
    }

    fun findCachedView(id: Int): View? {
        if (null == tagCache) {
            tagCache = HashMap()
        }
        // A null lookup result is stored too, but get then returns null, so the view is looked up
        // again next time.
        var cachedView: View? = tagCache!!.get(id)
        if (null == cachedView) {
            cachedView = findViewById<View>(id)
            tagCache!!.put(id, cachedView)
        }
        return cachedView
    }

    companion object {
    }

}
