/*
 * Records one product's result in a stock taking: old, new and taken stock; buy, sell and lose
 * prices; the unit uid used for taking; ids for the record, user, stock taking and product; and a
 * list of batch-level items. Accessors store and return values unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SyncStockTakingItem extends Entity implements Serializable {
    /**
     * The stock and price fields are BigDecimals that may be null; none is computed from the
     * others here, so this class does not derive newStock from oldStock and takingStock.
     */
    private BigDecimal newStock;
    /**
     * takingStockUnitUid is a boxed Long and may be null, unlike productUid, which is a long
     * defaulting to 0.
     */
    private Long takingStockUnitUid;
    private long id;
    private int userId;
    /**
     * stockTakingId is a String while id is a long, so the two identifiers use different types.
     */
    private String stockTakingId;
    private long productUid;
    private BigDecimal oldStock;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal losePrice;
    private BigDecimal takingStock;
    /**
     * The list is stored and returned by reference, so adding to the list a caller got from the
     * getter changes this item; it is null until set.
     */
    private List<SyncStockTakingProductBatchItem> productBatchStockTakings;

    public BigDecimal getNewStock() {
        return newStock;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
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

    public String getStockTakingId() {
        return stockTakingId;
    }

    public void setStockTakingId(String stockTakingId) {
        this.stockTakingId = stockTakingId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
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

    public List<SyncStockTakingProductBatchItem> getProductBatchStockTakings() {
        return productBatchStockTakings;
    }

    public void setProductBatchStockTakings(List<SyncStockTakingProductBatchItem> productBatchStockTakings) {
        this.productBatchStockTakings = productBatchStockTakings;
    }
}
