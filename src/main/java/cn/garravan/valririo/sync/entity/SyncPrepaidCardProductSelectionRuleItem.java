/*
 * Holds one rule item as mutable fields behind plain getters and setters, with no validation or
 * derived values. It carries its own id and uid, a ruleUserId and ruleUid pair, and an entityType
 * string paired with a numeric entityKey.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncPrepaidCardProductSelectionRuleItem extends Entity implements Serializable {
    /**
     * Primitive fields start at 0, so an id that was never set cannot be told apart from an id of
     * 0.
     */
    private int id;
    private long uid;
    private int ruleUserId;
    private long ruleUid;
    private String entityType;
    private long entityKey;
    /**
     * Any int is accepted here; no set of allowed values is enforced.
     */
    private int includeType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(int ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public int getIncludeType() {
        return includeType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }
}
