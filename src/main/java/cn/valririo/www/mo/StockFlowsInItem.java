/*
 * Describes one product line of a stock flow: its uid, name, quantities, buy and sell prices,
 * barcode, unit, sns and batches, plus a supper id and name and a p2 value. The long constructor
 * fills the core fields and turns an untyped category uid into p2, while unit, sns, gift quantity
 * and batches are set afterwards through setters. Each batch of the nested class fixes its number
 * and quantity at construction and takes its dates through setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class StockFlowsInItem implements Serializable {
    /**
     * Null until set; the long constructor does not fill it.
     */
    private List<StockFlowItemBatch> stockFlowItemBatchs;
    /**
     * Boxed Long, so a missing unit reads null rather than 0.
     */
    private Long productUnitUid;
    private String productUnitName;
    private List<String> sns;
    private BigDecimal giftUnitQuantity;
    private long uid;
    private String name;
    private long p2;
    private BigDecimal qty;
    private BigDecimal buyPrice;
    private long supperId;
    private String supperName;
    private String barcode;
    private BigDecimal sellPrice;

    public StockFlowsInItem() {
    }

    /**
     * categoryUid is taken as Object so callers may pass any boxed number; the branch below
     * decides what reaches p2.
     */
    public StockFlowsInItem(long uid, String name, Object categoryUid, BigDecimal qty, BigDecimal buyPrice, long supperId, String supperName, String barcode, BigDecimal sellPrice) {
        this.uid = uid;
        this.name = name;
        // Only a Number is used; null or a String such as "12" leaves p2 at 0. longValue
        // truncates, so an Integer 12 gives 12 and a Double 12.9 also gives 12.
        if (categoryUid instanceof Number) {
            this.p2 = ((Number) categoryUid).longValue();
        }
        this.qty = qty;
        this.buyPrice = buyPrice;
        this.supperId = supperId;
        this.supperName = supperName;
        this.barcode = barcode;
        this.sellPrice = sellPrice;
    }

    public List<StockFlowItemBatch> getStockFlowItemBatchs() {
        return stockFlowItemBatchs;
    }

    public void setStockFlowItemBatchs(List<StockFlowItemBatch> stockFlowItemBatchs) {
        this.stockFlowItemBatchs = stockFlowItemBatchs;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public List<String> getSns() {
        return sns;
    }

    public void setSns(List<String> sns) {
        this.sns = sns;
    }

    public BigDecimal getGiftUnitQuantity() {
        return giftUnitQuantity;
    }

    public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
        this.giftUnitQuantity = giftUnitQuantity;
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

    public long getP2() {
        return p2;
    }

    public void setP2(long p2) {
        this.p2 = p2;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public long getSupperId() {
        return supperId;
    }

    public void setSupperId(long supperId) {
        this.supperId = supperId;
    }

    public String getSupperName() {
        return supperName;
    }

    public void setSupperName(String supperName) {
        this.supperName = supperName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    /**
     * Static, so a batch can be built without an enclosing item; it is Serializable as well, since
     * serializing an item whose list holds batches would otherwise fail.
     */
    public static class StockFlowItemBatch implements Serializable {
        private String batchNo;
        private BigDecimal qty;
        /**
         * Both dates are plain strings; no format is checked.
         */
        private String expiryDate;
        private String productionDate;

        /**
         * The only constructor; batchNo and qty have no setters, so they cannot change after this,
         * while the two dates start null.
         */
        public StockFlowItemBatch(String batchNo, BigDecimal qty) {
            this.batchNo = batchNo;
            this.qty = qty;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public BigDecimal getQty() {
            return qty;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public String getProductionDate() {
            return productionDate;
        }

        public void setProductionDate(String productionDate) {
            this.productionDate = productionDate;
        }
    }
}
