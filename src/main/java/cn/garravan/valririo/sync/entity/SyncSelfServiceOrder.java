/*
 * Holds the header of a self-service order: order number, customer details, table and area names,
 * head count, status, fees, a creation time and a main order number. Each field is a private value
 * behind a getter and setter that store and return it unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncSelfServiceOrder extends Entity implements Serializable {
    /**
     * orderNo and mainOrderNo are both free Strings; nothing here relates them or requires
     * mainOrderNo to be set.
     */
    private String orderNo;
    private String customerNumber;
    /**
     * The area and table are held by name, not by uid, so these strings are the only location the
     * order carries.
     */
    private String restaurantAreaName;
    private String restaurantTableName;
    /**
     * peopleNum is an int with no lower bound; it defaults to 0 and accepts negatives.
     */
    private int peopleNum;
    private String comment;
    /**
     * id and guiderUid are long primitives that read back 0 until set, so 0 can't be told apart
     * from a missing value.
     */
    private long id;
    private String customerTel;
    private String customerName;
    /**
     * createTime is a plain String, unlike the Date fields in SyncSecondScreenAD; no format is
     * checked.
     */
    private String createTime;
    private long guiderUid;
    private int status;
    /**
     * seatingFee and serviceFee are BigDecimals that may be null, so callers summing them must
     * handle null.
     */
    private BigDecimal seatingFee;
    private BigDecimal serviceFee;
    private String mainOrderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public String getRestaurantTableName() {
        return restaurantTableName;
    }

    public void setRestaurantTableName(String restaurantTableName) {
        this.restaurantTableName = restaurantTableName;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BigDecimal getSeatingFee() {
        return seatingFee;
    }

    public void setSeatingFee(BigDecimal seatingFee) {
        this.seatingFee = seatingFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getMainOrderNo() {
        return mainOrderNo;
    }

    public void setMainOrderNo(String mainOrderNo) {
        this.mainOrderNo = mainOrderNo;
    }
}
