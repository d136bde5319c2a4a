/*
 * Defines one shopping card rule: name, duration in days, owning user id, uid, enable value, a
 * cross-store flag and a pay limit.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncShoppingCardRule extends Entity implements Serializable {
    /**
     * durationInDays is an int with no lower bound; it defaults to 0 and accepts negatives.
     */
    private int durationInDays;
    private String name;
    private int userId;
    private long uid;
    private int enable;
    /**
     * allowDiffStoreUse is a primitive boolean, so it reads false until set, and its getter is
     * named get rather than is.
     */
    private boolean allowDiffStoreUse;
    /**
     * payLimit may be null, and no sign or scale is checked.
     */
    private BigDecimal payLimit;

    public int getDurationInDays() {
        return durationInDays;
    }

    public void setDurationInDays(int durationInDays) {
        this.durationInDays = durationInDays;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public boolean getAllowDiffStoreUse() {
        return allowDiffStoreUse;
    }

    public void setAllowDiffStoreUse(boolean allowDiffStoreUse) {
        this.allowDiffStoreUse = allowDiffStoreUse;
    }

    public BigDecimal getPayLimit() {
        return payLimit;
    }

    public void setPayLimit(BigDecimal payLimit) {
        this.payLimit = payLimit;
    }
}
