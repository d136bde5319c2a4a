/*
 * Groups a customer pass product uid with an int canUse value, a count start time held as a
 * String, and a use count since that time.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ValidateCustomerPassProduct implements Serializable {
    private long customerPassproductUid;
    /**
     * An int rather than a boolean; the class sets no allowed range, and it reads 0 until set.
     */
    private int canUse;
    /**
     * Kept as an unparsed String, so any date format check or comparison falls to the code that
     * reads it.
     */
    private String countStartTime;
    private int useTimesFromCountStartTime;

    public long getCustomerPassproductUid() {
        return customerPassproductUid;
    }

    public void setCustomerPassproductUid(long customerPassproductUid) {
        this.customerPassproductUid = customerPassproductUid;
    }

    public int getCanUse() {
        return canUse;
    }

    public void setCanUse(int canUse) {
        this.canUse = canUse;
    }

    public String getCountStartTime() {
        return countStartTime;
    }

    public void setCountStartTime(String countStartTime) {
        this.countStartTime = countStartTime;
    }

    public int getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }

    public void setUseTimesFromCountStartTime(int useTimesFromCountStartTime) {
        this.useTimesFromCountStartTime = useTimesFromCountStartTime;
    }
}
