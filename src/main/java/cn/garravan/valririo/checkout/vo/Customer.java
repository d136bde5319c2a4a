/*
 * Holds a customer's uid, discount rate, points, category and two flags for checkout. Several
 * fields start with set values, so a customer built without setters can still take part in a sale.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class Customer implements Serializable {

    private long uid;
    /**
     * No default is set, so it is null until setDiscount runs, and any arithmetic on it needs a
     * null check.
     */
    private BigDecimal discount;
    /**
     * Starts at zero so point sums work without a null check; totalPoint below does the same.
     */
    private BigDecimal point = BigDecimal.ZERO;
    private BigDecimal totalPoint = BigDecimal.ZERO;
    /**
     * A long, so it reads as 0 when never set.
     */
    private long customerCategoryUid;
    /**
     * An int flag that starts at 1 rather than the default 0.
     */
    private int customerCategoryIsPoint = 1;
    /**
     * Starts true, so discounts stay enabled unless setEnableDiscount(false) is called.
     */
    private boolean enableDiscount = true;
    /**
     * A boolean with no initializer, so it is false until set.
     */
    private boolean newCustomer;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public BigDecimal getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(BigDecimal totalPoint) {
        this.totalPoint = totalPoint;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public int getCustomerCategoryIsPoint() {
        return customerCategoryIsPoint;
    }

    public void setCustomerCategoryIsPoint(int customerCategoryIsPoint) {
        this.customerCategoryIsPoint = customerCategoryIsPoint;
    }

    public boolean isEnableDiscount() {
        return enableDiscount;
    }

    public void setEnableDiscount(boolean enableDiscount) {
        this.enableDiscount = enableDiscount;
    }

    public boolean isNewCustomer() {
        return newCustomer;
    }

    public void setNewCustomer(boolean newCustomer) {
        this.newCustomer = newCustomer;
    }
}
