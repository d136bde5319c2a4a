/*
 * TableRowModel subtype that adds three int fields for local lock bookkeeping.
 */
package cn.valririo.www.hostclient.objects.request;

/**
 * A lock row as the local lock table keeps it (lockCode 1 order lock, 2 payment lock)
 */
public class LocalTableRowModel extends TableRowModel {
    private int LockCode;
    /**
     * These flags are ints rather than booleans. SendHostUnlockError starts at 0 and EnableUnlock
     * starts at 1 on every new row.
     */
    private int SendHostUnlockError;
    private int EnableUnlock = 1;

    /**
     * Passes 0 for the pending order uid and its version. A local lock row therefore names only
     * the table and its table status.
     */
    public LocalTableRowModel(long tableUid, long tableStatusUid, long tableStatusRowVersion) {
        super(tableUid, tableStatusUid, tableStatusRowVersion, 0, 0);
    }

    public int getLockCode() {
        return LockCode;
    }

    public void setLockCode(int lockCode) {
        LockCode = lockCode;
    }

    public int getSendHostUnlockError() {
        return SendHostUnlockError;
    }

    public void setSendHostUnlockError(int sendHostUnlockError) {
        SendHostUnlockError = sendHostUnlockError;
    }

    public int getEnableUnlock() {
        return EnableUnlock;
    }

    public void setEnableUnlock(int enableUnlock) {
        EnableUnlock = enableUnlock;
    }
}
