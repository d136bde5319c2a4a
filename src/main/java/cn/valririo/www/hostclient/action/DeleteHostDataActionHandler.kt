/*
 * Parses the action's JSON into DeleteHostDataRequest, deletes the stored pending orders for its
 * tableUid through PendingOrderDao, and reports success; it inherits response handling from
 * BaseActionHandler.
 */
package cn.valririo.www.hostclient.action

import cn.valririo.network.gson.GsonProvider
import cn.valririo.www.f.lock.PendingOrderDao
import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.objects.request.DeleteHostDataRequest

object DeleteHostDataActionHandler : BaseActionHandler() {
    override fun handleAction(actionItem: ActionItem): ActionResponse {
        val request = GsonProvider.getGson().fromJson(actionItem.actionData, DeleteHostDataRequest::class.java)
        PendingOrderDao.getInstance().deleteOrdersByTable(request.tableUid)
        return ActionResponse.Success()
    }
}
