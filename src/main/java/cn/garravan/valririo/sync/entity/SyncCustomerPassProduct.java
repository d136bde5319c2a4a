/*
 * Represents one purchased pass product record together with its line items: counts of available
 * and bought times, price, purchase, start and expiry times, pay method, and the customer and
 * cashier identifiers. All members are plain field accessors; the object does no arithmetic
 * between availableTimes and buyAvailableTimes and does not check that validStartTime precedes
 * expireDate. Boxed fields (Integer, Long) may be null, while the primitive ones fall back to 0.
 */
package cn.garravan.valririo.sync.entity;

import java.sql.Timestamp;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class SyncCustomerPassProduct extends Entity implements Serializable {
    private long uid;
    /**
     * Integer rather than int, so it can be null; assigning it to an int unboxes it and throws
     * NullPointerException when it is null.
     */
    private Integer availableTimes;
    private Long passProductUid;
    private int chargeUserId;
    /**
     * buyDate is java.util.Date, while the other two times are java.sql.Timestamp, a Date subclass
     * that also carries nanoseconds.
     */
    private Date buyDate;
    /**
     * The setter keeps the caller's list reference, so later changes the caller makes to that list
     * show up here; the list may also be null.
     */
    private List<SyncCustomerPassProductItem> customerPassProductItems;
    private BigDecimal buyPrice;
    private Timestamp expireDate;
    private Timestamp validStartTime;
    private String payMethod;
    private Integer buyAvailableTimes;
    private long customerUid;
    private long cashierUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(Integer availableTimes) {
        this.availableTimes = availableTimes;
    }

    public Long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(Long passProductUid) {
        this.passProductUid = passProductUid;
    }

    public int getChargeUserId() {
        return chargeUserId;
    }

    public void setChargeUserId(int chargeUserId) {
        this.chargeUserId = chargeUserId;
    }

    public Date getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(Date buyDate) {
        this.buyDate = buyDate;
    }

    public List<SyncCustomerPassProductItem> getCustomerPassProductItems() {
        return customerPassProductItems;
    }

    public void setCustomerPassProductItems(List<SyncCustomerPassProductItem> customerPassProductItems) {
        this.customerPassProductItems = customerPassProductItems;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public Timestamp getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Timestamp expireDate) {
        this.expireDate = expireDate;
    }

    public Timestamp getValidStartTime() {
        return validStartTime;
    }

    public void setValidStartTime(Timestamp validStartTime) {
        this.validStartTime = validStartTime;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public Integer getBuyAvailableTimes() {
        return buyAvailableTimes;
    }

    public void setBuyAvailableTimes(Integer buyAvailableTimes) {
        this.buyAvailableTimes = buyAvailableTimes;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }
}
