/*
 * Carries one open-table rule as a uid plus three int codes, each with a bare getter and setter.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncRestaurantOpenTableRule extends Entity implements Serializable {
    private long uid;
    /**
     * The type and enable codes are unchecked ints that default to 0 until a setter runs.
     */
    private int openTableType;
    private int ruleType;
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getOpenTableType() {
        return openTableType;
    }

    public void setOpenTableType(int openTableType) {
        this.openTableType = openTableType;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
