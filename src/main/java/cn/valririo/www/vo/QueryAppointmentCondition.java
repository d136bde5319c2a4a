package cn.valririo.www.vo;

import java.io.Serializable;

public class QueryAppointmentCondition implements Serializable {
    private int timeType;
    private String beginDateTime;
    private String endDateTime;
    private int produceStatus;
    private int shipStatus;
    private int status;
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

    public int getProduceStatus() {
        return produceStatus;
    }

    public void setProduceStatus(int produceStatus) {
        this.produceStatus = produceStatus;
    }

    public int getShipStatus() {
        return shipStatus;
    }

    public void setShipStatus(int shipStatus) {
        this.shipStatus = shipStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMunalInputStr() {
        return munalInputStr;
    }

    public void setMunalInputStr(String munalInputStr) {
        this.munalInputStr = munalInputStr;
    }
}
