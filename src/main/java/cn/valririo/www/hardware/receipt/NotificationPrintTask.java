/*
 * Prints a notification: its title as the slip title, the message wrapped below it, then the
 * creation time aligned right.
 */
package cn.valririo.www.hardware.receipt;

import cn.garravan.valririo.sync.entity.SyncNotification;

import java.util.List;

/**
 * A system message printed from the message center.
 */
public class NotificationPrintTask extends SimpleSlip {
    private final SyncNotification notification;

    public NotificationPrintTask(SyncNotification notification) {
        this.notification = notification;
    }

    @Override
    protected String getTitle() {
        return notification.getTitle();
    }

    @Override
    protected void appendBody(List<String> lines) {
        // A null message or creation time prints as empty text.
        lines.addAll(printUtil.wrapText(notification.getMessage() == null ? "" : notification.getMessage()));
        lines.addAll(printUtil.formatRightAligned(notification.getCreatedDatetime() == null ? "" : notification.getCreatedDatetime()));
    }
}
