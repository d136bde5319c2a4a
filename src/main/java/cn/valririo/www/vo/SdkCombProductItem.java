/*
 * Records one component of a combined product: which product (combProductUid) contains which item
 * product (combItemProductUid), and how much of the item it uses (combItemCostStock). It also
 * keeps the owning user id, its own uid, and created and updated timestamps as strings. It is
 * built either empty and filled by setters, or all at once by the seven-argument constructor.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCombProductItem implements Serializable {
    private int userId;
    private long uid;
    private long combProductUid;
    private long combItemProductUid;
    /**
     * Null until set. As a BigDecimal it holds fractional amounts of the item exactly.
     */
    private BigDecimal combItemCostStock;
    /**
     * Both timestamps are plain strings, and no date format is parsed or checked here.
     */
    private String createdDatetime;
    private String updatedDatetime;

    /**
     * Leaves userId and all uids at 0, and the amount and both timestamps null, until setters fill
     * them.
     */
    public SdkCombProductItem() {
    }

    /**
     * Arguments go in field declaration order. Three of them are longs in a row, so swapping
     * combProductUid and combItemProductUid still compiles and silently stores each in the other's
     * field.
     */
    public SdkCombProductItem(int userId, long uid, long combProductUid, long combItemProductUid, BigDecimal combItemCostStock, String createdDatetime, String updatedDatetime) {
        this.userId = userId;
        this.uid = uid;
        this.combProductUid = combProductUid;
        this.combItemProductUid = combItemProductUid;
        this.combItemCostStock = combItemCostStock;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCombProductUid() {
        return combProductUid;
    }

    public void setCombProductUid(long combProductUid) {
        this.combProductUid = combProductUid;
    }

    public long getCombItemProductUid() {
        return combItemProductUid;
    }

    public void setCombItemProductUid(long combItemProductUid) {
        this.combItemProductUid = combItemProductUid;
    }

    public BigDecimal getCombItemCostStock() {
        return combItemCostStock;
    }

    public void setCombItemCostStock(BigDecimal combItemCostStock) {
        this.combItemCostStock = combItemCostStock;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
