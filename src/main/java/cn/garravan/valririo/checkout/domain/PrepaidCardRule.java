/*
 * Derives a prepaid card's product selection from a flat list of selection items. On first call,
 * each include or except getter filters items through getSelectItemEntityKeys and caches the
 * result in its field. isIncludeAll likewise caches whether all four include lists are empty.
 * Nothing clears these caches, so items must be set before any getter runs; a later setItems
 * leaves earlier results in place.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡使用规则保存
 */
public class PrepaidCardRule implements Cloneable {

    private long uid;
    private String name;
    /**
     * Boxed so that null means not yet computed; isIncludeAll fills it on its first call.
     */
    private Boolean includeAll;

    private List<Long> includeProductUids;
    private List<Long> exceptProductUids;
    private List<Long> includeCategoryUids;
    private List<Long> exceptCategoryUids;
    private List<Long> includeTagUids;
    private List<Long> exceptTagUids;
    private List<Long> includeBrandUids;
    private List<Long> exceptBrandUids;

    private List<PrepaidCardProductSelectionRuleItem> items = new ArrayList<>();

    public PrepaidCardRule() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PrepaidCardProductSelectionRuleItem> getItems() {
        return items;
    }

    public void setItems(List<PrepaidCardProductSelectionRuleItem> items) {
        this.items = items;
    }

    /**
     * Except lists are ignored, so items holding only except entries still give true. Example:
     * empty items give true, and a single product item with includeType 1 gives false.
     */
    public boolean isIncludeAll() {
        if (includeAll != null)
            return includeAll;

        // 没有任何限制，即是 包含所有商品
        includeAll = getIncludeProductUids().isEmpty() && getIncludeCategoryUids().isEmpty()
                && getIncludeTagUids().isEmpty() && getIncludeBrandUids().isEmpty();

        return includeAll;
    }

    public List<Long> getIncludeProductUids() {
        if (includeProductUids != null)
            return includeProductUids;

        // Example: items (product, 5, include 1) and (category, 9, include 2) give
        // includeProductUids [5] and exceptCategoryUids [9].
        includeProductUids = getSelectItemEntityKeys("product", 1);
        return includeProductUids;
    }

    public List<Long> getExceptProductUids() {
        if (exceptProductUids != null)
            return exceptProductUids;

        exceptProductUids = getSelectItemEntityKeys("product", 2);
        return exceptProductUids;
    }

    public List<Long> getIncludeCategoryUids() {
        if (includeCategoryUids != null)
            return includeCategoryUids;

        includeCategoryUids = getSelectItemEntityKeys("category", 1);
        return includeCategoryUids;
    }

    public List<Long> getExceptCategoryUids() {
        if (exceptCategoryUids != null)
            return exceptCategoryUids;

        exceptCategoryUids = getSelectItemEntityKeys("category", 2);
        return exceptCategoryUids;
    }

    public List<Long> getIncludeTagUids() {
        if (includeTagUids != null)
            return includeTagUids;

        includeTagUids = getSelectItemEntityKeys("productTag", 1);
        return includeTagUids;
    }

    public List<Long> getExceptTagUids() {
        if (exceptTagUids != null)
            return exceptTagUids;

        exceptTagUids = getSelectItemEntityKeys("productTag", 2);
        return exceptTagUids;
    }

    public List<Long> getIncludeBrandUids() {
        if (includeBrandUids != null)
            return includeBrandUids;

        includeBrandUids = getSelectItemEntityKeys("productBrand", 1);
        return includeBrandUids;
    }

    public List<Long> getExceptBrandUids() {
        if (exceptBrandUids != null)
            return exceptBrandUids;

        exceptBrandUids = getSelectItemEntityKeys("productBrand", 2);
        return exceptBrandUids;
    }

    /**
     * Keeps matching keys in item order, duplicates included; items whose entityType is null never
     * match, and empty items give an empty list, never null. The items list itself must be
     * non-null.
     */
    private List<Long> getSelectItemEntityKeys(String entityType, int includeType) {
        List<Long> keys = new ArrayList<>();

        for (PrepaidCardProductSelectionRuleItem item : items) {
            if (!entityType.equals(item.getEntityType()))
                continue;
            if (includeType != item.getIncludeType())
                continue;

            keys.add(item.getEntityKey());
        }

        return keys;
    }

}
