/*
 * Holds a product's price for one batch, keyed by product uid and batch number, with an optional
 * expiry date; it is a plain bean with no logic.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 商品批次价格
 *
 */
public class ProductBatchPrice {

    private long uid;
    private long productUid;
    private String batchNO;
    private BigDecimal batchPrice;
    /**
     * java.util.Date is mutable, and the getter and setter pass the same reference, so changing
     * the returned Date changes the stored expiry.
     */
    private Date expiryDate; // 过期时间

    public ProductBatchPrice() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getBatchNO() {
        return batchNO;
    }

    public void setBatchNO(String batchNO) {
        this.batchNO = batchNO;
    }

    public BigDecimal getBatchPrice() {
        return batchPrice;
    }

    public void setBatchPrice(BigDecimal batchPrice) {
        this.batchPrice = batchPrice;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }
}
