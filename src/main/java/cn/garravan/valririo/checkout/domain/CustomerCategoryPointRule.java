/*
 * Plain holder of a customer category's point multipliers: a normal multiple, a birthday multiple
 * and the day range for birthday purchases. Every method only stores or returns a field.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

/**
 * 消费者类型积分倍数
 */

public class CustomerCategoryPointRule {

    // 消费者类型Uid
    private long categoryUid;
    // 平时消费积分倍数
    private BigDecimal nomalMultiple;
    // 生日消费积分倍数
    private BigDecimal birthdayMultiple;
    // 生日消费天数范围
    private Integer dayRange;

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public BigDecimal getNomalMultiple() {
        return nomalMultiple;
    }

    public void setNomalMultiple(BigDecimal nomalMultiple) {
        this.nomalMultiple = nomalMultiple;
    }

    public BigDecimal getBirthdayMultiple() {
        return birthdayMultiple;
    }

    public void setBirthdayMultiple(BigDecimal birthdayMultiple) {
        this.birthdayMultiple = birthdayMultiple;
    }

    /**
     * dayRange is a boxed Integer, so it is null until set, unlike the primitive categoryUid,
     * which defaults to 0.
     */
    public Integer getDayRange() {
        return dayRange;
    }

    public void setDayRange(Integer dayRange) {
        this.dayRange = dayRange;
    }
}
