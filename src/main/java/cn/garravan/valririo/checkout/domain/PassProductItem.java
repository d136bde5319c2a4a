/*
 * Holds one product line inside a pass product, keyed by a customer pass product uid and its own
 * item uid; PassProduct keeps these in its items list. It is a plain bean: times,
 * totalAvailableTimes and availableTimes are stored independently, and nothing here keeps
 * availableTimes within totalAvailableTimes or ties productPrice to any other price.
 */
package cn.garravan.valririo.checkout.domain;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 通票产品子项
 */
public class PassProductItem implements Serializable, Cloneable {

    private long customerPassProductUid;
    private long customerPassProductItemUid;
    private long productUid; //产品UID
    private int times; //购买产品的次数
    private int totalAvailableTimes; //购买产品的有效次数
    private int availableTimes; //当前产品的有效次数
    /**
     * BigDecimal, so it stays null until set.
     */
    private BigDecimal productPrice; //商品原价


    public PassProductItem() {

    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public long getCustomerPassProductItemUid() {
        return customerPassProductItemUid;
    }

    public void setCustomerPassProductItemUid(long customerPassProductItemUid) {
        this.customerPassProductItemUid = customerPassProductItemUid;
    }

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

    public int getTotalAvailableTimes() {
        return totalAvailableTimes;
    }

    public void setTotalAvailableTimes(int totalAvailableTimes) {
        this.totalAvailableTimes = totalAvailableTimes;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(int availableTimes) {
        this.availableTimes = availableTimes;
    }

    public BigDecimal getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(BigDecimal productPrice) {
        this.productPrice = productPrice;
    }
}
