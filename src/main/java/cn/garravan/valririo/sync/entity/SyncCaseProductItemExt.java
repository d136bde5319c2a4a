/*
 * A serializable entity tying one case product item, by uid, to a substitute product, that
 * product's unit and a quantity, with an int sort value. The uids are primitive longs, so an unset
 * one reads 0, while the quantity is a BigDecimal and stays null until set.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncCaseProductItemExt extends Entity implements Serializable {
    private long uid;
    private long caseProductItemUid;
    private long substituteProductUid;
    private long substituteProductUnitUid;
    /**
     * BigDecimal keeps the quantity exact; compare with compareTo, since equals also weighs scale,
     * so 1.0 and 1.00 are not equal.
     */
    private BigDecimal substituteProductQuantity;
    /**
     * A plain int; nothing in this class orders anything by it.
     */
    private int sortValue;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCaseProductItemUid() {
        return caseProductItemUid;
    }

    public void setCaseProductItemUid(long caseProductItemUid) {
        this.caseProductItemUid = caseProductItemUid;
    }

    public long getSubstituteProductUid() {
        return substituteProductUid;
    }

    public void setSubstituteProductUid(long substituteProductUid) {
        this.substituteProductUid = substituteProductUid;
    }

    public long getSubstituteProductUnitUid() {
        return substituteProductUnitUid;
    }

    public void setSubstituteProductUnitUid(long substituteProductUnitUid) {
        this.substituteProductUnitUid = substituteProductUnitUid;
    }

    public BigDecimal getSubstituteProductQuantity() {
        return substituteProductQuantity;
    }

    public void setSubstituteProductQuantity(BigDecimal substituteProductQuantity) {
        this.substituteProductQuantity = substituteProductQuantity;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }
}
