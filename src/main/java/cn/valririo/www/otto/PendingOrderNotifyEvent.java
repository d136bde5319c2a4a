package cn.valririo.www.otto;

import cn.valririo.www.hostclient.communication.entity.NotifyInformation;

/**
 * Event carrying a single NotifyInformation, which is null until setNotifyInformation is called.
 */
public class PendingOrderNotifyEvent {

    private NotifyInformation notifyInformation;

    public NotifyInformation getNotifyInformation() {
        return notifyInformation;
    }

    public void setNotifyInformation(NotifyInformation notifyInformation) {
        this.notifyInformation = notifyInformation;
    }
}
