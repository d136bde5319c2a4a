/*
 * Describes which products a promotion covers: an includeAll flag, four include lists and four
 * except lists of uids for products, categories, tags and brands, and a tag-group flag. All of it
 * belongs to the PromotionRuleConfiguration passed to the constructor. Lists start empty and
 * setters replace them whole. Nothing here applies the lists or checks that include and except
 * entries do not overlap. The same fields appear in PromotionProductSelectionRule, which has no
 * back-reference to a promotion.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 商品选择规则
 */
public class PromotionProductScope {

    // 需要打折的商品范围
    // 全部商品
    private boolean includeAll;
    // 包含的商品Uid
    private List<Long> includeProductUids = new ArrayList<Long>();
    // 包含的商品所属品类Uid
    private List<Long> includeCategoryUids = new ArrayList<Long>();
    // 包含的商品标签Uid
    private List<Long> includeTagUids = new ArrayList<Long>();
    // 包含的商品品牌Uid
    private List<Long> includeBrandUids = new ArrayList<Long>();

    // 是否按照标签组包含
    private boolean includeTagGroup;

    // 排除的商品Uid
    private List<Long> exceptProductUids = new ArrayList<Long>();
    // 排除的商品所属品类Uid
    private List<Long> exceptCategoryUids = new ArrayList<Long>();
    // 排除的商品标签Uid
    private List<Long> exceptTagUids = new ArrayList<Long>();
    // 排除的商品品牌Uid
    private List<Long> exceptBrandUids = new ArrayList<Long>();

    /**
     * Back-reference to the owning promotion. With no no-argument constructor, each scope is
     * created with this set, though the value passed may be null and setPromotion can change it
     * later.
     */
    private PromotionRuleConfiguration promotion;

    public PromotionProductScope(PromotionRuleConfiguration promotion) {
        this.promotion = promotion;
    }

    public PromotionRuleConfiguration getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionRuleConfiguration promotion) {
        this.promotion = promotion;
    }

    /**
     * Plain stored boolean, false by default; it is not derived from the lists below.
     */
    public boolean isIncludeAll() {
        return includeAll;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    /**
     * Each list getter returns the stored list itself, so a caller adding to it changes this scope
     * directly.
     */
    public List<Long> getIncludeProductUids() {
        return includeProductUids;
    }

    /**
     * Setters keep the caller's list without copying; passing null makes the matching getter
     * return null instead of an empty list.
     */
    public void setIncludeProductUids(List<Long> includeProductUids) {
        this.includeProductUids = includeProductUids;
    }

    public List<Long> getIncludeCategoryUids() {
        return includeCategoryUids;
    }

    public void setIncludeCategoryUids(List<Long> includeCategoryUids) {
        this.includeCategoryUids = includeCategoryUids;
    }

    public List<Long> getIncludeTagUids() {
        return includeTagUids;
    }

    public void setIncludeTagUids(List<Long> includeTagUids) {
        this.includeTagUids = includeTagUids;
    }

    public List<Long> getIncludeBrandUids() {
        return includeBrandUids;
    }

    public void setIncludeBrandUids(List<Long> includeBrandUids) {
        this.includeBrandUids = includeBrandUids;
    }

    public boolean isIncludeTagGroup() {
        return includeTagGroup;
    }

    public void setIncludeTagGroup(boolean includeTagGroup) {
        this.includeTagGroup = includeTagGroup;
    }

    public List<Long> getExceptProductUids() {
        return exceptProductUids;
    }

    public void setExceptProductUids(List<Long> exceptProductUids) {
        this.exceptProductUids = exceptProductUids;
    }

    public List<Long> getExceptCategoryUids() {
        return exceptCategoryUids;
    }

    public void setExceptCategoryUids(List<Long> exceptCategoryUids) {
        this.exceptCategoryUids = exceptCategoryUids;
    }

    public List<Long> getExceptTagUids() {
        return exceptTagUids;
    }

    public void setExceptTagUids(List<Long> exceptTagUids) {
        this.exceptTagUids = exceptTagUids;
    }

    public List<Long> getExceptBrandUids() {
        return exceptBrandUids;
    }

    public void setExceptBrandUids(List<Long> exceptBrandUids) {
        this.exceptBrandUids = exceptBrandUids;
    }

}
