/*
 * Pairs a pass product with how many times it is used.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PassProduct;

public class SelectPassProduct {

    private PassProduct passProduct;
    /**
     * Times of use, 0 unless set.
     */
    private int useTimes;

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public void setPassProduct(PassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }

    public SelectPassProduct(PassProduct passProduct, int useTimes) {
        this.passProduct = passProduct;
        this.useTimes = useTimes;
    }
}
