/*
 * Holds one condition of a product selection rule. It records the owning rule by uid, the kind of
 * entity as a string with that entity's uid as key, and an include type marking whether the entity
 * is included or excluded. It has no behaviour beyond getters and setters.
 */
package cn.garravan.valririo.checkout.domain;

/**
 * 营销规则产品选择规则条件
 *
 */
public class SceneMarketingProductSelectionRuleItem {
    private long uid;

    /**
     * Refers to the owning selection rule by uid only; the rule object itself is not held here.
     */
    private long promotionProductSelectionRuleUid;
    private String entityType;
    // 实体uid。
    private long entityKey;

    // 包含(不包含)
    private int includeType;



    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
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
