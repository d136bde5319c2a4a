/*
 * Serializable link between a product and one of its units, with an exchange quantity and the int
 * flags enable, isBase and isRequest. The flags are stored as ints and never validated, so any
 * value passes; productUid and productUnitUid default to 0 until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductUnitDto implements Serializable {
    private int enable;
    /**
     * BigDecimal keeps the exchange quantity exact; it is null until set, so callers check it
     * before doing arithmetic.
     */
    private BigDecimal exchangeQuantity;
    private int isBase;
    private int isRequest;
    private long productUid;
    private long productUnitUid;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public int getIsBase() {
        return isBase;
    }

    public void setIsBase(int isBase) {
        this.isBase = isBase;
    }

    public int getIsRequest() {
        return isRequest;
    }

    public void setIsRequest(int isRequest) {
        this.isRequest = isRequest;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }
}
