/*
 * Pairs a product uid with an int count of times; both default to 0, so an unset object reads as
 * product 0 with 0 times.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SpecifyCppItemTimesDto implements Serializable {
    private long productUid;
    private int times;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
