/*
 * Bundles a PassProduct with a count and a times value; the three-argument constructor sets all of
 * them at once.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.domain.PassProduct;
import java.io.Serializable;

public class TicketCustomerPassProductCostPrint implements Serializable {
    private PassProduct passProduct;
    private int count;
    private int times;

    /**
     * Leaves passProduct null and both ints at 0 until the setters fill them.
     */
    public TicketCustomerPassProductCostPrint() {
    }

    /**
     * Stores the given PassProduct reference as is, so later changes to that object show through
     * here.
     */
    public TicketCustomerPassProductCostPrint(PassProduct passProduct, int count, int times) {
        this.passProduct = passProduct;
        this.count = count;
        this.times = times;
    }

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public void setPassProduct(PassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
