/*
 * Links a semi-finished product (semiFinishedProductUid) to an optional finished product, its unit
 * and quantity. It also holds a minimum production quantity, shelf-life and reminder values, and a
 * bake time split into hours and minutes. Only the implicit no-argument constructor exists, so
 * every field starts at 0 or null and is filled through setters. Nothing checks that the values
 * agree with one another.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkSemiFinishedProduct implements Serializable {
    private int userId;
    private long uid;
    private long semiFinishedProductUid;
    /**
     * Stored independently of finishedProductUid and finishedProductUnitUid; no code here keeps
     * the three consistent.
     */
    private int hasFinishedProduct;
    private long finishedProductUid;
    private long finishedProductUnitUid;
    /**
     * Both quantities are null until set, so callers doing BigDecimal arithmetic on them must
     * handle null first.
     */
    private BigDecimal finishedProductQuantity;
    private BigDecimal minProduceQuantity;
    /**
     * shelfLife and shelfLifeMinute are two separate ints; nothing here combines or normalizes
     * them.
     */
    private int shelfLife;
    private int shelfLifeMinute;
    private int expiredRemindTime;
    /**
     * Bake time is split across bakeHour and bakeMinute with no range check, so a minute value of
     * 75 is stored as-is rather than rolled into the hour. For example, 1 hour 30 minutes is
     * bakeHour 1 and bakeMinute 30.
     */
    private int bakeHour;
    private int bakeMinute;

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

    public long getSemiFinishedProductUid() {
        return semiFinishedProductUid;
    }

    public void setSemiFinishedProductUid(long semiFinishedProductUid) {
        this.semiFinishedProductUid = semiFinishedProductUid;
    }

    public int getHasFinishedProduct() {
        return hasFinishedProduct;
    }

    public void setHasFinishedProduct(int hasFinishedProduct) {
        this.hasFinishedProduct = hasFinishedProduct;
    }

    public long getFinishedProductUid() {
        return finishedProductUid;
    }

    public void setFinishedProductUid(long finishedProductUid) {
        this.finishedProductUid = finishedProductUid;
    }

    public long getFinishedProductUnitUid() {
        return finishedProductUnitUid;
    }

    public void setFinishedProductUnitUid(long finishedProductUnitUid) {
        this.finishedProductUnitUid = finishedProductUnitUid;
    }

    public BigDecimal getFinishedProductQuantity() {
        return finishedProductQuantity;
    }

    public void setFinishedProductQuantity(BigDecimal finishedProductQuantity) {
        this.finishedProductQuantity = finishedProductQuantity;
    }

    public BigDecimal getMinProduceQuantity() {
        return minProduceQuantity;
    }

    public void setMinProduceQuantity(BigDecimal minProduceQuantity) {
        this.minProduceQuantity = minProduceQuantity;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public int getShelfLifeMinute() {
        return shelfLifeMinute;
    }

    public void setShelfLifeMinute(int shelfLifeMinute) {
        this.shelfLifeMinute = shelfLifeMinute;
    }

    public int getExpiredRemindTime() {
        return expiredRemindTime;
    }

    public void setExpiredRemindTime(int expiredRemindTime) {
        this.expiredRemindTime = expiredRemindTime;
    }

    public int getBakeHour() {
        return bakeHour;
    }

    public void setBakeHour(int bakeHour) {
        this.bakeHour = bakeHour;
    }

    public int getBakeMinute() {
        return bakeMinute;
    }

    public void setBakeMinute(int bakeMinute) {
        this.bakeMinute = bakeMinute;
    }
}
