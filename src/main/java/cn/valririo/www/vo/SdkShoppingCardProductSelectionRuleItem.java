/*
 * One row of a product selection rule. It names its parent rule through productSelectionRuleUid
 * and one entity by entityType and entityKey, with an includeType value, its own uid and userId.
 * Only the implicit constructor exists, so the ids start at 0 and entityType at null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkShoppingCardProductSelectionRuleItem implements Serializable {
    private long entityKey;
    private String entityType;
    private long uid;
    private int userId;
    /**
     * Stored as a plain long; nothing here checks that it matches the uid of a selection rule that
     * lists this item.
     */
    private long productSelectionRuleUid;
    private int includeType;

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductSelectionRuleUid() {
        return productSelectionRuleUid;
    }

    public void setProductSelectionRuleUid(long productSelectionRuleUid) {
        this.productSelectionRuleUid = productSelectionRuleUid;
    }

    public int getIncludeType() {
        return includeType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }
}
