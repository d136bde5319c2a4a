package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.OnlinePayRequests
import cn.valririo.www.api.WebOrderHelper
import cn.valririo.www.app.AppConfig
import cn.valririo.www.hint.PayHintConfig
import cn.valririo.www.hint.PayHintManager
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.invoice.InvoiceSettings
import cn.valririo.www.service.log.ServiceLogger
import cn.valririo.www.setting.NetworkUtil
import cn.valririo.www.ticket.ResultCallback
import cn.valririo.www.ticket.TicketUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.ShoppingCardCost
import java.math.BigDecimal
import java.util.ArrayList

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private lateinit var extData: CheckoutIntentData
    private lateinit var statusData: PayState
    private var checkoutMode: Int = 0
    private var isPaying = false

    companion object

    /**
     * Runs in two stages. Products are prepared on the calling thread, then a new thread builds
     * the ticket, saves it locally and, for member payments, commits it.
     */
    private fun submitPayments(ticketPayments: ArrayList<SdkTicketPayment>) {
        // Pay hint for the discounted amount
        if (AppConfig.isTicketPayEnabled && ClickGuard.isGuardEnabled() && !CheckoutState.isInitialized()) {
            // The discount hint is shown only for order type index 0 and only while no payment is
            // in progress. The outer check also skips it when CheckoutState is initialized, which
            // is the case flagged as a refund below.
            if (statusData.getSelectedIndex() == 0 && !isPaying) {
                // A single Valririo payment gets its own channel and scene. Any other mix gets an
                // amount-only hint.
                val config = if (ticketPayments.size == 1 && ticketPayments[0].isValririoPay) {
                    PayHintConfig.Builder().setChannel("valririo").setScene("shoukuan")
                        .setAmount(NumUtil.format(CheckoutState.getDiscountAmount()))
                        .setApplyData(null)
                        .setShowDialog(false)
                        .build()
                } else {
                    PayHintConfig.Builder()
                        .setAmount(NumUtil.format(CheckoutState.getDiscountAmount()))
                        .setShowDialog(false)
                        .build()
                }
                PayHintManager.instance().show(this, config)
            }
        }

        // Copy products from resultPlus
        val source = CheckoutState.getSellingData()!!.resultPlus
        val products = ArrayList<Product>(source.size)
        for (p in source) {
            // Fields below are set on the deepCopy result, not on the resultPlus entries.
            val copyPlu = p.deepCopy()
            // The promotion pass uid is looked up only for takeout orders that have a logged-in
            // member.
            if (extData.isFromTakeout) {
                if (CheckoutState.getSellingData()!!.loginMember != null) {
                    val sdkProduct = copyPlu.sdkProduct
                    val uid = sdkProduct.uid
                    val promotionPassProductUid = WebOrderHelper.getPromotionPassUid(uid)
                    copyPlu.promotionPassProductUid = promotionPassProductUid
                }
            }
            products.add(copyPlu)
        }
        CheckoutState.setSelectedProducts(products)

        ServiceLogger.getInstance().log(tag, "开始保存单据， 商品数量：${CheckoutState.getSelectedProducts()!!.size}")

        // Everything below runs on a worker thread, so dialog work is posted back with
        // runOnUiThread.
        val payRunnable = Runnable {
            val actualTakePayment = findViewById<TextView>(cn.valririo.www.android_phone_pos.R.id.real_take_tv)
            val takeActual = NumUtil.str2Decimal(actualTakePayment.text.toString())
            // The charge-back is the negated amount shown in real_take_tv, e.g. "12.50" gives
            // -12.50.
            val chargeBackMoney = takeActual.negate()

            val customerPayState = TicketUtil(
                CheckoutState.getSellingMrg()!!.externalOrderNo,
                CheckoutState.getOriginalAmount(),
                CheckoutState.getChangeAmount(),
                CheckoutState.getDiscountAmount(),
                chargeBackMoney,
                ticketPayments
            )
            CheckoutState.setCustomerPayState(customerPayState)
            val security = extData.webOrderLookupCode
            customerPayState.setSerialNo(security)
            // The refund flag uses the same isInitialized test that suppresses the pay hint.
            customerPayState.setRefund(CheckoutState.isInitialized())
            CheckoutState.getCustomerPayState()!!.setReversed(false)
            val ticketUtil = CheckoutState.getCustomerPayState()!!
            ticketUtil.setPrepaidCardCosts(CheckoutState.getPrepaidCardCosts())
            ticketUtil.setProducts(CheckoutState.getSelectedProducts())
            ticketUtil.setThirdPartyPayments(CheckoutState.getThirdPartyPayments())
            ticketUtil.setSkipDisplay(extData.isFromTakeout)
            ticketUtil.setWebOrderNo(extData.webOrderNo)
            val webReservationTime = extData.webReservationTime
            ticketUtil.setReservationTime(webReservationTime)
            val hangReceipts = CheckoutState.getSellingMrg()!!.gotHangReceipts
            // In-store time comes from the first hang receipt, and only when at least one exists.
            if (hangReceipts != null && !hangReceipts.isEmpty()) {
                val datetime = CheckoutState.getSellingMrg()!!.gotHangReceipts[0].datetime
                ticketUtil.setInStoreTime(datetime)
            }

            // Change pay is set only when there is exactly one payment and its method is a Landi
            // ERP method. A null payMethodCode throws here.
            if (ListUtils.isNotEmpty(ticketPayments) && ticketPayments.size == 1) {
                val payMethodCode = ticketPayments[0].payMethodCode!!
                if (OnlinePayRequests.isLandiErpPayMethod(payMethodCode)) {
                    ticketUtil.setChangePay(ticketPayments[0].amount)
                }
            }

            if (CheckoutState.getSellingData()!!.loginMember != null) {
                var customerClone: SdkCustomer? = null
                try {
                    customerClone = CheckoutState.getSellingData()!!.loginMember.clone() as SdkCustomer
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }

                if (customerClone != null) {
                    var customerPointDeduction = CheckoutState.getSellingData()!!.pointDeduction
                    // Adding zero keeps the value but throws if the deduction is null.
                    customerPointDeduction = customerPointDeduction.add(BigDecimal.ZERO)
                    var customerMoneyDeduction = CheckoutState.getSellingData()!!.appliedMoneyFromCustomerPoint
                    customerMoneyDeduction = customerMoneyDeduction.add(BigDecimal.ZERO)
                    ticketUtil.setCustomer(
                        customerClone, BigDecimal.ZERO, customerPointDeduction,
                        BigDecimal.ZERO, customerMoneyDeduction
                    )
                }
            }

            ticketUtil.setRestaurantTables(extData.restaurantTables)
            val guiderList = getGuiderList()
            ticketUtil.setGuiderList(guiderList)
            ticketUtil.setSdkTicketDeliveryType(extData.sdkTicketDeliveryType)
            val markNoRaw = extData.markNo

            val orderSource = extData.orderSource
            val tables = extData.restaurantTables
            val isDineIn = tables != null && !tables.isEmpty()
            val markNOStr = WebOrderHelper.buildOrderNo(markNoRaw, orderSource, isDineIn)
            AppLog.error("dev", "markNOStr == $markNOStr")
            // An empty order number becomes "0". A null result is passed through unchanged.
            val finalMarkNO = if (markNOStr == "") "0" else markNOStr
            ticketUtil.setMarkNO(finalMarkNO)
            ticketUtil.setPrintEnabled(AppConfig.isPrintEnabled)
            val hangReceipt = CheckoutState.getSellingMrg()!!.isTicketEdited
            ticketUtil.setHangReceipt(hangReceipt)
            val loadedFromTicket = CheckoutState.getSellingMrg()!!.isLoadedFromTicket
            ticketUtil.setSilent(loadedFromTicket)
            CheckoutState.getCustomerPayState()!!.setNoPrint(CheckoutState.getSellingMrg()!!.isHangReceiptLoaded)

            reloadGuiders()

            // Build remark
            val remark: String? = if (!TextUtils.isEmpty(extData.sourceRemark)) {
                // The source remark comes first, then two spaces and the user remarks, e.g. "A"
                // and "B" give "A  B". Without a source remark, the user remarks are used alone
                // and may be null.
                extData.sourceRemark + if (getRemarks() != null) "  ${getRemarks()}" else ""
            } else getRemarks()

            var finalRemark = remark
            val outerCustomer = getCustomerData().outerCustomer
            if (outerCustomer != null) {
                // The outer customer's mobile is appended in brackets, e.g. "A  B[mobile]", or
                // stands alone when there is no remark.
                finalRemark = if (remark != null) "$remark[${outerCustomer.mobile}]" else "[${outerCustomer.mobile}]"
            }
            ticketUtil.setRemark(finalRemark)
            val sellTicketUid = CheckoutState.getSellingMrg()!!.sellTicketUid
            ticketUtil.setSellTicketUid(sellTicketUid)

            if (CheckoutState.getSellingData()!!.discountResult != null) {
                ticketUtil.setTaxFee(CheckoutState.getSellingData()!!.discountResult.taxFee)
                ticketUtil.setServiceFee(CheckoutState.getSellingData()!!.discountResult.serviceFee)
                ticketUtil.setRounding(CheckoutState.getSellingData()!!.discountResult.rounding)
            }

            val uidList = extData.ticketTags.map { tag -> tag.uid }
            ticketUtil.setUserTicketTagUids(uidList)
            val orderType = statusData.getSelectedIndex()
            ticketUtil.setOrderType(orderType)
            val useCustomNoEnabled = statusData.isEnabled
            ticketUtil.setUseCustomNo(useCustomNoEnabled)
            val prePay = statusData.getPrePay()
            ticketUtil.setPrePay(prePay)
            ticketUtil.setStockFlowType(extData.stockFlowType)
            ticketUtil.setWarehouseUserName(extData.warehouseUserName)
            ticketUtil.setWarehouseUserId(extData.warehouseUserId)
            ticketUtil.setOrderSource(extData.orderSource)
            ticketUtil.setShippingFee(extData.shippingFee)
            ticketUtil.setLocalOrderNo(getPayData().getLocalOrderNo())
            ticketUtil.setExternalOrderNo(getPayData().getExternalOrderNo())

            val card = getCustomerData().getShoppingCardCost()
            if (card != null) {
                val shoppingCardCosts = ArrayList<ShoppingCardCost>(1)
                shoppingCardCosts.add(card)
                ticketUtil.setShoppingCardCosts(shoppingCardCosts)
            }

            // Invoice data is attached only when an invoice number exists. The upload flag is 1
            // when isInvoiceReady is true, else 0. The sequence number is also written to
            // InvoiceSettings.
            if (getTwInvoiceNo() != null) {
                val ticketExt = TicketExt()
                ticketExt.twInvoiceNo = getTwInvoiceNo()
                ticketExt.twInvoiceSequenceNumber = getTwInvoiceSequenceNumber()
                ticketExt.twInvoicePeriod = getTwInvoicePeriod()
                ticketExt.twInvoiceDatetime = getTwInvoiceDatetime()
                ticketExt.twInvoiceRandomNumber = getTwInvoiceRandomNumber()
                ticketExt.twInvoiceEncryptData = getTwInvoiceEncryptData()
                ticketExt.twInvoiceBuyer = getTwInvoiceBuyer()
                ticketExt.setIsTwInvoiceUploadSuccess(if (isInvoiceReady()) 1 else 0)
                InvoiceSettings.setInvoiceSequenceNumber(getTwInvoiceSequenceNumber().toString())
                ticketUtil.setTicketExt(ticketExt)
            }

            if (CheckoutState.getSellingData()!!.pointExchangeEnabled) {
                // Point exchange requires usedExchangeRule to be set, otherwise the `!!` throws.
                // The exchange quantity is always 1.
                ticketUtil.setPointExchangeRuleUserId(extData.usedExchangeRule?.userId!!)
                ticketUtil.setPointExchangeRuleUid(extData.usedExchangeRule?.uid!!)
                ticketUtil.setPointExchangeQuantity(1)
            }

            // Takeout orders take reward points from the selling data. Other orders take them from
            // discountResult and send null when there is no discount result.
            if (extData.isFromTakeout) {
                ticketUtil.setCustomerRewardPoint(CheckoutState.getSellingData()!!.customerRewardPoint)
            } else {
                var customerRewardPoint: BigDecimal? = null
                if (CheckoutState.getSellingData()!!.discountResult != null) {
                    customerRewardPoint = CheckoutState.getSellingData()!!.discountResult.customerRewardPoint
                }
                ticketUtil.setCustomerRewardPoint(customerRewardPoint)
                ServiceLogger.getInstance().log(getActivityTag(), "sellingData!!.discountResult != null >> ${CheckoutState.getSellingData()!!.discountResult != null}")
                ServiceLogger.getInstance().log(getActivityTag(), "获得积分customerRewardPoint=$customerRewardPoint")
            }

            ticketUtil.setUsePrepareCoupons(CheckoutState.getUsePrepareCoupons())
            // The order is saved locally before any member commit, so it exists even if the commit
            // fails.
            ticketUtil.saveLocalOrder()
            // Prepay is cleared after the save so it does not carry into the next checkout.
            statusData.setPrePay(0)

            // Member payments wait for a commit result. All other payments reset pay info right
            // after the local save.
            if (CheckoutState.getCustomerPayState()!!.isMemberPay()) {
                ServiceLogger.getInstance().log(getActivityTag(), "会员支付中")
                // Show a waiting dialog; the member payment result is reported to it through the bus
                runOnUiThread(Runnable {
                    val payCallback = getPayCallback()
                    if (payCallback != null) {
                        val loadingDialog = LoadingDialog.create(
                            getActivityTag() + "waitPay",
                            if (CheckoutState.isInitialized()) getString(R.string.refunding) else getString(R.string.paying)
                        )
                        payCallback.loadingDialog = loadingDialog
                    }
                    val ld = getPayCallback()?.loadingDialog
                    // Throws if getPayCallback returned null, because no dialog was created.
                    ld!!.show(this@CheckoutNewActivity)
                })
                val resultCb = object : ResultCallback {
                    override fun success() {
                        runOnUiThread(Runnable {
                            val payCallback = getPayCallback()
                            if (payCallback != null && payCallback.loadingDialog != null) {
                                val loadingEvent = LoadingEvent()
                                // The tag matches the one the waiting dialog was created with.
                                // Status 1 marks success.
                                loadingEvent.setTag(getActivityTag() + "waitPay")
                                loadingEvent.setStatus(1)
                                loadingEvent.setMsg(UiHelper.getString(R.string.pay_success))
                                BusProvider.getInstance().post(loadingEvent)
                            }
                        })
                    }

                    override fun error() {
                        runOnUiThread(Runnable {
                            val payCallback = getPayCallback()
                            if (payCallback != null && payCallback.loadingDialog != null) {
                                val loadingEvent = LoadingEvent()
                                loadingEvent.setTag(getActivityTag() + "waitPay")
                                // Status 2 marks failure. The message tells a network outage apart
                                // from a payment failure.
                                loadingEvent.setStatus(2)
                                loadingEvent.setMsg(UiHelper.getString(if (NetworkUtil.isNetworkAvailable()) R.string.pay_fail else R.string.net_error_warning))
                                BusProvider.getInstance().post(loadingEvent)
                            }
                        })
                    }
                }
                ticketUtil.commitCustomerTickets(resultCb)
            } else {
                resetPayInfo()
            }
        }
        Thread(payRunnable).start()
    }

}
