/*
 * Holds one tracking record: an action key and a value with its value type, plus where the record
 * came from. That source is given by user, cashier, customer key, device uid, type and model,
 * version and company, along with an upload count. The twelve-argument constructor fills those
 * fields in one call. reportKey, visitorUid, traceId, channel and customerUid are left at their
 * defaults and can be set only through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkDataTrack implements Serializable {
    private String reportKey;
    private String value;
    private int userId;
    private long visitorUid;
    private String traceId;
    private String deviceUid;
    private int deviceType;
    private String version;
    private String channel;
    /**
     * customerUid and customerKey are separate longs. The constructor sets only customerKey, so
     * customerUid stays 0 unless setCustomerUid is called.
     */
    private long customerUid;
    private String valueType;
    /**
     * A plain int with no increment method here. Callers change it only through setUploadCount.
     */
    private int uploadCount;
    private long actionKey;
    /**
     * The ids mix types: userId is an int, cashierUid and deviceUid are strings, and actionKey and
     * customerKey are longs.
     */
    private String cashierUid;
    private String deviceModel;
    private String company;
    private long customerKey;

    /**
     * Leaves every id and count at 0 and every string null.
     */
    public SdkDataTrack() {
    }

    /**
     * Argument order differs from field declaration order, and many neighbouring arguments share a
     * type. For example, passing company before deviceModel compiles and stores each string in the
     * other's field.
     */
    public SdkDataTrack(long actionKey, String value, int userId, String cashierUid, String version, String deviceUid, int deviceType, String deviceModel, String company, long customerKey, String valueType, int uploadCount) {
        this.actionKey = actionKey;
        this.value = value;
        this.userId = userId;
        this.cashierUid = cashierUid;
        this.version = version;
        this.deviceUid = deviceUid;
        this.deviceType = deviceType;
        this.deviceModel = deviceModel;
        this.company = company;
        this.customerKey = customerKey;
        this.valueType = valueType;
        this.uploadCount = uploadCount;
    }

    public String getReportKey() {
        return reportKey;
    }

    public void setReportKey(String reportKey) {
        this.reportKey = reportKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getVisitorUid() {
        return visitorUid;
    }

    public void setVisitorUid(long visitorUid) {
        this.visitorUid = visitorUid;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public long getActionKey() {
        return actionKey;
    }

    public void setActionKey(long actionKey) {
        this.actionKey = actionKey;
    }

    public String getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(String cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public long getCustomerKey() {
        return customerKey;
    }

    public void setCustomerKey(long customerKey) {
        this.customerKey = customerKey;
    }
}
