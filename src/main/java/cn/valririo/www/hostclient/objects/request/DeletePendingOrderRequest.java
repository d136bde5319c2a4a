/*
 * Request body naming one pending order and one table status, each by uid with the row version the
 * client last held.
 */
package cn.valririo.www.hostclient.objects.request;

/**
 * Delete a pending order (2006)
 */
public class DeletePendingOrderRequest {
    /**
     * The two uid and version pairs are set independently. Setting one does not fill the other,
     * and any value left unset stays 0.
     */
    private long PendingOrderUid;
    private long PendingOrderRowVersion;
    private long TableStatusUid;
    private long TableStatusRowVersion;

    public long getPendingOrderUid() {
        return PendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        PendingOrderUid = pendingOrderUid;
    }

    public long getPendingOrderRowVersion() {
        return PendingOrderRowVersion;
    }

    public void setPendingOrderRowVersion(long pendingOrderRowVersion) {
        PendingOrderRowVersion = pendingOrderRowVersion;
    }

    public long getTableStatusUid() {
        return TableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        TableStatusUid = tableStatusUid;
    }

    public long getTableStatusRowVersion() {
        return TableStatusRowVersion;
    }

    public void setTableStatusRowVersion(long tableStatusRowVersion) {
        TableStatusRowVersion = tableStatusRowVersion;
    }
}
