/*
 * Serializable holder for one appointment: its time window, customer and service-object details,
 * amounts, payments, status codes and the stores involved. Each field is private with a plain
 * getter and setter, so no rule ties fields together; restAmount, for example, is not derived here
 * from appointAmount and prepayAount. Times are strings, money is BigDecimal, most ids are long
 * and codes are int. Unset numbers therefore read 0, while unset objects read null.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.AppointmentPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Appointment implements Serializable {
    /**
     * An int code whose values this class does not define; it reads 0 when unset.
     */
    private int pickupType;
    /**
     * Begin and end are kept as text with no parsing, so a begin later than the end is stored as
     * given.
     */
    private String beginDateTime;
    private String endDateTime;
    private long uid;
    /**
     * Spelled prepayAount in the field, getter and setter alike, so mappers that go by these names
     * expect that exact spelling.
     */
    private BigDecimal prepayAount;
    private String remarks;
    /**
     * Independent of the other amounts: setting appointAmount or prepayAount does not change it.
     */
    private BigDecimal restAmount;
    private BigDecimal appointAmount;
    /**
     * Customer name and phone are plain strings with no format check.
     */
    private String customerName;
    private String customerTel;
    private String serviceObjectName;
    private String serviceObjectTypeName;
    /**
     * An int code that this class does not interpret; it reads 0 when unset.
     */
    private int serviceObjectSex;
    /**
     * Written Datetime, unlike beginDateTime and updateDateTime, and the exact spelling matters to
     * name-based mappers.
     */
    private String createdDatetime;
    /**
     * An int code that this class does not interpret; it reads 0 when unset.
     */
    private int status;
    /**
     * A long id, like customerUid, so both read 0 rather than null when unset.
     */
    private long beReservedorUid;
    private long customerUid;
    private String updateDateTime;
    /**
     * Kept apart from payMethod, and nothing here keeps the code and its name in step.
     */
    private int payMethodCode;
    private String payMethod;
    private int appointmentType;
    /**
     * areaNumber and markNumber are longs that read 0 when unset.
     */
    private long areaNumber;
    private long markNumber;
    private long serviceObjectEntityKey;
    /**
     * The setter stores the caller's list itself, so later changes to that list show here; it is
     * null when unset.
     */
    private List<AppointmentPayment> payments;
    /**
     * appointmentNo and sysAppointmentNo are separate strings, and neither is derived from the
     * other.
     */
    private String appointmentNo;
    private String customerAddress;
    private String sysAppointmentNo;
    private String pickupStoreName;
    /**
     * Null when unset, like every BigDecimal field here.
     */
    private BigDecimal appointDiscount;
    /**
     * An int, unlike the long uid fields.
     */
    private int userId;
    private String storeName;
    /**
     * Store ids are strings, unlike the numeric ids above, and each id is stored separately from
     * its store name.
     */
    private String pickupStoreId;
    private String produceStoreId;
    private String produceStoreName;

    public int getPickupType() {
        return pickupType;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getPrepayAount() {
        return prepayAount;
    }

    public void setPrepayAount(BigDecimal prepayAount) {
        this.prepayAount = prepayAount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public BigDecimal getRestAmount() {
        return restAmount;
    }

    public void setRestAmount(BigDecimal restAmount) {
        this.restAmount = restAmount;
    }

    public BigDecimal getAppointAmount() {
        return appointAmount;
    }

    public void setAppointAmount(BigDecimal appointAmount) {
        this.appointAmount = appointAmount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getServiceObjectName() {
        return serviceObjectName;
    }

    public void setServiceObjectName(String serviceObjectName) {
        this.serviceObjectName = serviceObjectName;
    }

    public String getServiceObjectTypeName() {
        return serviceObjectTypeName;
    }

    public void setServiceObjectTypeName(String serviceObjectTypeName) {
        this.serviceObjectTypeName = serviceObjectTypeName;
    }

    public int getServiceObjectSex() {
        return serviceObjectSex;
    }

    public void setServiceObjectSex(int serviceObjectSex) {
        this.serviceObjectSex = serviceObjectSex;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getBeReservedorUid() {
        return beReservedorUid;
    }

    public void setBeReservedorUid(long beReservedorUid) {
        this.beReservedorUid = beReservedorUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public int getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(int appointmentType) {
        this.appointmentType = appointmentType;
    }

    public long getAreaNumber() {
        return areaNumber;
    }

    public void setAreaNumber(long areaNumber) {
        this.areaNumber = areaNumber;
    }

    public long getMarkNumber() {
        return markNumber;
    }

    public void setMarkNumber(long markNumber) {
        this.markNumber = markNumber;
    }

    public long getServiceObjectEntityKey() {
        return serviceObjectEntityKey;
    }

    public void setServiceObjectEntityKey(long serviceObjectEntityKey) {
        this.serviceObjectEntityKey = serviceObjectEntityKey;
    }

    /**
     * Returns the stored list itself, so edits by callers change this appointment.
     */
    public List<AppointmentPayment> getPayments() {
        return payments;
    }

    public void setPayments(List<AppointmentPayment> payments) {
        this.payments = payments;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public void setAppointmentNo(String appointmentNo) {
        this.appointmentNo = appointmentNo;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public void setSysAppointmentNo(String sysAppointmentNo) {
        this.sysAppointmentNo = sysAppointmentNo;
    }

    public String getPickupStoreName() {
        return pickupStoreName;
    }

    public void setPickupStoreName(String pickupStoreName) {
        this.pickupStoreName = pickupStoreName;
    }

    public BigDecimal getAppointDiscount() {
        return appointDiscount;
    }

    public void setAppointDiscount(BigDecimal appointDiscount) {
        this.appointDiscount = appointDiscount;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPickupStoreId() {
        return pickupStoreId;
    }

    public void setPickupStoreId(String pickupStoreId) {
        this.pickupStoreId = pickupStoreId;
    }

    public String getProduceStoreId() {
        return produceStoreId;
    }

    public void setProduceStoreId(String produceStoreId) {
        this.produceStoreId = produceStoreId;
    }

    public String getProduceStoreName() {
        return produceStoreName;
    }

    public void setProduceStoreName(String produceStoreName) {
        this.produceStoreName = produceStoreName;
    }
}
