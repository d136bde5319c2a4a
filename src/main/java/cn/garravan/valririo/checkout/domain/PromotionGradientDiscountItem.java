/*
 * Holds one tier of a gradient discount: a threshold value plus three BigDecimal outcome fields.
 * Every field starts null and has a plain getter and setter, with no checks.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

/**
 梯度优惠项
 */
public class PromotionGradientDiscountItem {
    /**
     * Nothing here checks ranges or which of discount, deductAmount and specialAmount is filled,
     * so any of them may stay null while the tier is in use.
     */
    private BigDecimal requireValue; // 需要达到的数值
    private BigDecimal discount; // 折扣
    private BigDecimal deductAmount; // 减免金额
    private BigDecimal specialAmount; // 特价金额

    public BigDecimal getRequireValue() {
        return requireValue;
    }

    public void setRequireValue(BigDecimal requireValue) {
        this.requireValue = requireValue;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getDeductAmount() {
        return deductAmount;
    }

    public void setDeductAmount(BigDecimal deductAmount) {
        this.deductAmount = deductAmount;
    }

    public BigDecimal getSpecialAmount() {
        return specialAmount;
    }

    public void setSpecialAmount(BigDecimal specialAmount) {
        this.specialAmount = specialAmount;
    }

}
