/*
 * Serializable holder for one promotion rule's usage caps: in total per customer, per day, per
 * week and per month.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;

public class PromotionLimit implements Serializable {

    /**
     * Rule these caps belong to.
     */
    private long promotionRuleUid;
    /**
     * The int caps default to 0 until set. Nothing in this class checks them against actual usage.
     */
    private int customerTotalTimes;
    private int dayTotalTimes;
    private int weekTotalTimes;
    private int monthTotalTimes;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public int getCustomerTotalTimes() {
        return customerTotalTimes;
    }

    public void setCustomerTotalTimes(int customerTotalTimes) {
        this.customerTotalTimes = customerTotalTimes;
    }

    public int getDayTotalTimes() {
        return dayTotalTimes;
    }

    public void setDayTotalTimes(int dayTotalTimes) {
        this.dayTotalTimes = dayTotalTimes;
    }

    public int getWeekTotalTimes() {
        return weekTotalTimes;
    }

    public void setWeekTotalTimes(int weekTotalTimes) {
        this.weekTotalTimes = weekTotalTimes;
    }

    public int getMonthTotalTimes() {
        return monthTotalTimes;
    }

    public void setMonthTotalTimes(int monthTotalTimes) {
        this.monthTotalTimes = monthTotalTimes;
    }
}
