/*
 * Removes a pending order and its table status from local storage. handleAction works on whatever
 * JSON is currently in actionItem.actionData. handleResponse first swaps in the server's notify
 * data and captures the order and its items. It then deletes them through handleAction and hands
 * the captured data to PendingOrderSync.cancelHangOrder.
 */
package cn.valririo.www.hostclient.action

import cn.valririo.network.gson.GsonProvider
import cn.valririo.www.api.ParamLazy
import cn.valririo.www.f.lock.PendingOrderDao
import cn.valririo.www.f.lock.PendingOrderItemDao
import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.convert.PendingOrderSync
import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest

class DeletePendingOrderActionHandler private constructor(
    private val manager: PendingOrderSync
) : ActionHandler {

    override fun handleAction(actionItem: ActionItem): ActionResponse {
        val request = GsonProvider.getGson().fromJson(actionItem.actionData, DeletePendingOrderRequest::class.java)
        PendingOrderDao.getInstance().deleteOrderAndTable(request.pendingOrderUid, request.tableStatusUid, request.tableStatusRowVersion)
        return ActionResponse.Success()
    }

    override fun handleResponse(
        actionItem: ActionItem,
        actionResponse: ActionResponse,
        actionRequestCallbackData: ActionRequestCallbackData
    ): ActionResponse {
        // This overwrites actionData in place, so both this parse and handleAction read the notify
        // payload instead of the original request, and the caller's ActionItem stays changed
        // afterwards.
        actionItem.actionData = actionResponse.notifyData
        val request = GsonProvider.getGson().fromJson(actionItem.actionData, DeletePendingOrderRequest::class.java)
        // read the order and its items before handleAction deletes them
        val pendingOrder = PendingOrderDao.getInstance().getOrderByUid(request.pendingOrderUid)
        val pendingOrderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", arrayOf(pendingOrder.uid.toString()))
        handleAction(actionItem)
        // This runs after the delete, so cancelHangOrder works only from the order and items
        // captured above.
        manager.cancelHangOrder(pendingOrder, pendingOrderItems)
        return ActionResponse.Success()
    }

    companion object Factory : ParamLazy<DeletePendingOrderActionHandler, PendingOrderSync>(::DeletePendingOrderActionHandler)
}
