/*
 * Plain product selection rule where every include and except list, includeAll and the tag-group
 * flag are stored directly and set from outside. This differs from PromotionProductSelectRule,
 * which derives the same values from rule items. Lists start empty rather than null, both flags
 * default to false, and setters replace lists whole without copying.
 * PromotionProductRedemptionGroup holds one of these.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 商品选择规则
 */
public class PromotionProductSelectionRule {

    private long uid;

    /**
     * Defaults to false; this class only stores and returns it.
     */
    private boolean isHistory = false;

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    // 是否全部商品
    private boolean includeAll;

    // 包含的商品Uid
    private List<Long> includeProductUids = new ArrayList<Long>();
    // 排除的商品Uid
    private List<Long> exceptProductUids = new ArrayList<Long>();
    // 包含的商品所属品类Uid
    private List<Long> includeCategoryUids = new ArrayList<Long>();
    // 排除的商品所属品类Uid
    private List<Long> exceptCategoryUids = new ArrayList<Long>();
    // 包含的商品标签Uid
    private List<Long> includeTagUids = new ArrayList<Long>();
    // 排除的商品标签Uid
    private List<Long> exceptTagUids = new ArrayList<Long>();
    // 包含的商品品牌Uid
    private List<Long> includeBrandUids = new ArrayList<Long>();
    // 排除的商品品牌Uid
    private List<Long> exceptBrandUids = new ArrayList<Long>();

    // 是否按照标签组包含
    private boolean isIncludeTagGroup;

    /**
     * Defaults to false, whereas PromotionProductSelectRule.isIncludeAll yields true when there is
     * no flag and no include entries, so the two types disagree on an unset rule.
     */
    public boolean isIncludeAll() {
        return includeAll;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    /**
     * List getters return the live list; adding to it changes this rule.
     */
    public List<Long> getIncludeProductUids() {
        return includeProductUids;
    }

    public void setIncludeProductUids(List<Long> includeProductUids) {
        this.includeProductUids = includeProductUids;
    }

    public List<Long> getExceptProductUids() {
        return exceptProductUids;
    }

    public void setExceptProductUids(List<Long> exceptProductUids) {
        this.exceptProductUids = exceptProductUids;
    }

    public List<Long> getIncludeCategoryUids() {
        return includeCategoryUids;
    }

    public void setIncludeCategoryUids(List<Long> includeCategoryUids) {
        this.includeCategoryUids = includeCategoryUids;
    }

    public List<Long> getExceptCategoryUids() {
        return exceptCategoryUids;
    }

    public void setExceptCategoryUids(List<Long> exceptCategoryUids) {
        this.exceptCategoryUids = exceptCategoryUids;
    }

    public List<Long> getIncludeTagUids() {
        return includeTagUids;
    }

    public void setIncludeTagUids(List<Long> includeTagUids) {
        this.includeTagUids = includeTagUids;
    }

    public List<Long> getExceptTagUids() {
        return exceptTagUids;
    }

    public void setExceptTagUids(List<Long> exceptTagUids) {
        this.exceptTagUids = exceptTagUids;
    }

    public List<Long> getIncludeBrandUids() {
        return includeBrandUids;
    }

    public void setIncludeBrandUids(List<Long> includeBrandUids) {
        this.includeBrandUids = includeBrandUids;
    }

    public List<Long> getExceptBrandUids() {
        return exceptBrandUids;
    }

    public void setExceptBrandUids(List<Long> exceptBrandUids) {
        this.exceptBrandUids = exceptBrandUids;
    }

    /**
     * Stored flag, not computed from any group data as PromotionProductSelectRule does.
     */
    public boolean isIncludeTagGroup() {
        return isIncludeTagGroup;
    }

    /**
     * The field is isIncludeTagGroup but the setter is setIncludeTagGroup, giving the bean
     * property includeTagGroup.
     */
    public void setIncludeTagGroup(boolean includeTagGroup) {
        isIncludeTagGroup = includeTagGroup;
    }


}
