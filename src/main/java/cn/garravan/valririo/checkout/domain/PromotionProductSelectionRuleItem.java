/*
 * One row of a product selection rule. It ties an entity key of a given type to a selection rule
 * uid, marks it as include (1) or exclude (2), and may name a tag group.
 * PromotionProductSelectRule filters lists of these rows by entityType and includeType to build
 * its include and except uid lists. It also treats any include row with a non-null group as
 * tag-group selection.
 */
package cn.garravan.valririo.checkout.domain;

/**
 商品选择规则表项
 */
public class PromotionProductSelectionRuleItem {

    /**
     * Primitive long ids, so unset values read as 0.
     */
    private long uid;
    // 商品选择规则Uid
    private long promotionProductSelectionRuleUid;
    // 实体类型 商品标签productTag/品牌productBrand/商品product/品类category
    private String entityType;
    // 实体Uid
    private long entityKey;
    // 包含/排除类型 包含-1/排除-2
    private int includeType;
    // 标签组
    private Integer group;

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

    /**
     * Plain int with no check; values other than 1 or 2 fall into neither the include nor the
     * except lists in PromotionProductSelectRule.
     */
    public int getIncludeType() {
        return includeType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    /**
     * Boxed so null can mean no tag group; any non-null value on an include row, even 0, counts in
     * isIncludeTagGroup.
     */
    public Integer getGroup() {
        return group;
    }

    public void setGroup(Integer group) {
        this.group = group;
    }

}
