package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ToUnpackItems implements Serializable {
    private long uid;
    private BigDecimal quantity;

    public ToUnpackItems() {
    }

    public ToUnpackItems(long uid, BigDecimal quantity) {
        this.uid = uid;
        this.quantity = quantity;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
