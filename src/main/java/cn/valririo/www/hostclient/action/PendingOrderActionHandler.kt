/*
 * Applies pending-order changes received as JSON, then runs follow-up work chosen by action type.
 * Both entry points parse a ChangeTableStatusAndPendingOrderSimpleDto and apply it through the
 * shared manager. handleResponse also keeps the original request JSON and passes it, together with
 * the callback data, to handleCallback. Depending on the type, that follow-up unlocks tables,
 * deletes orders, moves tables or items, prints or saves selling data, or uploads products.
 */
package cn.valririo.www.hostclient.action

import cn.valririo.network.gson.GsonProvider
import cn.valririo.www.api.ParamLazy
import cn.valririo.www.app.AppConfig
import cn.valririo.www.db.AppointmentTableStatusDao
import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.convert.PendingOrderSync
import cn.valririo.www.hostclient.convert.KitchenPrintHelper
import cn.valririo.www.hostclient.convert.OrderLockManager
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.hostclient.objects.request.CheTaiRequest
import cn.valririo.www.hostclient.objects.request.ModifyDishesStatusRequest
import cn.valririo.www.hostclient.objects.request.ZhuanCaiRequest
import cn.valririo.www.log.AppLog
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.setting.HangReceiptHelper

/**
 * Applies pending-order and table actions to local data through the shared PendingOrderSync. The
 * constructor is private, so instances come only from Factory.getValue(manager).
 */
class PendingOrderActionHandler private constructor(
    private val manager: PendingOrderSync
) : ActionHandler {

    /**
     * Sorting happens before applySimpleDto, so the manager receives items in
     * sortPendingOrderItems order. Source numbers for the payload's orderExtends are released only
     * after that apply step.
     */
    override fun handleAction(actionItem: ActionItem): ActionResponse {
        val simpleDto = GsonProvider.getGson().fromJson(actionItem.actionData, ChangeTableStatusAndPendingOrderSimpleDto::class.java)
        simpleDto.sortPendingOrderItems()
        manager.applySimpleDto(simpleDto)
        manager.releaseSourceNumbers(simpleDto.orderExtends)
        return ActionResponse.Success()
    }

    override fun handleResponse(
        actionItem: ActionItem,
        actionResponse: ActionResponse,
        actionRequestCallbackData: ActionRequestCallbackData
    ): ActionResponse {
        // The request JSON must be saved before actionData is replaced, because handleCallback
        // re-parses it for types 1002, 2003 and 2008, while handleAction must read the notify
        // data.
        val requestData = actionItem.actionData
        actionItem.actionData = actionResponse.notifyData
        handleAction(actionItem)
        handleCallback(actionRequestCallbackData, requestData, actionResponse.notifyData)
        return ActionResponse.Success()
    }

    /**
     * This branches on data.actionType rather than on actionItem. Any type without a branch, for
     * example 1001, reaches the else branch, which only logs.
     */
    private fun handleCallback(data: ActionRequestCallbackData, requestData: String, notifyData: String?) {
        when (data.actionType) {
            1002 -> {
                val request = GsonProvider.getGson().fromJson(requestData, CheTaiRequest::class.java)
                // The unlock uses the table and table-status uids from the original request. A
                // null notifyData skips only the deletions below, not the unlock.
                OrderLockManager().unlockOrderByKey(request.tableUid, request.tableStatusUid)
                if (notifyData != null) {
                    val simpleDto = GsonProvider.getGson().fromJson(notifyData, ChangeTableStatusAndPendingOrderSimpleDto::class.java)
                    val deletePendingOrderUids = simpleDto.deletePendingOrderUIds
                    if (!deletePendingOrderUids.isNullOrEmpty()) {
                        deletePendingOrderUids.forEach { uid ->
                            manager.deletePendingOrder(uid)
                        }
                    }
                }
            }
            1003 -> {
                // sdkRestaurantTables must hold at least two entries, with index 0 passed first
                // and index 1 second. A shorter list throws IndexOutOfBoundsException.
                val fromTable = data.sellingData.sdkRestaurantTables[0]
                val toTable = data.sellingData.sdkRestaurantTables[1]
                manager.changeTable(fromTable, toTable)
            }
            2003 -> {
                val request = GsonProvider.getGson().fromJson(requestData, ModifyDishesStatusRequest::class.java)
                manager.modifyDishesStatus(request)
            }
            4001, 4004 -> {
                // This has the same body as the 2009 branch. With local printing on, it prints the
                // kitchen order and the hang receipt and notifies the self-service order; with it
                // off, it only saves the selling data. Products are uploaded in both cases.
                if (AppConfig.localPrintEnabled) {
                    KitchenPrintHelper.printKitchenOrder(data.pendingOrderExtend, 0, 0)
                    val hangReceiptContent = manager.buildHangReceipt(data.pendingOrderExtend, data.sellingData, false)
                    HangReceiptHelper.printHangReceipt(hangReceiptContent, false, false, false)
                    manager.notifySelfServiceOrder(data.pendingOrderExtend, data.sellingData, false)
                } else {
                    manager.saveSellingData(data.pendingOrderExtend, data.sellingData, false)
                }
                manager.uploadOrderProducts(data.pendingOrderExtend)
            }
            4003 -> {
                manager.addItemsAndPrint(data.pendingOrderExtend, data)
                manager.uploadOrderProducts(data.pendingOrderExtend)
            }
            2007 -> {
                val pendingOrders = data.pendingOrders
                // A null or empty list logs and returns, so no lock is released and nothing is
                // deleted.
                if (pendingOrders.isNullOrEmpty()) {
                    ServiceLogger.getInstance().log("收银通讯成功，但是客户端找不到订单数据！！！")
                    return
                }

                // For each order, this releases its table lock, deletes it, and then removes the
                // appointment table statuses keyed by its sourceUid.
                pendingOrders.forEach {
                    AppLog.printAll("HostClient 收银成功uid>>", it.uid)
                    OrderLockManager().unlockOrderByKey(it.tableUid, it.tableStatusUid)
                    manager.deletePendingOrder(it.uid)
                    AppointmentTableStatusDao.getSharedInstance().deleteByAppointment(it.sourceUid)
                }
            }
            2008 -> {
                val request = GsonProvider.getGson().fromJson(requestData, ZhuanCaiRequest::class.java)
                // Both orders are rebuilt from the request and saved before moveOrderItems runs.
                // That call uses the items from the callback data and the tables at indexes 0 and
                // 1, in that order.
                val fromOrderExtend = PendingOrderExtend()
                fromOrderExtend.order = request.fromOrder
                fromOrderExtend.orderItems = request.fromOrderItems
                val toOrderExtend = PendingOrderExtend()
                toOrderExtend.order = request.toOrder
                toOrderExtend.orderItems = request.toOrderItems
                manager.saveHangOrder(fromOrderExtend, "ManagerPendingOrder-saveHangOrder")
                manager.saveHangOrder(toOrderExtend, "ManagerPendingOrder-saveHangOrder")
                manager.moveOrderItems(
                    request.toOrder,
                    data.orderItems,
                    data.sellingData.sdkRestaurantTables[0],
                    data.sellingData.sdkRestaurantTables[1],
                )
            }
            2010 -> {
                val fromTable = data.sellingData.sdkRestaurantTables[0]
                val toTable = data.sellingData.sdkRestaurantTables[1]
                // This works like 1003 with the same two-table precondition, but it also passes
                // both order extends.
                manager.changeTableWithOrders(fromTable, toTable, data.pendingOrderExtend, data.pendingOrderExtend2)
            }
            2009 -> {
                if (AppConfig.localPrintEnabled) {
                    KitchenPrintHelper.printKitchenOrder(data.pendingOrderExtend, 0, 0)
                    val hangReceiptContent = manager.buildHangReceipt(data.pendingOrderExtend, data.sellingData, false)
                    HangReceiptHelper.printHangReceipt(hangReceiptContent, false, false, false)
                    manager.notifySelfServiceOrder(data.pendingOrderExtend, data.sellingData, false)
                } else {
                    manager.saveSellingData(data.pendingOrderExtend, data.sellingData, false)
                }
                manager.uploadOrderProducts(data.pendingOrderExtend)
            }
            else -> AppLog.printLong("HostClient handleAction:${data.actionType} 无需处理")
        }
    }

    companion object Factory : ParamLazy<PendingOrderActionHandler, PendingOrderSync>(::PendingOrderActionHandler)
}
