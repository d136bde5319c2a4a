/*
 * Serializable filter for appointment queries: a time type, begin and end date-time strings, three
 * status filters and a free-text input. produceStatus, shipStatus and status are Integer, so they
 * can be left null, unlike timeType, an int that defaults to 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class QueryAppointmentCondition implements Serializable {
    private int timeType;
    /**
     * Dates are kept as plain strings; no format and no begin-before-end order is checked here.
     */
    private String beginDateTime;
    private String endDateTime;
    private Integer produceStatus;
    private Integer shipStatus;
    private Integer status;
    /**
     * Free text stored as given, including null or empty.
     */
    private String munalInputStr;

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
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

    public Integer getProduceStatus() {
        return produceStatus;
    }

    public void setProduceStatus(Integer produceStatus) {
        this.produceStatus = produceStatus;
    }

    public Integer getShipStatus() {
        return shipStatus;
    }

    public void setShipStatus(Integer shipStatus) {
        this.shipStatus = shipStatus;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMunalInputStr() {
        return munalInputStr;
    }

    public void setMunalInputStr(String munalInputStr) {
        this.munalInputStr = munalInputStr;
    }
}
