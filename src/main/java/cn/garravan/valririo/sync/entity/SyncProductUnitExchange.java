/*
 * Joins a product uid and a product unit uid with an exchange quantity and four int markers; every
 * field is set and read through a direct accessor with no checks.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncProductUnitExchange extends Entity implements Serializable {
    private int userId;
    private long productUid;
    private long productUnitUid;
    /**
     * exchangeQuantity is the only reference field here, so it is the only one that can be null;
     * the setter enforces no scale or sign.
     */
    private BigDecimal exchangeQuantity;
    /**
     * The four marker fields are ints rather than booleans, so any integer is stored as given and
     * each defaults to 0.
     */
    private int isBase;
    private int isRequest;
    private int enable;
    private int isStockTaking;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getIsStockTaking() {
        return isStockTaking;
    }

    public void setIsStockTaking(int isStockTaking) {
        this.isStockTaking = isStockTaking;
    }
}
