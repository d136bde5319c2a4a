/*
 * Default handler. handleResponse copies the reply's notifyData into the item's actionData and
 * passes the item to handleAction, which subclasses override; the base handleAction only reports
 * success.
 */
package cn.valririo.www.hostclient.action

import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.ActionResponse

open class BaseActionHandler : ActionHandler {
    override fun handleAction(actionItem: ActionItem): ActionResponse {
        return ActionResponse.Success()
    }

    override fun handleResponse(actionItem: ActionItem, actionResponse: ActionResponse, actionRequestCallbackData: ActionRequestCallbackData): ActionResponse {
        // This must happen before handleAction, because subclasses read their payload from
        // actionData.
        actionItem.actionData = actionResponse.notifyData
        // 正常情况下, 这里会往下继续传递给相关的Handler.
        return handleAction(actionItem)
    }
}
