/*
 * Holds one deposit record as plain mutable state: two long identifiers and a BigDecimal amount,
 * each read and written through a direct getter and setter pair.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncCustomerDepositRule extends Entity implements Serializable {
    private long uid;
    private long userId;
    /**
     * Null until set, while the two long fields start at 0.
     */
    private BigDecimal depositAmount;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public BigDecimal getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(BigDecimal depositAmount) {
        this.depositAmount = depositAmount;
    }
}
