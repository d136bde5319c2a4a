/*
 * Holds one reserved order's details: reserve date, meal type, day sequence, time, item list,
 * state, order number and a completion flag. Each is read and written through its own accessor,
 * with no logic between fields.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

public class ResverveVerficationOrderDetial implements Serializable {
    /**
     * reserveDate and datetime are Strings and not Date values, so no format or ordering is
     * checked.
     */
    private String reserveDate;
    /**
     * A primitive int, so an unset meal type reads as 0.
     */
    private int mealType;
    private String daySeq;
    private String datetime;
    /**
     * The list is stored and returned by reference, and it is null until set.
     */
    private List<Item> orderItems;
    /**
     * A boxed Integer, so null means no state was set, and unboxing it then throws
     * NullPointerException.
     */
    private Integer state;
    private String orderNo;
    /**
     * False on a new instance; the is-prefixed getter makes bean tools call the property
     * verificationComplete.
     */
    private boolean verificationComplete;

    public String getReserveDate() {
        return reserveDate;
    }

    public void setReserveDate(String reserveDate) {
        this.reserveDate = reserveDate;
    }

    public int getMealType() {
        return mealType;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public List<Item> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<Item> orderItems) {
        this.orderItems = orderItems;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean isVerificationComplete() {
        return verificationComplete;
    }

    public void setVerificationComplete(boolean verificationComplete) {
        this.verificationComplete = verificationComplete;
    }
}
