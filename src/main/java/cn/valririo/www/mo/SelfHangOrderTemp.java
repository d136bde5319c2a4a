/*
 * Holds one hang order record as flat serializable fields: order number, user id, uid, pay amount,
 * pay time and method code, table number, hang time, status, host extension version, table state
 * and a details string. Every field has a plain getter and setter; nothing is parsed or checked.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SelfHangOrderTemp implements Serializable {
    private String orderNo;
    /**
     * userId is an int while uid is a long, so a user id above 2147483647 cannot be stored here.
     */
    private int userId;
    private long uid;
    /**
     * Starts null, unlike the int and long fields, which start at 0.
     */
    private BigDecimal payAmount;
    /**
     * Times are kept as strings, so nothing here checks or converts their format.
     */
    private String payTime;
    private int payMethodCode;
    private String tableNo;
    private String hangTime;
    private int status;
    private String hostExtensionVersion;
    private int tableState;
    /**
     * A single string; this class never parses it into items.
     */
    private String details;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getHangTime() {
        return hangTime;
    }

    public void setHangTime(String hangTime) {
        this.hangTime = hangTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHostExtensionVersion() {
        return hostExtensionVersion;
    }

    public void setHostExtensionVersion(String hostExtensionVersion) {
        this.hostExtensionVersion = hostExtensionVersion;
    }

    public int getTableState() {
        return tableState;
    }

    public void setTableState(int tableState) {
        this.tableState = tableState;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
