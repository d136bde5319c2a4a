package cn.valririo.www.message;

import cn.garravan.valririo.sync.entity.SyncNotification;

/**
 * One notification entry. Its type is fixed at construction, while category, icon and count are
 * set afterwards and stay 0 until then.
 */
public class NotificationItem {

    private int type;
    private int category;
    private int icon;
    private int count;
    private SyncNotification syncNotification;
    private int status = 0;

    /**
     * There is no setter for type, so it can only be chosen here.
     */
    public NotificationItem(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public SyncNotification getSyncNotification() {
        return syncNotification;
    }

    public void setSyncNotification(SyncNotification syncNotification) {
        this.syncNotification = syncNotification;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
