/*
 * Serializable record of one ordering round: cashier uid, guiders text, creation time as a string
 * and an initial-order flag. isInitialOrder and getInitialOrder both return the same field, so
 * tools that look up either accessor name see one value.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/**
 * The batch (one round of ordering) a pending order item was added in
 */
public class OrderBatch implements Serializable {
    /**
     * A fixed id keeps stored serialized forms readable after recompiling. Changing the fields
     * does not change the id unless it is edited here.
     */
    private static final long serialVersionUID = 7216530092784418830L;

    private long CashierUid;
    private String Guiders;
    /**
     * Kept as a plain string; nothing here parses or checks its format.
     */
    private String CreatedDateTime;
    private boolean IsInitialOrder;

    public long getCashierUid() {
        return CashierUid;
    }

    public void setCashierUid(long cashierUid) {
        CashierUid = cashierUid;
    }

    public String getGuiders() {
        return Guiders;
    }

    public void setGuiders(String guiders) {
        Guiders = guiders;
    }

    public String getCreatedDateTime() {
        return CreatedDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        CreatedDateTime = createdDateTime;
    }

    public boolean isInitialOrder() {
        return IsInitialOrder;
    }

    public boolean getInitialOrder() {
        return IsInitialOrder;
    }

    public void setInitialOrder(boolean initialOrder) {
        IsInitialOrder = initialOrder;
    }
}
