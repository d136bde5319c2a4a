/*
 * Holds one product's line in a stock-taking run: the product, the stock to apply and its unit,
 * batch items, links to the sync, plan and participant, and counted and gift quantities. Accessors
 * store and return fields directly. convertToProduct turns the line into a Product carrying only
 * the product, stock, unit, remarks, batch items and adjust type, and deepCopy hands the whole
 * object to DeepCopier.copy.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.vo.DeepCopier;
import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkProductCK implements Serializable {
    private SdkProduct sdkProduct;
    /**
     * Reads null until set, including after the two-argument constructor, and convertToProduct
     * passes it unchanged to the Product constructor.
     */
    private BigDecimal updateStock;
    private long productUnitUid;
    /**
     * Starts null; the setter keeps the caller's list itself, and convertToProduct passes that
     * same reference on to the Product.
     */
    private List<SyncStockTakingPlanProductBatchStockItem> batchStockItems;
    private long syncUid;
    private String remarks;
    private String productUnitName;
    private long planUid;
    private long participantUid;
    private int adjustType;
    private String stockReset;
    private String updateUnitName;
    // a line starts with nothing counted or given yet
    private BigDecimal actualQuantity = BigDecimal.ZERO;
    private BigDecimal giftQuantity = BigDecimal.ZERO;
    /**
     * Boxed Integers that read null until set, so unboxing either into an int throws
     * NullPointerException while unset.
     */
    private Integer varianceConfirmation;
    private Integer enableSn;
    /**
     * Starts at BigDecimal.ZERO like the counted and gift quantities, and convertToProduct does
     * not carry it over.
     */
    private BigDecimal actualGiftQuantity = BigDecimal.ZERO;

    /**
     * Leaves every field at its default: ids and adjust type 0, the three quantities ZERO and
     * every other reference null.
     */
    public SdkProductCK() {
    }

    /**
     * Sets only the product and the sync uid; update stock, unit and batch items stay unset, so
     * calling convertToProduct right after this builds a Product with a null stock and a unit uid
     * of 0.
     */
    public SdkProductCK(SdkProduct sdkProduct, long syncUid) {
        this.sdkProduct = sdkProduct;
        this.syncUid = syncUid;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public List<SyncStockTakingPlanProductBatchStockItem> getBatchStockItems() {
        return batchStockItems;
    }

    public void setBatchStockItems(List<SyncStockTakingPlanProductBatchStockItem> batchStockItems) {
        this.batchStockItems = batchStockItems;
    }

    public long getSyncUid() {
        return syncUid;
    }

    public void setSyncUid(long syncUid) {
        this.syncUid = syncUid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public long getPlanUid() {
        return planUid;
    }

    public void setPlanUid(long planUid) {
        this.planUid = planUid;
    }

    public long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(long participantUid) {
        this.participantUid = participantUid;
    }

    public int getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(int adjustType) {
        this.adjustType = adjustType;
    }

    public String getStockReset() {
        return stockReset;
    }

    public void setStockReset(String stockReset) {
        this.stockReset = stockReset;
    }

    public String getUpdateUnitName() {
        return updateUnitName;
    }

    public void setUpdateUnitName(String updateUnitName) {
        this.updateUnitName = updateUnitName;
    }

    public BigDecimal getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(BigDecimal actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public Integer getVarianceConfirmation() {
        return varianceConfirmation;
    }

    public void setVarianceConfirmation(Integer varianceConfirmation) {
        this.varianceConfirmation = varianceConfirmation;
    }

    public Integer getEnableSn() {
        return enableSn;
    }

    public void setEnableSn(Integer enableSn) {
        this.enableSn = enableSn;
    }

    public BigDecimal getActualGiftQuantity() {
        return actualGiftQuantity;
    }

    public void setActualGiftQuantity(BigDecimal actualGiftQuantity) {
        this.actualGiftQuantity = actualGiftQuantity;
    }
    /** The selling line this stock-taking record stands for. */
    public Product convertToProduct() {
        // Only five fields follow the constructor; the sync, plan and participant uids,
        // stockReset, updateUnitName, the three quantities, varianceConfirmation and enableSn are
        // not passed on.
        Product product = new Product(sdkProduct, updateStock);
        product.setProductUnitUid(productUnitUid);
        product.setProductUnitName(productUnitName);
        product.setRemarks(remarks);
        product.setBatchStockItems(batchStockItems);
        product.setAdjustType(adjustType);
        return product;
    }

    /**
     * Returns whatever DeepCopier.copy gives for this object; how deep the copy goes, and so
     * whether the lists and product are shared with the original, depends on that method.
     */
    public SdkProductCK deepCopy() {
        return DeepCopier.copy(this);
    }
}
