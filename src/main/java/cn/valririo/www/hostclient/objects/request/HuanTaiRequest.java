/*
 * Request body naming a table status with its row version, a region uid, a table uid and the
 * acting cashier uid.
 */
package cn.valririo.www.hostclient.objects.request;

/**
 * 换台: move a table status to another table (1003)
 */
public class HuanTaiRequest {
    private long TableStatusUid;
    /**
     * This is the table status's version. Other requests call the same kind of value
     * TableStatusRowVersion.
     */
    private long RowVersion;
    /**
     * No separate source table uid is sent. Only TableStatusUid names the current row.
     */
    private long RegionUid;
    private long TableUid;
    private long CashierUid;

    public long getTableStatusUid() {
        return TableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        TableStatusUid = tableStatusUid;
    }

    public long getRowVersion() {
        return RowVersion;
    }

    public void setRowVersion(long rowVersion) {
        RowVersion = rowVersion;
    }

    public long getRegionUid() {
        return RegionUid;
    }

    public void setRegionUid(long regionUid) {
        RegionUid = regionUid;
    }

    public long getTableUid() {
        return TableUid;
    }

    public void setTableUid(long tableUid) {
        TableUid = tableUid;
    }

    public long getCashierUid() {
        return CashierUid;
    }

    public void setCashierUid(long cashierUid) {
        CashierUid = cashierUid;
    }
}
