/*
 * Links a shopping card to one category by uid.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;

public class ShoppingCardBasis implements Serializable {

    private long uid;
    /**
     * Category uid, 0 unless set.
     */
    private long categoryUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }
}
