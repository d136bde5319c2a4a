/*
 * Wraps a single list of SyncNotification objects. The list is null until setSyncNotifications is
 * called, and the same reference is stored and returned.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncNotification;
import java.io.Serializable;
import java.util.List;

public class MessageResult implements Serializable {
    private List<SyncNotification> syncNotifications;

    public List<SyncNotification> getSyncNotifications() {
        return syncNotifications;
    }

    public void setSyncNotifications(List<SyncNotification> syncNotifications) {
        this.syncNotifications = syncNotifications;
    }
}
