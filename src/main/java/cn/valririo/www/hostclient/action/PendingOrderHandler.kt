/*
 * Handles replies to pending-order requests. The reply JSON is parsed as a
 * ChangeTableStatusAndPendingOrderSimpleDto and repackaged as SyncHostData, so the inherited
 * handleAction can save table statuses and order extends. The first order extend is then processed
 * according to the business type. Printing, selling-data saves, item updates and product uploads
 * are delegated to the PendingOrderSync passed in through Factory.
 */
package cn.valririo.www.hostclient.action

import cn.valririo.network.gson.GsonProvider
import cn.valririo.www.api.ParamLazy
import cn.valririo.www.app.AppConfig
import cn.valririo.www.f.lock.PendingOrderItemDao
import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.convert.PendingOrderSync
import cn.valririo.www.hostclient.convert.KitchenPrintHelper
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.SyncHostData
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.setting.HangReceiptHelper

/**
 * Obtained through Factory with a PendingOrderSync; the constructor is private.
 */
class PendingOrderHandler private constructor(private val actionManager: PendingOrderSync) : SyncHostDataHandler() {


    override fun handleResponse(actionItem: ActionItem, actionResponse: ActionResponse, actionRequestCallbackData: ActionRequestCallbackData): ActionResponse {
        val jsonData = actionResponse.notifyData
        val gson = GsonProvider.getGson()
        val csd = gson.fromJson(jsonData, ChangeTableStatusAndPendingOrderSimpleDto::class.java)
        val syncHostData = SyncHostData()
        syncHostData.orderExtends = csd.orderExtends
        syncHostData.tables = csd.tableStatuses
        // actionData is overwritten because SyncHostDataHandler.handleAction parses the
        // SyncHostData shape, not the raw reply.
        actionItem.actionData = gson.toJson(syncHostData)

        // Only the first order extend is processed further. If orderExtends is null this throws,
        // and if it is empty the index lookup fails.
        val pendingOrderExtend = csd.orderExtends!![0]
        // The query runs before handleAction saves the reply, so oldItems holds the items stored
        // before this update. It is needed only for order modifications; otherwise it is null.
        val oldItems = if (actionRequestCallbackData.isOrderModify) {
            PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", arrayOf("" + pendingOrderExtend.order.uid))
        } else null

        handleAction(actionItem)

        processOrder(pendingOrderExtend, oldItems, actionRequestCallbackData)

        return ActionResponse.Success()
    }

    private fun processOrder(orderExtend: PendingOrderExtend, oldItems: MutableList<PendingOrderItem>?, callbackData: ActionRequestCallbackData) {
        val bussinessType = callbackData.actionType

        // Business types other than 2001 and 2002 get no further processing beyond the save above.
        when (bussinessType) {
            2001 -> {
                // On the host pad, the new order is kitchen-printed, its hang receipt is printed
                // and a self-service notification is sent. Other devices only save the selling
                // data. Both paths then upload the order's products.
                if (AppConfig.isHostPad) {
                    KitchenPrintHelper.printKitchenOrder(orderExtend, 4, 0)
                    HangReceiptHelper.printHangReceipt(actionManager.buildHangReceipt(orderExtend, callbackData.sellingData, false), false, false, false)
                    actionManager.notifySelfServiceOrder(orderExtend, callbackData.sellingData, false)
                } else {
                    actionManager.saveSellingData(orderExtend, callbackData.sellingData, false)
                }
                actionManager.uploadOrderProducts(orderExtend)
            }
            2002 -> {
                // 赠送菜品不处理
                if (callbackData.isGiftDishes) {
                    // Returning here also skips uploadOrderProducts.
                    return
                }

                when {
                    // The checks run in order, so an item modification takes precedence over a
                    // refund, and a refund over an order modification.
                    callbackData.isItemModify -> actionManager.printActionRequest(orderExtend, callbackData)
                    callbackData.isRefundDishes -> actionManager.cancelHangItems(orderExtend, callbackData.orderItems)
                    // 修改订单
                    callbackData.isOrderModify -> actionManager.updateSellingItems(orderExtend, oldItems, callbackData)
                    // 添加单
                    else -> actionManager.addItemsAndPrint(orderExtend, callbackData)
                }
                actionManager.uploadOrderProducts(orderExtend)
            }
        }
    }

    /**
     * Callers obtain instances through this companion, which passes a PendingOrderSync to the
     * private constructor.
     */
    companion object Factory : ParamLazy<PendingOrderHandler, PendingOrderSync>(::PendingOrderHandler)
}
