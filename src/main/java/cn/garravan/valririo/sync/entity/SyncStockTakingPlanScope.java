/*
 * Links a stock-taking plan, by its uid, to one scope entry given by a type code and an entity
 * key, through plain getters and setters.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncStockTakingPlanScope extends Entity implements Serializable {
    /**
     * Primitive long, so an unset key reads 0.
     */
    private long entityKey;
    private long stockTakingPlanUid;
    private int scopeType;

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public long getStockTakingPlanUid() {
        return stockTakingPlanUid;
    }

    public void setStockTakingPlanUid(long stockTakingPlanUid) {
        this.stockTakingPlanUid = stockTakingPlanUid;
    }

    public int getScopeType() {
        return scopeType;
    }

    public void setScopeType(int scopeType) {
        this.scopeType = scopeType;
    }
}
