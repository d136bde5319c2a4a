/*
 * Callback interface whose implementer receives each NotifyInformation object passed to it.
 */
package cn.valririo.www.hostclient.communication.host

import cn.valririo.www.hostclient.communication.entity.NotifyInformation

interface NotifyInformationListener {
    fun onNotifyInformation(notifyInformation: NotifyInformation)
}
