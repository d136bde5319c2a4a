/*
 * Derives a product selection rule from a flat list of PromotionProductSelectionRuleItem rows.
 * Each include or except uid list is computed on first read by filtering the items by entity type
 * and include type (1 include, 2 except), then cached. isIncludeAll is also derived once, from the
 * boxed isIncludeAll flag and the four include lists. These caches are filled on first read and
 * never cleared, so setItems and setIsIncludeAll must be called before any derived getter, or
 * later changes are not seen.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

public class PromotionProductSelectRule {

    private long uid;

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

    // 商品选择规则表项
    private List<PromotionProductSelectionRuleItem> items = new ArrayList<PromotionProductSelectionRuleItem>();
    // 是否全部商品 0:包含部分商品 1:全部商品
    private Integer isIncludeAll;

    // 是否全部商品
    private Boolean includeAll;

    public List<PromotionProductSelectionRuleItem> getItems() {
        return items;
    }

    /**
     * Replacing items does not reset any cached list or includeAll already computed.
     */
    public void setItems(List<PromotionProductSelectionRuleItem> items) {
        this.items = items;
    }

    public Integer getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(Integer isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    /**
     * After the first call the answer is cached in the Boolean includeAll and returned as is.
     */
    public boolean isIncludeAll() {
        if (includeAll != null) {
            return includeAll;
        }
        // b is true when an explicit flag exists or any include list has an entry; the except
        // lists are not consulted. Calling the include getters here also fills their caches.
        boolean b = isIncludeAll != null || !getIncludeProductUids().isEmpty()
                || !getIncludeCategoryUids().isEmpty() || !getIncludeTagUids().isEmpty()
                || !getIncludeBrandUids().isEmpty();
        // With a flag, the result is flag == 1; with no flag and no include rows it defaults to
        // true. Example: flag null and one product item with includeType 1 gives b true and result
        // false. Flag null and only except rows gives true. Flag 0 gives false; flag 1 gives true.
        this.includeAll = b ? isIncludeAll != null && isIncludeAll == 1 : true;
        return this.includeAll;
    }

    /**
     * Not cached: each call scans items and returns true at the first include row (includeType 1)
     * whose group is non-null, whatever its entity type.
     */
    public boolean isIncludeTagGroup() {
        for (PromotionProductSelectionRuleItem item : items) {
            if (item.getIncludeType() == 1 && item.getGroup() != null) {
                return true;
            }
        }
        return false;
    }

    // 包含的商品Uid
    private List<Long> includeProductUids;
    // 排除的商品Uid
    private List<Long> exceptProductUids;
    // 包含的商品所属品类Uid
    private List<Long> includeCategoryUids;
    // 排除的商品所属品类Uid
    private List<Long> exceptCategoryUids;
    // 包含的商品标签Uid
    private List<Long> includeTagUids;
    // 排除的商品标签Uid
    private List<Long> exceptTagUids;
    // 包含的商品品牌Uid
    private List<Long> includeBrandUids;
    // 排除的商品品牌Uid
    private List<Long> exceptBrandUids;

    /**
     * All eight list getters follow one pattern: a null field means not yet computed, the first
     * call filters items and stores the result, and later calls return that same list object, so
     * changes callers make to it persist.
     */
    public List<Long> getIncludeProductUids() {
        if (includeProductUids != null) {
            return includeProductUids;
        }
        // Entity types are matched exactly and case-sensitively against item.getEntityType(),
        // using product, category, productTag and productBrand.
        this.includeProductUids = getSelectItemEntityKeys("product", 1);
        return this.includeProductUids;
    }

    public List<Long> getExceptProductUids() {
        if (exceptProductUids != null) {
            return exceptProductUids;
        }
        this.exceptProductUids = getSelectItemEntityKeys("product", 2);
        return this.exceptProductUids;
    }

    public List<Long> getIncludeCategoryUids() {
        if (includeCategoryUids != null) {
            return includeCategoryUids;
        }
        this.includeCategoryUids = getSelectItemEntityKeys("category", 1);
        return this.includeCategoryUids;
    }

    public List<Long> getExceptCategoryUids() {
        if (exceptCategoryUids != null) {
            return exceptCategoryUids;
        }
        this.exceptCategoryUids = getSelectItemEntityKeys("category", 2);
        return this.exceptCategoryUids;
    }

    public List<Long> getIncludeTagUids() {
        if (includeTagUids != null) {
            return includeTagUids;
        }
        this.includeTagUids = getSelectItemEntityKeys("productTag", 1);
        return this.includeTagUids;
    }

    public List<Long> getExceptTagUids() {
        if (exceptTagUids != null) {
            return exceptTagUids;
        }
        this.exceptTagUids = getSelectItemEntityKeys("productTag", 2);
        return this.exceptTagUids;
    }

    public List<Long> getIncludeBrandUids() {
        if (includeBrandUids != null) {
            return includeBrandUids;
        }
        this.includeBrandUids = getSelectItemEntityKeys("productBrand", 1);
        return this.includeBrandUids;
    }

    public List<Long> getExceptBrandUids() {
        if (exceptBrandUids != null) {
            return exceptBrandUids;
        }
        this.exceptBrandUids = getSelectItemEntityKeys("productBrand", 2);
        return this.exceptBrandUids;
    }

    /**
     * Returns a new list in item order. Duplicate rows give duplicate uids, and an empty items
     * list gives an empty list, never null.
     */
    private List<Long> getSelectItemEntityKeys(String entityType, int includeType) {
        List<Long> list = new ArrayList<Long>();
        for (PromotionProductSelectionRuleItem item : items) {
            // Calling equals on entityType rather than on the item's value means a row with a null
            // entity type is skipped instead of throwing.
            if (!entityType.equals(item.getEntityType()) || includeType != item.getIncludeType()) {
                continue;
            }
            list.add(item.getEntityKey());
        }
        return list;
    }

}
