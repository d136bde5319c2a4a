/*
 * Describes a customer category: name, uid, discount, upgrade and points settings, and a purchase
 * amount. SdkCustomer refers to one through its sdkCustomerCategory field.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomerCategory implements Serializable {
    private String name;
    private BigDecimal discount;
    private long uid;
    private int payUpgrade;
    /**
     * A boxed Integer, so null means unset, unlike payUpgrade, which defaults to 0.
     */
    private Integer isPoint;
    private BigDecimal purchaseAmount;

    public SdkCustomerCategory() {
    }

    /**
     * Sets only uid. The name, discount, isPoint and purchaseAmount stay null, and payUpgrade
     * stays 0.
     */
    public SdkCustomerCategory(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getPayUpgrade() {
        return payUpgrade;
    }

    public void setPayUpgrade(int payUpgrade) {
        this.payUpgrade = payUpgrade;
    }

    public Integer getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(Integer isPoint) {
        this.isPoint = isPoint;
    }

    public BigDecimal getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(BigDecimal purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }
}
