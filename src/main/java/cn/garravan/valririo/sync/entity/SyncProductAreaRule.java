/*
 * Carries one area rule as mutable bean fields: a long uid, an area name, an int userId, the int
 * flags isSale and enable, and two timestamps kept as strings. Setters store each value unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductAreaRule extends Entity implements Serializable {
    private long uid;
    private String areaName;
    private int userId;
    /**
     * isSale and enable accept any int; nothing here limits them to 0 or 1.
     */
    private int isSale;
    /**
     * Timestamps stay as raw strings and are never parsed or format-checked, so callers must agree
     * on the text format among themselves.
     */
    private String createDatetime;
    private String sysUpdateDatetime;
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIsSale() {
        return isSale;
    }

    public void setIsSale(int isSale) {
        this.isSale = isSale;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
