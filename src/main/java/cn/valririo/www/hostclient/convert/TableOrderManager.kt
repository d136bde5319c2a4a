/*
 * Builds the requests for dine-in tables and pending orders, sends them to the host through
 * HostClient, and keeps the local pending-order records in step with them. Most public methods
 * fill a request object, wrap the caller's tag and a numeric action code in an
 * ActionRequestCallbackData, and send both; results arrive later through the host notification
 * path, not as return values. Order contents are repriced in the same way each time: a
 * PendingOrderExtend becomes a CheckoutSession through orderExtendFactory.createContext,
 * applyDiscounts reprices it, and buildPendingOrder turns it back into an extend. Several methods
 * also change AppGlobals.sellingState as a side effect. Self-service orders enter through
 * syncSelfServiceOrders and openSelfServiceTable, which lead into submitTableOrder or
 * submitSelfServicePrepaid.
 */
package cn.valririo.www.hostclient.convert

import android.text.TextUtils
import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.api.WebOrderHelper
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ProductAttributeDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.PromotionComboGroupDao
import cn.valririo.www.db.RestaurantOpenTableRuleDao
import cn.valririo.www.db.SelfServiceOrderDao
import cn.valririo.www.db.SelfServiceOrderItemAttributeDao
import cn.valririo.www.db.SelfServiceOrderItemDao
import cn.valririo.www.db.SelfServiceOrderPayInfoTable
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.f.lock.PendingOrderDao
import cn.valririo.www.f.lock.PendingOrderItemDao
import cn.valririo.www.f.lock.PendingOrderPaymentDao
import cn.valririo.www.f.lock.TableStatusDao
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.convert.ActionNotifyListener
import cn.valririo.www.hostclient.communication.host.HostClient
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderPayment
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.request.AddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.CheTaiRequest
import cn.valririo.www.hostclient.objects.request.ConfirmPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest
import cn.valririo.www.hostclient.objects.request.HuanTaiAndModifyPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.HuanTaiRequest
import cn.valririo.www.hostclient.objects.request.KaiTaiAndAddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.KaiTaiRequest
import cn.valririo.www.hostclient.objects.request.LianTaiRequest
import cn.valririo.www.hostclient.objects.request.ModifyDishesStatusRequest
import cn.valririo.www.hostclient.objects.request.ModifyTableStatusRequest
import cn.valririo.www.hostclient.objects.request.ProductStockRequest
import cn.valririo.www.hostclient.objects.request.QueryPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.SelfOrderAddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.SelfOrderKaiTaiAndAddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.SyncHostDataRequest
import cn.valririo.www.hostclient.objects.request.TableRowModel
import cn.valririo.www.hostclient.objects.request.ZhuanCaiRequest
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.callback.VolleyRequests
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.SelfHangOrderContentV2
import cn.valririo.www.mo.SelfHangOrderTemp
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.res.R
import cn.valririo.www.guider.util.SaleGuiderUtil
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.setting.HangOrderApi
import cn.valririo.www.setting.HangReceiptHelper
import cn.valririo.www.ticket.CheckoutSession
import cn.valririo.www.ticket.DiscountCalculator
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.ticket.TicketUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.HangPaymentInfo
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerGet
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkRestaurantOpenTable
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.TicketItemPackage
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import java.util.LinkedList

/**
 * Has no per-table state of its own. Its only fields are two lazily created helpers, so table and
 * order data live in the DAOs, in AppGlobals and in the requests sent to the host.
 */
class TableOrderManager {

    /**
     * Converts between stored pending orders and checkout sessions. createContext turns an extend
     * into a CheckoutSession, buildPendingOrder turns a session back into an extend, and
     * toProducts maps order items to Products. It is created on first use.
     */
    private val orderExtendFactory: PendingOrderOperations by lazy { PendingOrderMapperImpl() }

    /**
     * Gives the quantity of a product already held by other orders. checkStockEnough subtracts it
     * from the recorded stock before comparing the requested quantity.
     */
    private val stockOccupationCalculator: OccupiedQuantityProvider by lazy { ProductOccupationQuantity() }

    /**
     * Creates a new table status with a fresh uid, the people count, guiders and remark. It starts
     * in the BookedUp state with pendingOrderUid 0 and is sent as a KaiTaiRequest under action
     * code 1001. The request is returned so the caller keeps the exact status that was sent,
     * including its generated uid.
     */
    fun openTable(tag: String, table: SdkRestaurantTable, peopleCnt: Int, guiders: String?, remark: String?, invoiceRequired: Boolean): KaiTaiRequest {
        val statusOId = NumberUtil2.generateUid()
        val curTime = DateUtil.getDateTimeWithMillisNow()
        val tableStatus = buildTableStatus(statusOId, table, guiders, peopleCnt, remark, invoiceRequired, curTime)
        val request = KaiTaiRequest()
        request.status = tableStatus
        HostClient.getInstance().sendAction(ActionRequestCallbackData(1001, tag), request)
        return request
    }

    /**
     * Builds the same KaiTaiRequest as openTable. Only the callback's action code differs (1006
     * instead of 1001), so the reply can be told apart from one sent by openTable.
     */
    fun openTableSecondary(tag: String, table: SdkRestaurantTable, peopleCnt: Int, guiders: String?, remark: String?, invoiceRequired: Boolean): KaiTaiRequest {
        val statusOId = NumberUtil2.generateUid()
        val curTime = DateUtil.getDateTimeWithMillisNow()
        val tableStatus = buildTableStatus(statusOId, table, guiders, peopleCnt, remark, invoiceRequired, curTime)
        val request = KaiTaiRequest()
        request.status = tableStatus
        HostClient.getInstance().sendAction(ActionRequestCallbackData(1006, tag), request)
        return request
    }

    /**
     * Sends only identifiers and the row version the caller last saw, under action code 1002.
     * Nothing is changed locally here.
     */
    fun removeTable(tag: String?, tableStatusUid: Long, tableStatusRowVersion: Long, markNo: String?, tableUid: Long) {
        val request = CheTaiRequest()
        request.tableStatusUid = tableStatusUid
        request.tableStatusRowVersion = tableStatusRowVersion
        request.markNo = markNo
        request.tableUid = tableUid
        HostClient.getInstance().sendAction(ActionRequestCallbackData(1002, tag), request)
    }

    /**
     * A null or empty order number gets a freshly generated uid. Any other number is parsed into
     * the uid. For example, a self-service order with no number still gets a usable pending-order
     * uid.
     */
    fun orderNoToUid(orderNo: String?): Long =
            if (orderNo.isNullOrEmpty()) NumberUtil2.generateUid() else NumberUtil2.parseUid(orderNo)

    /**
     * Either adds to the pending order already on the table, or opens the table and creates the
     * order in one request. The branch depends on whether the table's status leads to a stored
     * extend that has an order. When isModifyOrder is true, sellingData already holds the whole
     * order; otherwise it holds only the newly added dishes. isSelfOrder switches to the
     * self-order request classes and action codes and passes autoConfirm to them.
     */
    fun submitTableOrder(
        tag: String,
        sellingData: CheckoutSession,
        pendingOrderUid: Long,
        tableStatusUId: Long,
        sourceType: PendingOrderSourceType,
        sourceUid: Long,
        sourceNo: String?,
        isModifyOrder: Boolean,
        isSelfOrder: Boolean = false,
        autoConfirm: Boolean = false
    ) {
        // On a shortage, checkStockEnough has already posted its own failure event, so this method
        // just stops without sending anything.
        if (!checkStockEnough(tag, sellingData.resultPlus)) {
            return
        }
        // Only the first table in the session is used, so the list must not be empty.
        val table = sellingData.sdkRestaurantTables[0]
        // For self-service orders, the status is reloaded from the local table-status rows by
        // table uid. If no row exists, the status already on the table object is kept.
        if (sourceType == PendingOrderSourceType.SelfServiceOrder) {
            val tableStatusList = TableStatusDao.getInstance().queryByWhere("tableUid=?", arrayOf(table.uid.toString()))
            if (tableStatusList.isNotEmpty()) {
                table.tableStatus = tableStatusList[0]
            }
        }
        val tableStatus = table.tableStatus
        var existingExtend: PendingOrderExtend? = null
        var totalDeposit: BigDecimal? = null
        // A fresh uid goes in buildPendingOrder's third argument. It is generated again on every
        // call.
        val statusOId = NumberUtil2.generateUid()
        // With no status, no stored order or deposit is looked up, so the open-and-create branch
        // below runs.
        if (tableStatus != null) {
            existingExtend = PendingOrderDao.getInstance().getExtendByUid(tableStatus.pendingOrderUid)
            totalDeposit = tableStatus.deposit
        }
        // Branch that adds to the existing order. tempProducts is the full list that discounts are
        // computed over. For a modify it is just the session's list. For an append it is the old
        // order's products followed by the new ones, so they are priced together. origProducts and
        // origAmount keep the new dishes and their incoming amount so the session can be restored
        // afterwards.
        if (existingExtend != null && existingExtend.order != null) {
            val origProducts = ArrayList<Product>()
            var origAmount = BigDecimal.ZERO
            val tempProducts = ArrayList<Product>()
            if (isModifyOrder) {
                tempProducts.addAll(sellingData.resultPlus)
            } else {
                // For an append, the stored order is turned back into a session to get its
                // products and cardAmount. The two cardAmount values are added, for example 3 + 2
                // = 5, and invoiceRequired is cleared on the session.
                val oldCtx = orderExtendFactory.createContext(existingExtend, table, null)
                tempProducts.addAll(oldCtx.resultPlus)
                tempProducts.addAll(sellingData.resultPlus)
                origProducts.addAll(sellingData.resultPlus)
                origAmount = sellingData.amount
                sellingData.cardAmount = sellingData.cardAmount.add(oldCtx.cardAmount)
                sellingData.invoiceRequired = false
            }
            // applyDiscounts replaces sellingData.resultPlus and amount with the repriced combined
            // list, and subtracts the table's deposit from amount when there is one.
            applyDiscounts(sellingData, sellingData.loginMember, tempProducts, totalDeposit)
            val existingOrder = existingExtend.order
            // Reusing the existing order's uid and passing the existing extend as the base makes
            // this an update of that order, not a second order on the table.
            val extend = orderExtendFactory.buildPendingOrder(sellingData, existingOrder.uid, statusOId, tableStatus, sourceType, sourceUid, sourceNo, totalDeposit, existingExtend)
            val actionType: Int
            val request: AddPendingOrderRequest
            // Self orders use SelfOrderAddPendingOrderRequest with autoConfirm and action code
            // 4003. Orders placed at the table use AddPendingOrderRequest with 2002. Both carry
            // the built order, its items and the current table status.
            if (isSelfOrder) {
                actionType = 4003
                val selfServiceRequest = SelfOrderAddPendingOrderRequest(autoConfirm)
                selfServiceRequest.order = extend.order
                selfServiceRequest.orderItems = extend.orderItems
                selfServiceRequest.tableStatus = tableStatus
                request = selfServiceRequest
            } else {
                actionType = 2002
                request = AddPendingOrderRequest()
                request.order = extend.order
                request.orderItems = extend.orderItems
                request.tableStatus = tableStatus
            }
            // For an append, the session is set back to only the new dishes and their incoming
            // amount. The callback's sellingData then describes the addition, not the whole
            // repriced order.
            if (!isModifyOrder) {
                sellingData.resultPlus = origProducts
                sellingData.amount = origAmount
            }
            // The callback carries the session, the modify flag and the built extend back to
            // whatever handles the host's reply.
            val cb = ActionRequestCallbackData(actionType, tag)
            cb.sellingData = sellingData
            cb.setOrderModify(isModifyOrder)
            cb.pendingOrderExtend = extend
            HostClient.getInstance().sendAction(cb, request)
            ServiceLogger.getInstance().log("中餐挂单actionType=$actionType, table.uid=${table.uid}, tableStatusUid=${tableStatus.uid}, pendingOrderUid=${existingExtend.order.uid},isModify=$isModifyOrder")
        } else {
            // Branch that opens the table and creates the order. The first seat-fee product in the
            // list is removed and its amount subtracted. A new one is then built from the table's
            // seat fee and sellingData.cnt, so the fee follows the people count given now.
            val seatingFee = findSeatingFeeProduct(sellingData.resultPlus)
            if (seatingFee != null) {
                sellingData.resultPlus.remove(seatingFee)
                sellingData.amount = sellingData.amount.subtract(seatingFee.amount)
            }
            // buildSeatingFeeProduct can return null, as the check shows. In that case no fee line
            // is added and the amount is left alone.
            val seatingProduct = HangReceiptHelper.buildSeatingFeeProduct(table.seatingFee, sellingData.cnt)
            if (seatingProduct != null) {
                sellingData.resultPlus.add(seatingProduct)
                sellingData.amount = sellingData.amount.add(seatingProduct.amount)
            }
            // A deposit can only be set here when the table already had a status but no stored
            // order. It is added to the session amount.
            if (totalDeposit != null) {
                sellingData.amount = sellingData.amount.add(totalDeposit)
            }
            // Guiders are stored as JSON built from the session's guider value, or null when there
            // is none.
            val guidersJson = sellingData.guider?.let { JsonUtil.getGson().toJson(SaleGuiderUtil.toGuiderList(it)) }
            // When the table already has a status but no order, its uid, created time and row
            // version are reused. Otherwise the caller's tableStatusUId, the current time and row
            // version 0 are used.
            val tableStatusUid = if (tableStatus != null) tableStatus.uid else tableStatusUId
            val statusDateTime = tableStatus?.createdDateTime ?: DateUtil.getDateTimeWithMillisNow()
            val newTableStatus = buildTableStatus(tableStatusUid, table, guidersJson, sellingData.cnt, sellingData.remark, sellingData.invoiceRequired, statusDateTime)
            newTableStatus.rowVersion = if (tableStatus != null) tableStatus.rowVersion else 0L
            // The rebuilt status is marked Ordered. It records the source type, number and uid,
            // and points at the pending order about to be created.
            newTableStatus.status = TableInStatus.Ordered
            newTableStatus.sourceType = sourceType
            newTableStatus.sourceNumber = sourceNo
            newTableStatus.sourceUid = sourceUid
            // The mark number of an existing status is carried over; a brand-new status has none.
            newTableStatus.markNo = tableStatus?.markNo
            newTableStatus.pendingOrderUid = pendingOrderUid
            AppLog.printLong("chllll ----" + JsonUtil.getGson().toJson(sellingData.resultPlus))
            // With no order to build on, the base extend is null and the caller's pendingOrderUid
            // becomes the new order's uid.
            val extend = orderExtendFactory.buildPendingOrder(sellingData, pendingOrderUid, statusOId, newTableStatus, sourceType, sourceUid, sourceNo, totalDeposit, null)
            val actionType: Int
            val request: KaiTaiAndAddPendingOrderRequest
            // Self orders use SelfOrderKaiTaiAndAddPendingOrderRequest with autoConfirm and action
            // code 4001. Other orders use KaiTaiAndAddPendingOrderRequest with 2009.
            if (isSelfOrder) {
                actionType = 4001
                val selfServiceRequest = SelfOrderKaiTaiAndAddPendingOrderRequest(autoConfirm)
                selfServiceRequest.order = extend.order
                selfServiceRequest.orderItems = extend.orderItems
                selfServiceRequest.setTableStatus(newTableStatus)
                request = selfServiceRequest
            } else {
                actionType = 2009
                request = KaiTaiAndAddPendingOrderRequest()
                request.order = extend.order
                request.orderItems = extend.orderItems
                request.setTableStatus(newTableStatus)
            }
            // The in-memory table gets the new status before sending, so code holding this table
            // object sees it as ordered before the host replies.
            table.tableStatus = newTableStatus
            val cb = ActionRequestCallbackData(actionType, tag)
            cb.sellingData = sellingData
            cb.pendingOrderExtend = extend
            HostClient.getInstance().sendAction(cb, request)
            ServiceLogger.getInstance().log("中餐挂单actionType=$actionType, table.uid=${table.uid}, tableStatusUid=$tableStatusUid, pendingOrderUid=$pendingOrderUid")
        }
    }

    /**
     * Opens a table for a self-service order that was paid in advance. The status is created
     * already Paid, and the order number is parsed into the pending-order uid. The pay records
     * become PendingOrderPayment rows sent in the same KaiTaiAndAddPendingOrderRequest under
     * action code 4004. No stock check and no discount calculation run here; sellingData is used
     * as already priced.
     */
    fun submitSelfServicePrepaid(tag: String, sellingData: CheckoutSession, selfServiceOrder: SyncSelfServiceOrder, payInfos: List<SyncSelfServiceOrderPayInfo>) {
        val table = sellingData.sdkRestaurantTables[0]
        val orderUid = NumberUtil2.parseUid(selfServiceOrder.orderNo)
        val statusUid = NumberUtil2.generateUid()
        val peopleNum = sellingData.cnt
        val timeStr = DateUtil.getDateTimeWithMillisNow()
        val tableStatus = buildTableStatus(statusUid, table, null, peopleNum, sellingData.remark, false, timeStr)
        tableStatus.pendingOrderUid = orderUid
        tableStatus.sourceUid = selfServiceOrder.id
        tableStatus.sourceNumber = selfServiceOrder.orderNo
        tableStatus.status = TableInStatus.Paid
        tableStatus.sourceType = PendingOrderSourceType.SelfServicePrePayOrder
        // Fills the same third-argument slot of buildPendingOrder that a fresh statusOId fills
        // elsewhere. No deposit and no base extend are passed.
        val tempOrderUid = NumberUtil2.generateUid()
        val extend = orderExtendFactory.buildPendingOrder(
            sellingData, orderUid, tempOrderUid, tableStatus, tableStatus.sourceType,
            tableStatus.sourceUid, tableStatus.sourceNumber, null, null
        )
        // The self-service order's service fee overwrites whatever buildPendingOrder put on the
        // order.
        extend.order.serviceFee = selfServiceOrder.serviceFee
        val paymentList = ArrayList<PendingOrderPayment>()
        payInfos.forEach { payInfo ->
            val payment = PendingOrderPayment()
            // The pay method is looked up by code among the globally loaded methods. The caption
            // prefers showName over displayName. If the method is not found, or a name is empty, a
            // fixed placeholder label is used, so neither field is ever empty.
            val method = AppGlobals.sdkCustomerPayMethods.find { it.code == payInfo.payMethodCode }
            var methodName: String? = null
            var displayName: String? = null
            if (method != null) {
                methodName = method.apiName
                displayName = method.showName ?: method.displayName
            }
            if (methodName.isNullOrEmpty()) {
                methodName = "未知支付方式"
            }
            if (displayName.isNullOrEmpty()) {
                displayName = "未知支付方式"
            }
            // Each payment gets a fresh uid and points at the parsed order uid. The self-service
            // order number becomes its localOrderNo, which checkoutPendingOrder later reads back
            // as the ticket's local order number.
            payment.userId = AppGlobals.valririoAccount.userId
            payment.uid = NumberUtil2.generateUid()
            payment.pendingOrderUid = orderUid
            payment.payMethod = methodName
            payment.payMethodCode = payInfo.payMethodCode
            payment.localOrderNo = selfServiceOrder.orderNo
            payment.amount = payInfo.payAmount
            payment.createdDateTime = payInfo.datetime
            payment.extenalOrderNo = payInfo.extendOrderNo
            payment.payMethodCaption = displayName
            paymentList.add(payment)
        }
        // As in submitTableOrder, the in-memory table takes the new status before the request goes
        // out.
        table.tableStatus = tableStatus
        extend.payments = paymentList
        val request = KaiTaiAndAddPendingOrderRequest()
        request.order = extend.order
        request.orderItems = extend.orderItems
        request.payments = extend.payments
        request.setTableStatus(tableStatus)
        val cb = ActionRequestCallbackData(4004, tag)
        cb.sellingData = sellingData
        cb.pendingOrderExtend = extend
        HostClient.getInstance().sendAction(cb, request)
        ServiceLogger.getInstance().log("中餐先支付订单挂单actionType=4004, table.uid=${table.uid}, tableStatusUid=${tableStatus.uid}, pendingOrderUid=$orderUid")
    }

    /**
     * Returns true without checking when stock checking is turned off in AppConfig.
     */
    private fun checkStockEnough(tag: String, products: List<Product>): Boolean {
        if (!AppConfig.stockCheckEnabled) {
            return true
        }
        // Also skips the check when the user option is missing or its stockBelowZero value is 0.
        if (AppGlobals.userOption == null || AppGlobals.userOption.stockBelowZero == 0) {
            return true
        }
        // sum quantities per product before comparing against stock
        val productMap = HashMap<Long, Product>()
        // Lines are merged by product uid. The first line of a product is stored as a deepCopy,
        // and later lines only add their qty to that copy. For example, two lines of one dish with
        // qty 2 and 3 are checked as a single 5.
        var i = 0
        val productCount = products.size
        while (i < productCount) {
            val product = products[i]
            val uid = product.sdkProduct.uid
            if (productMap[uid] == null) {
                productMap[uid] = product.deepCopy()
            } else {
                val existing = productMap[product.sdkProduct.uid]!!
                existing.qty = existing.qty.add(product.qty)
                productMap[product.sdkProduct.uid] = existing
            }
            i++
        }
        // Only products that track stock are checked, that is noStock is not 1 and stock is set.
        // Available stock is stock minus the quantity occupied elsewhere, passing the current
        // selling order uid. For example, stock 10 with 7 occupied leaves 3, so a request for 5
        // fails. Only the first short product is reported, through an event with code -1000 and
        // action code 2001 carrying the caller's tag.
        var j = 0
        val values = productMap.values
        while (j < values.size) {
            val product = productMap.values.elementAt(j)
            if (product.sdkProduct.noStock != 1 && product.sdkProduct.stock != null) {
                val occupied = stockOccupationCalculator.occupiedQuantity(product.sdkProduct.uid, AppGlobals.sellingState.sellingOrderUid)
                val available = product.sdkProduct.stock.subtract(occupied)
                if (product.qty.compareTo(available) > 0) {
                    val info = NotifyInformation()
                    info.setNotifyType(NotifyType.NOTIFY_ACTION)
                    info.setCode(-1000)
                    info.setMsg(product.sdkProduct.name + ManagerApp.getInstance().getString(R.string.stock_not_enough))
                    info.setCallbackData(ActionRequestCallbackData(2001, tag))
                    val event = PendingOrderNotifyEvent()
                    event.setNotifyInformation(info)
                    BusProvider.getInstance().post(event)
                    return false
                }
            }
            j++
        }
        return true
    }

    /**
     * Fills a TableStatus from the table, the logged-in cashier and the member of the global
     * selling session; customerUid is 0 when there is no member. It always starts BookedUp with
     * pendingOrderUid 0, and callers overwrite status, the pending order and the source fields as
     * needed. groupUid is set to the status's own uid, and invoiceRequired is stored in isPrepare.
     */
    private fun buildTableStatus(statusUid: Long, table: SdkRestaurantTable, guiders: String?, peopleCnt: Int, remark: String?, invoiceRequired: Boolean, createdTime: String): TableStatus {
        val customer = AppGlobals.sellingState.sellingData.loginMember
        val customerUid = if (customer != null) customer.uid else 0L
        val tableStatus = TableStatus()
        tableStatus.cashierUid = AppGlobals.cashierData.loginCashier.uid
        tableStatus.guiders = guiders
        tableStatus.pendingOrderUid = 0L
        tableStatus.peopleCount = peopleCnt
        tableStatus.regionUid = table.restaurantAreaUid
        tableStatus.tableUid = table.uid
        tableStatus.uid = statusUid
        tableStatus.userId = AppGlobals.valririoAccount.userId
        tableStatus.customerUid = customerUid
        tableStatus.remark = remark
        tableStatus.status = TableInStatus.BookedUp
        tableStatus.createdDateTime = createdTime
        tableStatus.updatedDateTime = DateUtil.getDateTimeWithMillisNow()
        tableStatus.isPrepare = invoiceRequired
        tableStatus.groupUid = statusUid
        return tableStatus
    }

    /**
     * Moves the items held in toOrderExtend to toTable. If the target table already has a pending
     * order, that order and its stored items are loaded and the moved items are combined with
     * them. Otherwise a new order is built from the target status, copying source and discount
     * fields from the source order, and a seat-fee item is added when the table charges one. The
     * target order is then repriced, and both orders are sent in a ZhuanCaiRequest under action
     * code 2008.
     */
    fun transferTableOrder(
        tag: String?,
        fromOrderExtend: PendingOrderExtend,
        fromTable: SdkRestaurantTable,
        toOrderExtend: PendingOrderExtend,
        toTable: SdkRestaurantTable,
        customer: SdkCustomer?
    ): PendingOrderExtend {
        // The moved items are copied before anything is appended, so the callback's orderItems
        // holds only the items being moved.
        val itemList = ArrayList<PendingOrderItem>(1)
        itemList.addAll(toOrderExtend.orderItems)
        var toStatus = toTable.tableStatus
        val pendingOrder: PendingOrder
        // A pendingOrderUid above 0 means the target already has an order. The first query result
        // is taken directly, so that order row must exist locally.
        if (toStatus.pendingOrderUid > 0) {
            toStatus = toTable.tableStatus
            val queriedOrders = PendingOrderDao.getInstance()
                .queryOrders("uid=?", arrayOf(toStatus.pendingOrderUid.toString()))
            pendingOrder = queriedOrders[0]
            val existingItems = PendingOrderItemDao.getInstance()
                .queryItems("pendingOrderUid=?", arrayOf(pendingOrder.uid.toString()))
            toOrderExtend.order = pendingOrder
            toOrderExtend.orderItems.addAll(existingItems)
        } else {
            toStatus = toTable.tableStatus
            pendingOrder = PendingOrder()
            pendingOrder.uid = NumberUtil2.generateUid()
            pendingOrder.peopleCount = toStatus.peopleCount
            pendingOrder.remark = toStatus.remark
            pendingOrder.guiders = toStatus.guiders
            pendingOrder.customerUid = toStatus.customerUid
            pendingOrder.cashierUid = toStatus.cashierUid
            pendingOrder.regionUid = toStatus.regionUid
            pendingOrder.tableUid = toStatus.tableUid
            pendingOrder.tableStatusUid = toStatus.uid
            pendingOrder.sourceType = fromOrderExtend.order.sourceType
            pendingOrder.createdDateTime = DateUtil.getDateTimeWithMillisNow()
            pendingOrder.updatedDateTime = DateUtil.getDateTimeWithMillisNow()
            pendingOrder.sourceNumber = fromOrderExtend.order.sourceNumber
            pendingOrder.discount = fromOrderExtend.order.discount
            pendingOrder.manualDiscount = fromOrderExtend.order.manualDiscount
            pendingOrder.promotionDiscount = fromOrderExtend.order.promotionDiscount
            val seatingItem = createSeatingFeeItem(toTable, toStatus.peopleCount)
            seatingItem?.let { toOrderExtend.orderItems.add(it) }
        }
        toOrderExtend.order = pendingOrder
        // Repricing uses the target table and the given customer. Only the rebuilt order and items
        // are copied back into toOrderExtend.
        val rebuilded = rebuildPendingOrderExtend(toOrderExtend, toTable, customer)
        toOrderExtend.order = rebuilded.order
        toOrderExtend.orderItems = rebuilded.orderItems
        val request = ZhuanCaiRequest()
        request.fromOrder = fromOrderExtend.order
        request.fromOrderItems = fromOrderExtend.orderItems
        request.toOrder = toOrderExtend.order
        request.toOrderItems = toOrderExtend.orderItems
        // Both tables' status row versions go with the request, read from the table objects as
        // they are now.
        request.fromTableStatusRowVersion = fromTable.tableStatus.rowVersion
        request.toTableStatusRowVersion = toTable.tableStatus.rowVersion
        // The session lists the source table first and the target second, so the reply handler
        // receives both tables.
        val sellingData = CheckoutSession()
        val tableList = ArrayList<SdkRestaurantTable>(2)
        tableList.add(fromTable)
        tableList.add(toTable)
        sellingData.sdkRestaurantTables = tableList
        val cb = ActionRequestCallbackData(2008, tag)
        cb.orderItems = itemList
        cb.sellingData = sellingData
        HostClient.getInstance().sendAction(cb, request)
        return toOrderExtend
    }

    /**
     * For each table, sends its uid, status uid and status row version, its pending-order uid, and
     * that order's row version (0 when there is no order), all under one markNo with action code
     * 1004. Each table must have a status, since it is read without a null check.
     */
    fun linkTables(tag: String?, markNo: String?, tables: List<SdkRestaurantTable>) {
        val tableRows = ArrayList<TableRowModel>()
        for (table in tables) {
            val status = table.tableStatus
            var orderVersion: Long = 0
            if (status.pendingOrderUid > 0) {
                orderVersion = PendingOrderDao.getInstance().getRowVersionByUid(status.pendingOrderUid).toLong()
            }
            tableRows.add(TableRowModel(table.uid, status.uid, status.rowVersion.toLong(), status.pendingOrderUid, orderVersion))
        }
        val request = LianTaiRequest()
        request.markNo = markNo
        request.tableStatuss = tableRows
        HostClient.getInstance().sendAction(ActionRequestCallbackData(1004, tag), request)
    }

    /**
     * Sends the source status's uid and row version together with the target table's region and
     * uid and the current cashier, under action code 1003. The session in the callback lists the
     * source table first and the target second.
     */
    fun changeTable(tag: String?, fromTable: SdkRestaurantTable, toTable: SdkRestaurantTable) {
        val request = HuanTaiRequest()
        request.tableStatusUid = fromTable.tableStatus.uid
        request.rowVersion = fromTable.tableStatus.rowVersion
        request.regionUid = toTable.restaurantAreaUid
        request.tableUid = toTable.uid
        request.cashierUid = AppGlobals.cashierData.loginCashier.uid
        val cb = ActionRequestCallbackData(1003, tag)
        val sellingData = CheckoutSession()
        val tableList = ArrayList<SdkRestaurantTable>(2)
        tableList.add(fromTable)
        tableList.add(toTable)
        sellingData.sdkRestaurantTables = tableList
        cb.sellingData = sellingData
        HostClient.getInstance().sendAction(cb, request)
    }

    /**
     * Combines the pending orders of both tables into one extend for the target table. When both
     * have items, the source items except the seat fee are appended to the target's items. When
     * only one side has items, that side's extend is used as is. The target table's member is
     * fetched first when one is set. The work then continues in changeTableWithOrder.
     */
    fun mergeTables(tag: String?, fromTable: SdkRestaurantTable, toTable: SdkRestaurantTable) {
        val fromStatus = fromTable.tableStatus
        val fromExtend = PendingOrderDao.getInstance().getExtendByTableStatusUid(fromStatus.uid)
        val toStatus = toTable.tableStatus
        val toExtend = PendingOrderDao.getInstance().getExtendByTableStatusUid(toStatus.uid)
        var mergedExtend: PendingOrderExtend? = null
        // An order takes part only if it exists and has at least one item.
        if (toExtend.order != null && !toExtend.orderItems.isNullOrEmpty()) {
            mergedExtend = toExtend
        }
        val fromItems = fromExtend.orderItems
        if (fromExtend.order != null && !fromItems.isNullOrEmpty()) {
            if (mergedExtend != null) {
                // Every item moved across gets the same new orderBatchUid, so the items added by
                // this merge form one batch on the target order.
                val batchUid = NumberUtil2.generateUid()
                var idx = 0
                val fromItemCount = fromExtend.orderItems.size
                while (idx < fromItemCount) {
                    val item = fromExtend.orderItems[idx]
                    // the seat fee item is not carried over
                    if (item.productUid != 999912388869479999L) {
                        item.orderBatchUid = batchUid
                        mergedExtend.orderItems.add(item)
                    }
                    idx++
                }
            } else {
                mergedExtend = fromExtend
            }
        }
        // Neither table has dishes: nothing to merge, so the source table is moved as a plain change.
        if (mergedExtend == null) return changeTable(tag, fromTable, toTable)
        var customer: SdkCustomer? = null
        val customerStatus = toTable.tableStatus
        if (customerStatus.customerUid > 0) {
            val customerUid = toTable.tableStatus.customerUid
            // The member lookup is asynchronous, so in this case mergeTables returns before the
            // request is sent. On error the merge still goes ahead, with customer still null.
            CustomerRequests.queryFullCustomerByUid(customerUid.toString(), ManagerApp.getInstance(), object : ApiCallback {
                override fun error(apiRespondData: ApiRespondData<*>?) {
                    changeTableWithOrder(tag, fromTable, toTable, mergedExtend!!, customer, fromExtend)
                }

                override fun success(apiRespondData: ApiRespondData<*>?) {
                    customer = apiRespondData!!.result as SdkCustomer
                    changeTableWithOrder(tag, fromTable, toTable, mergedExtend!!, customer, fromExtend)
                }
            })
        } else {
            changeTableWithOrder(tag, fromTable, toTable, mergedExtend!!, customer, fromExtend)
        }
    }

    /**
     * The people count becomes the sum of both tables, for example 2 + 3 = 5, and the seat-fee
     * item's quantity is set to it before repricing for table2. The request carries both statuses
     * and the repriced order, items and payments under action code 2010. The callback carries the
     * source extend and the merged extend.
     */
    private fun changeTableWithOrder(
        tag: String?,
        table1: SdkRestaurantTable,
        table2: SdkRestaurantTable,
        mergedExtend: PendingOrderExtend,
        customer: SdkCustomer?,
        fromExtend: PendingOrderExtend
    ) {
        val peopleInfo = table1.tableStatus
        val peopleCount = peopleInfo.peopleCount + table2.tableStatus.peopleCount
        var seatingItem: PendingOrderItem? = null
        // Only the first seat-fee item found is adjusted.
        for (item in mergedExtend.orderItems) {
            if (item.productUid == 999912388869479999L) {
                seatingItem = item
                break
            }
        }
        if (seatingItem != null) {
            seatingItem.quantity = BigDecimal(peopleCount.toLong())
        }
        // Repricing builds a fresh order object. The summed people count and the member uid (0
        // without a member) are then written onto it, replacing whatever buildPendingOrder set.
        val rebuilded = rebuildPendingOrderExtend(mergedExtend, table2, customer)
        rebuilded.order.peopleCount = peopleCount
        rebuilded.order.customerUid = customer?.uid ?: 0L
        val request = HuanTaiAndModifyPendingOrderRequest()
        request.preTable = table1.tableStatus
        request.table = table2.tableStatus
        request.order = rebuilded.order
        request.items = rebuilded.orderItems
        request.payments = rebuilded.payments
        val cb = ActionRequestCallbackData(2010, tag)
        val sellingData = CheckoutSession()
        val tableList = ArrayList<SdkRestaurantTable>(2)
        tableList.add(table1)
        tableList.add(table2)
        sellingData.sdkRestaurantTables = tableList
        cb.sellingData = sellingData
        cb.pendingOrderExtend = fromExtend
        cb.pendingOrderExtend2 = mergedExtend
        HostClient.getInstance().sendAction(cb, request)
    }

    /**
     * Does nothing for a null or empty list. Otherwise it sends the order uids, the
     * AppConfig.clearTable flag and, when given, reduced status copies holding only uid and
     * rowVersion, under action code 2007. The full order list rides on the callback.
     */
    fun confirmPendingOrders(tag: String, prePendingOrderList: List<PendingOrder>?, tableStatusList: List<TableStatus>?) {
        if (!ListUtils.isNotEmpty(prePendingOrderList)) {
            return
        }
        val request = ConfirmPendingOrderRequest()
        request.clearTable = AppConfig.clearTable
        request.pendingOrderUIds = ArrayList(prePendingOrderList!!.size)
        for (order in prePendingOrderList) {
            request.pendingOrderUIds.add(order.uid)
        }
        if (ListUtils.isNotEmpty(tableStatusList)) {
            val statuses = ArrayList<TableStatus>(tableStatusList!!.size)
            for (status in tableStatusList) {
                val model = TableStatus()
                model.uid = status.uid
                model.rowVersion = status.rowVersion
                statuses.add(model)
            }
            request.tableStatuss = statuses
        }
        val cb = ActionRequestCallbackData(2007, tag)
        cb.pendingOrders = prePendingOrderList
        HostClient.getInstance().sendAction(cb, request)
    }

    /**
     * Works only on the local table-status store through markPendingOrdersPaid; no host request is
     * sent.
     */
    fun deletePendingOrders(list: List<PendingOrder>?) {
        TableStatusDao.getInstance().markPendingOrdersPaid(list)
    }

    /**
     * Rebuilds the order from the given order and newItems. Because order2 holds only newItems,
     * that list is treated as the order's whole item list. The seat fee is fitted to the status's
     * people count, the order is repriced with its deposit, and it is sent with the status as an
     * AddPendingOrderRequest under action code 2015.
     */
    fun addPendingOrderItems(tag: String, table: SdkRestaurantTable, statusModel: TableStatus, order: PendingOrder, newItems: List<PendingOrderItem>, customer: SdkCustomer?) {
        val statusUid = NumberUtil2.generateUid()
        val order2 = PendingOrderExtend()
        order2.order = order
        order2.orderItems = newItems
        val sellingData = orderExtendFactory.createContext(order2, table, customer)
        var seatingProduct: Product? = null
        var found = false
        // With a seat-fee product present, a people count of 0 removes it and any other count
        // becomes its qty, for example 4 people gives qty 4. With none present and a count above
        // 0, a new one is built from the table's fee.
        for (item in sellingData.resultPlus) {
            if (item.sdkProduct.uid == 999912388869479999L) {
                seatingProduct = item
                found = true
                break
            }
        }
        val peopleCount = statusModel.peopleCount
        if (found && seatingProduct != null) {
            if (peopleCount == 0) {
                sellingData.resultPlus.remove(seatingProduct)
            } else {
                seatingProduct.qty = BigDecimal(peopleCount.toLong())
            }
        } else if (peopleCount > 0) {
            val newSeating = HangReceiptHelper.buildSeatingFeeProduct(table.seatingFee, peopleCount)
            if (newSeating != null) {
                sellingData.resultPlus.add(newSeating)
            }
        }
        statusModel.peopleCount = peopleCount
        val loginMember = sellingData.loginMember
        val resultPlus = sellingData.resultPlus
        applyDiscounts(sellingData, loginMember, resultPlus, order.deposit)
        // The order's own uid and source fields are kept, and order2 is passed as the base extend.
        val newOrder = orderExtendFactory.buildPendingOrder(sellingData, order.uid, statusUid, statusModel, order.sourceType, order.sourceUid, order.sourceNumber, order.deposit, order2)
        val request = AddPendingOrderRequest()
        request.order = newOrder.order
        request.orderItems = newOrder.orderItems
        request.setTableStatus(statusModel)
        val cb = ActionRequestCallbackData(2015, tag)
        HostClient.getInstance().sendAction(cb, request)
    }

    /**
     * Sends the given status as is under action code 1005. Nothing is recomputed or stored
     * locally.
     */
    fun modifyTableStatus(tag: String?, status: TableStatus?) {
        val request = ModifyTableStatusRequest()
        request.status = status
        HostClient.getInstance().sendAction(ActionRequestCallbackData(1005, tag), request)
    }

    /**
     * Sends the order and items unchanged, with no repricing or stock check, under action code
     * 2002.
     */
    fun addPendingOrder(tag: String?, status: TableStatus, order: PendingOrder?, items: List<PendingOrderItem>?) {
        val request = AddPendingOrderRequest()
        request.order = order
        request.orderItems = items
        request.setTableStatus(status)
        HostClient.getInstance().sendAction(ActionRequestCallbackData(2002, tag), request)
    }

    /**
     * Sends only the order's and the status's uids and row versions, under action code 2006.
     */
    fun deletePendingOrder(tag: String?, status: TableStatus, order: PendingOrder) {
        val request = DeletePendingOrderRequest()
        request.pendingOrderUid = order.uid
        request.pendingOrderRowVersion = order.rowVersion.toLong()
        request.tableStatusUid = status.uid
        request.tableStatusRowVersion = status.rowVersion.toLong()
        HostClient.getInstance().sendAction(ActionRequestCallbackData(2006, tag), request)
    }

    /**
     * Sets the single dishesStatus on every listed item uid, under action code 2003. The row
     * versions are passed exactly as the caller supplies them.
     */
    fun modifyDishesStatus(tag: String?, tableStatusUid: Long, tableStatusRowVersion: Long, pendingOrderUid: Long, pendingOrderRowVersion: Long, pendingOrderItemUids: List<Long>?, dishesStatus: DishesStatus?) {
        val request = ModifyDishesStatusRequest()
        request.tableStatusUid = tableStatusUid
        request.pendingOrderUid = pendingOrderUid
        request.tableStatusRowVersion = tableStatusRowVersion
        request.pendingOrderRowVersion = pendingOrderRowVersion
        request.pendingOrderItemUids = pendingOrderItemUids
        request.dishesStatus = dishesStatus
        HostClient.getInstance().sendAction(ActionRequestCallbackData(2003, tag), request)
    }

    /**
     * Reprices the given extend as it is and sends it as a normal add under action code 2002. The
     * callback's refund flag and the returned items let the reply handler tell this apart from
     * other adds.
     */
    fun refundDishes(tag: String?, originalPendingOrderExtend: PendingOrderExtend, table: SdkRestaurantTable, customer: SdkCustomer?, backDishesItems: List<PendingOrderItem>?) {
        val pendingOrderExtend = rebuildPendingOrderExtend(originalPendingOrderExtend, table, customer)
        val request = AddPendingOrderRequest()
        request.order = pendingOrderExtend.order
        request.orderItems = pendingOrderExtend.orderItems
        request.setTableStatus(table.tableStatus)
        val cb = ActionRequestCallbackData(2002, tag)
        cb.setRefundDishes(true)
        cb.orderItems = backDishesItems
        HostClient.getInstance().sendAction(cb, request)
    }

    /**
     * Collects, for every table status with this mark number, its pending order together with its
     * items. Statuses without an order, orders missing from the local store and orders with no
     * items are skipped. Only the first order row per status is used.
     */
    fun findPendingOrdersByMarkNo(markNo: String): List<PendingOrderExtend> {
        val tableStatuses = TableStatusDao.getInstance().queryByWhere("markNo=?", arrayOf(markNo))
        val result = ArrayList<PendingOrderExtend>()
        for (status in tableStatuses) {
            if (status.pendingOrderUid > 0L) {
                val orders = PendingOrderDao.getInstance()
                    .queryOrders("uid=?", arrayOf(status.pendingOrderUid.toString()))
                if (orders.isNotEmpty()) {
                    val order = orders[0]
                    val items = PendingOrderItemDao.getInstance()
                        .queryItems("pendingOrderUid=?", arrayOf(order.uid.toString()))
                    if (items.isNotEmpty()) {
                        val ext = PendingOrderExtend()
                        ext.order = order
                        ext.orderItems = items
                        result.add(ext)
                    }
                }
            }
        }
        return result
    }

    /**
     * Turns a pending order into a saved local ticket. Each payment becomes an SdkTicketPayment.
     * If several payments have a local order number, the last one becomes the ticket's local order
     * number.
     */
    fun checkoutPendingOrder(extend: PendingOrderExtend, table: SdkRestaurantTable?, customer: SdkCustomer?) {
        val order = extend.order
        var orderItems = extend.orderItems
        // With append-merge printing on, the ticket is built from cloned items whose orderBatchUid
        // is 0, and the extend's own items are left unchanged.
        if (AppSettings.isAppendProductMergePrint()) {
            orderItems = cloneOrderItems(orderItems)
        }
        val paymentList = extend.payments
        val tickPayments = ArrayList<SdkTicketPayment>(paymentList.size)
        var selfServiceNo: String? = null
        for (payment in paymentList) {
            val sdkPayment = SdkTicketPayment()
            sdkPayment.amount = payment.amount
            sdkPayment.payMethod = payment.payMethod
            sdkPayment.payMethodCode = payment.payMethodCode
            sdkPayment.localOrderNo = payment.localOrderNo
            tickPayments.add(sdkPayment)
            val localOrderNo = payment.localOrderNo
            if (!localOrderNo.isNullOrEmpty()) {
                selfServiceNo = localOrderNo
            }
        }
        val sellingData = orderExtendFactory.createContext(extend, null, customer)
        val allProducts = LinkedList(sellingData.allProducts)
        applyDiscounts(sellingData, customer, allProducts, order.deposit)
        sellingData.cardAmount = BigDecimal.ZERO
        // The repriced session becomes the global selling session while the ticket is built and
        // saved. Afterwards it is replaced with a new empty CheckoutSession.
        AppGlobals.sellingState.sellingData = sellingData
        // The ticket total is the stored order's totalAmount, not the amount of the repriced
        // session.
        val ticket = TicketUtil(NumberUtil2.generateUid(), order.totalAmount, tickPayments)
        val products = orderExtendFactory.toProducts(orderItems)
        ServiceLogger.getInstance().log("中餐收银,商品数量=", products.size)
        ticket.setProducts(products)
        ticket.setHangReceipt(true)
        ticket.setInStoreTime(extend.order.createdDateTime)
        val hangUids = ArrayList<Long>(1)
        hangUids.add(order.uid)
        // The order's uid is recorded as the ticket's single hang-order uid, and the table, when
        // given, supplies the mark number.
        ticket.setHangOrderTempUids(hangUids)
        if (table != null) {
            val tables = ArrayList<SdkRestaurantTable>(1)
            tables.add(table)
            ticket.setRestaurantTables(tables)
            ticket.setMarkNO(table.tableFullName)
        }
        ticket.setLocalOrderNo(selfServiceNo)
        ticket.setSelfServiceOrderId(extend.order.sourceUid)
        AppLog.printAll("chlll pendingordermanager saveTicket selfServiceOrderId》》》", extend.order.sourceUid)
        ticket.saveLocalOrder()
        AppGlobals.sellingState.sellingData = CheckoutSession()
    }

    /**
     * Applies the member discount, runs discount calculator type 2 over the products, and lets
     * HangReceiptHelper.refresh produce the repriced products and total. These are written into
     * sellingData. autoApply and maxDiscount are set on the global selling session, which need not
     * be the same object as sellingData. A non-null extraDiscount is subtracted from the total,
     * for example 120 − 20 deposit = 100.
     */
    private fun applyDiscounts(sellingData: CheckoutSession, customer: SdkCustomer?, products: List<Product>, extraDiscount: BigDecimal?) {
        AppLog.printLong("chllll ,, " + JsonUtil.getGson().toJson(products))
        SellingManager.applyMemberDiscount(customer)
        val discountResult: DiscountResult = DiscountCalculator.ofType(2).calculate(products, customer, false)
        val changeResult = HangReceiptHelper.refresh(discountResult, products)
        AppGlobals.sellingState.sellingData.autoApply = true
        AppGlobals.sellingState.sellingData.maxDiscount = NumberUtil2.FULL_DISCOUNT
        sellingData.discountResult = discountResult
        sellingData.resultPlus = changeResult.products
        if (extraDiscount != null) {
            sellingData.amount = changeResult.totalAmount.subtract(extraDiscount)
        } else {
            sellingData.amount = changeResult.totalAmount
        }
    }

    /**
     * Reprices an existing order. The order becomes a session, discounts run with its deposit
     * subtracted, and cardAmount is recomputed as the total quantity of non-seat products, for
     * example 2 + 1.5 = 3.5. A new extend is then built with the same order uid and source fields,
     * the table's current status, and the original extend as the base.
     */
    fun rebuildPendingOrderExtend(originalPendingOrderExtend: PendingOrderExtend, table: SdkRestaurantTable, customer: SdkCustomer?): PendingOrderExtend {
        val sellingData = orderExtendFactory.createContext(originalPendingOrderExtend, table, customer)
        // A LinkedList copy of allProducts is passed, so the list applyDiscounts reads is separate
        // from the session's own allProducts list.
        val allProducts = LinkedList(sellingData.allProducts)
        val oldOrder = originalPendingOrderExtend.order
        applyDiscounts(sellingData, customer, allProducts, oldOrder.deposit)
        sellingData.cardAmount = BigDecimal.ZERO
        for (product in sellingData.resultPlus) {
            if (product.sdkProduct.uid != 999912388869479999L) {
                sellingData.cardAmount = sellingData.cardAmount.add(product.qty)
            }
        }
        val orderUid = oldOrder.uid
        val statusUid = NumberUtil2.generateUid()
        val status = table.tableStatus
        return orderExtendFactory.buildPendingOrder(sellingData, orderUid, statusUid, status, oldOrder.sourceType, oldOrder.sourceUid, oldOrder.sourceNumber, oldOrder.deposit, originalPendingOrderExtend)
    }

    /**
     * Uploads the order as a hang order. It returns early unless self-hang is enabled and
     * restaurant areas are loaded. Seat-fee items are left out of the uploaded content.
     */
    fun saveHangOrder(pendingOrderExtend: PendingOrderExtend, tag: String?) {
        if (!AppConfig.selfHangEnabled || !ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
            return
        }
        val items = ArrayList<PendingOrderItem>()
        for (item in pendingOrderExtend.orderItems) {
            if (item.productUid != 999912388869479999L) {
                items.add(item)
            }
        }
        // The hang record holds the order uid, the table uid followed by ";", the current time,
        // status 0, table state 20, the order number from sourceNumber and the V2 content as JSON.
        // The request is only queued here.
        val hangOrderTemp = SelfHangOrderTemp()
        hangOrderTemp.setUid(pendingOrderExtend.order.uid)
        hangOrderTemp.setTableNo(pendingOrderExtend.order.tableUid.toString() + ";")
        hangOrderTemp.setHangTime(DateUtil.getDateTimeStr())
        hangOrderTemp.setStatus(0)
        hangOrderTemp.setOrderNo(pendingOrderExtend.order.sourceNumber)
        hangOrderTemp.setHostExtensionVersion("V2")
        hangOrderTemp.setTableState(20)
        val content = SelfHangOrderContentV2()
        content.order = pendingOrderExtend.order
        content.pendingOrderItems = items
        hangOrderTemp.setDetails(JsonUtil.getGson().toJson(content))
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/saveHangOrder")
        val params: HashMap<String, Any?> = HashMap(ApiConfig.defaultParams)
        params["hangOrderTemp"] = hangOrderTemp
        val request = ApiRequest(url, params, SelfHangOrderTemp::class.java, tag)
        ManagerApp.getRequestQueue().add(request)
    }

    /**
     * Returns 0 as soon as any non-seat item is not DelayedProduction. Returns 5 when every
     * non-seat item is delayed, including an empty list or one holding only the seat fee. For
     * example, items [seat fee, delayed dish] give 5.
     */
    fun calcPendingOrderStatus(pendingOrderItems: List<PendingOrderItem>): Int {
        for (item in pendingOrderItems) {
            if (item.productUid != 999912388869479999L && item.dishesStatus != DishesStatus.DelayedProduction) {
                return 0
            }
        }
        return 5
    }

    /**
     * Deletes the hang record only when self-hang is enabled; otherwise it does nothing.
     */
    fun deleteHangOrderTemp(hangUid: Long) {
        if (AppConfig.selfHangEnabled) {
            HangOrderApi.deleteByUid(hangUid, "delHangOrderTempByUid")
        }
    }

    /**
     * Reads up to limit stored self-service orders that have a table name, finds each order's
     * table by area and table name, and hands it to openSelfServiceTable. With a customer number,
     * the member is fetched first and the order continues in the callback, so orders can finish in
     * a different order from the loop. A failed or empty member lookup leaves that order
     * unsubmitted and only logs it.
     */
    fun syncSelfServiceOrders(limit: Int) {
        val orders = SelfServiceOrderDao.getInstance().queryWithLimit("restaurantTableName IS NOT NULL", null, limit)
        if (!ListUtils.isNotEmpty(orders)) {
            return
        }
        for (selfServiceOrder in orders!!) {
            // The table can be null here. openSelfServiceTable then returns at once, so such an
            // order is dropped without an event, after any member lookup.
            val areas = WebOrderHelper.getRestaurantAreas(selfServiceOrder.restaurantAreaName)
            val table = WebOrderHelper.findRestaurantTable(selfServiceOrder.restaurantTableName, areas)
            if (table != null) {
                val status = table.tableStatus
                // an already paid order on the table cannot be appended to
                if (status != null && status.pendingOrderUid > 0L && PendingOrderPaymentDao.getInstance().queryPayments("pendingOrderUid=?", arrayOf(status.pendingOrderUid.toString())).size > 0) {
                    val event = RefreshEvent()
                    event.type = RefreshEvent.TYPE_SELF_ORDER_AUTO_HANG_FAIL
                    event.content = selfServiceOrder.restaurantAreaName + "-" + selfServiceOrder.restaurantTableName + "单据已支付，不允许追加，请先进行清台"
                    BusProvider.getInstance().post(event)
                    continue
                }
            }
            // Customer lookup by member number goes through an asynchronous request. Its success
            // callback parses the raw body into SdkCustomerGet before continuing.
            if (!TextUtils.isEmpty(selfServiceOrder.customerNumber)) {
                val customerUrl = ApiConfig.buildUrl("auth/customer/get/")
                val customerParams: HashMap<String, Any?> = HashMap(ApiConfig.defaultParams)
                customerParams["number"] = selfServiceOrder.customerNumber
                VolleyRequests.addRequest(customerUrl, ManagerApp.getInstance(), customerParams, null, null, object : ApiCallback {
                    override fun error(apiRespondData: ApiRespondData<*>?) {
                        ServiceLogger.getInstance().log("中餐自助挂单，查询会员出错，orderNo=", selfServiceOrder.orderNo)
                    }

                    override fun success(apiRespondData: ApiRespondData<*>) {
                        val raw = apiRespondData.raw
                        if (!TextUtils.isEmpty(raw)) {
                            val getResponse = JsonUtil.getGson().fromJson(raw, SdkCustomerGet::class.java)
                            openSelfServiceTable(table, selfServiceOrder, getResponse.sdkCustomer)
                        } else {
                            ServiceLogger.getInstance().log("中餐自助挂单，查询不到会员，orderNo=", selfServiceOrder.orderNo)
                        }
                    }
                })
            } else {
                openSelfServiceTable(table, selfServiceOrder, null)
            }
        }
    }

    @Synchronized
    private fun openSelfServiceTable(table: SdkRestaurantTable?, selfServiceOrder: SyncSelfServiceOrder, customer: SdkCustomer?) {
        if (table == null) {
            return
        }
        val tableList = ArrayList<SdkRestaurantTable>()
        tableList.add(table)
        val orderItems = SelfServiceOrderItemDao.getInstance().query("orderNo=?", arrayOf(selfServiceOrder.orderNo))
        val payItems = SelfServiceOrderPayInfoTable.queryPayInfos("orderNo=?", arrayOf(selfServiceOrder.orderNo))
        val products = ArrayList<Product>(orderItems.size)
        var totalQty = BigDecimal.ZERO
        val groupUid = NumberUtil2.generateUid()
        for (item in orderItems) {
            val productEntity = ProductDao.getInstance().findEnabledProduct(item.productUid)
            if (productEntity == null) {
                continue
            }
            val product = Product(productEntity, item.productQuantity)
            // The product's uid comes from the stored item id, and its remarks from the item
            // comment.
            product.uid = item.id.toLong()
            product.remarks = item.comment
            // Discount details are parsed from the item's JSON. Package data is attached only when
            // details exist and packeageNo is not 0. Every package item of this order shares the
            // groupUid generated above as groupBatchUId.
            if (!item.discountTypes.isNullOrEmpty()) {
                val sdkDiscountDetailListType = object : TypeToken<List<SdkDiscountDetail>>() {}.type
                product.discountDetails = JsonUtil.getGson().fromJson(item.discountTypes, sdkDiscountDetailListType)
                if (item.packeageNo != 0L) {
                    product.groupUid = item.packeageGroupUid
                    product.groupBatchUId = groupUid
                    product.ticketItemPackage = TicketItemPackage.createTicketItemPackage(
                        item.packageUid,
                        item.packeageGroupUid,
                        item.packeageCount
                    )
                    product.ticketItemPackage.uid = item.packageUid.toString()
                    // Only for prepaid orders, a PROMOTION_COMBO detail ties the package to a
                    // combo group. If the rule has groups locally, its uid and the first group's
                    // comboName are set. If it has none, the package is dropped. Without such a
                    // detail, the package stays as built.
                    if (payItems.isNotEmpty()) {
                        val discountDetails = product.discountDetails
                        var discountDetail: SdkDiscountDetail? = null
                        for (detail in discountDetails) {
                            if (detail.discountType == "PROMOTION_COMBO") {
                                discountDetail = detail
                                break
                            }
                        }
                        if (discountDetail != null) {
                            val groupList = PromotionComboGroupDao.getInstance().query(
                                "promotionRuleUid=?",
                                arrayOf(discountDetail.discountRuleUid.toString())
                            )
                            if (groupList.isNotEmpty()) {
                                product.ticketItemPackage.groupPromotionRuleUid = discountDetail.discountRuleUid
                                product.ticketItemPackage.name = groupList[0].comboName
                            } else {
                                product.ticketItemPackage = null
                            }
                        }
                    }
                }
            }
            // The subtotal comes from the item's discounted price, for example 12.5 × 2 = 25.0,
            // and amount takes the same value.
            product.subTotal = item.discountPrice.multiply(item.productQuantity)
            product.amount = product.subTotal
            // Attributes are copied from the item's stored attributes. packageUid comes from the
            // local attribute row, or 0 when that row is missing.
            val orderItemAttrs = SelfServiceOrderItemAttributeDao.getInstance().query("productOrderItemId=?", arrayOf(item.id.toString()))
            val tagList = ArrayList<SdkProductAttribute>(orderItemAttrs.size)
            for (oia in orderItemAttrs) {
                val tag = SdkProductAttribute()
                tag.uid = oia.productAttributeUid
                tag.attributeGroup = oia.attributeGroup
                tag.attributeName = oia.attributeName
                tag.originalAttributeValue = oia.attributeValue
                tag.attributeValue = oia.attributeValue
                val attrs = ProductAttributeDao.getInstance().query("uid=?", arrayOf(oia.productAttributeUid.toString()))
                tag.packageUid = if (ListUtils.isNotEmpty(attrs)) attrs[0].packageUid else 0L
                tagList.add(tag)
            }
            product.tags = tagList
            product.hangItemUid = NumberUtil2.generateUid()
            products.add(product)
            // Only items that were kept add to totalQty, which later becomes the session's
            // cardAmount.
            totalQty = totalQty.add(item.productQuantity)
        }
        // For a prepaid order, the amount is the sum of the pay records, for example 30 + 20 = 50,
        // not a computed price. The method returns after handing off.
        if (payItems.isNotEmpty()) {
            var depositAmount = BigDecimal.ZERO
            for (payInfo in payItems) {
                depositAmount = depositAmount.add(payInfo.payAmount)
            }
            val sellingData = CheckoutSession()
            sellingData.allProducts = products
            sellingData.resultPlus = products
            sellingData.loginMember = customer
            sellingData.remark = selfServiceOrder.comment
            sellingData.sdkRestaurantTables = tableList
            sellingData.cnt = selfServiceOrder.peopleNum
            sellingData.selfServiceOrder = selfServiceOrder
            sellingData.cardAmount = totalQty
            sellingData.amount = depositAmount
            submitSelfServicePrepaid("ChineseFoodMainView", sellingData, selfServiceOrder, payItems)
            return
        }
        // Prices the order as applyDiscounts does, but with calculator type 1 and with allProducts
        // and resultPlus both set to the repriced list.
        SellingManager.applyMemberDiscount(customer)
        val discountResult: DiscountResult = DiscountCalculator.ofType(1)
            .calculate(products, customer, false)
        val changeResult = HangReceiptHelper.refresh(discountResult, products)
        AppGlobals.sellingState.sellingData.autoApply = true
        AppGlobals.sellingState.sellingData.maxDiscount = NumberUtil2.FULL_DISCOUNT
        val sellingData = CheckoutSession()
        sellingData.discountResult = discountResult
        sellingData.allProducts = changeResult.products
        sellingData.resultPlus = changeResult.products
        sellingData.amount = changeResult.totalAmount
        sellingData.loginMember = customer
        sellingData.remark = selfServiceOrder.comment
        sellingData.sdkRestaurantTables = tableList
        sellingData.cnt = selfServiceOrder.peopleNum
        sellingData.selfServiceOrder = selfServiceOrder
        sellingData.cardAmount = totalQty
        // When the table has a status, the unfinished pending-order uids for that status and any
        // status sharing its markNo are gathered. If updatePendingOrderUids returns true, the host
        // is asked for those orders first, and the order is submitted only when the callback code
        // is 0. The three submissions pass the same arguments: the uid from the order number, a
        // fresh status uid, and self order with autoConfirm.
        val tableStatus = tableList[0].tableStatus
        if (tableStatus != null) {
            val pendingOrderUids = ArrayList<Long>()
            val hasUnfinishedOrders = updatePendingOrderUids(tableStatus.uid, tableStatus.markNo, pendingOrderUids)
            if (hasUnfinishedOrders) {
                // refresh the host's orders first, then submit
                queryPendingOrders("ChineseFoodMainView", pendingOrderUids) { code, msg ->
                    if (code == 0) {
                        submitTableOrder(
                            "ChineseFoodMainView", sellingData,
                            orderNoToUid(selfServiceOrder.orderNo),
                            NumberUtil2.generateUid(),
                            PendingOrderSourceType.SelfServiceOrder,
                            selfServiceOrder.id,
                            selfServiceOrder.orderNo, false, true, true
                        )
                    } else {
                        ServiceLogger.getInstance().log("自助单自动挂单时拉取订单数据失败！")
                    }
                }
            } else {
                submitTableOrder(
                    "ChineseFoodMainView", sellingData,
                    orderNoToUid(selfServiceOrder.orderNo),
                    NumberUtil2.generateUid(),
                    PendingOrderSourceType.SelfServiceOrder,
                    selfServiceOrder.id,
                    selfServiceOrder.orderNo, false, true, true
                )
            }
        } else {
            submitTableOrder(
                "ChineseFoodMainView", sellingData,
                orderNoToUid(selfServiceOrder.orderNo),
                NumberUtil2.generateUid(),
                PendingOrderSourceType.SelfServiceOrder,
                selfServiceOrder.id,
                selfServiceOrder.orderNo, false, true, true
            )
        }
    }

    /**
     * Returns the first product with the seat-fee uid, or null when there is none.
     */
    private fun findSeatingFeeProduct(products: List<Product>): Product? {
        val matched = ArrayList<Product>()
        for (p in products) {
            if (p.sdkProduct.uid == 999912388869479999L) {
                matched.add(p)
            }
        }
        return if (matched.isEmpty()) null else matched[0]
    }

    /**
     * Inserts a single payment only when the order has none yet. Returns true when the insert
     * result is not -1. Returns false when payments already exist or the insert returns -1. No
     * created time or caption is set here.
     */
    fun addHangPayment(info: HangPaymentInfo): Boolean {
        val existing = PendingOrderPaymentDao.getInstance()
            .queryPayments("pendingOrderUid=?", arrayOf(info.hangOrderUid.toString()))
        if (existing.isEmpty()) {
            val payment = PendingOrderPayment()
            payment.userId = AppGlobals.valririoAccount.userId
            payment.uid = NumberUtil2.generateUid()
            payment.pendingOrderUid = info.hangOrderUid
            payment.payMethod = info.payMethod
            payment.payMethodCode = info.payMethodCode
            payment.localOrderNo = info.localOrderNo
            payment.amount = info.payAmount
            val result = PendingOrderPaymentDao.getInstance().insertPayment(payment)
            return result != -1L
        }
        return false
    }

    /**
     * An empty uid list sends nothing. Otherwise the request goes under action code 5002 with a
     * fixed tag string, not one from the caller.
     */
    fun sendProductStock(productUids: List<Long>, orderSn: String) {
        if (productUids.isNotEmpty()) {
            val request = ProductStockRequest(orderSn, productUids)
            HostClient.getInstance().sendAction(ActionRequestCallbackData(5002, "productStockAndProductStockOccupationReplace"), request)
        }
    }

    /**
     * Does nothing for a null or empty list. On success the submitted occupation records are
     * deleted through StockHelper. On error they are only logged and kept.
     */
    fun uploadStockOccupation(occupationList: List<ProductStockOccupationDetail>?) {
        if (occupationList.isNullOrEmpty()) {
            return
        }
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productStock/addStockOccupation")
        val params: HashMap<String, Any?> = HashMap(ApiConfig.defaultParams)
        params["productStockOccupationDetailList"] = occupationList
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, null, 0, object : ApiCallback {
            override fun success(apiRespondData: ApiRespondData<*>) {
                val msg = "deleteSubmittedStockOccpy..." + apiRespondData.allErrorMessage + "===" + occupationList
                ServiceLogger.getInstance().log(msg)
                StockHelper.getInstance().deleteSubmittedStockOccpys(occupationList)
            }

            override fun error(apiRespondData: ApiRespondData<*>) {
                val msg = "deleteSubmittedStockOccpy..." + apiRespondData.allErrorMessage
                ServiceLogger.getInstance().log(msg)
            }
        })
    }

    /**
     * Reprices the order with no deposit subtracted and passes a null deposit to
     * buildPendingOrder. The session's own allProducts list is passed directly, not a copy. The
     * order is sent as an add under action code 2002 with the gift flag set on the callback.
     */
    fun giftDishes(tag: String?, pendingOrderExtend: PendingOrderExtend, table: SdkRestaurantTable, customer: SdkCustomer?) {
        val sellingData = orderExtendFactory.createContext(pendingOrderExtend, table, customer)
        val loginMember = sellingData.loginMember
        val allProducts = sellingData.allProducts
        applyDiscounts(sellingData, loginMember, allProducts, null)
        val orderUid = pendingOrderExtend.order.uid
        val statusUid = NumberUtil2.generateUid()
        val status = table.tableStatus
        val order = orderExtendFactory.buildPendingOrder(
            sellingData, orderUid, statusUid, status,
            pendingOrderExtend.order.sourceType,
            pendingOrderExtend.order.sourceUid,
            pendingOrderExtend.order.sourceNumber,
            null, pendingOrderExtend
        )
        val request = AddPendingOrderRequest()
        request.order = order.order
        request.orderItems = order.orderItems
        request.setTableStatus(table.tableStatus)
        val cb = ActionRequestCallbackData(2002, tag)
        cb.setGiftDishes(true)
        HostClient.getInstance().sendAction(cb, request)
        ServiceLogger.getInstance().log("中餐赠菜 actionType=2002, table.uid=${table.uid}")
    }

    /**
     * Returns the saved products only when the last saved table status belongs to this table uid;
     * otherwise it returns null.
     */
    fun getTableSellingProducts(tableUid: Long): List<Product>? {
        val saved = AppSettings.loadLastTableStatus()
        return if (saved != null && saved.tableUid == tableUid) {
            AppSettings.loadLastOrderProducts()
        } else {
            null
        }
    }

    /**
     * Clears both saved values together, so getTableSellingProducts returns null until a new
     * status is saved.
     */
    fun clearTableSession() {
        AppSettings.saveLastTableStatus(null)
        AppSettings.saveLastOrderProducts(null)
    }

    /**
     * The given status uid and every status uid sharing markNo are passed to the DAO. The DAO
     * fills pendingOrderUids and returns the flag that openSelfServiceTable uses to decide whether
     * to query the host first.
     */
    fun updatePendingOrderUids(statusUid: Long, markNo: String?, pendingOrderUids: MutableList<Long>): Boolean {
        val tableStatusUids = ArrayList<Long>()
        tableStatusUids.add(statusUid)
        if (!markNo.isNullOrEmpty()) {
            tableStatusUids.addAll(TableStatusDao.getInstance().queryUidsByMarkNo(markNo))
        }
        return PendingOrderDao.getInstance().queryUnfinishedUids(tableStatusUids, pendingOrderUids)
    }

    /**
     * Unlike the other senders, this attaches an ActionNotifyListener holding the callback, which
     * receives a code and a message. openSelfServiceTable treats code 0 as success.
     */
    fun queryPendingOrders(tag: String?, pendingOrderUids: List<Long>, callback: ((Int, String) -> Unit)?) {
        val request = QueryPendingOrderRequest(pendingOrderUids)
        HostClient.getInstance().sendActionWithCallback(ActionRequestCallbackData(3002, tag), request, ActionNotifyListener(tag, 3002, callback))
        ServiceLogger.getInstance().log("获取主机单据数据 actionType=3002, pendingOrderUids=[" + ValririoDatabase.joinQuotedIds(pendingOrderUids) + "]")
        AppLog.printLong("HostClient 获取主机单据数据 actionType=3002, pendingOrderUids=[" + ValririoDatabase.joinQuotedIds(pendingOrderUids) + "]")
    }

    /**
     * Finds every status in the LocalPaid state and builds a quoted uid list of their orders, for
     * example uids 11 and 12 give '11','12'. It then loads those orders and confirms them together
     * with all the LocalPaid statuses. Statuses with pendingOrderUid 0 are left out of the list
     * but still passed to confirmPendingOrders.
     */
    fun settleLocalPaidTables() {
        val tables = TableStatusDao.getInstance().queryByWhere("status=?", arrayOf(TableInStatus.LocalPaid.status.toString()))
        if (tables.isEmpty()) {
            return
        }
        val sb = StringBuilder()
        for (table in tables) {
            if (table.pendingOrderUid > 0) {
                sb.append("'").append(table.pendingOrderUid).append("',")
            }
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        val orders = PendingOrderDao.getInstance().queryOrders("uid IN ($sb)", null)
        if (orders.isNotEmpty()) {
            confirmPendingOrders("ChineseFoodMainView", orders, tables)
        }
    }

    /**
     * Returns null when the table has no seat fee or a fee of 0 or less. Buy, sell and customer
     * prices all equal the fee, and subTotal is fee × people, for example 3.00 × 4 = 12.00.
     */
    fun createSeatingFeeItem(table: SdkRestaurantTable, peopleCnt: Int): PendingOrderItem? {
        if (table.seatingFee == null || table.seatingFee.compareTo(BigDecimal.ZERO) <= 0) {
            return null
        }
        // seat fee is charged as a pseudo product with a fixed uid
        val item = PendingOrderItem()
        item.productName = ManagerApp.getInstance().getString(R.string.seat_fee_str)
        item.productUid = 999912388869479999L
        item.barcode = "999912388869479999"
        item.buyPrice = table.seatingFee
        item.sellPrice = table.seatingFee
        item.customerPrice = table.seatingFee
        item.quantity = BigDecimal.valueOf(peopleCnt.toLong())
        item.dishesStatus = DishesStatus.Normal
        item.subTotal = item.sellPrice.multiply(item.quantity)
        return item
    }

    /**
     * Returns (null, false, null) when the table has no open-table rule. Products of rules with
     * ruleType 0 are added to the global session's allProducts when stock allows, and the names of
     * those lacking stock are collected. Any rule with another ruleType makes the second value
     * true. The third value is the message, empty when every product had stock, for example "A,B,"
     * followed by the stock-shortage text.
     */
    fun openTableWithRules(table: SdkRestaurantTable, peopleCntStr: String): Triple<SdkRestaurantOpenTable?, Boolean, String?> {
        val openTable = RestaurantOpenTableRuleDao.requireInstance().getOpenTable(table.uid) ?: return Triple(null, false, null)
        val sb = StringBuilder()
        var hasOpenTableProduct = false
        for (rule in openTable.tableRuleList) {
            if (rule.ruleType != 0) {
                hasOpenTableProduct = true
                continue
            }
            // openTableType 0 uses the parsed people count as the quantity of each product; any
            // other type uses 1.
            val qty = if (rule.openTableType == 0) NumberUtil2.parseDecimal(peopleCntStr) else BigDecimal.ONE
            val products = openTable.productMap[rule.uid]
            products?.forEach { p ->
                val product = Product(p, qty)
                if (AppGlobals.sellingState.hasEnoughStock(product)) {
                    AppGlobals.sellingState.sellingData.allProducts.add(product)
                } else {
                    sb.append(p.name).append(",")
                }
            }
        }
        if (sb.isNotEmpty()) {
            sb.append(ManagerApp.getInstance().getString(R.string.stock_not_enough))
        }
        return if (hasOpenTableProduct) {
            Triple(openTable, true, sb.toString())
        } else {
            Triple(openTable, false, sb.toString())
        }
    }

    /**
     * Returns null for null input. Otherwise each item is cloned and its orderBatchUid reset to 0,
     * leaving the originals unchanged.
     */
    fun cloneOrderItems(origin: List<PendingOrderItem>?): List<PendingOrderItem>? {
        if (origin == null) {
            return null
        }
        val result = ArrayList<PendingOrderItem>(origin.size)
        for (item in origin) {
            val cloned = item.clone()
            cloned.orderBatchUid = 0L
            result.add(cloned)
        }
        return result
    }

    /**
     * Sends the user id and table uid under action code 6001. The request body is built the same
     * way as in clearDesktopData.
     */
    fun syncDesktopData(tag: String?, tableUid: Long) {
        val uid = AppGlobals.valririoAccount.userId
        val request = SyncHostDataRequest(uid, tableUid)
        val cb = ActionRequestCallbackData(6001, tag)
        HostClient.getInstance().sendAction(cb, request)
        ServiceLogger.getInstance().log("设置同步桌台数据 actionType=6001, table.uid=$tableUid")
    }

    /**
     * Identical to syncDesktopData except for action code 6002 and the log text.
     */
    fun clearDesktopData(tag: String?, tableUid: Long) {
        val uid = AppGlobals.valririoAccount.userId
        val request = SyncHostDataRequest(uid, tableUid)
        val cb = ActionRequestCallbackData(6002, tag)
        HostClient.getInstance().sendAction(cb, request)
        ServiceLogger.getInstance().log("设置清空桌台数据 actionType=6002, table.uid=$tableUid")
    }

}
