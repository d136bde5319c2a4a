/*
 * Gathers the data of one order: store details, cashier and account, pickup person, appointment
 * references, amounts and the list of SdkKitchenProductItem lines. It is a plain serializable
 * bean, and no method computes, validates or links one field to another. Each value is exactly
 * what the caller set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class KitchenOrder implements Serializable {
    private String sysAppointmentNo;
    /**
     * An int code left at 0 when never set; the class defines no named states, so its meaning lies
     * with the code that fills it.
     */
    private int orderState;
    /**
     * Separate from appointmentUid; both default to 0, so a 0 here looks the same as a value never
     * set.
     */
    private long uid;
    private String storeName;
    private String storeTel;
    private String storeAddress;
    private String account;
    private String cashierName;
    /**
     * Held as text and never parsed here, so its format is whatever the producer wrote; the same
     * holds for reservationTime.
     */
    private String datetime;
    private String remarks;
    private String reservationTime;
    private String pickupStoreName;
    private String pickerTel;
    private String pickerName;
    private long appointmentUid;
    /**
     * A string reference held beside the numeric appointmentUid and sysAppointmentNo; the class
     * does not keep these in step.
     */
    private String appointmentOrderNO;
    /**
     * An int code paired with takeMsg; neither is checked against the other.
     */
    private int takeType;
    private String takeMsg;
    /**
     * The three amounts are stored independently and all start as null. Nothing here relates
     * realAmount to totalAmount or discountAmount, so the caller must set all three consistently.
     */
    private BigDecimal totalAmount;
    private BigDecimal discountAmount;
    private BigDecimal realAmount;
    /**
     * Null until set; the getter returns this same list, so items added through it become part of
     * the order.
     */
    private List<SdkKitchenProductItem> productItems;

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public void setSysAppointmentNo(String sysAppointmentNo) {
        this.sysAppointmentNo = sysAppointmentNo;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public void setStoreTel(String storeTel) {
        this.storeTel = storeTel;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getPickupStoreName() {
        return pickupStoreName;
    }

    public void setPickupStoreName(String pickupStoreName) {
        this.pickupStoreName = pickupStoreName;
    }

    public String getPickerTel() {
        return pickerTel;
    }

    public void setPickerTel(String pickerTel) {
        this.pickerTel = pickerTel;
    }

    public String getPickerName() {
        return pickerName;
    }

    public void setPickerName(String pickerName) {
        this.pickerName = pickerName;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public String getAppointmentOrderNO() {
        return appointmentOrderNO;
    }

    public void setAppointmentOrderNO(String appointmentOrderNO) {
        this.appointmentOrderNO = appointmentOrderNO;
    }

    public int getTakeType() {
        return takeType;
    }

    public void setTakeType(int takeType) {
        this.takeType = takeType;
    }

    public String getTakeMsg() {
        return takeMsg;
    }

    public void setTakeMsg(String takeMsg) {
        this.takeMsg = takeMsg;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(BigDecimal realAmount) {
        this.realAmount = realAmount;
    }

    public List<SdkKitchenProductItem> getProductItems() {
        return productItems;
    }

    public void setProductItems(List<SdkKitchenProductItem> productItems) {
        this.productItems = productItems;
    }
}
