/*
 * Runs a customer's point-mall exchanges, either for a product or for a coupon, and returns the
 * updated customer to the caller. In the product path, startExchange opens a picker. Request 237
 * then stores the chosen rule, item and product, and applyPointExchangeProduct snapshots the
 * shared selling state and puts the product into it. A later RefreshEvent shows a confirmation
 * dialog. From there, either checkout (request 16) takes over or submitPointPayment commits the
 * order, and a waitPay LoadingEvent finishes the exchange or rolls it back. In the coupon path,
 * startCouponExchange, request 254, requestCouponExchange, onHttpResponse and onLoadingEvent run
 * in that order. AppGlobals.sellingState is saved before each product exchange and restored on
 * every exit, and sdkCustomer.point is adjusted locally as points are spent or refunded.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem
import cn.valririo.www.android_phone_pos.R as AppR
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.hardware.receipt.CouponExchangeTask
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.CustomerPointExchangeRuleWithItem
import cn.valririo.www.mo.PointExchangeCoupon
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.ticket.ResultCallback
import cn.valririo.www.ticket.TicketUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import com.squareup.otto.Subscribe
import com.tencent.wcdb.Cursor
import java.io.Serializable
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

open class BasePointExchangeActivity : BaseActivity() {
    /**
     * Cursor that subclasses fill for the list; it is closed both by releaseCursor and in
     * onDestroy.
     */
    protected var cursor: Cursor? = null

    /**
     * Detaches the adapter before closing, so the RecyclerView no longer reads rows from a closed
     * cursor. It then leaves the field null, so onDestroy gets null.
     */
    protected fun releaseCursor() {
        val rv = findViewCached(AppR.id.rv) as RecyclerView
        rv.adapter = null

        val temp = cursor
        if (temp != null) {
            if (!temp.isClosed()) {
                temp.close()
            }
            cursor = null
        }
    }

    /**
     * 选中的积分兑换规则
     */
    private var selectedExchangeRule: SyncCustomerPointExchangeRule? = null
    /**
     * Optional rule item. When it is null, the rule's own pointToExchange is charged in request
     * 16, and appliedRuleUid is sent as 0.
     */
    private var selectedExchangeRuleItem: SyncCustomerPointExchangeRuleItem? = null

    /**
     * 当前兑换的商品
     */
    private var exchangeProduct: Product? = null

    /**
     * 当前兑换的优惠券
     */
    private var exchangeCoupon: PointExchangeCoupon? = null

    /**
     * 是否当前正在积分兑换
     */
    private var pointExchanging = false

    /**
     * Three request codes drive the flows: 237 carries the picked rule, optional item and product;
     * 254 confirms a coupon exchange; 16 ends a product exchange that went through checkout.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            237 -> {
                if (resultCode == RESULT_OK) {
                    // The rule and product casts fail on a missing extra, while the item uses a
                    // safe cast and simply becomes null.
                    selectedExchangeRule = data!!.getSerializableExtra("syncCustomerPointExchangeRule") as SyncCustomerPointExchangeRule
                    selectedExchangeRuleItem = data.getSerializableExtra("syncCustomerPointExchangeRuleItem") as? SyncCustomerPointExchangeRuleItem
                    exchangeProduct = data.getSerializableExtra("product") as Product

                    applyPointExchangeProduct(selectedExchangeRule!!, selectedExchangeRuleItem, exchangeProduct!!)
                }
            }

            254 -> {
                if (resultCode == RESULT_OK) {
                    requestCouponExchange(selectedExchangeRule!!)
                }
            }

            16 -> {
                if (resultCode == RESULT_OK) {
                    val item = selectedExchangeRuleItem
                    // Example: with no item and a rule pointToExchange of 200, a balance of 1500
                    // becomes 1300. The value is converted to BigDecimal through its string form.
                    val point = if (item == null) selectedExchangeRule!!.pointToExchange else item.pointToExchange
                    sdkCustomer.point = sdkCustomer.point.subtract(point.toString().toBigDecimal())
                    finishWithResult()
                }

                // A cancelled checkout discards the exchange cart by restoring the snapshot taken
                // in applyPointExchangeProduct.
                if (resultCode == RESULT_CANCELED) {
                    AppGlobals.sellingState.restoreSellingState()
                }
            }
        }
    }

    override fun onDestroy() {
        ValririoDatabase.closeCursor(cursor)

        super.onDestroy()
    }


    /**
     * Only opens the product screen; the selection comes back through onActivityResult under
     * request 237.
     */
    fun startExchange(ruleWithItem: CustomerPointExchangeRuleWithItem) {
        ActivityLauncher.openPointProductWithTag(this, sdkCustomer, ruleWithItem.rule, ruleWithItem.item)
    }

    /**
     * 产品兑换
     */
    private fun applyPointExchangeProduct(rule: SyncCustomerPointExchangeRule, item: SyncCustomerPointExchangeRuleItem?, product: Product) {
        // The snapshot must come first, so that cancel, dismiss, failure and finishWithResult can
        // all put the cashier's previous cart back.
        AppGlobals.sellingState.saveSellingState()

        // Arms onRefreshEvent; without this flag the confirmation dialog never appears.
        pointExchanging = true
        val list = ArrayList<Product>(1)
        // A non-zero pass product uid here later makes finishWithResult return result code 1
        // instead of RESULT_OK.
        product.promotionPassProductUid = AppGlobals.sellingState.getPassProductUidBySku(product.sdkProduct.uid)
        list.add(product)
        AppGlobals.sellingState.sellingData.usePointEx = 1
        AppGlobals.sellingState.sellingData.pointExchangeEnabled = true
        AppGlobals.sellingState.sellingData.loginMember = sdkCustomer
        AppGlobals.sellingState.sellingData.customerPointExchangeRuleUid = rule.uid
        AppGlobals.sellingState.sellingData.appliedRuleUid = item?.uid ?: 0L
        AppGlobals.sellingState.addProducts(list)
    }

    /**
     * 优惠券兑换
     */
    fun startCouponExchange(exchangeRule: SyncCustomerPointExchangeRule, coupon: SdkPromotionCoupon) {
        // Stored now because request 254 reads selectedExchangeRule rather than receiving the rule
        // back in the intent.
        selectedExchangeRule = exchangeRule
        ActivityLauncher.openPointCoupon(this, sdkCustomer, exchangeRule, coupon)
    }

    /**
     * The tag is registered through addTag so that onHttpResponse accepts the reply, and the
     * loading dialog shares the same tag so the posted LoadingEvent reaches it.
     */
    private fun requestCouponExchange(rule: SyncCustomerPointExchangeRule) {
        val tag = tag + "exchangeCouponCode"

        CustomerRequests.exchangeCouponCode(sdkCustomer.uid, rule.uid, tag)
        addTag(tag)

        loadingDialog = LoadingDialog.newInstance(tag, "优惠券兑换中")
        loadingDialog!!.showFromActivity(this)

        // Kept for onLoadingEvent, which deducts this rule's points and passes the rule to the
        // print task.
        selectedExchangeRule = rule
    }

    protected lateinit var sdkCustomer: SdkCustomer

    protected lateinit var point: BigDecimal

    @Subscribe
    open fun onRefreshEvent(event: RefreshEvent) {
        AppLog.printLong("XXXX 积分兑换计算结束")
        if (!pointExchanging || event.type != RefreshEvent.TYPE_MAIN_SHOWED) {
            return
        }

        val listTemp = AppGlobals.sellingState.sellingData.resultPlus
        if (listTemp != null && listTemp.isNotEmpty()) {
            money = AppGlobals.sellingState.sellingData.amount
            val discountResult = AppGlobals.sellingState.sellingData.discountResult
            val pointExchangeResult = discountResult.discountOptimization.applyingCustomerPoint
            val points = pointExchangeResult.appliedCustomerPoint

            //弹出要积分和额度的确认兑换窗口
            var simpleWarningDialogFragment: SimpleWarningDialogFragment? = null

            // Example: 300 points with money 5.5 gives a message naming both figures; money 0
            // names points only.
            if (money!!.compareTo(BigDecimal.ZERO) > 0) {
                simpleWarningDialogFragment = SimpleWarningDialogFragment.createWithMessage("用" + NumberUtil2.formatDecimal(points) + "积分+" + NumberUtil2.formatDecimal(money) + "元兑换此商品")
            } else {
                simpleWarningDialogFragment = SimpleWarningDialogFragment.createWithMessage("用" + NumberUtil2.formatDecimal(points) + "积分兑换此商品")
            }

            simpleWarningDialogFragment.setCallback(object : BaseDialogFragment.DialogListener {
                override fun onCancel() {
                    AppGlobals.sellingState.restoreSellingState()
                }

                override fun onConfirm(intent: Intent?) {
                    // A positive cash remainder goes to checkout with isFromPointEx and the rule
                    // attached, while a zero remainder is settled locally as a pure point payment.
                    if (money!!.compareTo(BigDecimal.ZERO) > 0) {
                        AppGlobals.sellingState.sellingData.loginMember = sdkCustomer
                        val nextIntent = Intent()
                        nextIntent.putExtra("isFromPointEx", true)
                        nextIntent.putExtra("usedExchangeRule", selectedExchangeRule as Serializable?)
                        ActivityLauncher.openCheckout(this@BasePointExchangeActivity, nextIntent)
                    } else {
                        submitPointPayment()
                    }
                }

                // Clears both rule uids before restoring, so no point-exchange rule stays attached
                // to the restored cart.
                override fun onDismiss() {
                    AppGlobals.sellingState.sellingData.customerPointExchangeRuleUid = 0
                    AppGlobals.sellingState.sellingData.appliedRuleUid = 0

                    AppGlobals.sellingState.restoreSellingState()
                }
            })

            simpleWarningDialogFragment.showFromActivity(this)
        }
    }

    /**
     * Builds a ticket under a fresh external order number with one payment of amount zero and
     * method code 2. Each product passes through deepCopy before it goes on the ticket, and the
     * points are charged through the pointDeduction passed to setCustomer.
     */
    private fun submitPointPayment() {
        loadingDialog = LoadingDialog.newInstance(tag + "waitPay", getString(R.string.paying))
        loadingDialog!!.showFromActivity(this)

        AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid()
        val amount = AppGlobals.sellingState.sellingData.amount
        val payments = ArrayList<SdkTicketPayment>()
        val payment = SdkTicketPayment()
        payment.payMethod = "储值卡"
        payment.amount = BigDecimal.ZERO
        payment.payMethodCode = 2
        payments.add(payment)

        this.payment = TicketUtil(AppGlobals.sellingState.externalOrderNo, amount, payments)
        val products = ArrayList<Product>()
        for (product in AppGlobals.sellingState.sellingData.resultPlus) {
            val p = product.deepCopy()
            products.add(p)
        }
        this.payment!!.setProducts(products)
        var customer: SdkCustomer = sdkCustomer
        // If cloning throws CloneNotSupportedException, the ticket uses the live customer object
        // instead.
        try {
            customer = sdkCustomer.clone() as SdkCustomer
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }

        this.payment!!.setCustomer(customer, BigDecimal.ZERO, AppGlobals.sellingState.sellingData.pointDeduction, BigDecimal.ZERO, BigDecimal.ZERO)
        this.payment!!.setMarkNO("")
        val tables = LinkedList<SdkRestaurantTable?>()
        this.payment!!.setRestaurantTables(tables)

        val discountResult = AppGlobals.sellingState.sellingData.discountResult
        this.payment!!.setTaxFee(discountResult.taxFee)
        this.payment!!.setServiceFee(discountResult.serviceFee)
        this.payment!!.setPointExchangeRuleUserId(selectedExchangeRule?.userId!!)
        this.payment!!.setPointExchangeRuleUid(selectedExchangeRule?.uid!!)
        this.payment!!.setPointExchangeQuantity(1)

        // The order is saved locally before points are deducted. The deduction is made up front
        // and added back in onLoadingEvent when callBackCode is 2.
        this.payment!!.saveLocalOrder()
        val sdkCustomer = this.sdkCustomer
        sdkCustomer.point = sdkCustomer.point.subtract(AppGlobals.sellingState.sellingData.pointDeduction)
        val customerTemp = AppGlobals.sellingState.savedMember
        // Keeps the cart's saved member in step when it is the same customer, so the old balance
        // is not shown again after restore.
        if (customerTemp != null && customerTemp == sdkCustomer) {
            customerTemp.point = sdkCustomer.point
        }

        // Commits only a pending ticket. Each callback posts a waitPay LoadingEvent on the UI
        // thread while a loading dialog exists; onLoadingEvent then reacts to that tag by its
        // callBackCode.
        if (this.payment!!.isPending()) {
            this.payment!!.commitCustomerTickets(object : ResultCallback {
                override fun success() {
                    val loadingEvent = LoadingEvent()
                    loadingEvent.tag = tag + "waitPay"
                    if (loadingDialog != null) {
                        loadingEvent.status = 1
                        loadingEvent.msg = getString(R.string.point_exchange_success)
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                if (loadingDialog != null) {
                                    BusProvider.getInstance().post(loadingEvent)
                                }

                            }
                        })
                    } else {
                        // With no dialog to report through, a successful commit is printed
                        // straight away.
                        this@BasePointExchangeActivity.payment!!.updateAndPrint()
                    }
                }

                override fun error() {
                    val loadingEvent = LoadingEvent()
                    loadingEvent.tag = tag + "waitPay"
                    if (loadingDialog != null) {
                        loadingEvent.status = 2
                        loadingEvent.msg = getString(R.string.point_exchange_fail)
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                if (loadingDialog != null) {
                                    BusProvider.getInstance().post(loadingEvent)
                                }

                            }
                        })
                    }
                }
            })
        }
    }

    /**
     * 积分支付生成的订单
     */
    private var payment: TicketUtil? = null

    /**
     * Ignores replies whose tag was not registered through addTag. It forwards a result only while
     * a loading dialog exists, storing the coupon payload first when the reply belongs to the
     * coupon request.
     */
    @Subscribe
    open fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.tag
        if (!tags.contains(tag)) {
            return
        }

        val event = LoadingEvent()
        if (data.isSuccess) {
            if (loadingDialog != null) {
                event.tag = tag
                event.status = 1
                event.msg = getString(R.string.point_exchange_success)

                if (tag == this.tag + "exchangeCouponCode") {
                    exchangeCoupon = data.result as? PointExchangeCoupon
                }

                BusProvider.getInstance().post(event)
            }
        } else {
            if (loadingDialog != null) {
                event.tag = tag
                event.status = 2
                event.msg = data.allErrorMessage
                BusProvider.getInstance().post(event)
            }
        }
    }

    private var loadingDialog: LoadingDialog? = null
    private var money: BigDecimal? = BigDecimal.ZERO

    /**
     * For waitPay, callBackCode 1 prints and finishes. Code 2 refunds the points deducted in
     * submitPointPayment, disarms the flow and restores the cart.
     */
    @Subscribe
    open fun onLoadingEvent(event: LoadingEvent) {
        val tag = event.tag

        if (tag == this.tag + "waitPay") {
            if (event.callBackCode == 1) {
                payment!!.updateAndPrint()
                finishWithResult()
            } else if (event.callBackCode == 2) {
                sdkCustomer.point = sdkCustomer.point.add(AppGlobals.sellingState.sellingData.pointDeduction)
                pointExchanging = false
                AppGlobals.sellingState.clearSellingAndDisplay()
                AppGlobals.sellingState.restoreSellingState()
            }

            return
        }

        if (tag == this.tag + "exchangeCouponCode") {
            if (event.callBackCode == 1) {
                // Example: a rule of 50 points takes a balance of 800 down to 750. A coupon slip
                // is queued for printing only when the reply carried at least one code.
                sdkCustomer.point = sdkCustomer.point.subtract(selectedExchangeRule!!.pointToExchange.toString().toBigDecimal())

                if (exchangeCoupon?.codes?.isNotEmpty() == true) {
                    val task = CouponExchangeTask(AppGlobals.cashierData.loginCashier, sdkCustomer, selectedExchangeRule, exchangeCoupon)
                    ServiceHub.getInstance().addPrintJob(task)
                }

                finishWithResult()
            } else if (event.callBackCode == 2) {
                //do nothing
            }
        }
    }

    /**
     * Unregisters from the bus first, so no refresh or loading events reach a finishing activity.
     */
    private fun finishWithResult() {
        unregisterBus()

        AppGlobals.sellingState.restoreSellingState()

        val intent = Intent()
        intent.putExtra("sdkCustomer", sdkCustomer as Serializable)

        // Example: giftType 1 returns result code 1 without looking at the product. Otherwise a
        // product with pass uid 42 also returns 1, and one with 0 returns RESULT_OK.
        if (selectedExchangeRule!!.giftType.toInt() == 1 || exchangeProduct!!.promotionPassProductUid != 0L) {
            setResult(1, intent)

        } else {
            setResult(RESULT_OK, intent)
        }

        finish()
    }

    /**
     * A null lookup result is stored but reads back as null, so views that are not found are
     * looked up again on every call.
     */
    private val viewCache: HashMap<Int, View?> = HashMap()
    open fun findViewCached(i: Int): View? {
        var v = viewCache.get(i)
        if (v == null) {
            v = findViewById(i)
            viewCache.put(i, v)
        }
        return v
    }

    companion object
}
