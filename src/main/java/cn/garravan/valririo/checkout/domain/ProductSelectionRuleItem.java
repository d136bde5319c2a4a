/*
 * Holds one entry of a product selection rule. It links a parent rule, by its uid, to an entity
 * named by a type string plus a numeric key, and carries an include-or-exclude code. It is a plain
 * data holder with getters and setters and no validation, so any string, key or code is stored as
 * given.
 */
package cn.garravan.valririo.checkout.domain;

public class ProductSelectionRuleItem {

    private long uid;

    private long productSelectionRuleUid;

    private String entityType;

    private long entityKey;

    /**
     * 包括或排除
     */
    private int includeType;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductSelectionRuleUid() {
        return productSelectionRuleUid;
    }

    public void setProductSelectionRuleUid(long productSelectionRuleUid) {
        this.productSelectionRuleUid = productSelectionRuleUid;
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
