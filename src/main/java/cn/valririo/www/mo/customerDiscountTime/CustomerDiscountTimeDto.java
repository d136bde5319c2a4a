/*
 * Holds a customer's discount-time figures as a serializable bean: two string values and one int
 * count, each read and written through a plain getter and setter with no checks.
 */
package cn.valririo.www.mo.customerDiscountTime;

import java.io.Serializable;

public class CustomerDiscountTimeDto implements Serializable {
    /**
     * Both time values are kept as strings, so any parsing or comparison is left to callers.
     */
    private String maxDiscountTimeRemaining;
    private String maxDiscountTimeInDay;
    private int todayDiscountTicketNum;

    public String getMaxDiscountTimeRemaining() {
        return maxDiscountTimeRemaining;
    }

    public void setMaxDiscountTimeRemaining(String maxDiscountTimeRemaining) {
        this.maxDiscountTimeRemaining = maxDiscountTimeRemaining;
    }

    public String getMaxDiscountTimeInDay() {
        return maxDiscountTimeInDay;
    }

    public void setMaxDiscountTimeInDay(String maxDiscountTimeInDay) {
        this.maxDiscountTimeInDay = maxDiscountTimeInDay;
    }

    public int getTodayDiscountTicketNum() {
        return todayDiscountTicketNum;
    }

    public void setTodayDiscountTicketNum(int todayDiscountTicketNum) {
        this.todayDiscountTicketNum = todayDiscountTicketNum;
    }
}
