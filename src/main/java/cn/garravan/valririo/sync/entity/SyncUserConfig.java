/*
 * Stores one configuration entry as a numeric type code, a string value and an owning user id.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserConfig extends Entity implements Serializable {
    private int configTypeNumber;
    private String configValue;
    /**
     * Boxed Integer, so it can be null; unboxing a null result into an int throws
     * NullPointerException.
     */
    private Integer userId;

    public int getConfigTypeNumber() {
        return configTypeNumber;
    }

    public void setConfigTypeNumber(int configTypeNumber) {
        this.configTypeNumber = configTypeNumber;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
