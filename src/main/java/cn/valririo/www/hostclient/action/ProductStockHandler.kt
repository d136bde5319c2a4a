package cn.valririo.www.hostclient.action

import cn.valririo.www.api.ParamLazy
import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.convert.PendingOrderSync
import cn.valririo.www.hostclient.objects.ProductStockResponse
import cn.valririo.www.util.JsonUtil

/**
 * Obtained through Factory with a PendingOrderSync; the constructor is private.
 */
class ProductStockHandler private constructor(private val actionManager: PendingOrderSync) : BaseActionHandler() {

    /**
     * Parses the notify payload that BaseActionHandler.handleResponse put in actionData, passes it
     * to PendingOrderSync, and always reports success.
     */
    override fun handleAction(actionItem: ActionItem): ActionResponse {
        val jsonData = actionItem.actionData
        val gson = JsonUtil.getGson()
        val productStockResponse = gson.fromJson(jsonData, ProductStockResponse::class.java)
        actionManager.saveProductStock(productStockResponse)

        return ActionResponse.Success()
    }

    companion object Factory : ParamLazy<ProductStockHandler, PendingOrderSync>(::ProductStockHandler)
}
