/*
 * Holds a membership period for a user: start and end date-times as text, a type number, the user
 * id and a sync update time, with plain getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkVipUser implements Serializable {
    /**
     * Both bounds are strings; nothing here parses them or checks that the start comes before the
     * end.
     */
    private String startDatetime;
    private String endDatetime;
    /**
     * Plain int, 0 until set, like userId.
     */
    private int vipTypeNumber;
    private int userId;
    private String sysUpdateTime;

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public int getVipTypeNumber() {
        return vipTypeNumber;
    }

    public void setVipTypeNumber(int vipTypeNumber) {
        this.vipTypeNumber = vipTypeNumber;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
