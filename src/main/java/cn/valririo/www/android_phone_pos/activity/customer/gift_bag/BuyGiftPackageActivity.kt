/*
 * Lets a cashier pick gift packages and quantities for a customer, then sells them with a chosen
 * pay method. The package list loads off the UI thread into GiftPackageAdapter, whose plus and
 * minus buttons edit selectGiftPackageQtyMap and recompute totalAmount and totalQty. The pay-info
 * result in onActivityResult sets payMethod, and payByMethod either hands off to an external
 * payment app or calls submitGiftPackage. For codes 11, 12, 13 or general open pay,
 * submitGiftPackage first gets a pay code and then sends a payment request; for other methods it
 * sends a plain purchase request. Responses come back as bus events to onHttpResponse and
 * onLoadingEvent, matched by tags ending in "buyGiftPackage" or "onlinePayCancel", and the shared
 * order uid is regenerated after a rejected or cancelled order.
 */
package cn.valririo.www.android_phone_pos.activity.customer.gift_bag

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import cn.valririo.www.android_phone_pos.BuildConfig
import cn.valririo.www.android_phone_pos.activity.OnlinePayResultHandler
import cn.valririo.www.android_phone_pos.activity.checkout.ExtPayLauncher
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.api.OnlinePayRequests
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.GiftPackageDao
import cn.valririo.www.hardware.receipt.EmptyPrintJob
import cn.valririo.www.hardware.receipt.GiftPackagePurchasePrint
import cn.valririo.www.hardware.payment_equipment.PayResultData
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ExecutorHolder
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.GiftPackageSellInfo
import cn.valririo.www.vo.GiftPackageSellInfoItem
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGiftPackage
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import cn.valririo.www.vo.SdkTicketPayment

import com.android.volley.DefaultRetryPolicy
import com.squareup.otto.Subscribe

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_buy_gift_package.*
import kotlinx.android.synthetic.main.adapter_gift_package.view.*

class BuyGiftPackageActivity : BaseActivity(), View.OnClickListener {

    // Stays null until the background load in initData finishes, so the adapter reports zero rows
    // until then.
    private var giftPackages: List<SdkGiftPackage>? = null
    // Holds only quantities of one or more, because the minus handler removes an entry at one. An
    // empty map means nothing is selected. Keys are package objects, so lookups depend on
    // SdkGiftPackage's equals and hashCode.
    private lateinit var selectGiftPackageQtyMap: MutableMap<SdkGiftPackage, BigDecimal>
    private lateinit var giftPackageAdapter: GiftPackageAdapter

    private lateinit var customer: SdkCustomer
    // Comes from the "have2Print" result extra. When it is false, only pay code 1 still queues a
    // print job, and that job is empty.
    private var shouldPrint = true
    // Passed as the timeout argument of LoadingDialog.newInstance for the payment wait dialog.
    private val loadingTimeout: Int = 10

    /**
     * 通用在线支付流程处理器
     */
    private var payFlowHelper: OnlinePayResultHandler? = null
    // Assigned only in onActivityResult, from request 39 or from the pay_type of a 16841 result.
    // Reading it before then throws UninitializedPropertyAccessException.
    private lateinit var payMethod: SdkCustomerPayMethod
    // Keeps the last pay code returned by the scan screen so that onPaid can resubmit with the
    // same code.
    private var code: String? = null
    // Optional guider returned by the pay-info screen. It is attached to every sale item and
    // handed back to that screen on the next open.
    private var sdkGuider: SdkGuider? = null

    /**
     * 会员购买礼包的uid，也是订单的uid，用于查询订单支付结果
     */
    private var uid: Long = 0

    // Rebuilt from the map on every plus or minus click. For example, two packages at 30.00 and
    // one at 15.50 give 75.50 here and 3 in totalQty.
    private var totalAmount: BigDecimal = BigDecimal.ZERO
    private var totalQty: BigDecimal = BigDecimal.ZERO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_gift_package)
        registerBus()

        title_tv.setText(R.string.gift_package)

        initData()
        initListeners()

        // Created after initData and initListeners. submitGiftPackage dereferences it with !!, but
        // that method only runs after the user acts.
        payFlowHelper = object : OnlinePayResultHandler(this) {
            override fun onPaid(respondTag: String) {
                // Polling is turned off before resubmitting, so the resubmission skips the loading
                // dialog check at the end of submitGiftPackage.
                this.polling = false
                submitGiftPackage(this@BuyGiftPackageActivity.code)
            }

            override fun onPayProcessing(respondTag: String) {
                showSuccess(this@BuyGiftPackageActivity.tag + "buyGiftPackage", R.string.buy_gift_package_success)
            }
        }
    }

    private fun initData() {
        // One uid serves as both the order uid and the payment id. It must change after a rejected
        // or cancelled order, which onHttpResponse and onLoadingEvent do.
        uid = NumberUtil2.generateUid()
        selectGiftPackageQtyMap = HashMap()

        // A missing "sdkCustomer" extra makes this cast throw, because null cannot be cast to the
        // non-null type.
        customer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer

        showDefaultLoading()
        // The DAO query runs on the executor, and the adapter is built and attached only back on
        // the UI thread.
        ExecutorHolder.getInstance().execute {
            val giftPackageDao = GiftPackageDao.getInstance()
            giftPackages = giftPackageDao.validGiftPackages

            runOnUiThread {
                dismissLoading()
                giftPackageAdapter = GiftPackageAdapter()
                ls.adapter = giftPackageAdapter
            }
        }
    }

    /**
     * 设置View监听
     */
    private fun initListeners() {
        buy_btn.setOnClickListener(this)

        bottom_rl.run {
            isEnabled = false
        }
        // Matches the zero state that the adapter's click handler writes when the map becomes
        // empty.
        amount_tv.text = CurrencyConfig.symbol + "0.00"
        cart_qty_tv.text = getString(R.string.gift_package_qty, "0")

        // Rows exist only after giftPackages has loaded, so the index always falls inside the
        // list.
        ls.setOnItemClickListener { _, _, i, _ ->
            ActivityLauncher.openGiftPackageDetail(this, giftPackages!![i])
        }
    }

    /**
     * 根据支付方式进行支付
     */
    private fun payByMethod() {
        val payCode = payMethod.code

        // For codes in excludeRechargePayCodes on builds with third-party pay, the order uid is
        // passed as auth and the result comes back through onActivityResult.
        if (AppGlobals.excludeRechargePayCodes.contains(payCode) && BuildConfig.HAS_THIRD_PARTY_PAY) {
            val auth = uid.toString()
            val orderScene = 16842
            ExtPayLauncher.startPayment(this, auth, totalAmount, payMethod, null, null, null, "购买礼包", orderScene)
        } else {
            // Clears any stale scanned code. For scan-type codes, submitting with null opens the
            // checkout screen first.
            code = null
            submitGiftPackage(null)
        }
    }

    /**
     * 提交购买的礼包信息
     *
     * @param scanOpenPayCode 扫码开放支付出来的条形码|二维码
     */
    private fun submitGiftPackage(scanOpenPayCode: String?) {
        val payCode = payMethod.code

        // 扫码类支付或通用开放支付，还没有付款码时先进入收款页面
        if (payCode == 11 || payCode == 13 || payCode == 12 || payMethod.isGeneralOpenPay) {
            // This is the first of two phases. With no code yet, it opens the checkout screen and
            // returns. When request 220 or 221 returns OK, onActivityResult calls this method
            // again with the returned code.
            if (StringUtil2.isNullOrEmpty(scanOpenPayCode)) {
                ActivityLauncher.openCheckoutPayAuto(this, payMethod, totalAmount, false)
                return
            }
        }

        val giftPackageSellInfo = GiftPackageSellInfo()
        val giftPackageSellInfoItems = ArrayList<GiftPackageSellInfoItem>(1)
        var giftPackageSellInfoItem: GiftPackageSellInfoItem

        // Builds one item per selected package, with a line total of sellPrice times quantity,
        // e.g. 30.00 × 2 = 60.00. The order total uses the precomputed totalAmount.
        for ((key, value) in selectGiftPackageQtyMap.entries) {
            giftPackageSellInfoItem = GiftPackageSellInfoItem()
            giftPackageSellInfoItem.guiders = sdkGuider
            // Each item refers to its order by the order uid.
            giftPackageSellInfoItem.giftPackageSellInfoUid = uid
            giftPackageSellInfoItem.giftPackageSellPrice = key.sellPrice
            giftPackageSellInfoItem.giftPackageSellQuantity = value
            giftPackageSellInfoItem.giftPackageUid = key.uid
            giftPackageSellInfoItem.giftPackageUserId = key.userId
            giftPackageSellInfoItem.totalAmount = key.sellPrice.multiply(giftPackageSellInfoItem.giftPackageSellQuantity)
            giftPackageSellInfoItems.add(giftPackageSellInfoItem)
        }

        val cashier = AppGlobals.cashierData.loginCashier
        giftPackageSellInfo.cashierUid = cashier.uid
        giftPackageSellInfo.customerUid = customer.uid
        giftPackageSellInfo.dateTime = DateUtil.getDateTimeStr()
        giftPackageSellInfo.payMethodCode = payMethod.code?.toString()
        giftPackageSellInfo.uid = uid
        giftPackageSellInfo.items = giftPackageSellInfoItems
        giftPackageSellInfo.totalAmount = totalAmount

        // The response handlers match this tag by substring, so any tag containing
        // "buyGiftPackage" takes the purchase branches.
        val buyTag = "$tag" + "buyGiftPackage"

        // On this path the sale info travels only as JSON inside the payment request, not as a
        // separate purchase call.
        if (payCode == 11 || payCode == 13 || payCode == 12 || payMethod.isGeneralOpenPay) {
            val giftPackageMap = HashMap<String, Any>(ApiConfig.baseParams)
            giftPackageMap["giftPackageSellInfo"] = giftPackageSellInfo

            // Without the online pay service, it posts directly to PosScanClient with the uid as
            // paymentId. General open pay sends the method name and other methods send apiName.
            if (!AppConfig.useOnlinePayService) {
                val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/UnifiedPayment/PosScanClient")
                val map = HashMap<String, Any?>(ApiConfig.baseParams)
                val paymentId = "" + uid
                map["totalAmount"] = totalAmount
                map["paymentId"] = paymentId
                map["paymethod"] = if (payMethod.isGeneralOpenPay) payMethod.name else payMethod.apiName
                map["code"] = scanOpenPayCode
                map["extraData"] = JsonUtil.getGson().toJson(giftPackageMap)
                map["businessType"] = "giftpackage"

                val cashierData = AppGlobals.cashierData
                if (cashierData != null && cashierData.loginCashier != null) {
                    map["cashierNumber"] = cashierData.loginCashier.jobNumber
                }

                // The remark field carries the device uid from ClickGuard.
                map["remark"] = ClickGuard.getDeviceUid()

                val request = ApiRequest<Any>(url, map, null, buyTag)
                request.setRetryPolicy(ApiRequest.payRetryPolicy())
                ManagerApp.getRequestQueue().add(request)
            } else {
                val commonString = JsonUtil.getGson().toJson(giftPackageMap)
                val retryPolicy: DefaultRetryPolicy = ApiRequest.ONLINE_PAY_POLICY_VERY_QUICK()

                val payId = uid

                val customerPayMethodCode = payCode

                // This uses the very quick online-pay retry policy. The response is routed through
                // handlePayResult in onHttpResponse.
                OnlinePayRequests.payOnline(payId, scanOpenPayCode, totalAmount, customerPayMethodCode, null, "giftpackage", commonString, null, buyTag, retryPolicy)
            }
        } else {
            // Other pay methods send a plain purchase, and success is shown directly from
            // onHttpResponse.
            CustomerRequests.buyGiftPackage(giftPackageSellInfo, buyTag)
        }

        // Registers the tag so that onHttpResponse accepts the response for this request.
        addTag(buyTag)

        // The wait dialog appears only while the helper is polling. After onPaid turns polling
        // off, a resubmission shows no second dialog.
        if (payFlowHelper!!.polling) {
            runOnUiThread { showLoadingDialog(payCode) }
        }
    }

    /**
     * 显示支付等待UI
     */
    private fun showLoadingDialog(payMethodCode: Int) {
        var showPassword = 0
        // Codes 11 and 13 pass 1 as showPassword; every other code passes 0.
        if (payMethodCode == 11 || payMethodCode == 13) {
            showPassword = 1
        }

        // The dialog is tagged with the buy tag, so its LoadingEvents reach the buyGiftPackage
        // branch of onLoadingEvent.
        payFlowHelper?.loadingDialog = LoadingDialog.newInstance("$tag" + "buyGiftPackage", getString(R.string.customer_detail_buy_gift_package), showPassword, loadingTimeout)
        payFlowHelper?.loadingDialog?.showFromActivity(this)
    }

    /**
     * 支付后成功的收尾工作
     */
    private fun finishPurchase() {
        // Records the sale in cashier data. This runs on a callBackCode 1 loading event, and on a
        // cancel result that reports the order as already paid.
        AppGlobals.cashierData.buyGiftPackage(totalAmount, payMethod)

        if (shouldPrint) {
            // This is the same map object, not a copy, so the print job sees the selection as it
            // stands at this moment.
            val giftPackageQtyMap = selectGiftPackageQtyMap
            val giftPackagePurchasePrint = GiftPackagePurchasePrint(giftPackageQtyMap, payMethod, customer)
            ServiceHub.getInstance().addPrintJob(giftPackagePurchasePrint)
        } else if (payMethod.code != null && payMethod.code == 1) {
            ServiceHub.getInstance().addPrintJob(EmptyPrintJob.getInstance())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Requests 220 and 221 bring a pay code back in the "data" extra, and the order is
        // submitted with it.
        if ((requestCode == 220 || requestCode == 221) && resultCode == RESULT_OK) {
            code = data!!.getStringExtra("data")
            submitGiftPackage(code)
        } else if (requestCode == 16841) {
            AppLog.printLong("resultCode = $resultCode")

            val payResultData = data!!.getSerializableExtra("payResultData") as PayResultData
            if (RESULT_OK == resultCode) {
                if (payResultData.resultCode == 0) {
                    showToastResShort(R.string.pay_success)

                    if (data.getSerializableExtra("pay_type") != null) {
                        val rawPayType = data.getSerializableExtra("pay_type") as SdkTicketPayment
                        val payMethodCode = rawPayType.payMethodCode

                        // Swaps in the configured method whose code matches the returned payment.
                        // The !! throws if no configured method has that code.
                        val payMethod = AppGlobals.sdkCustomerPayMethods.firstOrNull { it.code == payMethodCode }!!
                        this.payMethod = payMethod
                    }

                    code = null
                    submitGiftPackage(null)
                } else {
                    val msg = payResultData.errorMsg
                    if (msg != null) {
                        showToastTextShort(msg)
                    } else {
                        showToastResShort(R.string.pay_fail)
                    }
                }
            } else {
                showToastTextShort(payResultData.errorMsg)
            }
        } else if (requestCode == 39 && resultCode == RESULT_OK) {
            // Request 39 returns the pay method, optional guider and print flag, then payment
            // starts through payByMethod.
            payMethod = data!!.getSerializableExtra("payType") as SdkCustomerPayMethod
            sdkGuider = data.getSerializableExtra("singleGuider") as SdkGuider?
            shouldPrint = data.getBooleanExtra("have2Print", true)

            payByMethod()
        }
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val respTag = data.tag
        // Ignores any response whose tag this activity has not added.
        if (!tags.contains(respTag)) return

        if (data.isSuccess) {
            if (respTag.contains("buyGiftPackage")) {
                val payCode = payMethod.code
                // With the online pay service, codes 11 and 13 and general open pay go to
                // handlePayResult with 0. Every other case, code 12 included, shows success at
                // once.
                if (AppConfig.useOnlinePayService && (payCode == 11 || payCode == 13 || payMethod.isGeneralOpenPay)) {
                    payFlowHelper?.handlePayResult(data, respTag, 0)
                } else {
                    payFlowHelper?.showSuccess(tag + "buyGiftPackage", R.string.buy_gift_package_success)
                }
            } else if (respTag == tag + "onlinePayCancel") {
                // Removing the tag makes later responses for the cancel request ignored.
                tags.remove(respTag)
                if (AppConfig.useOnlinePayService) {
                    payFlowHelper?.handlePayResult(data, respTag, 1)
                } else {
                    val cancelResult = data.result as SdkOnlinePayCancelResult
                    AppLog.printLong("cancelResult = $cancelResult")
                    // Without the service, isPayed decides whether the sale is completed or
                    // reported as cancelled.
                    if (cancelResult.isPayed) {
                        finishPurchase()
                        payFlowHelper?.showAlreadyPaid(respTag, UiHelper.getString(R.string.pay_success_already))
                    } else {
                        payFlowHelper?.showSuccess(respTag, R.string.pay_cancel_already)
                    }
                }
            }
        } else {
            // On a network failure, the wait dialog closes and uid is left unchanged, unlike the
            // server-rejection branch below.
            if (data.volleyError != null) {
                payFlowHelper?.loadingDialog?.dismissAllowingStateLoss()
                if (isActive) {
                    val callback = NetWarningCallback()
                    val fragment = NetWarningDialogFragment.newInstance()
                    fragment.setCallback(callback)
                    fragment.showFromActivity(this)
                } else {
                    showToastResShort(R.string.net_error_warning)
                }
            } else {
                // The server rejected the order, so the next submit uses a fresh uid.
                uid = NumberUtil2.generateUid()
                payFlowHelper?.showFailure(respTag, data.allErrorMessage)
            }
        }
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val tag = event.tag

        if (tag.contains("buyGiftPackage")) {
            // callBackCode 1 on the buy tag completes the sale and returns RESULT_OK to the
            // caller.
            if (event.callBackCode == 1) {
                finishPurchase()
                setResult(RESULT_OK)
                finish()
            } else if (event.actionCode == 1) {
                // Drops queued buy requests first so that they deliver no response. It then shows
                // a cancel dialog, asks for the uid's payment to be cancelled, and registers the
                // cancel tag so that the reply is accepted.
                ManagerApp.getRequestQueue().cancelAll(this.tag + "buyGiftPackage")
                payFlowHelper?.loadingDialog = LoadingDialog.newInstance(this.tag + "onlinePayCancel", getString(R.string.cancel))
                payFlowHelper?.loadingDialog?.showFromActivity(this)
                payFlowHelper?.cancelPayment(uid, payMethod.code)
                addTag(this.tag + "onlinePayCancel")
            }
        } else if (tag == this.tag + "onlinePayCancel") {
            AppLog.printLong("TAG_ONLINE_PAY_CANCEL = $event")
            // 取消该笔订单，重改uid值后可以下单
            if (event.callBackCode == 1) {
                uid = NumberUtil2.generateUid()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buy_btn -> {
                // With an empty selection the pay screen never opens. isFastClick drops rapid
                // repeat taps.
                if (selectGiftPackageQtyMap.isEmpty()) {
                    showToastResShort(R.string.select_gift_package_first)
                    return
                }
                if (!ClickGuard.isFastClick()) {
                    // Passes the current guider as a one-element list, or null when none is
                    // chosen.
                    ActivityLauncher.openPayInfo(this, totalAmount, 3, true, sdkGuider?.let { arrayListOf(it) })
                }
            }
        }
    }

    // Rows read giftPackages and the selection map from the activity. Button clicks change the
    // map, redraw the rows and rebuild the bottom-bar totals.
    inner class GiftPackageAdapter : BaseAdapter(), View.OnClickListener {
        private val addAction = 0
        private val subAction = 1

        private val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        /**
         * Reports zero rows until the background load has filled giftPackages.
         */
        override fun getCount(): Int = giftPackages?.size ?: 0

        override fun getItem(i: Int) = getGiftPackage(i)

        override fun getItemId(i: Int) = i.toLong()

        fun getGiftPackage(i: Int) = giftPackages!![i]

        override fun getView(i: Int, view: View?, parent: ViewGroup?): View {
            val convertView: View
            val holder: ViewHolder
            // Recycled rows reuse the ViewHolder stored in the view tag, so only new rows are
            // inflated.
            if (view == null) {
                convertView = inflater.inflate(R.layout.adapter_gift_package, parent, false)
                holder = ViewHolder(convertView)
                convertView.tag = holder
            } else {
                convertView = view
                holder = view.tag as ViewHolder
            }
            holder.bind(i)
            return convertView
        }

        inner class ViewHolder(private val itemView: View) {
            fun bind(position: Int) {
                val giftPackage = giftPackages!![position]
                itemView.name_tv.text = giftPackage.name
                itemView.price_tv.text = CurrencyConfig.symbol + NumberUtil2.formatDecimal(giftPackage.sellPrice)

                val qty = selectGiftPackageQtyMap[giftPackage]
                // This comparison uses equals, which is scale-sensitive. The map never holds zero,
                // because the minus handler removes an entry at one.
                if (qty != null && qty != BigDecimal.ZERO) {
                    itemView.sub_iv.visibility = View.VISIBLE
                    itemView.qty_tv.text = NumberUtil2.formatDecimal(qty)
                    itemView.qty_tv.visibility = View.VISIBLE
                } else {
                    itemView.sub_iv.visibility = View.GONE
                    itemView.qty_tv.text = "0"
                    itemView.qty_tv.visibility = View.GONE
                }

                // Each button carries two tags: the keyed tag_action marks plus or minus, and the
                // plain tag holds the package. onClick reads both.
                itemView.sub_iv.setTag(R.id.tag_action, subAction)
                itemView.add_iv.setTag(R.id.tag_action, addAction)

                itemView.sub_iv.tag = giftPackage
                itemView.add_iv.tag = giftPackage

                // A single adapter instance listens to every row's buttons.
                itemView.sub_iv.setOnClickListener(this@GiftPackageAdapter)
                itemView.add_iv.setOnClickListener(this@GiftPackageAdapter)
            }
        }

        override fun onClick(v: View?) {
            // Views without an Int action tag are ignored.
            val action = (v ?: return).getTag(R.id.tag_action) as? Int ?: return
            val giftPackage = v.tag as SdkGiftPackage
            val qty = selectGiftPackageQtyMap[giftPackage]
            if (action == addAction) {
                // The first tap on plus stores one, and later taps add one each.
                if (qty == null || qty == BigDecimal.ZERO) {
                    selectGiftPackageQtyMap[giftPackage] = BigDecimal.ONE
                } else {
                    selectGiftPackageQtyMap[giftPackage] = selectGiftPackageQtyMap[giftPackage]!!.add(BigDecimal.ONE)
                }
            } else {
                if (qty != null) {
                    // A minus tap at one removes the entry, so 2 → 1 → removed. Minus on an
                    // unselected package does nothing.
                    if (qty <= BigDecimal.ONE) {
                        selectGiftPackageQtyMap.remove(giftPackage)
                    } else {
                        selectGiftPackageQtyMap[giftPackage] = selectGiftPackageQtyMap[giftPackage]!!.subtract(BigDecimal.ONE)
                    }
                }
            }

            // Redraws the rows so that the minus button and quantity reflect the new map.
            notifyDataSetChanged()

            // Totals reset and are summed again from every entry, so they always match the map.
            totalAmount = BigDecimal.ZERO
            totalQty = BigDecimal.ZERO
            if (selectGiftPackageQtyMap.isEmpty()) {
                amount_tv.text = CurrencyConfig.symbol + "0.00"
                cart_qty_tv.text = getString(R.string.gift_package_qty, "0")
                // An empty selection disables the bottom bar and restores the zero labels.
                bottom_rl.isEnabled = false
            } else {
                val iterator = selectGiftPackageQtyMap.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()

                    totalAmount = totalAmount.add(entry.key.sellPrice.multiply(entry.value))
                    totalQty = totalQty.add(entry.value)
                }

                amount_tv.text = CurrencyConfig.symbol + NumberUtil2.formatDecimal(totalAmount)
                cart_qty_tv.text = getString(R.string.gift_package_qty, NumberUtil2.formatDecimal(totalQty))
                bottom_rl.isEnabled = true
            }
        }
    }

    // Every handler is empty, so the network warning dialog's buttons trigger no action here.
    class NetWarningCallback : BaseDialogFragment.DialogListener {
        // 提交礼包时网络状况异常
        override fun onPrimaryClick() {
        }

        override fun onCancel() {
        }

        override fun onResult(intent: Intent) {
        }
    }

    companion object {
    }
}
