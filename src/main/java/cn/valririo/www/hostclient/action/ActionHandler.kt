/*
 * Defines the contract for handlers that turn an ActionItem into an ActionResponse. The default
 * onNotify wraps each notification in a PendingOrderNotifyEvent and posts it on the shared bus.
 */
package cn.valririo.www.hostclient.action

import cn.valririo.www.hostclient.communication.common.ActionItem
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.ActionResponse
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PendingOrderNotifyEvent

/**
 * 操作请求分发
 */
interface ActionHandler {

    /**
     * Receives the original item together with the reply and its callback data, and returns the
     * response to report for it.
     */
    fun handleResponse(actionItem: ActionItem, actionResponse: ActionResponse, data: ActionRequestCallbackData): ActionResponse

    fun handleAction(actionItem: ActionItem): ActionResponse

    fun onNotify(notifyInfo: NotifyInformation) {
        val event = PendingOrderNotifyEvent()
        event.notifyInformation = notifyInfo
        BusProvider.getInstance().post(event)
    }
}
