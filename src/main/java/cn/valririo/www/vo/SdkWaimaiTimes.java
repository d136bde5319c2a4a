/*
 * Holds two preparation-time strings, a device number and a flag in one serializable value object;
 * Gson reads and writes the flag under the JSON key new.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkWaimaiTimes implements Serializable {
    private String preparationDate;
    private String selfTakeAvgPrepareDate;
    private String deviceNumber;
    /**
     * Java cannot name a field new, so the field is newValue and this annotation maps it to the
     * JSON key new; without it the key would become newValue.
     */
    @com.google.gson.annotations.SerializedName("new")
    private boolean newValue;

    public String getPreparationDate() {
        return preparationDate;
    }

    public void setPreparationDate(String preparationDate) {
        this.preparationDate = preparationDate;
    }

    public String getSelfTakeAvgPrepareDate() {
        return selfTakeAvgPrepareDate;
    }

    public void setSelfTakeAvgPrepareDate(String selfTakeAvgPrepareDate) {
        this.selfTakeAvgPrepareDate = selfTakeAvgPrepareDate;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public boolean isNew() {
        return newValue;
    }

    public void setNew(boolean newValue) {
        this.newValue = newValue;
    }
}
