/*
 * Holds a uid, a prepaid card uid and a sell price. The three-argument constructor sets all of
 * them in that order; the empty one leaves both uids at 0 and the price null for setters or
 * serialization to fill.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PrepaidCardInfo implements Serializable {
    private long uid;
    private long prepaidCardUid;
    private BigDecimal sellPrice;

    public PrepaidCardInfo() {
    }

    public PrepaidCardInfo(long uid, long prepaidCardUid, BigDecimal sellPrice) {
        this.uid = uid;
        this.prepaidCardUid = prepaidCardUid;
        this.sellPrice = sellPrice;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPrepaidCardUid() {
        return prepaidCardUid;
    }

    public void setPrepaidCardUid(long prepaidCardUid) {
        this.prepaidCardUid = prepaidCardUid;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
}
