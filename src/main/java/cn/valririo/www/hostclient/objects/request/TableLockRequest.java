/*
 * Request body naming the cashier by name and uid, with a list of TableRowModel rows to lock or
 * unlock.
 */
package cn.valririo.www.hostclient.objects.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Order and payment locks of tables (7001, 7002, 7005, 7006)
 */
public class TableLockRequest {
    private String CashierName;
    private long CashierUid;
    /**
     * Starts as an empty ArrayList, so rows can be added without a null check. LocalTableRowModel
     * instances fit because they extend TableRowModel. setLockData replaces the list and may set
     * it back to null.
     */
    private List<TableRowModel> LockData = new ArrayList<>();

    public String getCashierName() {
        return CashierName;
    }

    public void setCashierName(String cashierName) {
        CashierName = cashierName;
    }

    public long getCashierUid() {
        return CashierUid;
    }

    public void setCashierUid(long cashierUid) {
        CashierUid = cashierUid;
    }

    public List<TableRowModel> getLockData() {
        return LockData;
    }

    public void setLockData(List<TableRowModel> lockData) {
        LockData = lockData;
    }
}
