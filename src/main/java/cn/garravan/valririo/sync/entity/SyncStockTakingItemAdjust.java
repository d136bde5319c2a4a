/*
 * Holds one stock adjustment record as plain mutable state: stock and price figures, identifiers,
 * type codes and a list of per-batch items, each read and written only through its own getter and
 * setter. No method validates, computes or links values, so any relation, such as new stock
 * against old stock or batch items adding up to a total, is kept by the code that fills the
 * object. Primitive numeric fields read as 0 until set, while BigDecimal, String and list fields
 * read as null.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SyncStockTakingItemAdjust extends Entity implements Serializable {
    /**
     * Primitive long, so a fresh instance reports 0 here, and a real 0 cannot be told apart from
     * an unset value.
     */
    private long productUid;
    /**
     * Declared as String, whereas SyncStockTakingProductBatchItem declares its stockTakingId as
     * long, so copying between the two needs a conversion.
     */
    private String stockTakingId;
    /**
     * Compare these BigDecimal amounts with compareTo, since equals also checks scale: new
     * BigDecimal("1.0").equals(new BigDecimal("1.00")) is false while compareTo returns 0.
     */
    private BigDecimal oldStock;
    private BigDecimal newStock;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal losePrice;
    private BigDecimal takingStock;
    private long takingStockUnitUid;
    private long id;
    private int userId;
    /**
     * adjustType and userId are int codes with no range check; any int passed to the setter is
     * stored as given.
     */
    private int adjustType;
    private BigDecimal baseUnitStockSummary;
    private List<SyncStockTakingProductBatchItem> productBatchStockTakings;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getStockTakingId() {
        return stockTakingId;
    }

    public void setStockTakingId(String stockTakingId) {
        this.stockTakingId = stockTakingId;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public BigDecimal getNewStock() {
        return newStock;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getLosePrice() {
        return losePrice;
    }

    public void setLosePrice(BigDecimal losePrice) {
        this.losePrice = losePrice;
    }

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(int adjustType) {
        this.adjustType = adjustType;
    }

    public BigDecimal getBaseUnitStockSummary() {
        return baseUnitStockSummary;
    }

    public void setBaseUnitStockSummary(BigDecimal baseUnitStockSummary) {
        this.baseUnitStockSummary = baseUnitStockSummary;
    }

    public List<SyncStockTakingProductBatchItem> getProductBatchStockTakings() {
        return productBatchStockTakings;
    }

    /**
     * Stores the caller's list reference without copying, and the getter hands back that same
     * list, so edits made through either side show in both; nothing here fills the items'
     * stockTakingItemId or productUid from this object.
     */
    public void setProductBatchStockTakings(List<SyncStockTakingProductBatchItem> productBatchStockTakings) {
        this.productBatchStockTakings = productBatchStockTakings;
    }
}
