/*
 * Merges host-pushed table and pending-order state into the local database, and turns order edits
 * into kitchen tickets. saveInitSceneResponse and applySimpleDto write table statuses, orders,
 * items, payments and self-service order deletions inside one database transaction, and report
 * success as a Boolean. The print methods take a PendingOrderExtend, which pairs an order with its
 * items. Most of them build a second extend holding only the affected items, print it, and then
 * have TableOrderManager save or delete the order. dataTransform converts items to HangReceipt or
 * Product form. The class keeps no mutable state of its own beyond its DAO references.
 */
package cn.valririo.www.hostclient.convert

import android.text.TextUtils
import cn.valririo.www.app.AppConfig
import cn.valririo.www.android_phone_pos.activity.chineseFood.createHangReceipt
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductStockOccupationDao
import cn.valririo.www.db.ProductStockOccupationDetailDao
import cn.valririo.www.db.SelfServiceOrderDao
import cn.valririo.www.f.lock.PendingOrderPaymentDao
import cn.valririo.www.f.lock.PendingOrderDao
import cn.valririo.www.f.lock.PendingOrderItemDao
import cn.valririo.www.f.lock.TableStatusDao
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.InitSceneResponseModel
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.ProductStockResponse
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.hostclient.objects.request.ModifyDishesStatusRequest
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.setting.HangOrderApi
import cn.valririo.www.setting.HangOrderLogger
import cn.valririo.www.setting.HangReceiptHelper
import cn.valririo.www.ticket.CheckoutSession
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * Applies host data for tables and pending orders to the local database and prints the matching
 * kitchen or hang receipts. Every print path branches on AppConfig.newKitchenPrint, using
 * KitchenPrintHelper when it is set and HangReceiptHelper when it is not.
 */
class PendingOrderSync(
    private val pendingOrderManager: TableOrderManager,
    private val dataTransform: PendingOrderOperations
) {

    /**
     * DAO singletons are fetched once at construction. changeTable, modifyDishesStatus and
     * releaseSourceNumbers call getInstance() again instead of using these fields.
     */
    private val tableStatusDao = TableStatusDao.getInstance()
    private val pendingOrderDao = PendingOrderDao.getInstance()
    private val pendingOrderItemDao = PendingOrderItemDao.getInstance()
    private val pendingOrderPaymentDao = PendingOrderPaymentDao.getInstance()
    /**
     * Table statuses are written before orders. If saveAllTableStatus or replaceOrders returns
     * false, the method returns without calling setTransactionSuccessful, so the finally block
     * ends the transaction uncommitted. isFullSync is handed unchanged to both DAO calls.
     */
    fun saveInitSceneResponse(
        initSceneResponseModel: InitSceneResponseModel,
        isFullSync: Boolean
    ): Boolean {
        val valririoDatabase = ValririoDatabase.getDatabase()
        try {
            valririoDatabase.beginTransaction()
            if (!tableStatusDao.saveAllTableStatus(
                    isFullSync,
                    initSceneResponseModel.tableStatuses,
                    initSceneResponseModel.deleteTableStatusUIds
                )
            ) {
                return false
            }
            if (pendingOrderDao.replaceOrders(
                    isFullSync,
                    initSceneResponseModel.pendingOrders,
                    initSceneResponseModel.deletePendingOrderUIds,
                    initSceneResponseModel.pendingOrderItems,
                    initSceneResponseModel.deletePendingOrderItemUIds
                )
            ) {
                // Self-service orders named by the host are deleted only after the orders were
                // replaced, and inside the same transaction. An empty or null list skips the
                // delete.
                if (ListUtils.isNotEmpty(initSceneResponseModel.selfServiceOrderNos)) {
                    SelfServiceOrderDao.getInstance().deleteByOrderNos(initSceneResponseModel.selfServiceOrderNos)

                }
                // The transaction is marked successful only here, after every write in this method
                // has returned.
                valririoDatabase.setTransactionSuccessful()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            // endTransaction runs on every exit, including the early returns inside the try. Every
            // beginTransaction is therefore paired.
            valririoDatabase.endTransaction()
        }
        // Reached only when replaceOrders returned false.
        return false

    }

    /**
     * Moves only the first pending order found for the source table's status uid. If none is
     * found, nothing is printed or saved.
     */
    fun changeTable(fromTable: SdkRestaurantTable, toTable: SdkRestaurantTable) {
        val tableUid = fromTable.tableStatus.uid
        val pendingOrders =
            PendingOrderDao.getInstance().queryOrders("tableStatusUid=?", arrayOf(tableUid.toString()))
        if (pendingOrders.isNotEmpty()) {
            val pendingOrderUid = pendingOrders[0].uid
            val pendingItems =
                PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", arrayOf(pendingOrderUid.toString()))

            val pendingOrderExtend = PendingOrderExtend()
            // The order's tableUid and regionUid are overwritten in place before the receipt is
            // built. The printed ticket and the saved order therefore both carry the destination
            // table.
            pendingOrders[0].let {
                it.tableUid = toTable.uid
                it.regionUid = toTable.restaurantAreaUid
                pendingOrderExtend.order = it
            }
            pendingOrderExtend.orderItems = pendingItems

            val hangReceipt = dataTransform.toHangReceipt(pendingOrderExtend)
            // The receipt's table list is replaced by a one-element list holding the destination
            // table.
            hangReceipt.sdkRestaurantTables = ArrayList<SdkRestaurantTable>(1).apply {
                add(toTable)
            }

            if (AppConfig.newKitchenPrint) {
                KitchenPrintHelper.printTableTransferWithFlag(
                    pendingOrderExtend,
                    fromTable,
                    toTable
                )
            } else {
                // The last argument is false for a whole-table transfer. moveOrderItems passes
                // true when only some items move.
                HangReceiptHelper.changeTableReceipt(
                    fromTable,
                    toTable,
                    hangReceipt,
                    hangReceipt.products,
                    false
                )
            }
            // The moved order is saved only after the transfer ticket has been printed.
            pendingOrderManager.saveHangOrder(pendingOrderExtend,"ManagerPendingOrder-saveHangOrder")
        }
    }

    /**
     * preOrderExtend is the order leaving the source table: it is printed as a transfer and its
     * temp record is deleted. nextOrderExtend is saved on every call, even when preOrderExtend has
     * no order.
     */
    fun changeTableWithOrders(
        fromTable: SdkRestaurantTable,
        toTable: SdkRestaurantTable,
        preOrderExtend: PendingOrderExtend,
        nextOrderExtend: PendingOrderExtend
    ) {
        if (preOrderExtend.order != null) {
            val hangReceipt: HangReceipt = dataTransform.toHangReceipt(preOrderExtend)
            val toSdkRestaurantTables: MutableList<SdkRestaurantTable> = ArrayList(1)
            toSdkRestaurantTables.add(toTable)
            hangReceipt.sdkRestaurantTables = toSdkRestaurantTables
            if (AppConfig.newKitchenPrint) {
                KitchenPrintHelper.printTableTransferWithFlag(
                    preOrderExtend,
                    fromTable,
                    toTable
                )
            } else {
                HangReceiptHelper.changeTableReceipt(
                    fromTable,
                    toTable,
                    hangReceipt,
                    hangReceipt.products,
                    false
                )
            }

            // Runs only inside the null check above, so an extend without an order deletes
            // nothing.
            pendingOrderManager.deleteHangOrderTemp(preOrderExtend.order.uid)
        }
        pendingOrderManager.saveHangOrder(nextOrderExtend,"ManagerPendingOrder-saveHangOrder")
    }

    /**
     * Decides whether the host's item list differs from the stored one. If it differs, the method
     * prints the difference and saves the order. If it matches, nothing happens. items!! throws
     * when the list is null.
     */
    fun updateSellingItems(
        pendingOrderExtend: PendingOrderExtend,
        items: List<PendingOrderItem>?,
        actionRequestCallbackData: ActionRequestCallbackData
    ) {
        // Lists of different sizes always count as changed; the item-by-item check below runs only
        // for equal sizes.
        var hasChange = true
        // Matching uses productUid and quantity only, and one incoming item may match several
        // stored ones. Example: stored [A×2, B×1] against incoming [A×2, B×1] is unchanged.
        // Incoming [A×2, B×3] is changed, because B×1 finds no match.
        if (items!!.size == pendingOrderExtend.orderItems.size) {
            for (item in pendingOrderExtend.orderItems) {
                var hasItem = false
                for (item2 in items) {
                    if (item.productUid == item2.productUid && item.quantity.compareTo(
                            item2.quantity
                        ) == 0
                    ) {
                        hasItem = true
                        break
                    }
                }
                // The outer loop stops at the first stored item with no match, so hasChange
                // reflects that item.
                hasChange = !hasItem
                if (hasChange) {
                    break
                }
            }
        }
        if (hasChange) {
            syncSellingItemsChange(
                pendingOrderExtend,
                actionRequestCallbackData.sellingData,
                items
            )
            notifySelfServiceOrder(
                pendingOrderExtend,
                actionRequestCallbackData.sellingData,
                false
            )
        }
    }

    /**
     * With the new kitchen printer, a kitchen ticket is printed for the products in sellingData. A
     * hang receipt built as a non-add operation is also printed with a final flag of false.
     * Otherwise saveSellingData prints via printSellingData with a final flag of true. Both paths
     * end in notifySelfServiceOrder with isAddProductOperate true, which saves the order.
     */
    fun addItemsAndPrint(
        pendingOrderExtend: PendingOrderExtend,
        actionRequestCallbackData: ActionRequestCallbackData
    ) {
        if (AppConfig.newKitchenPrint) {
            val pendingOrderExtend1 = PendingOrderExtend()
            pendingOrderExtend1.order = pendingOrderExtend.order
            val arrayList: MutableList<PendingOrderItem> = ArrayList()
            // Each product becomes a freshly built item with a new generated uid and the current
            // time. These print-only items are never stored by this method.
            for (resultPlu in actionRequestCallbackData.sellingData.resultPlus) {
                arrayList.add(
                    dataTransform.buildPendingOrderItem(
                        resultPlu,
                        pendingOrderExtend1.order.uid,
                        pendingOrderExtend1.order.cashierUid,
                        NumberUtil2.generateUid(),
                        false,
                        DateUtil.getDateTimeStr(),
                        null
                    )
                )
            }
            pendingOrderExtend1.orderItems = arrayList
            KitchenPrintHelper.printKitchenOrder(pendingOrderExtend1, 4, 0)
            HangReceiptHelper.printHangReceipt(
                buildHangReceipt(
                    pendingOrderExtend,
                    actionRequestCallbackData.sellingData,
                    false
                ), false, false, false
            )
            notifySelfServiceOrder(
                pendingOrderExtend,
                actionRequestCallbackData.sellingData,
                true
            )
        } else {
            saveSellingData(
                pendingOrderExtend,
                actionRequestCallbackData.sellingData,
                true
            )
        }
    }

    /**
     * An empty or null items list prints and saves nothing. Otherwise only the cancelled items are
     * printed, and then the full order is saved.
     */
    fun cancelHangItems(pendingOrderExtend: PendingOrderExtend, items: List<PendingOrderItem>?) {
        if (ListUtils.isNotEmpty(items)) {
            val pendingOrderExtend1 = PendingOrderExtend()
            pendingOrderExtend1.order = pendingOrderExtend.order
            pendingOrderExtend1.orderItems = items
            if (AppConfig.newKitchenPrint) {
                KitchenPrintHelper.printKitchenOrder(pendingOrderExtend1, 3, 1)
            } else {
                dataTransform.toHangReceipt(pendingOrderExtend1).let {
                    // On the legacy path the cancellation is expressed as receipt status 5 on a
                    // receipt holding only the cancelled items.
                    it.status = 5
                    HangReceiptHelper.printStatusReceipt(it, false, false)
                }
            }
            pendingOrderManager.saveHangOrder(pendingOrderExtend,"ManagerHangReceipt-saveHangOrder")
        }
    }

    /**
     * A null order does nothing. Otherwise the whole order is printed as cancelled, and then its
     * temp record is deleted through TableOrderManager.
     */
    fun cancelHangOrder(order: PendingOrder?, pendingOrderItems: List<PendingOrderItem>) {
        if (order != null) {
            val extend = PendingOrderExtend()
            extend.order = order
            extend.orderItems = pendingOrderItems
            if (AppConfig.newKitchenPrint) {
                KitchenPrintHelper.printKitchenOrder(extend, 1, -1)
            } else {
                val receipt = dataTransform.toHangReceipt(extend)
                receipt.status = 1
                HangReceiptHelper.printStatusReceipt(receipt, false, false)
            }
            pendingOrderManager.deleteHangOrderTemp(order.uid)
        }
    }

    /**
     * Passes the caller's store tag through, so the save can be told apart from the internal
     * callers that use fixed tags.
     */
    fun saveHangOrder(pendingOrderExtend: PendingOrderExtend, store: String?) {
        pendingOrderManager.saveHangOrder(pendingOrderExtend,store)
    }

    /**
     * sourceNumber holds comma-separated self-service order numbers. For example, "A1,A2" deletes
     * the records for A1 and A2. Orders with an empty or null sourceNumber are skipped, and a null
     * list does nothing.
     */
    fun releaseSourceNumbers(pendingOrderList: List<PendingOrderExtend>?) {
        if (pendingOrderList != null) {
            for (extend in pendingOrderList) {
                val order = extend.getOrder()
                val sourceNumber = order.getSourceNumber()
                if (!TextUtils.isEmpty(sourceNumber)) {
                    // Kotlin's split keeps empty pieces, so a value ending in a comma passes an
                    // empty string along with the real numbers.
                    val orderNos_ = sourceNumber.split(",".toRegex()).toTypedArray()
                    SelfServiceOrderDao.getInstance().deleteByOrderNos(orderNos_.asList())
                }
            }
        }
    }

    fun deletePendingOrder(pendingOrderUid: Long) {
        pendingOrderManager.deleteHangOrderTemp(pendingOrderUid)
    }

    /**
     * Prints a transfer ticket for just the given items. Unlike changeTable, it saves and deletes
     * nothing, so the caller must persist the moved items.
     */
    fun moveOrderItems(
        pendingOrder: PendingOrder,
        orderItems: List<PendingOrderItem>,
        fromTable: SdkRestaurantTable,
        toTable: SdkRestaurantTable
    ) {
        val extend = PendingOrderExtend()
        extend.setOrder(pendingOrder)
        extend.setOrderItems(orderItems)
        val hangReceipt: HangReceipt = dataTransform.toHangReceipt(extend)
        val toSdkRestaurantTables: MutableList<SdkRestaurantTable> = java.util.ArrayList(1)
        toSdkRestaurantTables.add(toTable)
        hangReceipt.sdkRestaurantTables = toSdkRestaurantTables
        // Partial moves use printTableTransfer, while whole-order moves use
        // printTableTransferWithFlag.
        if (AppConfig.newKitchenPrint) {
            KitchenPrintHelper.printTableTransfer(
                extend,
                fromTable,
                toTable
            )
        } else {
            HangReceiptHelper.changeTableReceipt(
                fromTable,
                toTable,
                hangReceipt,
                hangReceipt.products,
                true
            )
        }
    }

    /**
     * Loads the order and each listed item by uid, then prints only those items with a ticket type
     * chosen by the requested status. A null status, or any status without a branch below, prints
     * nothing.
     */
    fun modifyDishesStatus(modifyDishesStatusRequest: ModifyDishesStatusRequest) {
        val dishesStatus = modifyDishesStatusRequest.dishesStatus
        val dishesUids = modifyDishesStatusRequest.pendingOrderItemUids
        val order: PendingOrder? = PendingOrderDao.getInstance().getOrderByUid(modifyDishesStatusRequest.pendingOrderUid)
        // Pre-sized to the uid count; items are added in the same order as the request's uids.
        val items: MutableList<PendingOrderItem> = java.util.ArrayList(dishesUids.size)
        for (itemUid in dishesUids) {
            val pendingOrderItem: PendingOrderItem = PendingOrderItemDao.getInstance().getItemByUid(itemUid)
            items.add(pendingOrderItem)
        }
        val extend = PendingOrderExtend()
        extend.setOrder(order)
        extend.setOrderItems(items)
        // The legacy receipt is built before the branch, even when the new-kitchen path does not
        // use it.
        val receipt = dataTransform.toHangReceipt(extend)
        if (dishesStatus != null) {
            when (dishesStatus) {
                DishesStatus.UrgentProduction -> {
                    if (AppConfig.newKitchenPrint) {
                        KitchenPrintHelper.printKitchenOrder(extend, 2, 2)
                    } else {
                        // Urgent production on the legacy path goes through printStatusReceipt.
                        // Normal and delayed production set both status and flag and go through
                        // printKitchenReceipt.
                        receipt.status = 3
                        HangReceiptHelper.printStatusReceipt(receipt, false, false)
                    }
                }

                DishesStatus.Normal -> {
                    if (AppConfig.newKitchenPrint) {
                        KitchenPrintHelper.printKitchenOrder(extend, 6, 6, null)
                    } else {
                        receipt.status = 11
                        receipt.flag = 6
                        HangReceiptHelper.printKitchenReceipt(receipt)
                    }
                }

                DishesStatus.DelayedProduction -> {
                    if (AppConfig.newKitchenPrint) {
                        KitchenPrintHelper.printKitchenOrder(extend, 5, 5, null)
                    } else {
                        receipt.status = 10
                        receipt.flag = 5
                        HangReceiptHelper.printKitchenReceipt(receipt)
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * A null sellingData skips both steps. notifySelfServiceOrder is what saves the order, so in
     * that case the order is not saved either.
     */
    fun saveSellingData(
        pendingOrderExtend: PendingOrderExtend,
        sellingData: CheckoutSession?,
        isAddProductOperate: Boolean
    ) {
        //1.打印
        //2.如果为自助点餐订单, 更新自助点餐订单
        sellingData?.let {
            printSellingData(
                pendingOrderExtend,
                it,
                isAddProductOperate
            )
            notifySelfServiceOrder(pendingOrderExtend, sellingData, isAddProductOperate)
        }
    }


    /**
     * Compares the host items, turned into Products, against sellingData.resultPlus by
     * hangItemUid. Products without a host match are new, host items without a product are
     * cancelled, and matched pairs with different qty are changed. Example: host uids 1(qty 2) and
     * 2(qty 1) against products 1(qty 3) and 3(qty 1) give new [3], cancelled [2] and changed [1
     * at qty 3].
     */
    private fun syncSellingItemsChange(
        pendingOrderExtend: PendingOrderExtend,
        sellingData: CheckoutSession,
        items: List<PendingOrderItem>
    ) {
        val syncProducts = dataTransform.toProducts(items)
        val orderUid = pendingOrderExtend.order.uid
        // The stored hang receipt is updated from sellingData before any ticket prints. The batch
        // uid is read from the first product, so an empty resultPlus throws here.
        val receipt = HangReceiptHelper.sellingDataToHangReceipt(
            sellingData.resultPlus[0].orderBatchUid,
            orderUid,
            sellingData,
            "",
            false,
            null
        )
        HangReceiptHelper.updateHangReceipt(receipt, false, false)


        val newItems: MutableList<Product> = ArrayList<Product>()
        val cancelItems: MutableList<Product> = ArrayList<Product>()
        val changeItems: MutableList<Product> = ArrayList<Product>()
        for (product in sellingData.resultPlus) {
            var containsProduct = true
            var isChanged = false
            for (syncProduct in syncProducts) {
                if (syncProduct.hangItemUid == product.hangItemUid) {
                    containsProduct =
                        false
                    if (syncProduct.qty.compareTo(product.qty) != 0) {
                        isChanged = true
                    }
                }
            }
            // containsProduct stays true only when no host item shares the product's hangItemUid,
            // so it marks the product as new.
            if (containsProduct) {
                newItems.add(product)
            }
            if (isChanged) {
                changeItems.add(product)
            }
        }

        // The reverse pass collects host items that no product references; these are printed as
        // cancellations.
        for (syncProduct in syncProducts) {
            var containsProduct = true
            for (product in sellingData.resultPlus) {
                if (syncProduct.hangItemUid == product.hangItemUid) {
                    containsProduct =
                        false
                }
            }
            if (containsProduct) {
                cancelItems.add(syncProduct)
            }
        }
        if (AppConfig.newKitchenPrint) {
            if (newItems.size > 0) {
                val pendingOrderExtend1 = PendingOrderExtend()
                pendingOrderExtend1.order = pendingOrderExtend.order
                val arrayList: MutableList<PendingOrderItem> = ArrayList()
                for (resultPlu in newItems) {
                    arrayList.add(
                        dataTransform.buildPendingOrderItem(
                            resultPlu,
                            pendingOrderExtend1.order.uid,
                            pendingOrderExtend1.order.cashierUid,
                            NumberUtil2.generateUid(),
                            false,
                            DateUtil.getDateTimeStr(),
                            null
                        )
                    )
                }
                pendingOrderExtend1.orderItems = arrayList
                KitchenPrintHelper.printKitchenOrder(pendingOrderExtend1, 4, 0)
            }
            if (cancelItems.size > 0) {
                // Cancelled Products are mapped back to the stored items whose uid equals their
                // hangItemUid. historyQuantity is set to the full quantity on the cloned item, not
                // the original.
                val uids = cancelItems.map { it.hangItemUid }
                val cancelPendingItems: MutableList<PendingOrderItem> = ArrayList<PendingOrderItem>()
                for (pendingOrderItem in items) {
                    if (uids.contains(pendingOrderItem.uid)) {
                        val item = pendingOrderItem.clone()
                        item.historyQuantity = item.quantity
                        cancelPendingItems.add(item)
                    }
                }

                val pendingOrderExtend1 = PendingOrderExtend()
                pendingOrderExtend1.order = pendingOrderExtend.order
                pendingOrderExtend1.orderItems = cancelPendingItems
                KitchenPrintHelper.printKitchenOrder(pendingOrderExtend1, 1, 1)
            }
            if (changeItems.size > 0) {
                val uids = changeItems.map { it.hangItemUid }
                val changeNewItems: MutableList<PendingOrderItem> = ArrayList<PendingOrderItem>()
                for (pendingOrderItem in items) {
                    for (changeItem in changeItems) {
                        if (changeItem.hangItemUid == pendingOrderItem.uid) {
                            val item = pendingOrderItem.clone()
                            // historyQuantity is set only when the quantity drops. Stored 3 and
                            // new 1 gives historyQuantity 3 and quantity 1. Stored 1 and new 3
                            // gives quantity 3 and leaves historyQuantity as it was.
                            if (item.quantity.compareTo(changeItem.qty) > 0) {
                                item.historyQuantity = item.quantity
                            }
                            item.quantity = changeItem.qty
                            changeNewItems.add(item)
                            break
                        }
                    }
                }
                val pendingOrderExtend1 = PendingOrderExtend()
                pendingOrderExtend1.order = pendingOrderExtend.order
                pendingOrderExtend1.orderItems = changeNewItems
                KitchenPrintHelper.printKitchenOrder(pendingOrderExtend1, 3, 1)
            }
        } else {

            // The legacy path reuses the single receipt for all three prints, changing products
            // and status each time. The uid is zeroed before the new-items print and is not
            // restored, so any later prints in the same call also carry 0.
            if (newItems.size > 0) {
                receipt.uid = 0
                receipt.products = newItems
                receipt.status = 9
                HangReceiptHelper.printKitchenReceipt(receipt)
            }
            if (cancelItems.size > 0) {
                receipt.products = cancelItems
                receipt.status = 5
                HangReceiptHelper.printKitchenReceipt(receipt)
            }
            if (changeItems.size > 0) {
                receipt.products = changeItems
                receipt.status = 2
                HangReceiptHelper.printKitchenReceipt(receipt)
            }
        }
    }

    /**
     * Prints with a final flag of true. addItemsAndPrint prints the same kind of receipt with
     * false.
     */
    private fun printSellingData(
        pendingOrderExtend: PendingOrderExtend,
        sellingData: CheckoutSession,
        isAddProductOperate: Boolean
    ) {
        val hangReceipt = buildHangReceipt(
            pendingOrderExtend,
            sellingData,
            isAddProductOperate
        )
        HangReceiptHelper.printHangReceipt(
            hangReceipt,
            false,
            false,
            true
        )
    }

    /**
     * For an add operation, a partly filled HangReceipt is passed to the helper as a template. It
     * carries the session's tables, cnt, flag 0 and sameId set to the order uid. Otherwise null is
     * passed, and the helper builds the receipt itself.
     */
    fun buildHangReceipt(
        pendingOrderExtend: PendingOrderExtend,
        sellingData: CheckoutSession,
        isAddProductOperate: Boolean
    ): HangReceipt {
        var hangReceipt: HangReceipt? = null
        if (isAddProductOperate) {
            hangReceipt = HangReceipt()
            hangReceipt.sdkRestaurantTables = sellingData.sdkRestaurantTables
            hangReceipt.flag = 0
            hangReceipt.cnt = sellingData.cnt
            hangReceipt.sameId = pendingOrderExtend.order.uid
        }
        // The batch uid comes from the first product, so sellingData must hold at least one
        // product.
        val batch = sellingData.resultPlus[0].orderBatchUid
        var urgent = false
        val orderStatus =
            pendingOrderManager.calcPendingOrderStatus(pendingOrderExtend.orderItems)
        // When the order's computed status is 5, the receipt is built as urgent. Only an existing
        // template also gets flag 5, because the safe call skips a null receipt.
        if (orderStatus == 5) {
            urgent = true
            hangReceipt?.flag = 5
        }
        return HangReceiptHelper.sellingDataToHangReceipt(
            batch,
            pendingOrderExtend.order.uid,
            sellingData,
            "",
            urgent,
            hangReceipt
        )
    }

    /**
     * Saves the order on every call, before anything else. Only when the session came from a
     * self-service order does the method update that order's state through HangOrderApi and
     * consider auto-hanging.
     */
    fun notifySelfServiceOrder(
        pendingOrderExtend: PendingOrderExtend,
        sellingData: CheckoutSession,
        isAddProductOperate: Boolean
    ) {
        pendingOrderManager.saveHangOrder(pendingOrderExtend,"ManagerPendingOrder-saveHangOrder")
        if (sellingData.selfServiceOrder != null) {
            val orderNo = sellingData.selfServiceOrder.orderNo
            HangOrderApi.updateSelfServiceOrderState(orderNo, 2)
            //2.如果为自助点餐订单, 更新自助点餐订单
            if (AppSettings.isSelfOrderAutoHang() && !isAddProductOperate || (AppSettings.isSelfOrderAutoHangAdd() || FeatureFlags.autoHangOnAdd())
                && isAddProductOperate
            ) {
                val hangReceipt = createHangReceipt(sellingData)
                // Adds are logged as added items, and first orders as a full receipt record. A
                // success RefreshEvent is posted on the bus in both cases.
                if (isAddProductOperate) {
                    HangOrderLogger.logAddHangItems(hangReceipt, hangReceipt.products)
                } else {
                    HangOrderLogger.saveHangReceiptRecords(hangReceipt)
                }
                val refreshEvent = RefreshEvent()
                refreshEvent.type = RefreshEvent.TYPE_SELF_ORDER_AUTO_HANG_SUCCESS
                BusProvider.getInstance().post(refreshEvent)
            }
        }
    }

    /**
     * Prints only when the callback asks for it, but saves the order on every call.
     */
    fun printActionRequest(
        pendingOrderExtend: PendingOrderExtend,
        actionRequestCallbackData: ActionRequestCallbackData
    ) {
        if (actionRequestCallbackData.isNeedPrint) {
            if (AppConfig.newKitchenPrint) {
                val pendingOrderExtend1 = PendingOrderExtend()
                pendingOrderExtend1.order = pendingOrderExtend.order
                val arrayList: MutableList<PendingOrderItem> = ArrayList()
                for (resultPlu in actionRequestCallbackData.sellingData.resultPlus) {
                    val item =
                        dataTransform.buildPendingOrderItem(
                            resultPlu,
                            pendingOrderExtend1.order.uid,
                            pendingOrderExtend1.order.cashierUid,
                            NumberUtil2.generateUid(),
                            false,
                            DateUtil.getDateTimeStr(),
                            null
                        )
                    // When a product's oldQty exceeds its qty, the ticket shows the reduction. For
                    // example, oldQty 5 and qty 2 give historyQuantity 5 and quantity 3. Products
                    // with no oldQty, or with no drop, keep the quantity they were built with.
                    if (resultPlu.oldQty != null && resultPlu.oldQty.compareTo(resultPlu.qty) > 0) {

                        item.historyQuantity = resultPlu.oldQty
                        item.quantity = resultPlu.oldQty.subtract(resultPlu.qty)
                    }
                    arrayList.add(item)
                }
                pendingOrderExtend1.orderItems = arrayList
                // The first table of the session is passed to the kitchen print, so an empty table
                // list throws.
                KitchenPrintHelper.printKitchenOrder(
                    pendingOrderExtend1,
                    3,
                    1,
                    actionRequestCallbackData.sellingData.sdkRestaurantTables[0]
                )
            } else {
                val pendingOrderUid = pendingOrderExtend.order.uid
                val batch = actionRequestCallbackData.sellingData.resultPlus[0].orderBatchUid
                val hangReceipt = HangReceiptHelper.sellingDataToHangReceipt(
                    batch,
                    pendingOrderUid,
                    actionRequestCallbackData.sellingData, "", false, null
                )
                // The legacy path prints the whole session as one hang receipt with status 12.
                hangReceipt.status = 12
                HangReceiptHelper.printHangReceipt(hangReceipt, false, false, true)
            }
        }
        pendingOrderManager.saveHangOrder(pendingOrderExtend,"ManagerHangReceipt-saveHangOrder")
    }

    /**
     * Each of the three lists is written on its own, and a null list is skipped. The writes are
     * not wrapped in a transaction here.
     */
    fun saveProductStock(productStockResponse: ProductStockResponse) {
        //保存占用库存
        productStockResponse.productStockList?.let {
            ProductStockOccupationDao
                .saveAll(it)
        }
        //更新可售库存
        productStockResponse.productStocks?.let {
            ProductDao
                .getInstance()
                .batchUpdateStock(it)
        }
        productStockResponse.productStockOccupationDetailList?.let {
            ProductStockOccupationDetailDao
                .insertAll(it)
        }
    }

    /**
     * Does nothing unless AppConfig.syncProductStock is set. One productUid is sent per item line,
     * so two lines of the same product send that uid twice.
     */
    fun uploadOrderProducts(pendingOrderExtend: PendingOrderExtend) {
        if (!AppConfig.syncProductStock) {
            return
        }
        val pendingOrderUid = pendingOrderExtend.order.uid.toString()
        val productUids = ArrayList<Long>()
        for (orderItem in pendingOrderExtend.orderItems) {
            productUids.add(orderItem.productUid)
        }
        pendingOrderManager.sendProductStock(productUids, pendingOrderUid)
    }


    // 应用简单传输对象更新
    fun applySimpleDto(simpleDto: ChangeTableStatusAndPendingOrderSimpleDto): Boolean {
        // Applies the changes in a fixed order: table deletions, table saves, order deletions,
        // order saves, then self-service deletions. A uid that appears in both a delete list and a
        // save list therefore ends up saved. Any DAO call returning false ends the method without
        // marking the transaction successful.
        val valririoDatabase = ValririoDatabase.getDatabase()
        try {
            valririoDatabase.beginTransaction()
            val deleteTableIds = simpleDto.deleteTableStatusUIds
            if (!deleteTableIds.isNullOrEmpty()) {
                if (!tableStatusDao.deleteByUids(deleteTableIds)) return false
            }
            val tableStatuses = simpleDto.tableStatuses
            if (!tableStatuses.isNullOrEmpty()) {
                for (i in tableStatuses.indices) {
                    val tableStatus = tableStatuses[i]
                    if (!tableStatusDao.saveTableStatus(tableStatus)) return false
                }
            }
            val deletePendingUids = simpleDto.deletePendingOrderUIds
            if (!deletePendingUids.isNullOrEmpty()) {
                if (!pendingOrderDao.deleteOrdersByUids(deletePendingUids)) return false
            }
            val orderExtends = simpleDto.orderExtends
            if (!orderExtends.isNullOrEmpty()) {
                for (i in orderExtends.indices) {
                    val extend = orderExtends[i]
                    // Incremental extends save the order, then save items and payments only when
                    // those lists are non-empty. The flag passed to saveOrderWithFlag is the
                    // inverse of isUpdateSimple.
                    if (extend.isIncUpdate) {
                        if (!pendingOrderDao.saveOrderWithFlag(extend.order, !extend.isUpdateSimple)) return false
                        if (!extend.orderItems.isNullOrEmpty() && !pendingOrderItemDao.saveItems(extend.orderItems)) return false
                        if (!extend.payments.isNullOrEmpty() && !pendingOrderPaymentDao.savePayments(extend.payments)) return false
                    } else {
                        // Full extends first copy rowVersion into fullRowVersion, so the stored
                        // order records the version of this full update.
                        extend.order.fullRowVersion = extend.order.rowVersion
                        if (!pendingOrderDao.saveExtend(extend)) return false
                    }
                }
            }
            val deleteSelfOrderNos_ = simpleDto.deleteSelfOrderNos
            if (!deleteSelfOrderNos_.isNullOrEmpty()) {
                // The result of this delete is not checked, so it cannot abort the transaction.
                SelfServiceOrderDao.getInstance().deleteByOrderNos(deleteSelfOrderNos_)
            }
            valririoDatabase.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            valririoDatabase.endTransaction()
        }
    }
}
