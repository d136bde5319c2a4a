/*
 * Links a table to a cashier and to a region, each by long uid, and has its own uid. All four
 * values start at 0 and their setters do no checks, so a 0 here cannot be told apart from an unset
 * value.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class RestaurantTableForCashier implements Serializable {
    private long uid;
    private long cashierUid;
    private long tableUid;
    private long regionUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getRegionUid() {
        return regionUid;
    }

    public void setRegionUid(long regionUid) {
        this.regionUid = regionUid;
    }
}
