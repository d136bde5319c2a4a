/*
 * Carries a stock flow's confirmed value and sync uid through two accessor pairs.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncStockFlow extends Entity implements Serializable {
    /**
     * confirmed is an Integer and starts null, while syncUid is a long starting at 0.
     */
    private Integer confirmed;
    private long syncUid;

    public Integer getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Integer confirmed) {
        this.confirmed = confirmed;
    }

    public long getSyncUid() {
        return syncUid;
    }

    public void setSyncUid(long syncUid) {
        this.syncUid = syncUid;
    }
}
