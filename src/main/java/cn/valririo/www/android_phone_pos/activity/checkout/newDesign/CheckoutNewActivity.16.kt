package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.OnlinePayRequests
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.checkout.util.toShoppingCard
import cn.valririo.www.hardware.payment_equipment.IInnerPayCallBack
import cn.valririo.www.hardware.payment_equipment.PayData
import cn.valririo.www.invoice.InvoiceService
import cn.valririo.www.invoice.InvoiceSettings
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.TaiwanReplyResult
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_new_design_checkout.*
import java.math.BigDecimal

/**
 * 新收款页
 */
class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    /** 支付数据 */
    private lateinit var payData: CheckoutCalculator

    /** Intent额外数据 */
    private lateinit var extData: CheckoutIntentData

    /** 会员相关,数据初始化需要时间 */
    private lateinit var customerData: CheckoutBalanceHelper

    /** 选中的支付方式 */
    private var selectedPayMethod: SdkCustomerPayMethod? = null

    /** 已使用购物卡抵扣 */
    private var discountApplied: Boolean = false

    private var isOnlinePayMode: Boolean = false

    /** 台湾发票号码 */
    private var twInvoicePeriod: String? = null
    private var twInvoiceDatetime: String? = null //发票日期时间
    private var twInvoiceNo: String? = null
    private var twInvoiceSequenceNumber: Int = 0
    private var twInvoiceRandomNumber: String? = null
    private var twInvoiceEncryptData: String? = null

    private var payMethods: List<SdkCustomerPayMethod> = ArrayList()

    companion object

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val eventTag = event.tag
        AppLog.debug("CheckoutActivity onLoadingEvent = $event")
        ServiceLogger.getInstance().log(
            tag, "onLoadingEvent tag: ", eventTag, "; code: ", event.callBackCode, "; actionCode: ",
            event.actionCode
        )
        // Event tags are the activity tag plus a suffix, so only replies to requests started here
        // are handled; callBackCode 1 is success and 2 is failure.
        if (eventTag == tag + "waitPay") {
            if (event.callBackCode == 1) {
                // Throws if no pay tracker was set in CheckoutState before this reply arrived.
                CheckoutState.payTracker!!.onPaySuccess()
                onWaitPaySuccess()
            } else if (event.callBackCode == 2) {
                CheckoutState.payTracker!!.onPayFail()
                // The waiting flag is cleared only on failure; the success path leaves it to
                // onWaitPaySuccess.
                CheckoutState.setWaitingPay(false)
                onWaitPayFail()
            }
        } else if (eventTag == tag + "onlinePay" || eventTag == tag + "generalCodeCheckRequest") {
            if (event.callBackCode == 1) {
                // Marked paid before tryFinishCheckout, so checkout finishes with the paid state
                // already set; the paying flag is cleared last.
                CheckoutState.setOnlinePaid(true)
                tryFinishCheckout()
                onOnlinePayResult(true)
                CheckoutState.setOnlinePaying(false)
                return
            }
            if (event.callBackCode == 2) {
                CheckoutState.setOnlinePaid(false)
                // A failed payment drops the online order number and releases the web order, so a
                // retry does not reuse them.
                payData.setOnlineOrderNo(null)
                CheckoutState.releaseWebOrder(extData.webOrderNo)
                onOnlinePayResult(false)
                CheckoutState.setOnlinePaying(false)
                return
            }
            // Action codes are only checked when callBackCode is neither 1 nor 2.
            if (event.actionCode == 3) {
                if (isActive) {
                    showStatus(10)
                } else {
                    CheckoutState.reset()
                    setResult(0)
                    finish()
                }
                return
            }
            if (event.actionCode == 5) {
                showTradeNoInput(eventTag)
                return
            }
            if (event.actionCode == 1) {
                // The dialog cannot be dismissed; the negative button cancels the payment and the
                // positive button keeps waiting.
                val fragment = WarningDialogFragment.newInstance(R.string.online_cancel_warning)
                fragment.setCancelEnabled(false)
                fragment.setNegativeText(getString(R.string.online_pay_cancel))
                fragment.setPositiveText(getString(R.string.online_pay_continue))
                fragment.setCallBack(object : BaseDialogFragment.DialogCallBack {
                    override fun onCancel() {
                        // Pending requests under this tag are dropped before the cancel request
                        // goes out, so a late query reply is not handled as well.
                        ManagerApp.getRequestQueue().cancelAll(eventTag)
                        requestTags.remove(eventTag)
                        onlinePayResultHandler?.loadingDialog = LoadingDialog.newInstance(
                            tag + "onlinePayCancel",
                            UiHelper.getString(R.string.cancel)
                        )
                        onlinePayResultHandler?.loadingDialog!!.show(this@CheckoutNewActivity)
                        cancelOnlinePayRequest()
                        // The reply to the cancel request comes back under this tag and is handled
                        // in the onlinePayCancel branch.
                        addRequestTag(tag + "onlinePayCancel")
                        ServiceLogger.getInstance().log(
                            tag,
                            "\u624b\u52a8\u53d6\u6d88\u652f\u4ed8\uff1a", AppGlobals.sellingState.ticketUid
                        )
                    }

                    override fun onConfirm(intent: Intent?) {
                        ManagerApp.getRequestQueue().cancelAll(eventTag)
                        requestTags.remove(eventTag)
                        // Continuing also drops the pending requests under this tag, then sets pay
                        // state 0.
                        updatePayState(0)
                    }

                    override fun onNeutral() {}
                })
                fragment.show(this)
            }
        } else if (eventTag == tag + "onlinePayCancel") {
            AppLog.debug("TAG_ONLINE_PAY_CANCEL = $event")
            // Code 1 releases the web order and clears the order number, code 2 only clears the
            // number, and code 4 treats the order as paid and finishes checkout.
            when (event.callBackCode) {
                1 -> {
                    CheckoutState.releaseWebOrder(extData.webOrderNo)
                    payData.setOnlineOrderNo(null)
                }
                2 -> payData.setOnlineOrderNo(null)
                4 -> {
                    CheckoutState.setOnlinePaid(true)
                    tryFinishCheckout()
                }
            }
        }
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        if (event.type == 42) {
            refreshCheckout()
        }
    }

    /**
     * landiERP 且只有一种支付方式时，只保留支付方式编码为 1、2、48 的项
     */
    private fun filterLandiPayMethods(): Map<SdkCustomerPayMethod, BigDecimal> {
        val map = LinkedHashMap<SdkCustomerPayMethod, BigDecimal>()
        // Filters only when there is exactly one pay method entry; otherwise returns the empty
        // map. The result can still be empty if that entry's code is not 1, 2 or 48.
        if (AppConfig.company == "landiERP" && CheckoutState.payMethodAmounts.size == 1) {
            return CheckoutState.payMethodAmounts.filter {
                it.key.code == 1 || it.key.code == 2 || it.key.code == 48
            }
        }
        return map
    }

    /**
     * 通过内置支付设备发起支付
     */
    private fun startInnerPay(orderNo: String, method: SdkCustomerPayMethod) {
        val equipment = ManagerApp.innerPayHelper.getEquipment(ManagerApp.getInstance())
        // Without equipment this returns without starting a payment or calling back.
        if (equipment != null) {
            val code = method.code
            val orderInfo = CheckoutState.sellingState!!.buildOrderInfo(method.name)
            val data = PayData()
            data.amount = CheckoutState.sellingData!!.amount
            data.orderNo = orderNo
            // The first method with a matching code wins; if none matches, paymentType is left
            // unset.
            for (payMethod in AppGlobals.payMethods) {
                if (payMethod.code == code) {
                    data.paymentType = payMethod
                    break
                }
            }
            data.orderInfo = orderInfo
            equipment.offerPayOrderInfo(data, object : IInnerPayCallBack {
                override fun payFinish(payment: SdkThirdPartyPayment?) {
                    // Replaces any earlier third-party payments with this one. A null payment
                    // still marks the order paid.
                    if (payment != null) {
                        CheckoutState.thirdPartyPayments = ArrayList()
                        CheckoutState.thirdPartyPayments!!.add(payment)
                    }
                    CheckoutState.setInnerPaying(false)
                    CheckoutState.setOnlinePaid(true)
                    this@CheckoutNewActivity.tryFinishCheckout()
                }
            })
        }
    }

    /**
     * 使用购物卡抵扣
     */
    private fun useShoppingCard() {
        // Left null when no method has code 19.
        selectedPayMethod = payMethods.firstOrNull { it.code == 19 }
        // Throws if there is no shopping card cost.
        CheckoutState.sellingData!!.shoppingCard = customerData.getShoppingCardCost()!!.toShoppingCard()
        discountApplied = true
        refreshPayAmount()
    }

    private fun queryPayResult(orderNo: String?, requestTag: String) {
        // A null or empty order number sends no query.
        if (StringUtil.isNotEmpty(orderNo)) {
            if (isOnlinePayMode) {
                OnlinePayRequests.queryByPayMethod(orderNo, CheckoutState.onlinePayMethod, requestTag)
            } else {
                OnlinePayRequests.queryPay(orderNo, requestTag)
            }
        }
    }

    private fun requeryPayState() {
        if (isOnlinePayMode) {
            // Queries by local order number, or by ticket uid when there is none.
            if (payData.localOrderNo != null) {
                OnlinePayRequests.queryByPayCode(
                    payData.localOrderNo, null, CheckoutState.onlinePayMethod!!.code, tag
                )
            } else {
                OnlinePayRequests.queryByPayCode(
                    null, AppGlobals.sellingState.ticketUid, CheckoutState.onlinePayMethod!!.code, tag
                )
            }
        } else {
            OnlinePayRequests.queryTicketPay(CheckoutState.sellingState!!.ticketUid, null, tag)
        }
    }

    /**
     * 含次卡商品时必须先设置顾客
     *
     * @return 是否需要先设置顾客
     */
    private fun checkPassProductCustomer(): Boolean {
        // Returns true only when a pass product is present and no member is logged in; confirming
        // the dialog opens the customer picker.
        var needCustomer = AppGlobals.sellingState.containsPassProduct()
        if (needCustomer) {
            if (AppGlobals.sellingState.sellingData.loginMember == null) {
                val fragment = WarningDialogFragment.newInstance(
                    R.string.passproduct_customer_set_title,
                    R.string.passproduct_customer_set_desc
                )
                fragment.setPositiveText(getString(R.string.set_now))
                fragment.setCallBack(object : BaseDialogFragment.DialogCallBack {
                    override fun onConfirm(intent: Intent?) {
                        customer_ll.performClick()
                    }

                    override fun onCancel() {}

                    override fun onNeutral() {}
                })
                fragment.show(this)
            } else {
                needCustomer = false
            }
        }
        return needCustomer
    }

    /**
     * 读取发票号码
     *
     * @return true 表示没有可用的发票号码
     */
    private fun loadTwInvoiceNumber(): Boolean {
        // Period and datetime are set even when no number is available.
        twInvoicePeriod = InvoiceService.getInvoicePeriod()
        twInvoiceDatetime = DateUtil.getIsoDateTime()

        //有发票号码
        val invoiceNumbersStr = InvoiceSettings.getBookInvoiceNumbers()
        CheckoutState.sellingData!!.invoiceNumberResult = JsonUtil.getGson().fromJson(
            invoiceNumbersStr,
            TaiwanReplyResult.BookeInvNumberResult::class.java
        )
        if (CheckoutState.sellingData!!.invoiceNumberResult != null && CheckoutState.sellingData!!.invoiceNumberResult.BookingDetails != null && CheckoutState.sellingData!!.invoiceNumberResult.period == twInvoicePeriod) {
            if (!CheckoutState.sellingData!!.invoiceNumberResult.BookingDetails.eInvNumber.isNullOrEmpty()) {
                //判断是否还有剩余的发票号码
                val twInvoiceSequenceNumberStr = InvoiceSettings.getInvoiceSequenceNumber()
                //没有
                if (twInvoiceSequenceNumberStr.toInt() >= CheckoutState.sellingData!!.invoiceNumberResult.BookingDetails.eInvNumber.size) {
                    // The stored sequence is reset to "0" whenever no number can be used,
                    // including a period mismatch.
                    InvoiceSettings.setInvoiceSequenceNumber("0")
                    return true
                }
                //有
                val eInvNumberResult = CheckoutState.sellingData!!.invoiceNumberResult.BookingDetails.eInvNumber.get(twInvoiceSequenceNumberStr.toInt())
                // The stored sequence is not advanced here.
                twInvoiceNo = eInvNumberResult.invoicenumber
                twInvoiceSequenceNumber = eInvNumberResult.sequence
                twInvoiceRandomNumber = eInvNumberResult.randomnumber
                twInvoiceEncryptData = eInvNumberResult.encryptdata
                return false
            }
        }
        // 没有有效号码
        InvoiceSettings.setInvoiceSequenceNumber("0")
        return true
    }
}
