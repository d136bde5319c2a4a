package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodOrderDetailAdapter
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.f.lock.PendingOrderDao
import cn.valririo.www.f.lock.TableStatusDao
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.convert.OrderLockManager
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.hostclient.convert.PendingOrderMapperImpl
import cn.valririo.www.hostclient.convert.TableOrderManager
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.CaculateEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.setting.HangReceiptHelper
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * Order detail of one occupied table: the dishes grouped by order batch, with the people count,
 * adding dishes, gifting dishes, dish status changes, dish refunds, turning dishes to another
 * table and checkout. Results for the table screen: RESULT_OK after checkout, RESULT_FIRST_USER
 * hands back the orders for turning dishes, RESULT_FIRST_USER + 1 when the order was changed here.
 */
class ChineseFoodOrderDetailActivity : ChineseFoodBaseActivity(), View.OnClickListener {

    lateinit var table: SdkRestaurantTable
    val pendingOrderService: TableOrderManager by lazy { TableOrderManager() }
    var pendingOrder: PendingOrder? = null
    var pendingOrderItems: List<PendingOrderItem>? = null
    var customer: SdkCustomer? = null

    private var tablePosition = -1
    private var orderExtend: PendingOrderExtend? = null
    private val selectedItems = ArrayList<PendingOrderItem>()
    private val orderMap: MutableMap<String, List<ChineseFoodGroupOrderItem>> = LinkedHashMap()
    private lateinit var adapter: ChineseFoodOrderDetailAdapter
    private var changed = false
    private var checkoutPending = false
    // 赠菜: the dishes chosen to gift, by item uid, with the portions gifted
    private var giftMode = false
    private val giftQuantities: MutableMap<Long, BigDecimal> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chinese_food_order_detail)
        table = intent.getSerializableExtra("argu_table") as SdkRestaurantTable
        tablePosition = intent.getIntExtra("argu_table_position", -1)

        findCachedView(ViewIds.close_ib)!!.setOnClickListener(this)
        findCachedView(ViewIds.people_cnt_tv)!!.setOnClickListener(this)
        findCachedView(ViewIds.add_dishes_btn)!!.setOnClickListener(this)
        findCachedView(ViewIds.gift_btn)!!.setOnClickListener(this)
        findCachedView(ViewIds.operation_btn)!!.setOnClickListener(this)
        findCachedView(ViewIds.checkout_btn)!!.setOnClickListener(this)
        (findCachedView(ViewIds.title_tv) as TextView).text = table.name

        adapter = ChineseFoodOrderDetailAdapter(this, orderMap)
        adapter.updateQuantityMap(giftQuantities)
        val orderEls = findCachedView(ViewIds.order_els) as ExpandableListView
        orderEls.setAdapter(adapter)
        orderEls.setOnGroupClickListener { _, _, _, _ -> true }
        orderEls.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val item = orderMap.getValue(orderMap.keys.elementAt(groupPosition))[childPosition].pendingOrderItem
            if (item != null && giftMode) {
                // a dish (not the seating fee, not one gifted already) is gifted one portion at first; its +/- change that
                if (giftQuantities.remove(item.uid) == null && item.productUid != HangReceiptHelper.SEATING_FEE_UID && item.manualDiscount?.signum() != 0) {
                    giftQuantities[item.uid] = item.quantity.min(BigDecimal.ONE)
                }
                adapter.notifyDataSetChanged()
            } else if (item != null) {
                if (!selectedItems.remove(item)) {
                    selectedItems.add(item)
                }
                adapter.updatePendingItems(selectedItems)
            }
            true
        }
        registerBus()
        loadOrder()
    }

    /**
     * Reads the table's pending order and items from the local store and regroups them by batch,
     * earliest batch first. The member of the order is queried once, when it has one.
     */
    private fun loadOrder() {
        // the table's status as this device holds it now (the people count may have changed)
        table.tableStatus?.let { status ->
            TableStatusDao.getInstance().queryByWhere("uid=?", arrayOf(status.uid.toString())).firstOrNull()?.let { table.tableStatus = it }
        }
        val tableStatus = table.tableStatus
        orderExtend = if (tableStatus != null) PendingOrderDao.getInstance().getExtendByTableStatusUid(tableStatus.uid) else null
        pendingOrder = orderExtend?.order
        pendingOrderItems = orderExtend?.orderItems
        selectedItems.clear()

        val items = ArrayList(pendingOrderItems ?: emptyList())
        items.sortWith(OrderBatchTimeComparator.INSTANCE)
        val grouped = LinkedHashMap<String, MutableList<ChineseFoodGroupOrderItem>>()
        val combos = LinkedHashMap<String, MutableList<PendingOrderItem>>()
        for (item in items) {
            val batchKey = item.orderBatchUid.toString()
            val comboNo = item.promotionComboGroupBatchNo
            if (comboNo.isNullOrEmpty()) {
                grouped.getOrPut(batchKey) { ArrayList() }.add(ChineseFoodGroupOrderItem(item, null, item.orderBatch))
            } else {
                val comboItems = combos[comboNo]
                if (comboItems == null) {
                    val newList = ArrayList<PendingOrderItem>()
                    newList.add(item)
                    combos[comboNo] = newList
                    grouped.getOrPut(batchKey) { ArrayList() }.add(ChineseFoodGroupOrderItem(null, newList, item.orderBatch))
                } else {
                    comboItems.add(item)
                }
            }
        }
        adapter.updateOrderMap(grouped)
        adapter.updatePendingItems(selectedItems)
        val orderEls = findCachedView(ViewIds.order_els) as ExpandableListView
        for (i in 0 until adapter.groupCount) {
            orderEls.expandGroup(i)
        }

        (findCachedView(ViewIds.people_cnt_tv) as TextView).text = (tableStatus?.peopleCount ?: 0).toString()
        // the order's total as it was priced (promotions and combos applied), as the table shows it
        (findCachedView(ViewIds.amount_tv) as TextView).text = NumberUtil2.formatDecimal(pendingOrder?.totalAmount ?: BigDecimal.ZERO)

        val order = pendingOrder
        if (customer == null && order != null && order.customerUid != 0L) {
            CustomerRequests.queryCustomerByUidWithContext(this, order.customerUid.toString(), object : ApiCallback {
                override fun success(response: ApiRespondData<*>) {
                    if (response.isSuccess) {
                        customer = response.result as? SdkCustomer
                    }
                }

                override fun error(response: ApiRespondData<*>?) {}
            })
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.close_ib -> cancelAndFinish()
            ViewIds.people_cnt_tv -> {
                if (pendingOrder != null) {
                    ActivityLauncher.openNumInputDefault(this, 0, table.tableStatus.peopleCount, "就餐人数")
                }
            }
            // 加菜: the table's order is locked, as the table screen does before ordering, and the
            // order screen adds the new dishes to it (and releases the lock when it closes)
            ViewIds.add_dishes_btn -> {
                val order = pendingOrder
                if (order != null) {
                    OrderLockManager().lockOrder(table.tableStatus) { code, msg ->
                        if (code == 0) {
                            ActivityLauncher.openChineseFoodTakeOrder(this, table, table.tableStatus.uid, order)
                        } else {
                            showToastTextShort(msg)
                        }
                    }
                }
            }
            // 赠菜: the first tap lets the dishes be chosen, the second asks the reason (or leaves
            // when none was chosen)
            ViewIds.gift_btn -> {
                when {
                    !giftMode -> setGiftMode(true)
                    giftQuantities.isEmpty() -> setGiftMode(false)
                    else -> ActivityLauncher.openChineseFoodGiftReason(this, "")
                }
            }
            ViewIds.operation_btn -> {
                if (selectedItems.isEmpty()) {
                    showToastTextShort("请先选择菜品")
                } else {
                    ActivityLauncher.openChineseFoodDishesOperation(this)
                }
            }
            ViewIds.checkout_btn -> {
                val extend = orderExtend
                if (extend == null || pendingOrder == null) {
                    showToastTextShort("没有可结账的单据")
                } else {
                    // The table's order becomes the sale; checkout takes its payment and saves the
                    // ticket, then the host is told the order is paid (see onActivityResult).
                    AppGlobals.sellingState.sellingData = PendingOrderMapperImpl().createContext(extend, table, customer)
                    // its dishes went to the kitchen when ordered: checkout prints the receipt only
                    AppGlobals.sellingState.hangReceiptLoaded = true
                    checkoutPending = true
                    AppGlobals.sellingState.delayRecalculateDiscount()
                }
            }
        }
    }

    override fun cancelAndFinish() {
        // not the base's, whose RESULT_CANCELED would replace the change's result
        setResult(if (changed) Activity.RESULT_FIRST_USER + 1 else Activity.RESULT_CANCELED)
        finish()
    }

    /** Checkout opens once the order's totals are computed. */
    @Subscribe
    fun onCaculateEvent(event: CaculateEvent) {
        if (checkoutPending) {
            checkoutPending = false
            ActivityLauncher.openCheckout(this, Intent())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Paid at checkout: the host drops the order (and frees the table when set to clear it).
        if (requestCode == 16 && resultCode == Activity.RESULT_OK && pendingOrder != null) {
            showLoadingLogged("正在结账")
            pendingOrderService.confirmPendingOrders(tag, listOf(pendingOrder!!), listOf(table.tableStatus))
            return
        }
        // 加菜 placed: the order now holds the new dishes
        if (requestCode == 248 && resultCode == Activity.RESULT_OK) {
            changed = true
            loadOrder()
            return
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            // 就餐人数
            264 -> {
                val peopleCount = data.getIntExtra("number", 0)
                if (peopleCount > 0 && pendingOrder != null && pendingOrderItems != null) {
                    UpdatePeopleCountTask(peopleCount, this).run()
                }
            }
            // 菜品操作: 0-3 change the dish status, 4 refunds, 5 turns the dishes to another table
            251 -> {
                when (val operation = data.getIntExtra("arg_operation", -1)) {
                    0, 1, 2, 3 -> changeDishesStatus(DishesStatus.values()[operation])
                    4 -> {
                        if (selectedItems.size != 1) {
                            showToastTextShort("退菜只能选择一个菜品")
                        } else {
                            ActivityLauncher.openQuantityInput(this, selectedItems[0].quantity, "退菜数量")
                        }
                    }
                    5 -> turnSelectedDishes()
                }
            }
            // 赠菜原因
            294 -> giftChosenDishes(data.getStringExtra("msg")?.trim())
            // 退菜数量
            329 -> {
                val quantity = data.getSerializableExtra("quantity") as BigDecimal?
                if (quantity != null && quantity.signum() > 0 && selectedItems.size == 1) {
                    ReturnDishTask(quantity, this).run()
                }
            }
        }
    }

    private fun changeDishesStatus(status: DishesStatus) {
        val order = pendingOrder ?: return
        showLoadingLogged("正在修改菜品状态")
        pendingOrderService.modifyDishesStatus(tag, table.tableStatus.uid, table.tableStatus.rowVersion,
                order.uid, order.rowVersion, selectedItems.map { it.uid }, status)
    }

    private fun setGiftMode(on: Boolean) {
        giftMode = on
        giftQuantities.clear()
        adapter.updateDisplayType(if (on) DishesType.DISHES_GIFT else DishesType.DISHES_DEFAULT)
        adapter.notifyDataSetChanged()
    }

    /**
     * The chosen portions are resent free (manual discount 0) with the reason; a dish gifted in
     * part is split into the portions paid for and the portions gifted.
     */
    private fun giftChosenDishes(reason: String?) {
        val extend = orderExtend ?: return
        val items = ArrayList<PendingOrderItem>(extend.orderItems.size + giftQuantities.size)
        for (item in extend.orderItems) {
            val giftQty = giftQuantities[item.uid]
            if (giftQty == null) {
                items.add(item)
                continue
            }
            val gift = item.clone()
            if (giftQty < item.quantity) {
                val kept = item.clone()
                kept.quantity = item.quantity.subtract(giftQty)
                items.add(kept)
                gift.uid = NumberUtil2.generateUid()
                gift.quantity = giftQty
            }
            gift.manualDiscount = BigDecimal.ZERO
            gift.giveReason = reason
            items.add(gift)
        }
        setGiftMode(false)
        val giftExtend = PendingOrderExtend()
        giftExtend.order = extend.order
        giftExtend.orderItems = items
        showLoadingLogged("正在赠菜")
        pendingOrderService.giftDishes(tag, giftExtend, table, customer)
    }

    /**
     * Refunds the given quantity of the one selected dish. The order is resent with that dish
     * reduced, or without it when the whole quantity goes back.
     */
    fun splitSelectedQuantity(quantity: BigDecimal) {
        val extend = orderExtend
        val selected = selectedItems.firstOrNull()
        if (extend == null || selected == null) {
            dismissLoading()
            return
        }
        val backQty = if (quantity > selected.quantity) selected.quantity else quantity
        val backItem = selected.clone()
        backItem.quantity = backQty
        val remaining = ArrayList<PendingOrderItem>(extend.orderItems.size)
        for (item in extend.orderItems) {
            if (item == selected) {
                val left = item.quantity.subtract(backQty)
                if (left.signum() > 0) {
                    val kept = item.clone()
                    kept.quantity = left
                    remaining.add(kept)
                }
            } else {
                remaining.add(item)
            }
        }
        val refundExtend = PendingOrderExtend()
        refundExtend.order = extend.order
        refundExtend.orderItems = remaining
        pendingOrderService.refundDishes(tag, refundExtend, table, customer, listOf(backItem))
    }

    /**
     * Hands the order back to the table screen split in two: the dishes that stay and the
     * selected dishes, which go to the table picked there.
     */
    private fun turnSelectedDishes() {
        val extend = orderExtend ?: return
        val fromExtend = PendingOrderExtend()
        fromExtend.order = extend.order
        fromExtend.orderItems = extend.orderItems.filter { !selectedItems.contains(it) }
        val toExtend = PendingOrderExtend()
        toExtend.orderItems = ArrayList(selectedItems)
        val intent = Intent()
        intent.putExtra("from_pendingOrderExtend", fromExtend)
        intent.putExtra("to_pendingOrderExtend", toExtend)
        intent.putExtra("argu_table", table)
        intent.putExtra("argu_table_position", tablePosition)
        setResult(Activity.RESULT_FIRST_USER, intent)
        finish()
    }

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        val notifyInformation = event.notifyInformation
        if (notifyInformation.notifyType != NotifyType.NOTIFY_ACTION || notifyInformation.callbackData.actionTag != tag) {
            return
        }
        runOnUiThread {
            dismissLoading()
            if (notifyInformation.code != 0) {
                val dialog = WarningDialogFragment.createWithHintMessage(notifyInformation.msg ?: "操作失败")
                dialog.setUseSingleButton(true)
                dialog.showFromActivity(this)
                return@runOnUiThread
            }
            when (notifyInformation.callbackData.actionType) {
                // Confirmed by the host (the ticket was saved by checkout): the table screen refreshes.
                2007 -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                2002, 2003, 2015 -> {
                    changed = true
                    loadOrder()
                }
            }
        }
    }
}
