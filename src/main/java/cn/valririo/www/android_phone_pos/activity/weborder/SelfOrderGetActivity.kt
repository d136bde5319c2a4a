/*
 * Lists locally stored self-service orders that carry a table name, lets staff page through them,
 * and turns the selected one into either a table hang order or products added to the current sale.
 * Loading runs once on a background executor after first focus and fills per-order item, attribute
 * and payment maps. The detail view, the adapter and prepareCheckout all read those maps. Both
 * action buttons lead into prepareCheckout, either directly or after an asynchronous member lookup
 * answered through onHttpResponse. Later results arrive on the Otto bus: host-client replies
 * through onPendingOrderNotifyEvent, and edit mode finishes through onRefreshEvent.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItemAttribute
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo
import cn.valririo.www.android_phone_pos.activity.chineseFood.createHangReceipt
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.api.WebOrderHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductAttributeDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.PromotionComboGroupDao
import cn.valririo.www.db.SelfServiceOrderItemAttributeDao
import cn.valririo.www.db.SelfServiceOrderItemDao
import cn.valririo.www.db.SelfServiceOrderPayInfoTable
import cn.valririo.www.db.SelfServiceOrderDao
import cn.valririo.www.f.lock.PendingOrderPaymentDao
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.convert.TableOrderManager
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.http.ExecutorHolder
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.setting.HangOrderApi
import cn.valririo.www.setting.HangOrderLogger
import cn.valririo.www.setting.HangReceiptHelper
import cn.valririo.www.ticket.CheckoutSession
import cn.valririo.www.ticket.DiscountCalculator
import cn.valririo.www.checkout.util.mergeProductAttributes
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerGet
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.TableInputConfigVo
import cn.valririo.www.vo.TicketItemPackage
import com.google.gson.reflect.TypeToken
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView
import java.io.Serializable
import java.lang.reflect.Type
import java.math.BigDecimal

/**
 * The lateinit maps exist only when at least one order was loaded. The first display, editOrder
 * and hangOrder all check selfServiceOrders.size before touching them.
 */
class SelfOrderGetActivity : BaseActivity(), View.OnClickListener {

    /**
     * Orders whose restaurantTableName is not null, in query order; an order's index in this list
     * drives the counter and the paging buttons.
     */
    private lateinit var selfServiceOrders: ArrayList<SyncSelfServiceOrder>
    /**
     * Keyed by orderNo; only orders with at least one item get an entry, and the list may end with
     * a seating-fee line appended in loadOrders.
     */
    private lateinit var selfServiceOrderItemMap: HashMap<String, java.util.ArrayList<SyncSelfServiceOrderItem>>
    /**
     * Keyed by orderNo; an entry is stored only when the order has at least one payment record, so
     * a present entry means paid to editOrder and prepareCheckout.
     */
    private lateinit var selfServiceOrderPayInfoMap: HashMap<String, List<SyncSelfServiceOrderPayInfo>>
    /**
     * Keyed by item id; entries exist only for items with at least one attribute, so the adapter
     * and prepareCheckout treat a missing key as no attributes.
     */
    private lateinit var selfServiceOrderItemAttributeMap: HashMap<Int, ArrayList<SyncSelfServiceOrderItemAttribute>>
    private lateinit var selectServiceOrder: SyncSelfServiceOrder          // 选中的自点餐订单
    private var editMode = false //根据此标记来区分是修改订单还是挂单

    /**
     * Read from the launching Intent; when true, submission goes through the host client instead
     * of the local hang helpers.
     */
    private var fromChineseFood: Boolean = false

    /**
     * Created only in queryCustomer; it is used only while isShow is true or from the
     * lookup-failure path, and both are reached after queryCustomer has run.
     */
    private lateinit var loadingDialog: LoadingDialog
    private var isShow = false                            // 为true时关闭会员查询的 LoadingDialog, 否则关闭默认加载框
    /**
     * Set only by a successful member lookup in onHttpResponse; prepareCheckout and
     * returnWithCustomer read it.
     */
    private var sdkCustomer: SdkCustomer? = null

    /**
     * Created on first use; every host-client call passes this activity's tag, which
     * onPendingOrderNotifyEvent later matches against actionTag.
     */
    private val hostClient: TableOrderManager by lazy { TableOrderManager() }

    /**
     * Built by prepareCheckout; completeHang and the host-client submits dereference it with !!,
     * so it must be set before they run.
     */
    private var sellingData: CheckoutSession? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_order_get)
        registerBus()
        fromChineseFood = intent.getBooleanExtra("args_from_chinese_food", false)
        initViews()
    }

    override fun initOnFirstFocus(): Boolean {
        // The database queries run on the executor, and the UI work is posted back with
        // runOnUiThread.
        showDefaultLoading()
        ExecutorHolder.getInstance().execute {
            loadOrders()
            runOnUiThread {
                // Skips the UI work if the activity is no longer active when loading finishes.
                if (isActive) {
                    dismissLoading()
                    if (selfServiceOrders.size > 0) {
                        // The first order is selected by default, which also initializes
                        // selectServiceOrder before any button handler reads it.
                        selectServiceOrder = selfServiceOrders[0]
                        showOrderDetail(selectServiceOrder,0)
                    }
                    // Runs after showOrderDetail, so with a single order it overrides the enabled
                    // state showOrderDetail just gave the next button; with no orders both stay
                    // disabled.
                    if (selfServiceOrders.size <= 1) {
                        findViewById<TextView>(R.id.tv_previous_order).isEnabled = false
                        findViewById<TextView>(R.id.tv_next_order).isEnabled = false
                    }
                }
            }
        }
        return true
    }

    private fun loadOrders() {
        // Orders without a table name are excluded here, so they are never shown or hung from this
        // screen.
        selfServiceOrders = SelfServiceOrderDao.getInstance().query("restaurantTableName IS NOT NULL", null)
        // With no orders the three maps stay uninitialized; every reader is guarded by a non-empty
        // selfServiceOrders.
        if (selfServiceOrders.size > 0) {
            selfServiceOrderItemMap = HashMap()
            selfServiceOrderPayInfoMap = HashMap()
            selfServiceOrderItemAttributeMap = HashMap()
            for (selfServiceOrder in selfServiceOrders) {
                //为每个订单填充商品
                val items = SelfServiceOrderItemDao.getInstance().query("orderNo=?", arrayOf(selfServiceOrder.orderNo))
                if (items.size > 0) {
                    val areas = WebOrderHelper.getRestaurantAreas(selfServiceOrder.restaurantAreaName)
                    val table = WebOrderHelper.findRestaurantTable(selfServiceOrder.restaurantTableName, areas)
                    // A seating-fee line is appended only when the table is found, peopleNum is
                    // above zero and buildSeatingFeeProduct returns a product; for example,
                    // peopleNum 0 adds no fee line.
                    if (table != null && selfServiceOrder.peopleNum> 0) {
                        //如果是餐位费模式,追加一个餐位费product 到 selfServiceOrderItems
                        val fee: Product? =
                            HangReceiptHelper.buildSeatingFeeProduct(table.seatingFee, selfServiceOrder.peopleNum)
                        if (fee != null) {
                            items.add(
                                WebOrderHelper.buildSelfServiceItem(
                                    selfServiceOrder.orderNo,
                                    fee
                                )
                            )
                        }
                    }

                    selfServiceOrderItemMap[selfServiceOrder.orderNo] = items

                    //为每个订单填充属性
                    for (item in items) {
                        // Attribute rows are linked by productOrderItemId, queried with each
                        // item's id as text.
                        val attributes = SelfServiceOrderItemAttributeDao.getInstance().query("productOrderItemId=?", arrayOf(item.id.toString()))
                        if (attributes.size > 0) {
                            selfServiceOrderItemAttributeMap[item.id] = attributes
                        }
                    }
                }

                //为每个订单添加付款记录(如果存在)
                val payInfos = SelfServiceOrderPayInfoTable.queryPayInfos("orderNo=?", arrayOf(selfServiceOrder.orderNo))
                // Empty results are not stored, which keeps "entry present" equal to "has
                // payments".
                if (payInfos.isNotEmpty()) {
                    selfServiceOrderPayInfoMap[selfServiceOrder.orderNo] = payInfos
                }
            }
        }
    }

    private fun initViews() {
        //top title
        findViewById<ImageView>(R.id.left_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.right_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_hang).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_previous_order).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next_order).setOnClickListener(this)

        findViewById<AutofitTextView>(R.id.title_tv).text = getString(R.string.self_order)
        findViewById<ImageView>(R.id.right_iv).setImageResource(R.drawable.setting_icon)

        //products RecyclerView
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv_order_item).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_order_item).addItemDecoration(RecyclerViewItemDecoration(1, 0))
    }

    override fun onClick(v: View?) {
        // Drops taps that ClickGuard reports as too fast, so paging and the submit buttons cannot
        // fire twice in quick succession.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.left_iv -> finish()
            R.id.right_iv -> startActivity(Intent(this, SelfOrderSettingActivity::class.java))
            R.id.btn_edit -> editOrder()
            R.id.btn_hang -> hangOrder()
            R.id.tv_previous_order -> switchOrder(true)
            R.id.tv_next_order -> switchOrder(false)
        }
    }

    /**
     * Fills the header, item list and paging controls for one order. position must be that order's
     * index in selfServiceOrders, because it decides which paging buttons are enabled.
     */
    private fun showOrderDetail(selectServiceOrder: SyncSelfServiceOrder, position :Int) {
        // The header reads area, a space and the table name, plus the formatted people count when
        // it is above zero.
        val tableName = StringBuilder().append(selectServiceOrder.restaurantAreaName).append(" ").append(selectServiceOrder.restaurantTableName)
        if (selectServiceOrder.peopleNum > 0) {
            tableName.append(" ").append(getString(R.string.self_order_people_num, selectServiceOrder.peopleNum))
        }
        findViewById<TextView>(R.id.tv_table_name).text = tableName.toString()
        findViewById<TextView>(R.id.tv_customer_info).text =
            selectServiceOrder.customerName + " " + selectServiceOrder.customerTel
        if (selectServiceOrder.comment != null) {
            findViewById<TextView>(R.id.tv_customer_remark).text = selectServiceOrder.comment
        } else {
            findViewById<TextView>(R.id.tv_customer_remark).text = getString(R.string.no_remark)
        }

        //show products list
        val items = selfServiceOrderItemMap[selectServiceOrder.orderNo]
        // Sums productQuantity over every listed line, including an appended seating-fee line; for
        // example, quantities 2, 1 and 3 give 6.
        var quantity = BigDecimal.ZERO
        if (items != null) {
            for (item in items) {
                quantity = quantity.add(item.productQuantity)
            }
            findViewById<RecyclerView>(R.id.rv_order_item).adapter =
                OrderItemAdapter(items, findViewById(R.id.rv_order_item))
        } else {
            findViewById<RecyclerView>(R.id.rv_order_item).adapter = null
        }

        // The format receives createTime from index 11 onward, the number of lines (null when the
        // order has no item entry) and the summed quantity.
        findViewById<TextView>(R.id.tv_datetime_and_order_subtotal).text =
            getString(
                R.string.self_datetime_order_subtotal,
                selectServiceOrder.createTime.substring(11),
                items?.size,
                NumberUtil2.formatQty(quantity)
            )
        // The counter is one-based, so the third order of five shows "3/5".
        findViewById<TextView>(R.id.tv_current_order_cnt).text =
            ((selfServiceOrders.indexOf(selectServiceOrder) + 1).toString()) + "/" + selfServiceOrders.size
        // The first position disables previous, the last disables next, and anything between
        // enables both. The checks run in this order, so position 0 takes the first branch even
        // when it is also the last.
        if (position == 0){
            findViewById<TextView>(R.id.tv_previous_order).isEnabled = false
            findViewById<TextView>(R.id.tv_next_order).isEnabled = true
        }else if (position == selfServiceOrders.size - 1){
            findViewById<TextView>(R.id.tv_previous_order).isEnabled = true
            findViewById<TextView>(R.id.tv_next_order).isEnabled = false
        }else{
            findViewById<TextView>(R.id.tv_previous_order).isEnabled = true
            findViewById<TextView>(R.id.tv_next_order).isEnabled = true
        }



    }

    private fun switchOrder(isPrevious: Boolean){
        // The target index is one step from the current order's index; the paging buttons' enabled
        // state is what keeps it inside the list.
        val position = if (isPrevious)  ( selfServiceOrders.indexOf(selectServiceOrder) - 1) else (selfServiceOrders.indexOf(selectServiceOrder) + 1)
        // Previous slides the content in with slide_in_left and next with slide_in_right, before
        // the new order's details replace the old ones.
        if (isPrevious){
            val slideInLeft = AnimationUtils.loadAnimation(this.currentActivity, R.anim.slide_in_left)
            findViewById<LinearLayout>(R.id.ll_order_content).startAnimation(slideInLeft)
        }else{
            val slideInLeft = AnimationUtils.loadAnimation(this.currentActivity, R.anim.slide_in_right)
            findViewById<LinearLayout>(R.id.ll_order_content).startAnimation(slideInLeft)
        }
        selectServiceOrder = selfServiceOrders[position]
        showOrderDetail(selectServiceOrder,position)
    }


    /**
     * Renders each order line with its name, its quantity and a combined attribute/comment remark,
     * reading selfServiceOrderItemAttributeMap from the enclosing activity.
     */
    inner class OrderItemAdapter(
        dataList: List<SyncSelfServiceOrderItem>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<SyncSelfServiceOrderItem>(dataList, recyclerView) {

        inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val nameView: TextView = itemView.findViewById(R.id.name_tv)
            private val qtyView: TextView = itemView.findViewById(R.id.qty_tv)
            private val remark_tv: TextView = itemView.findViewById(R.id.remark_tv)

            fun bind(selfServiceOrderItem: SyncSelfServiceOrderItem) {
                //区分一下: 如果是 餐位费 就只显示餐位费信息;
                if (selfServiceOrderItem.productUid == 999912388869479999L) {
                    nameView.text = selfServiceOrderItem.productName
                    qtyView.text = "x" + NumberUtil2.formatQty(selfServiceOrderItem.productQuantity)
                    remark_tv.visibility = View.GONE
                } else {
                    // Other lines are shown only while their product is still enabled in the local
                    // product table; this lookup runs on every bind.
                    if (ProductDao.getInstance().findEnabledProduct(selfServiceOrderItem.productUid) != null) {
                        nameView.text = selfServiceOrderItem.productName
                        qtyView.text = "x" + NumberUtil2.formatQty(selfServiceOrderItem.productQuantity)
                        //拼接属性+备注
                        val attributes = selfServiceOrderItemAttributeMap[selfServiceOrderItem.id]
                        // Only non-empty attribute lists are stored in the map, so a non-null list
                        // here always has entries.
                        if (attributes != null || selfServiceOrderItem.comment != null) {
                            remark_tv.visibility = View.VISIBLE
                            val remarks = StringBuilder()
                            if (attributes != null) {
                                for (attribute in attributes) {
                                    remarks.append(attribute.attributeName)
                                    val attributeValue = attribute.attributeValue
                                    // The value is parsed as a decimal: positive values get a
                                    // leading plus, negative values keep their own sign, and zero
                                    // adds nothing.
                                    if (attributeValue != null && attributeValue.isNotEmpty()) {
                                        val attributeValueDecimal = NumberUtil2.parseDecimal(attributeValue)
                                        if (attributeValueDecimal.signum() == 1) {
                                            remarks.append("(+" + NumberUtil2.formatPrice(attributeValueDecimal) + ")")
                                        } else if (attributeValueDecimal.signum() == -1) {
                                            remarks.append("(" + NumberUtil2.formatPrice(attributeValueDecimal) + ")")
                                        }
                                    }
                                    // Every part ends with a comma so the last one can be cut off
                                    // below.
                                    remarks.append(",")
                                }
                            }
                            if (selfServiceOrderItem.comment != null) {
                                remarks.append(selfServiceOrderItem.comment).append(",")
                            }
                            // Drops the trailing comma; for example, attribute "Large" with value
                            // 2 and comment "less ice" build "Large(+…),less ice," and become
                            // "Large(+…),less ice". The builder is never empty here, because this
                            // branch needs attributes or a comment.
                            val remark = remarks.toString().substring(0, remarks.toString().length - 1)
                            remark_tv.text = remark
                        } else {
                            remark_tv.visibility = View.GONE
                        }
                    } else {
                        //产品已经被删除了。
                        nameView.text = ""
                        qtyView.text = ""
                        remark_tv.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Only one row type exists.
         */
        override fun getViewType(position: Int): Int {
            return 1
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Rows use the hang-product layout, with its name_tv, qty_tv and remark_tv views.
            val holder = LayoutInflater.from(this@SelfOrderGetActivity)
                .inflate(R.layout.adapter_hang_product, parent, false)
            return ProductHolder(holder)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ProductHolder) {
                val selfServiceOrderItem = mDataList[position]
                holder.bind(selfServiceOrderItem)
            }
        }
    }

    /**
     * Final step after the host client confirms a submit. It needs sellingData, which
     * prepareCheckout set before submitting, and logs action type 4003 as added items and any
     * other type as full receipt records.
     */
    private fun completeHang(hangType: Int) {
        val hangReceipt = createHangReceipt(sellingData!!)
        if (4003 == hangType) {
            HangOrderLogger.logAddHangItems(hangReceipt, hangReceipt.products)
        } else {
            HangOrderLogger.saveHangReceiptRecords(hangReceipt)
        }
        // Posts the self-order refresh event, shows the table with a success message and returns
        // result code 1 to the caller.
        postRefreshEvent()
        showToastTextShort(
            selectServiceOrder.restaurantAreaName + " "
                    + selectServiceOrder.restaurantTableName + " " + getString(R.string.hang_myself_success)
        )
        setResult(1)
        finish()
    }

    /**
     * Paid orders cannot be edited; otherwise edit mode is set and checkout preparation starts
     * either at once or after the member lookup.
     */
    private fun editOrder() {
        if (selfServiceOrders.size > 0) {
            val payInfos = selfServiceOrderPayInfoMap[selectServiceOrder.orderNo]
            if(payInfos != null && payInfos.isNotEmpty()){
                showToastResShort(R.string.order_paid_cannot_be_edited)
                return
            }
            // prepareCheckout reads editMode, and in edit mode it adds the products to the current
            // sale and returns instead of hanging them.
            editMode = true
            // Resetting isShow makes the next dismissal target the default loading view until a
            // lookup response sets it again.
            isShow = false
            // Without a customer number, the default loading view is shown and preparation runs at
            // once. With one, queryCustomer shows its own dialog and prepareCheckout runs from
            // onHttpResponse.
            if (selectServiceOrder.customerNumber == null || selectServiceOrder.customerNumber.isEmpty()) {
                showDefaultLoading()
                prepareCheckout()
            } else {
                queryCustomer(selectServiceOrder.customerNumber)
            }
        }
    }

    /**
     * Same entry as editOrder, but without the paid check and with editMode false, so
     * prepareCheckout goes on to hang or submit the order.
     */
    private fun hangOrder() {
        if (selfServiceOrders.size > 0) {
            editMode = false
            isShow = false
            if (selectServiceOrder.customerNumber == null || selectServiceOrder.customerNumber.isEmpty()) {
                showDefaultLoading()
                prepareCheckout()
            } else {
                queryCustomer(selectServiceOrder.customerNumber)
            }
        }
    }

    /**
     * Converts the selected order into Products, then adds them to the current sale (edit mode),
     * submits them through the host client (Chinese food entry) or hangs them locally by table
     * state. Each exit outside edit mode dismisses whichever loading view is up, chosen by isShow.
     */
    private fun prepareCheckout() {
        var tableCheckoutData: CheckoutSession? = null
        var allHangReceipts: List<HangReceipt>? = null
        var result: DiscountResult
        var refreshPromotion: HangReceiptHelper.RefreshResult
        var promotionComboGroupList: List<SdkPromotionComboGroup>
        val selfOrderItemList = selfServiceOrderItemMap[selectServiceOrder.orderNo]
        val payInfoList = selfServiceOrderPayInfoMap[selectServiceOrder.orderNo]

        if (selfOrderItemList != null && selfOrderItemList.isNotEmpty()) {
            //分组商品按商品UID+分组号合并数量
            val orderItemList = mergePackageItems(selfOrderItemList)
            val selectedProducts: ArrayList<Product> = ArrayList(orderItemList.size)
            // One uid per call, shared as groupBatchUId by every package product built here.
            val orderNo = NumberUtil2.generateUid()
            var quantity = BigDecimal.ZERO

            val areas = WebOrderHelper.getRestaurantAreas(selectServiceOrder.restaurantAreaName)
            val table =
                WebOrderHelper.findRestaurantTable(selectServiceOrder.restaurantTableName, areas)
            // Without a matching table nothing is submitted; the toast and the dismissal end the
            // call.
            if (table == null) {
                showToastTextShort("找不到对应的桌号!")
                if (isShow) {
                    loadingDialog.dismissAllowingStateLoss()
                } else {
                    dismissLoading()
                }
                return
            }
            var hangReceipt: HangReceipt? = null
            // Only a table in showState 1 contributes existing hang receipts; selectHangReceipt
            // receives whether the order has payment records.
            if (table.showState == 1) { //已开台: 取出该桌所有挂单
                allHangReceipts = HangOrderApi.getHangReceiptsByTable(table)
                hangReceipt = HangReceiptHelper.selectHangReceipt(!(payInfoList == null || payInfoList.isEmpty()), allHangReceipts)
            }
            for (item in orderItemList) {
                // The stored fee line is rebuilt from the table's seatingFee and peopleNum only
                // when no hang receipt was chosen; otherwise it goes through the general branch
                // below like any other line.
                if (hangReceipt == null && item.productUid == 999912388869479999L) {
                    //没有可追加的挂单时 按人数重新生成餐位费
                    val seatingFee = table.seatingFee
                    val product =
                        HangReceiptHelper.buildSeatingFeeProduct(seatingFee, selectServiceOrder.peopleNum)
                    selectedProducts.add(product)
                } else {
                    // Lines whose product is not enabled are skipped, and only kept lines add to
                    // quantity.
                    val product = ProductDao.getInstance().findEnabledProduct(item.productUid)
                    if (product != null) {
                        quantity = quantity.add(item.productQuantity)
                        val orderProduct = Product(product, item.productQuantity)
                        // The Product's uid is set to the self-service item id rather than the
                        // catalogue uid.
                        orderProduct.uid = item.id.toLong()
                        orderProduct.remarks = item.comment
                        // Line totals use the order's discounted unit price; for example,
                        // discountPrice 12.50 × quantity 2 gives a subTotal and amount of 25.00.
                        orderProduct.subTotal = item.discountPrice.multiply(item.productQuantity)
                        orderProduct.amount = orderProduct.subTotal
                        // A hang item uid is generated only when the copied product does not
                        // already have one.
                        if (orderProduct.hangItemUid == 0L) {
                            orderProduct.hangItemUid = NumberUtil2.generateUid()
                        }

                        val attributeList = selfServiceOrderItemAttributeMap[item.id]
                        if (attributeList != null && attributeList.isNotEmpty()) {
                            val productAttributeList: ArrayList<SdkProductAttribute> =
                                ArrayList(attributeList.size)
                            for (orderItemAttr in attributeList) {
                                val attr = SdkProductAttribute(orderItemAttr.productAttributeUid)
                                val attrs = ProductAttributeDao.getInstance()
                                    .query(
                                        "uid=?",
                                        arrayOf(orderItemAttr.productAttributeUid.toString())
                                    )
                                // packageUid falls back to 0 when the catalogue has no attribute
                                // row with that uid.
                                var packageUid = 0L
                                if (attrs != null && attrs.isNotEmpty()) {
                                    packageUid = attrs[0].packageUid
                                }
                                attr.attributeGroup = orderItemAttr.attributeGroup
                                attr.attributeName = orderItemAttr.attributeName
                                attr.attributeValue = orderItemAttr.attributeValue
                                // originalAttributeValue starts equal to the ordered value.
                                attr.originalAttributeValue = orderItemAttr.attributeValue
                                attr.uid = orderItemAttr.productAttributeUid
                                attr.packageUid = packageUid
                                productAttributeList.add(attr)
                            }
                            // The collected attributes are combined by mergeProductAttributes
                            // before being stored as tags.
                            orderProduct.tags = productAttributeList.mergeProductAttributes()
                        }

                        //折扣直接赋值
                        if (item.discountTypes != null && item.discountTypes.isNotEmpty()) {
                            // discountTypes holds a JSON array of SdkDiscountDetail, parsed with a
                            // TypeToken so that Gson keeps the element type.
                            val type: Type =
                                object : TypeToken<List<SdkDiscountDetail>>() {}.getType()
                            val discountDetails: List<SdkDiscountDetail> =
                                JsonUtil.getGson().fromJson(item.discountTypes, type)
                            orderProduct.discountDetails = discountDetails

                            // Package data is set only for lines that carry discount details and a
                            // non-zero package number. The package is built from packageUid, group
                            // uid and count, and its uid is packageUid as text.
                            if (item.packeageNo != 0L) {
                                orderProduct.groupUid = item.packeageGroupUid
                                orderProduct.groupBatchUId = orderNo
                                orderProduct.setTicketItemPackage(
                                    TicketItemPackage.createTicketItemPackage(
                                        item.packageUid,
                                        item.packeageGroupUid,
                                        item.packeageCount
                                    )
                                )
                                orderProduct.ticketItemPackage.uid = item.packageUid.toString()

                                //包装卖促销赋值分组促销规则
                                if (payInfoList != null && payInfoList.isNotEmpty()) {
                                    val rule =
                                        orderProduct.discountDetails.firstOrNull { promotionRule -> promotionRule.discountType == "PROMOTION_COMBO" }
                                    if (rule != null) {
                                        promotionComboGroupList =
                                            PromotionComboGroupDao.getInstance()
                                                .query(
                                                    "promotionRuleUid=?",
                                                    arrayOf(rule.discountRuleUid.toString())
                                                )
                                        if (promotionComboGroupList.isNotEmpty()) {
                                            orderProduct.ticketItemPackage.groupPromotionRuleUid =
                                                rule.discountRuleUid
                                            orderProduct.ticketItemPackage.name =
                                                promotionComboGroupList[0].comboName
                                        } else {
                                            //找不到分组促销 按普通商品处理
                                            orderProduct.setTicketItemPackage(null)
                                            orderProduct.groupUid = 0
                                            orderProduct.groupBatchUId = 0
                                        }
                                    } else {
                                        //没有分组促销优惠 按普通商品处理
                                        orderProduct.setTicketItemPackage(null)
                                        orderProduct.groupUid = 0
                                        orderProduct.groupBatchUId = 0
                                    }
                                }
                            }
                        }
                        selectedProducts.add(orderProduct)
                    }
                }
            }
            // Edit mode stops here after applying the member and adding the products to the shared
            // sale. The loading view stays up until onRefreshEvent handles TYPE_MAIN_SHOWED.
            if (editMode) {
                applySellingCustomer(sdkCustomer)
                AppGlobals.sellingState.addProducts(selectedProducts)
                return
            }
            //判断有没有已经付款记录了 中餐界面使用 只能添加一次
            if (fromChineseFood && table.tableStatus != null && table.tableStatus.pendingOrderUid > 0
            ) {
                val pureRents =
                    PendingOrderPaymentDao.getInstance().queryPayments("pendingOrderUid=?", arrayOf(table.tableStatus!!.pendingOrderUid.toString()))
                if (pureRents.size > 0) {
                    if (isShow) {
                        loadingDialog.dismissAllowingStateLoss()
                    } else {
                        dismissLoading()
                    }
                    showPaidWarning()
                    return
                }
            }

            val tables: MutableList<SdkRestaurantTable> = ArrayList()
            // Orders with payment records skip the discount calculation. The session carries the
            // summed payAmount, for example 30.00 + 20.00 giving an amount of 50.00, together with
            // the first payment record.
            if (payInfoList != null && payInfoList.isNotEmpty()) {
                //已点付款单
                var cardAmount = BigDecimal.ZERO
                for (payInfo in payInfoList) {
                    cardAmount = cardAmount.add(payInfo.payAmount)
                }
                tables.add(table)
                tableCheckoutData = CheckoutSession()
                tableCheckoutData.allProducts = selectedProducts
                tableCheckoutData.resultPlus = tableCheckoutData.allProducts
                tableCheckoutData.loginMember = sdkCustomer
                tableCheckoutData.remark = selectServiceOrder.comment
                tableCheckoutData.sdkRestaurantTables = tables as MutableList<SdkRestaurantTable>
                tableCheckoutData.cnt = selectServiceOrder.peopleNum
                tableCheckoutData.selfServiceOrder = selectServiceOrder
                tableCheckoutData.cardAmount = quantity
                tableCheckoutData.amount = cardAmount
                tableCheckoutData.selfServicePayInfo = payInfoList[0]
                sellingData = tableCheckoutData

                //中餐界面 不跳结账页面
                if (fromChineseFood) {
                    // The prepaid submit's reply arrives through onPendingOrderNotifyEvent,
                    // matched by tag, which then runs completeHang; the loading view is dismissed
                    // right away without waiting.
                    hostClient.submitSelfServicePrepaid(tag, sellingData!!, selectServiceOrder, payInfoList)
                    if (isShow) {
                        loadingDialog.dismissAllowingStateLoss()
                    } else {
                        dismissLoading()
                    }
                    return
                }
            } else {
                //未点付款单
                val discountProcessor = DiscountCalculator.ofType(1)
                // The member's discount cap is set before calculate runs; applyDefaultDiscount
                // resets the cap to FULL_DISCOUNT only after the result is computed.
                applySellingCustomer(sdkCustomer)
                result = discountProcessor.calculate(selectedProducts, sdkCustomer, false)
                //折扣默认 无折扣
                applyDefaultDiscount()
                // refresh turns the discount result into the final product list and total amount
                // that the session stores.
                refreshPromotion = HangReceiptHelper.refresh(result, selectedProducts)
                tables.add(table)
                tableCheckoutData = CheckoutSession()
                tableCheckoutData.discountResult = result
                tableCheckoutData.resultPlus = refreshPromotion.products
                tableCheckoutData.amount = refreshPromotion.totalAmount
                tableCheckoutData.loginMember = sdkCustomer
                tableCheckoutData.remark = selectServiceOrder.comment
                tableCheckoutData.selfServiceOrder = selectServiceOrder
                tableCheckoutData.cardAmount = quantity
                tableCheckoutData.sdkRestaurantTables = tables
                tableCheckoutData.cnt = selectServiceOrder.peopleNum
                sellingData = tableCheckoutData
            }

            // The Chinese food entry submits through the host client. All three paths end in the
            // same submitTableOrder call, with the order number converted by orderNoToUid and a
            // fresh uid.
            if (fromChineseFood) {
                val tStatus = tables[0].tableStatus
                if (tStatus != null) {
                    // The list starts empty and is handed to updatePendingOrderUids. When that
                    // returns true, the same list is queried: the submit runs on err 0, and
                    // otherwise the message is shown in a warning.
                    val orders: MutableList<Long> = ArrayList()
                    if (hostClient.updatePendingOrderUids(tStatus.uid, tStatus.markNo, orders)) {
                        hostClient.queryPendingOrders(tag, orders) { err, errMsg ->
                            if (err == 0) {
                                hostClient.submitTableOrder(
                                    tag, sellingData!!, hostClient.orderNoToUid(selectServiceOrder.orderNo), NumberUtil2.generateUid(),
                                    PendingOrderSourceType.SelfServiceOrder, selectServiceOrder.id, selectServiceOrder.orderNo,false,true
                                )
                            } else {
                                val dialog = WarningDialogFragment.createWithHintMessage(errMsg)
                                dialog.setUseSingleButton(true)
                                dialog.showFromActivity(currentActivity)
                            }
                        }
                    } else {
                        hostClient.submitTableOrder(
                            tag, sellingData!!, hostClient.orderNoToUid(selectServiceOrder.orderNo), NumberUtil2.generateUid(),
                            PendingOrderSourceType.SelfServiceOrder, selectServiceOrder.id, selectServiceOrder.orderNo,false,true
                        )
                    }
                } else {
                    hostClient.submitTableOrder(
                        tag, sellingData!!, hostClient.orderNoToUid(selectServiceOrder.orderNo), NumberUtil2.generateUid(),
                        PendingOrderSourceType.SelfServiceOrder, selectServiceOrder.id, selectServiceOrder.orderNo,false,true
                    )
                }
            } else {
                // Other entries hang the order locally according to the table's showState.
                routeByTableState(sellingData!!,allHangReceipts,hangReceipt)
            }

            // Dismissed right after submitting or routing; host-client replies come later through
            // the bus.
            if (isShow) {
                loadingDialog.dismissAllowingStateLoss()
            } else {
                dismissLoading()
            }
        } else {
            // An order with no item entry only dismisses the loading view.
            if (isShow) {
                loadingDialog.dismissAllowingStateLoss()
            } else {
                dismissLoading()
            }
        }
    }

    /**
     * 将自点餐端商品有相同商品UID和分组号的商品数量合并。
     */
    private fun mergePackageItems(orderItems: ArrayList<SyncSelfServiceOrderItem>): ArrayList<SyncSelfServiceOrderItem> {
        val groupItemMap: HashMap<String, SyncSelfServiceOrderItem> = HashMap()
        val singleItems: ArrayList<SyncSelfServiceOrderItem> = ArrayList()
        for (item in orderItems) {
            //分组商品
            if (item.packeageNo > 0) {
                //唯一值
                val key = item.productUid.toString() + item.packeageNo.toString()
                AppLog.error("xyz","key ==" + key)
                if (groupItemMap.containsKey(key)) {
                    // The stored line is copied through a Gson round trip before its quantity
                    // changes, so the caller's original item keeps its own quantity; the merged
                    // line keeps the first line's other fields.
                    val merged = JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(groupItemMap[key]), SyncSelfServiceOrderItem::class.java)
                    merged.productQuantity = merged.productQuantity.add(item.productQuantity)
                    groupItemMap[key] = merged
                } else {
                    groupItemMap[key] = item
                }
            } else {
                singleItems.add(item)
            }
        }
        // Non-package lines come first in input order; merged package lines follow in HashMap
        // iteration order, not input order.
        for(item in groupItemMap.entries){
            singleItems.add(item.value)
        }

        return singleItems
    }

    /**
     * 查询自点餐订单中的会员
     */
    private fun queryCustomer(customerNumber: String) {
        // The derived tag marks this request. addTag puts it in tags, which onHttpResponse checks
        // before anything else.
        val newTag = tag + "customerGet"
        // The dialog is created with the same tag, and isShow later selects it for dismissal.
        loadingDialog = LoadingDialog.newInstance(newTag, getString(R.string.search_customer_info))
        loadingDialog.showFromActivity(this)
        CustomerRequests.getCustomerByNumberAuth(customerNumber, newTag)
        addTag(newTag)

    }


    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Only TYPE_MAIN_SHOWED is handled: it closes the current loading view and, in edit mode,
        // hands the table and member back to the caller.
        if (event.type == RefreshEvent.TYPE_MAIN_SHOWED) {
            runOnUiThread {
                if (isShow) {
                    loadingDialog.dismissAllowingStateLoss()
                } else {
                    dismissLoading()
                }
                if (editMode) {
                    returnWithCustomer(sdkCustomer)
                }
            }
        }
    }


    /**
     * Hangs the order locally based on showState. 0 commits a new hang and sets the order state to
     * 2; 1 appends to the chosen hang receipt only when the table has hang receipts; 2 commits a
     * new hang without a state update; 3 shows a toast and stays. Other values, and 1 with no
     * receipts, do nothing.
     */
    private fun routeByTableState(
        checkoutData: CheckoutSession,
        allHangReceipts: List<HangReceipt>?,
        hangReceipt: HangReceipt?
    ) {
        val restaurantTable = checkoutData.sdkRestaurantTables[0]
        val status = restaurantTable.showState
        val peopleCnt = checkoutData.cnt
        //人数和餐位费配置
        val config: TableInputConfigVo = TableInputConfigVo.Builder().peopleCnt(peopleCnt).seatFee(restaurantTable.seatingFee).print(true).build()
        when (status) {
            0 -> {
                HangReceiptHelper.commitHang("0", checkoutData, checkoutData.sdkRestaurantTables, config)
                HangOrderApi.updateSelfServiceOrderState(selectServiceOrder.orderNo, 2)
                finishOrderAndExit()
            }
            3 -> showToastResShort(R.string.combined_can_not_split)
            1 -> if (ListUtils.isNotEmpty(allHangReceipts)) {
                HangReceiptHelper.addToHangReceipt(checkoutData, hangReceipt, config)
                WebOrderHelper.deleteSelfServiceOrder(selectServiceOrder)
                HangOrderApi.updateSelfServiceOrderState(selectServiceOrder.orderNo, 2)
                finishOrderAndExit()
            }
            2 -> {
                HangReceiptHelper.commitHang("0", checkoutData, checkoutData.sdkRestaurantTables, config)
                finishOrderAndExit()
            }
        }

    }

    /**
     * Shared exit for local hangs: deletes the self-service order, posts the refresh event, shows
     * the success toast and returns result code 1.
     */
    private fun finishOrderAndExit(){
        WebOrderHelper.deleteSelfServiceOrder(selectServiceOrder)
        postRefreshEvent()
        showToastTextShort(
            selectServiceOrder.restaurantAreaName + " "
                    + selectServiceOrder.restaurantTableName + " " + getString(R.string.hang_myself_success)
        )
        setResult(1)
        finish()
    }


    /**
     * Posts TYPE_REFRESH_SELF_ORDER_HANG on the Otto bus.
     */
    private fun postRefreshEvent() {
        val refreshEvent = RefreshEvent()
        refreshEvent.type = RefreshEvent.TYPE_REFRESH_SELF_ORDER_HANG
        BusProvider.getInstance().post(refreshEvent)
    }

    /**
     * Writes the table, self-service order and remark into the global sale, then returns RESULT_OK
     * with the table uid and, when present, the member. If the table cannot be found, nothing is
     * returned and the activity stays open.
     */
    private fun returnWithCustomer(customer: SdkCustomer?) {
        val areas = WebOrderHelper.getRestaurantAreas(selectServiceOrder.restaurantAreaName)
        val table =
            WebOrderHelper.findRestaurantTable(selectServiceOrder.restaurantTableName, areas)
        if (table != null) {
            val tables = ArrayList<SdkRestaurantTable>()
            tables.add(table)
            AppGlobals.sellingState.sellingData.sdkRestaurantTables = tables
            AppGlobals.sellingState.sellingData.selfServiceOrder = selectServiceOrder
            AppGlobals.sellingState.sellingData.remark = selectServiceOrder.comment
            val intent = Intent()
            if (customer != null) {
                // The cast makes putExtra take the Serializable overload.
                intent.putExtra("args_customer", customer as Serializable)
            }
            intent.putExtra("args_table_uid", table.uid)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun showPaidWarning() {
        val dialog = WarningDialogFragment.createWithHintMessage("该桌号单据已支付，不允许追加，请先进行清台")
        dialog.setUseSingleButton(true)
        dialog.showFromActivity(currentActivity)
    }

    @Subscribe
    fun onHttpResponse(response: ApiRespondData<*>) {
        // Responses whose tag this activity did not add are ignored.
        val loadTag = response.tag
        if (!tags.contains(loadTag)) return

        if (response.isSuccess) {
            // On success, the raw body is parsed into SdkCustomerGet when it is not empty, and
            // checkout continues even when no member came back; isShow switches dismissal to the
            // lookup dialog.
            if (loadTag.contains("customerGet")) {
                val raw = response.raw
                if (!(raw == null || raw.isEmpty())) {
                    val customerGet = JsonUtil.getGson()
                        .fromJson(raw, SdkCustomerGet::class.java)
                    sdkCustomer = customerGet.sdkCustomer
                }
                isShow = true
                prepareCheckout()
            }
        } else {
            if (loadTag.contains("customerGet")) {
                // Without a Volley error, the failure message is posted as a LoadingEvent with
                // status 2 under the dialog's tag. With one, the dialog is closed and a network
                // warning is shown while the activity is active.
                if (response.volleyError == null) {
                    val msgEvent = LoadingEvent()
                    msgEvent.tag = loadTag
                    msgEvent.status = 2
                    msgEvent.type = 0
                    msgEvent.msg = response.allErrorMessage
                    BusProvider.getInstance().post(msgEvent)
                } else {
                    loadingDialog.dismissAllowingStateLoss()
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().showFromActivity(this)
                    }
                }
            }
        }
    }

    /**
     * Enables auto-apply and sets the sale's discount cap: the member category's discount when the
     * category has a non-zero uid, otherwise the member's own discount, and FULL_DISCOUNT without
     * a member.
     */
    private fun applySellingCustomer(loginMember: SdkCustomer?) {
        AppGlobals.sellingState.sellingData.autoApply = true
        if (loginMember != null) {
            AppGlobals.sellingState.sellingData.loginMember = loginMember
            val category = loginMember.sdkCustomerCategory
            if (category != null && category.uid != 0L) {
                AppGlobals.sellingState.sellingData.maxDiscount = category.discount
            } else {
                AppGlobals.sellingState.sellingData.maxDiscount = loginMember.discount
            }
        } else {
            AppGlobals.sellingState.sellingData.maxDiscount = NumberUtil2.FULL_DISCOUNT
        }
    }

    /**
     * Sets the same auto-apply flag, with the cap put back to FULL_DISCOUNT.
     */
    private fun applyDefaultDiscount() {
        AppGlobals.sellingState.sellingData.autoApply = true
        AppGlobals.sellingState.sellingData.maxDiscount = NumberUtil2.FULL_DISCOUNT
    }

    @Subscribe
    fun onPendingOrderNotifyEvent(ru: PendingOrderNotifyEvent) {
        // Handled on the UI thread, because it shows dialogs or finishes the activity.
        runOnUiThread {
            val info = ru.notifyInformation
            if (info.code == 0) {
                //提交挂单操作的通知回调
                if (info.notifyType === NotifyType.NOTIFY_ACTION) {
                    val ard = info.callbackData
                    // Only callbacks whose actionTag equals this activity's tag count; action
                    // types 2001, 4001, 4003 and 4004 complete the hang, and any other type is
                    // ignored.
                    if (ard.actionTag == tag) {
                        when (ard.actionType) {
                            2001, 4001, 4003, 4004 -> completeHang(
                                ard.actionType
                            )
                        }
                    }
                }
            } else {
                //报错通知回调
                if (info.notifyType === NotifyType.NOTIFY_ACTION && info.callbackData != null) {
                    val ard = info.callbackData
                    if (ard.actionTag == tag) {
                        // Error callbacks for this tag show the notification message, or a default
                        // text when it is null, and leave the screen open.
                        val dialog = WarningDialogFragment.createWithHintMessage(
                            if (info.msg == null) "挂单失败" else info.msg
                        )
                        dialog.setUseSingleButton(true)
                        dialog.showFromActivity(currentActivity)
                    }
                }
            }
        }
    }

    companion object

}
