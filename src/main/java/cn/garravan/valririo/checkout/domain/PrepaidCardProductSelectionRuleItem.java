/*
 * Holds one selection entry of a prepaid-card rule: an entity type string, an entity key, and
 * whether the key is included (1) or excluded (2). PrepaidCardRule filters its items on exact
 * matches of entityType against "product", "category", "productTag" and "productBrand", and on
 * includeType, to build its include and except lists.
 */
package cn.garravan.valririo.checkout.domain;

/**
 * 会员卡选品规则列表
 */
public class PrepaidCardProductSelectionRuleItem {

    private long uid;
    private long ruleUid;
    private String entityType;
    private long entityKey;
    private int includeType; //包含类型 1-包含 2-不包含

    public PrepaidCardProductSelectionRuleItem() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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
