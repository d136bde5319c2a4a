/*
 * Which products a shopping card applies to, as a list of items. Each item names an entity type
 * and key and whether it includes or excepts that entity. Each getter filters the list through
 * keys() for one entity type and one direction and returns a fresh set of keys.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShoppingCardProductSelectionRule implements Serializable {

    private long uid;
    /**
     * Boxed, so it may be null. This class never reads it.
     */
    private Integer isIncludeAll;
    private List<ShoppingCardProductSelectionRuleItem> items = new ArrayList<>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(Integer isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public List<ShoppingCardProductSelectionRuleItem> getItems() {
        return items;
    }

    public void setItems(List<ShoppingCardProductSelectionRuleItem> items) {
        this.items = items;
    }

    /**
     * The keys of the items of one entity type (product, category, productBrand, productTag)
     * that include (includeType 1) or except the entity.
     */
    private Set<Long> keys(String entityType, boolean include) {
        // A new set each call, so changing the result leaves items untouched and later calls see
        // current items.
        Set<Long> keys = new HashSet<>();
        for (ShoppingCardProductSelectionRuleItem item : items) {
            // includeType 1 counts as include and any other value as except. With product/7 type 1
            // and product/8 type 0, the include set is {7} and the except set is {8}. Entity types
            // other than the four used below are never returned.
            if (entityType.equals(item.getEntityType()) && (item.getIncludeType() == 1) == include) {
                keys.add(item.getEntityKey());
            }
        }
        return keys;
    }

    public Set<Long> getIncludeProductUids() {
        return keys("product", true);
    }

    public Set<Long> getExceptProductUids() {
        return keys("product", false);
    }

    public Set<Long> getIncludeCategoryUids() {
        return keys("category", true);
    }

    public Set<Long> getExceptCategoryUids() {
        return keys("category", false);
    }

    public Set<Long> getIncludeBrandUids() {
        return keys("productBrand", true);
    }

    public Set<Long> getExceptBrandUids() {
        return keys("productBrand", false);
    }

    public Set<Long> getIncludeTagUids() {
        return keys("productTag", true);
    }

    public Set<Long> getExceptTagUids() {
        return keys("productTag", false);
    }
}
