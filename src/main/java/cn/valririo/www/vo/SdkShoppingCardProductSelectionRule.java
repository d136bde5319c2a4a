/*
 * Describes which products a shopping card rule (shoppingCardRuleUid) covers: an isIncludeAll
 * value, an entityType with a list of entity keys, and a list of item rows. The entityKeys list
 * and the items list are independent fields held by reference, and nothing here keeps them in
 * step.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkShoppingCardProductSelectionRule implements Serializable {
    /**
     * Boxed, so it may be null, which is distinct from 0; unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer isIncludeAll;
    private List<Long> entityKeys;
    private String entityType;
    private long uid;
    private int userId;
    private long shoppingCardRuleUid;
    private List<SdkShoppingCardProductSelectionRuleItem> items;

    public Integer getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(Integer isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public List<Long> getEntityKeys() {
        return entityKeys;
    }

    public void setEntityKeys(List<Long> entityKeys) {
        this.entityKeys = entityKeys;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public List<SdkShoppingCardProductSelectionRuleItem> getItems() {
        return items;
    }

    public void setItems(List<SdkShoppingCardProductSelectionRuleItem> items) {
        this.items = items;
    }
}
