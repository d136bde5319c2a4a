/*
 * Forwards the result code and message of one awaited action notification to an optional callback,
 * posted through the app's handler.
 */
package cn.valririo.www.hostclient.convert

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.communication.host.NotifyInformationListener

/**
 * 等待指定 Action 通知的监听器，在主线程回调结果
 */
class ActionNotifyListener(
    private val actionTag: String?,
    private val actionType: Int,
    private val callback: ((Int, String) -> Unit)?,
) : NotifyInformationListener {
    override fun onNotifyInformation(notifyInformation: NotifyInformation) {
        val cbData = notifyInformation.callbackData
        // Type, tag and action type must all match; Kotlin == lets a null actionTag match only a
        // null tag.
        if (notifyInformation.notifyType == NotifyType.NOTIFY_ACTION && cbData.actionTag == actionTag && cbData.actionType == actionType) {
            ManagerApp.getInstance().handler.post {
                callback?.invoke(notifyInformation.code, notifyInformation.msg)
            }
        }
    }
}
