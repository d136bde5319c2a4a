/*
 * Pairs a table uid with its table status uid and pending order uid, plus the row version held for
 * each of those two. LianTaiRequest and TableLockRequest carry lists of these rows, and
 * LocalTableRowModel extends the class.
 */
package cn.valririo.www.hostclient.objects.request;

/**
 * A table status row and the versions the client holds
 */
public class TableRowModel {
    private long TableUid;
    private long TableStatusUid;
    private long TableStatusRowVersion;
    private long PendingOrderUid;
    private long PendingOrderRowVersion;

    /**
     * The no-argument constructor leaves every field at 0. This lets reflection-based readers
     * create an instance before filling fields.
     */
    public TableRowModel() {
    }

    /**
     * Arguments come in the order table uid, table status uid, its version, order uid, its
     * version. All five are long, so swapping two still compiles. LocalTableRowModel, for example,
     * passes 0 and 0 for the last two.
     */
    public TableRowModel(long tableUid, long tableStatusUid, long tableStatusRowVersion, long pendingOrderUid, long pendingOrderRowVersion) {
        TableUid = tableUid;
        TableStatusUid = tableStatusUid;
        TableStatusRowVersion = tableStatusRowVersion;
        PendingOrderUid = pendingOrderUid;
        PendingOrderRowVersion = pendingOrderRowVersion;
    }

    public long getTableUid() {
        return TableUid;
    }

    public void setTableUid(long tableUid) {
        TableUid = tableUid;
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
}
