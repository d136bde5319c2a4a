/*
 * Drives one QR-code payment at a time through module-level state that every caller shares.
 * requestPayQrCode must run first: it records the order id, snapshots the pay mode and the offered
 * pay methods, and stores the returned local order number in qrOrderNo. queryPayStatus relies on
 * that number: it sends a status query, then either reschedules it on a Handler or retries it
 * after timeouts. It ends by reporting one matched pay method or an error. cancelPay stops any
 * polling before asking the server to cancel, and if the server says the order was already paid,
 * it reports the matched pay method instead.
 */
package cn.valririo.www.http.payqrcode

import android.content.Context
import android.os.Handler
import cn.valririo.www.R
import cn.valririo.www.api.OnlinePayRequests
import cn.valririo.www.api.PayMethodCallback
import cn.valririo.www.api.PayMethodInfo
import cn.valririo.www.app.AppConfig
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.callback.VolleyRequests
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.PayCancelData
import cn.valririo.www.vo.PayQrCodeData
import cn.valririo.www.vo.PayQrCodeDataNew
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.SdkQrCodeData
import com.android.volley.TimeoutError
import java.math.BigDecimal

object PayQrCodeHelper {
    /**
     * Counts consecutive timed-out status queries. It is reset only when queryPayStatus starts, so
     * timeouts accumulate across scheduled polls within one query session.
     */
    private var retryCount = 0
    /**
     * PAY_MODE_NEW and PAY_MODE_OLD are passed to the status-query requests to tell the two
     * request styles apart.
     */
    private val PAY_MODE_NEW = 1
    private val PAY_MODE_OLD = 2
    /**
     * Snapshot of AppConfig.useNewOnlinePay taken when the code is requested, so the later query
     * and cancel calls stay in the same mode even if the config changes meanwhile.
     */
    private var newPayMode = false
    /**
     * The sn of the current order, used to cancel when no local order number is known.
     */
    private var orderId: Long? = null

    fun requestPayQrCode(
        context: Context,
        sdkCustomerPayMethods: List<SdkCustomerPayMethod>,
        sn: Long,
        amount: BigDecimal,
        products: List<Product>,
        listener: PayQrCodeListener
    ) {
        // Clearing the previous local order number makes queryPayStatus refuse to run until a new
        // code arrives. It also makes a new-mode cancel fall back to orderId.
        qrOrderNo = null
        // Stops any status poll still scheduled for a previous payment.
        handler?.removeCallbacks(pollRunnable)
        orderId = sn
        newPayMode = AppConfig.useNewOnlinePay
        payMethods = sdkCustomerPayMethods

        val callback = object : ApiCallback {
            override fun success(response: ApiRespondData<*>) {
                if (response.isSuccess) {
                    ServiceLogger.getInstance().log("主扫生成付款码返回成功：", response.raw)
                    val qrCodeData: PayQrCodeData
                    // New mode returns a single code. It is wrapped into a one-element list,
                    // labelled with the pay method chosen below, so the listener gets the same
                    // shape as in old mode.
                    if (newPayMode) {
                        val newData = response.result as PayQrCodeDataNew
                        qrCodeData = PayQrCodeData().apply {
                            localOrderNo = newData.localOrderNo
                            if (StringUtil2.isNotEmpty(newData.qrCode)) {
                                val qrData = SdkQrCodeData().apply {
                                    this.qrCodeData = newData.qrCode
                                    paymethod = newGetPayQrcodePayMethod!!.name
                                }
                                sdkQrCodeDatas = arrayListOf(qrData)
                            }
                        }
                    } else {
                        qrCodeData = response.result as PayQrCodeData
                        // Old mode must return exactly one code per offered pay method. For
                        // example, three methods with two codes is reported as an error and
                        // qrOrderNo stays null.
                        if (ListUtils.isEmpty(qrCodeData.sdkQrCodeDatas)) {
                            listener.error("获取付款码失败：${response.allErrorMessage}")
                            return
                        } else if (ListUtils.isNotEmpty(qrCodeData.sdkQrCodeDatas) && qrCodeData.sdkQrCodeDatas.size != payMethods!!.size) {
                            listener.error("获取付款码失败：${response.allErrorMessage}")
                            return
                        }
                    }
                    // This number is the key for every later status query and for a new-mode
                    // cancel.
                    qrOrderNo = qrCodeData.localOrderNo
                    listener.onSuccess(qrCodeData)
                } else {
                    ServiceLogger.getInstance().log("主扫生成付款码失败：", response.volleyErrorMessage)
                    listener.error(response.volleyErrorMessage)
                }
            }

            override fun error(response: ApiRespondData<*>) {
                ServiceLogger.getInstance().log("主扫生成付款码失败：", response.volleyErrorMessage)
                listener.error(response.volleyErrorMessage)
            }
        }

        // New mode only uses the first pay method, so the list must not be empty here. Old mode
        // sends all method names in one request.
        if (newPayMode) {
            newGetPayQrcodePayMethod = sdkCustomerPayMethods[0]
            val alipayProducts = OnlinePayRequests.toAliPayProductsByType(newGetPayQrcodePayMethod!!.code, products)
            OnlinePayRequests.prePayQrCode(context, sn, amount, newGetPayQrcodePayMethod!!.code, alipayProducts, callback)
        } else {
            val payMethodNames = sdkCustomerPayMethods.map { it.name }
            OnlinePayRequests.requestCustomerPayQrCode(context, sn, amount, payMethodNames, callback)
        }
    }

    /**
     * The pay method used in new mode, reused by the query, the cancel and dispatchPayResult.
     */
    private var newGetPayQrcodePayMethod: SdkCustomerPayMethod? = null
    /**
     * The methods offered when the code was requested; old-mode responses are matched against
     * their names.
     */
    private var payMethods: List<SdkCustomerPayMethod>? = null

    private var qrOrderNo: String? = null

    fun cancelPay(context: Context, payQrCodeResponseListener: PayMethodListener) {
        // Stops polling and cancels outstanding requests for this context before the cancel is
        // sent, so a late status reply cannot report after the cancel.
        resetPayState(context)

        val callback = object : ApiCallback {
            override fun success(response: ApiRespondData<*>) {
                if (response.isSuccess) {
                    // New mode hands the result to dispatchPayResult with flag 1. Its onDismiss
                    // does nothing here, so no further poll is scheduled.
                    if (newPayMode) {
                        val result = response.result as SdkOnlinePayResult
                        OnlinePayRequests.dispatchPayResult(result, newGetPayQrcodePayMethod, object : PayMethodCallback {
                            override fun payFail(msg: String) {
                                payQrCodeResponseListener.error(msg)
                            }

                            override fun onPayMethodChosen(onlinePayMethod: SdkCustomerPayMethod) {
                                payQrCodeResponseListener.onPayMethodMatched(onlinePayMethod)
                            }

                            override fun onDismiss() {

                            }
                        }, 1)
                    } else if (response.result == null) {
                        payQrCodeResponseListener.error("取消支付异常：" + response.allErrorMessage)
                        ServiceLogger.getInstance().log("取消支付异常：" + response.allErrorMessage)
                    } else {
                        val cancelResult = response.result as PayCancelData
                        // isPayed means the payment finished before the cancel. The paying method
                        // is then reported as a success instead of a cancellation.
                        if (cancelResult != null && cancelResult.isPayed) {
                            val payMethodsStr = StringBuffer()
                            // If the result carries no pay method, matching is skipped and the
                            // code falls through to the error below.
                            cancelResult.payResult?.paymethod?.let { paymethod ->
                                AppLog.printLong("payCancelData..." + cancelResult.toString())
                                val method = convertPayMethodName(paymethod)
                                for (customerPayMethod in payMethods!!) {
                                    payMethodsStr.append(customerPayMethod.name).append(",")
                                    if (method != null && customerPayMethod.name.compareTo(method) == 0) {
                                        payQrCodeResponseListener.onPayMethodMatched(customerPayMethod)
                                        // Returns from success, so none of the error reporting
                                        // after the loop runs.
                                        return
                                    }
                                }
                                ServiceLogger.getInstance().log("匹配不到支付方式：PayStatus.paymethod = $method")
                            }
                            ServiceLogger.getInstance().log("匹配不到支付方式：所有可匹配的支付方式 = $payMethodsStr")
                            payQrCodeResponseListener.error("支付异常：匹配不到支付方式，请联系我们")
                            return
                        }
                        // The order was not paid, so the cancel went through; this is reported
                        // through the error callback with a string resource.
                        payQrCodeResponseListener.error(context.getString(R.string.order_has_bean_canceled))
                    }
                } else {
                    payQrCodeResponseListener.error("取消支付异常：" + response.allErrorMessage)
                    ServiceLogger.getInstance().log("取消支付异常：" + response.allErrorMessage)
                }
            }

            override fun error(response: ApiRespondData<*>) {
                payQrCodeResponseListener.error(response.volleyErrorMessage)
                ServiceLogger.getInstance().log("取消支付异常：" + response.volleyErrorMessage)
            }
        }

        // New mode cancels by local order number when a code was issued. Otherwise it cancels by
        // orderId with a null order number.
        if (newPayMode) {
            if (qrOrderNo != null) {
                OnlinePayRequests.cancelPaymentByCodeAsync(context, qrOrderNo, null, newGetPayQrcodePayMethod!!.code, callback)
            } else {
                OnlinePayRequests.cancelPaymentByCodeAsync(context, null, orderId, newGetPayQrcodePayMethod!!.code, callback)
            }
        } else {
            OnlinePayRequests.cancelOnlinePayAsync(context, orderId, callback)
        }
    }

    /**
     * The scheduled next poll; it is kept so that requestPayQrCode, queryPayStatus and
     * resetPayState can remove it.
     */
    private var pollRunnable: Runnable? = null
    private var handler: Handler? = null
    /**
     * Kept in a field so that timeout retries and scheduled polls reuse the same callback and
     * listener.
     */
    private var queryCallback: ApiCallback? = null

    fun queryPayStatus(context: Context, payQrCodeResponseListener: PayMethodListener) {
        if (qrOrderNo.isNullOrEmpty()) {
            payQrCodeResponseListener.error("请先获取付款码再进行查询")
            return
        }

        retryCount = 0
        // Drops a poll from an earlier query before replacing the Handler. Handler() binds to the
        // calling thread's Looper, so this must run on a thread that has one.
        handler?.removeCallbacks(pollRunnable)
        handler = Handler()

        queryCallback = object : ApiCallback {
            override fun success(response: ApiRespondData<*>) {
                if (response.isSuccess) {
                    ServiceLogger.getInstance().log("主扫查询付款状态返回:" + response.raw)
                    if (newPayMode) {
                        val result = response.result as SdkOnlinePayResult
                        OnlinePayRequests.dispatchPayResult(result, newGetPayQrcodePayMethod, object : PayMethodCallback {
                            override fun payFail(msg: String) {
                                payQrCodeResponseListener.error(msg)
                            }

                            override fun onPayMethodChosen(onlinePayMethod: SdkCustomerPayMethod) {
                                payQrCodeResponseListener.onPayMethodMatched(onlinePayMethod)
                            }

                            // When dispatchPayResult calls onDismiss, the same query is sent again
                            // after AppConfig.payStatusQueryInterval. The run stops quietly if
                            // qrOrderNo has been cleared by then.
                            override fun onDismiss() {
                                pollRunnable = object : Runnable {
                                    override fun run() {
                                        requestQuery(context, qrOrderNo ?: return, queryCallback!!)
                                    }
                                }
                                handler!!.postDelayed(pollRunnable, AppConfig.payStatusQueryInterval)
                            }

                        }, 2)
                    } else {
                        // Old mode: the reply names the pay method, and the result counts only
                        // when the converted name equals an offered method's name exactly. For
                        // example, a reply that convertPayMethodName turns into clientScanWxPay
                        // matches only a method named clientScanWxPay.
                        val payStatus = response.result as PayMethodInfo
                        val method = convertPayMethodName(payStatus.paymethod)
                        val payMethodsStr = StringBuffer()
                        payMethods!!.forEach { payMethod ->
                            payMethodsStr.append(payMethod.name).append(",")
                            if (method != null && payMethod.name.compareTo(method) == 0) {
                                payQrCodeResponseListener.onPayMethodMatched(payMethod)
                                // A non-local return out of success, so a match never reaches the
                                // error below.
                                return
                            }
                        }
                        ServiceLogger.getInstance().log("匹配不到支付方式：PayStatus.paymethod = $method")
                        ServiceLogger.getInstance().log("匹配不到支付方式：所有可匹配的支付方式 = $payMethodsStr")
                        payQrCodeResponseListener.error("支付异常：匹配不到支付方式，请联系我们")
                    }
                } else {
                    handleQueryError(context, response, payQrCodeResponseListener)
                }
            }

            override fun error(response: ApiRespondData<*>) {
                handleQueryError(context, response, payQrCodeResponseListener)
            }
        }

        // The first query goes out at once; later ones come only from retries or onDismiss.
        requestQuery(context, qrOrderNo!!, queryCallback!!)
    }

    // A timed-out status query is retried up to 17 times before the payment is reported as failed.
    private fun handleQueryError(context: Context, response: ApiRespondData<*>, listener: PayMethodListener) {
        // The exact class is compared, so only a plain TimeoutError is retried. Any other error,
        // or a non-success response, is reported at once.
        if (response.volleyError != null && response.volleyError.javaClass == TimeoutError::class.java) {
            // The counter is incremented before the check, so timeouts 1 to 17 retry immediately
            // and the 18th reports the error.
            if (++retryCount <= 17) {
                ServiceLogger.getInstance().log("主扫查询付款状态超时重试")
                requestQuery(context, qrOrderNo!!, queryCallback!!)
                return
            }
            ServiceLogger.getInstance().log("主扫查询付款状态失败：超时重试过期不再重试，支付失败")
            listener.error(response.volleyErrorMessage)
            return
        }
        ServiceLogger.getInstance().log("主扫查询付款状态失败：" + response.volleyErrorMessage)
        listener.error(response.volleyErrorMessage)
    }

    /**
     * Chooses the query request that matches the mode snapshotted when the code was requested.
     */
    private fun requestQuery(context: Context, orderNo: String, callback: ApiCallback) {
        if (newPayMode) {
            OnlinePayRequests.queryPaymentAsync(context, orderNo, newGetPayQrcodePayMethod, PAY_MODE_NEW, callback)
        } else {
            OnlinePayRequests.waitForUserPayingAsync(context, orderNo, PAY_MODE_OLD, callback)
        }
    }


    /**
     * Clears the Handler so the next queryPayStatus builds a fresh one. It leaves qrOrderNo and
     * retryCount unchanged.
     */
    fun resetPayState(context: Context) {
        handler?.removeCallbacks(pollRunnable)
        handler = null
        VolleyRequests.cancelByContext(context)
    }

    // Maps the pay method names returned by the server to the client-scan pay method names.
    private fun convertPayMethodName(payMethod: String?): String? {
        if ("支付宝" == payMethod) return "clientScanAliPay"
        if ("微信" == payMethod) return "clientScanWxPay"
        return payMethod
    }
}
