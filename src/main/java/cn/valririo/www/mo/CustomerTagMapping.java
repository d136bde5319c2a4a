/*
 * Links a customer tag uid to a user id in a Serializable holder. Both fields are primitives, so a
 * mapping that was never filled in reads as 0 and 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class CustomerTagMapping implements Serializable {
    private long customerTagUid;
    private int userId;

    public long getCustomerTagUid() {
        return customerTagUid;
    }

    public void setCustomerTagUid(long customerTagUid) {
        this.customerTagUid = customerTagUid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
