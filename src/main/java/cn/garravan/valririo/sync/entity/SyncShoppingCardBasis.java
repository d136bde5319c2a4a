/*
 * Ties a shopping card rule, given by its user id and uid, to a category uid under this record's
 * own uid.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncShoppingCardBasis extends Entity implements Serializable {
    private long uid;
    /**
     * The rule's owner id is an int and the three uids are longs, all defaulting to 0 until set.
     */
    private int shoppingCardRuleUserId;
    private long shoppingCardRuleUid;
    private long categoryUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getShoppingCardRuleUserId() {
        return shoppingCardRuleUserId;
    }

    public void setShoppingCardRuleUserId(int shoppingCardRuleUserId) {
        this.shoppingCardRuleUserId = shoppingCardRuleUserId;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }
}
