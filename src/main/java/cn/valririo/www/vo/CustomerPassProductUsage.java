/*
 * Records one use of a customer's pass product: the cost date and use time as strings, the cashier
 * uid, and a list of guider uids.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class CustomerPassProductUsage implements Serializable {
    /**
     * Both times are plain strings; no format is parsed or checked here.
     */
    private String costDate;
    private String useTime;
    private long cashierUid;
    /**
     * Boxed Long elements, so the list can hold null entries; it is stored by reference and is
     * null until set.
     */
    private List<Long> guiderUids;

    public String getCostDate() {
        return costDate;
    }

    public void setCostDate(String costDate) {
        this.costDate = costDate;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public List<Long> getGuiderUids() {
        return guiderUids;
    }

    public void setGuiderUids(List<Long> guiderUids) {
        this.guiderUids = guiderUids;
    }
}
