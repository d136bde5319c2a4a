/*
 * A serializable value holder for one item of a product selection rule: its own uid, the uid of
 * the rule it belongs to, an entity given by a type string plus a numeric key, and an int include
 * type. The accessors only read and write the fields; nothing checks that the type and key agree.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;

public class ShoppingCardProductSelectionRuleItem implements Serializable {

    private long uid;
    private long productSelectionRuleUid;
    private String entityType;
    private long entityKey;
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
