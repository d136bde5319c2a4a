/*
 * A serializable entity carrying a JSON text, a user id and an int type number, through plain
 * getters and setters.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncApiConfig extends Entity implements Serializable {
    private String customJson;
    /**
     * Boxed, so it can be null, while typeNumber reads 0 until set.
     */
    private Integer userId;
    private int typeNumber;

    public String getCustomJson() {
        return customJson;
    }

    public void setCustomJson(String customJson) {
        this.customJson = customJson;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(int typeNumber) {
        this.typeNumber = typeNumber;
    }
}
