/*
 * One gift package sale: the cashier and customer uids, a date-time string, a pay method code, its
 * own uid, the sold lines and a total. It is a plain holder, and the amounts are stored as given.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class GiftPackageSellInfo implements Serializable {
    private long cashierUid;
    private long customerUid;
    /**
     * The date-time is a string whose format is not fixed or checked here.
     */
    private String dateTime;
    private String payMethodCode;
    private long uid;
    /**
     * Each item has its own giftPackageSellInfoUid field; nothing here sets it from uid.
     */
    private List<GiftPackageSellInfoItem> items;
    /**
     * The total is stored, not summed from the items. For example, items of 30 and 20 give 50 here
     * only if the caller sets 50.
     */
    private BigDecimal totalAmount;

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(String payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<GiftPackageSellInfoItem> getItems() {
        return items;
    }

    public void setItems(List<GiftPackageSellInfoItem> items) {
        this.items = items;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
