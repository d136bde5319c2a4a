/*
 * Persists host sync data. actionData is parsed as SyncHostData. Non-empty table statuses are
 * saved through TableStatusDao, and non-empty order extends are saved through PendingOrderDao
 * after each extend's items are sorted by id.
 */
package cn.valririo.www.hostclient.action

import cn.valririo.network.gson.GsonProvider
import cn.valririo.www.f.lock.PendingOrderDao
import cn.valririo.www.f.lock.TableStatusDao
import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.objects.SyncHostData

open class SyncHostDataHandler : BaseActionHandler() {

    override fun handleAction(actionItem: ActionItem): ActionResponse {
        val jsonData = actionItem.actionData
        val gson = GsonProvider.getGson()
        val syncData = gson.fromJson(jsonData, SyncHostData::class.java)

        // Null or empty lists are skipped, so a payload that carries only orders leaves the stored
        // table statuses unchanged.
        if (!syncData.tables.isNullOrEmpty()) {
            TableStatusDao.getInstance().saveAllTableStatus(false, syncData.tables, null)
        }

        if (!syncData.orderExtends.isNullOrEmpty()) {

            // For example, items with ids 7, 3 and 5 are saved in the order 3, 5, 7.
            syncData.orderExtends?.forEach { extend ->
                if (!extend.orderItems.isNullOrEmpty()) {
                    // 明细按 id 排序
                    extend.orderItems = extend.orderItems.sortedWith(compareBy { it.id })
                }
            }

            PendingOrderDao.getInstance().saveOrderExtends(syncData.orderExtends)
        }

        return ActionResponse.Success()
    }
}
