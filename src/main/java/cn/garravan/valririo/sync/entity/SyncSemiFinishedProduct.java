/*
 * Links a semi-finished product uid to a finished product uid with a quantity and unit uid, under
 * its own uid.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncSemiFinishedProduct extends Entity implements Serializable {
    private long semiFinishedProductUid;
    private long uid;
    /**
     * finishedProductUid is a boxed Long and can be null, unlike the other uid fields, which are
     * long and default to 0; unboxing a null from its getter into a long throws
     * NullPointerException.
     */
    private Long finishedProductUid;
    /**
     * finishedProductQuantity may be null and is not checked for sign or scale.
     */
    private BigDecimal finishedProductQuantity;
    private long finishedProductUnitUid;

    public long getSemiFinishedProductUid() {
        return semiFinishedProductUid;
    }

    public void setSemiFinishedProductUid(long semiFinishedProductUid) {
        this.semiFinishedProductUid = semiFinishedProductUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Long getFinishedProductUid() {
        return finishedProductUid;
    }

    public void setFinishedProductUid(Long finishedProductUid) {
        this.finishedProductUid = finishedProductUid;
    }

    public BigDecimal getFinishedProductQuantity() {
        return finishedProductQuantity;
    }

    public void setFinishedProductQuantity(BigDecimal finishedProductQuantity) {
        this.finishedProductQuantity = finishedProductQuantity;
    }

    public long getFinishedProductUnitUid() {
        return finishedProductUnitUid;
    }

    public void setFinishedProductUnitUid(long finishedProductUnitUid) {
        this.finishedProductUnitUid = finishedProductUnitUid;
    }
}
